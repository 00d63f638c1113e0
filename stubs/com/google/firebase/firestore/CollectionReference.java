// Stand-in for Firebase Firestore (served from a JSON file), written for this project.
package com.google.firebase.firestore;

/** A whole collection, e.g. "subjects" or "subjects/phy/chapters"; also the unfiltered query on it. */
public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore db, String path) {
        super(db, path);
    }

    public DocumentReference document(String id) {
        return new DocumentReference(db, path, id);
    }
}
