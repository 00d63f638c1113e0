// Stand-in for Firebase Firestore (served from a JSON file), written for this project.
package com.google.firebase.firestore;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A document as read; fields is null when the document does not exist. */
public class DocumentSnapshot {
    private final String id;
    private final Map<String, Object> fields;

    DocumentSnapshot(String id, Map<String, Object> fields) {
        this.id = id;
        this.fields = fields;
    }

    public String getId() {
        return id;
    }

    public boolean exists() {
        return fields != null;
    }

    /**
     * Builds the object with its no-argument constructor and sets each declared field named like a
     * document field (strings, whole numbers, booleans, lists of strings); other keys are ignored
     * and the document id is not set. Returns null when the document does not exist.
     */
    public <T> T toObject(Class<T> type) {
        if (fields == null) return null;
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            // Own fields only; Firestore also maps inherited ones.
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || !fields.containsKey(field.getName())) continue;
                Object value = convert(fields.get(field.getName()), field.getType(), field.getName());
                if (value == null && field.getType().isPrimitive()) continue;
                field.setAccessible(true);
                field.set(object, value);
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot map document " + id + " to " + type.getName() + ": " + e, e);
        }
    }

    Object field(String name) {
        return fields == null ? null : fields.get(name);
    }

    private Object convert(Object value, Class<?> type, String name) {
        if (value == null) return null;
        if (type == String.class && value instanceof String) return value;
        // Longs outside int range wrap here; Firestore throws.
        if ((type == Integer.class || type == int.class) && isWhole(value)) return ((Number) value).intValue();
        if ((type == Long.class || type == long.class) && isWhole(value)) return ((Number) value).longValue();
        if ((type == Boolean.class || type == boolean.class) && value instanceof Boolean) return value;
        if (type.isAssignableFrom(ArrayList.class) && value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                if (item != null && !(item instanceof String)) throw mismatch(item, String.class, name);
                list.add(item);
            }
            return list;
        }
        // Doubles and maps fail here; Firestore's toObject maps them.
        throw mismatch(value, type, name);
    }

    private static boolean isWhole(Object value) {
        return value instanceof Integer || value instanceof Long;
    }

    private RuntimeException mismatch(Object value, Class<?> type, String name) {
        return new IllegalArgumentException("Document " + id + ": field " + name + " holds "
                + value.getClass().getSimpleName() + " " + value + ", not " + type.getSimpleName());
    }
}
