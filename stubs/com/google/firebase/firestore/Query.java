// Stand-in for Firebase Firestore (served from a JSON file), written for this project.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Immutable: each filter or ordering returns a new Query. Results come in document id order unless
 * ordered; documents lacking an orderBy field are left out, as in Firestore.
 */
public class Query {
    final FirebaseFirestore db;
    final String path;
    private final List<Predicate<Map<String, Object>>> filters;
    private final List<String> orderFields;

    Query(FirebaseFirestore db, String path) {
        this(db, path, Collections.<Predicate<Map<String, Object>>>emptyList(), Collections.<String>emptyList());
    }

    private Query(FirebaseFirestore db, String path, List<Predicate<Map<String, Object>>> filters, List<String> orderFields) {
        this.db = db;
        this.path = path;
        this.filters = filters;
        this.orderFields = orderFields;
    }

    public Query whereEqualTo(String field, Object value) {
        return where(fields -> fields.containsKey(field) && same(fields.get(field), value));
    }

    public Query whereArrayContains(String field, Object value) {
        return where(fields -> {
            Object list = fields.get(field);
            if (!(list instanceof List)) return false;
            for (Object item : (List<?>) list) {
                if (same(item, value)) return true;
            }
            return false;
        });
    }

    public Query orderBy(String field) {
        List<String> fields = new ArrayList<>(orderFields);
        fields.add(field);
        return new Query(db, path, filters, Collections.unmodifiableList(fields));
    }

    /**
     * Unlike Firestore, whose get() finishes later, this task is already complete when returned,
     * since the file data is read on the calling thread.
     */
    public Task<QuerySnapshot> get() {
        try {
            List<QueryDocumentSnapshot> result = new ArrayList<>();
            for (Map.Entry<String, Map<String, Object>> doc : db.documents(path).entrySet()) {
                if (matches(doc.getValue())) result.add(new QueryDocumentSnapshot(doc.getKey(), doc.getValue()));
            }
            result.sort((a, b) -> {
                for (String field : orderFields) {
                    int c = compare(a.field(field), b.field(field));
                    if (c != 0) return c;
                }
                return 0; // stable sort: ties keep document id order
            });
            return Tasks.forResult(new QuerySnapshot(result));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    private Query where(Predicate<Map<String, Object>> filter) {
        List<Predicate<Map<String, Object>>> all = new ArrayList<>(filters);
        all.add(filter);
        return new Query(db, path, Collections.unmodifiableList(all), orderFields);
    }

    private boolean matches(Map<String, Object> fields) {
        for (String field : orderFields) {
            if (!fields.containsKey(field)) return false;
        }
        for (Predicate<Map<String, Object>> filter : filters) {
            if (!filter.test(fields)) return false;
        }
        return true;
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) return compare(a, b) == 0;
        return Objects.equals(a, b);
    }

    /** null < booleans < numbers (numerically) < strings (lexicographically) < anything else. */
    private static int compare(Object a, Object b) {
        // Lists and maps all rank 4 and compare equal here, whereas Firestore orders arrays and
        // maps after strings and among themselves.
        int c = Integer.compare(rank(a), rank(b));
        if (c != 0) return c;
        if (a instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        if (a instanceof Number) {
            Number x = (Number) a, y = (Number) b;
            boolean whole = !(x instanceof Double || x instanceof Float || y instanceof Double || y instanceof Float);
            return whole ? Long.compare(x.longValue(), y.longValue()) : Double.compare(x.doubleValue(), y.doubleValue());
        }
        // Java compares UTF-16 units, while Firestore orders strings by UTF-8 bytes, so results
        // can differ for characters beyond the Basic Multilingual Plane.
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        if (value instanceof String) return 3;
        return 4;
    }
}
