// Stand-in for Firebase Firestore (served from a JSON file), written for this project.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** One document of a collection; nothing is read until get(). */
public class DocumentReference {
    private final FirebaseFirestore db;
    private final String collectionPath;
    private final String id;

    DocumentReference(FirebaseFirestore db, String collectionPath, String id) {
        this.db = db;
        this.collectionPath = collectionPath;
        this.id = id;
    }

    /** Succeeds with a snapshot whose exists() is false when there is no such document. */
    public Task<DocumentSnapshot> get() {
        try {
            // Task is already complete here; Firestore completes it later.
            return Tasks.forResult(new DocumentSnapshot(id, db.documents(collectionPath).get(id)));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(db, collectionPath + "/" + id + "/" + name);
    }
}
