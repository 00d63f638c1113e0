// Stand-in for Firebase Firestore (served from a JSON file), written for this project.
package com.google.firebase.firestore;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads every collection from the JSON file named by the system property "firestore.data"
 * (default stubs/firestore.json): a top-level object of collection path -> (document id -> fields).
 * A file that cannot be read does not fail here; each get() then fails with the error instead.
 */
public class FirebaseFirestore {
    static final String DATA_PROPERTY = "firestore.data";
    static final String DEFAULT_FILE = "stubs/firestore.json";

    private static FirebaseFirestore instance;

    private final String file;
    /** collection path -> document id (sorted) -> fields */
    private final Map<String, Map<String, Map<String, Object>>> collections = new LinkedHashMap<>();
    private Exception error;

    private FirebaseFirestore(String file) {
        this.file = file;
        try {
            String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
            JSONObject root = new JSONObject(text);
            for (Iterator<String> paths = root.keys(); paths.hasNext(); ) {
                String path = paths.next();
                JSONObject docs = root.getJSONObject(path);
                Map<String, Map<String, Object>> byId = new TreeMap<>();
                for (Iterator<String> ids = docs.keys(); ids.hasNext(); ) {
                    String id = ids.next();
                    byId.put(id, toMap(docs.getJSONObject(id)));
                }
                collections.put(path, byId);
            }
        } catch (Exception e) {
            error = new IllegalStateException("Cannot load Firestore data from " + file + ": " + e, e);
        }
    }

    /** Cached, but read again when the system property names another file than the cached one. */
    public static synchronized FirebaseFirestore getInstance() {
        String file = System.getProperty(DATA_PROPERTY, DEFAULT_FILE);
        // A changed property gives a new instance; Firestore's getInstance always returns the same
        // default one.
        if (instance == null || !instance.file.equals(file)) {
            instance = new FirebaseFirestore(file);
        }
        return instance;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    /** Documents of one collection by id; empty for an unknown path. Throws if the file failed to load. */
    Map<String, Map<String, Object>> documents(String path) throws Exception {
        if (error != null) throw error;
        Map<String, Map<String, Object>> docs = collections.get(path);
        return docs == null ? Collections.<String, Map<String, Object>>emptyMap() : docs;
    }

    private static Map<String, Object> toMap(JSONObject object) throws Exception {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, toJava(object.get(key)));
        }
        return map;
    }

    private static Object toJava(Object value) throws Exception {
        if (value == JSONObject.NULL) return null;
        if (value instanceof JSONObject) return toMap((JSONObject) value);
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(toJava(array.get(i)));
            return list;
        }
        // Small whole numbers stay Integer here; Firestore gives every whole number as Long.
        return value;
    }
}
