/*
 * Stand-in for Firebase Realtime Database's DataSnapshot: a copy of one node of the in-memory tree.
 */
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object child : ((Map<?, ?>) value).values()) {
                children.add(new DataSnapshot(child));
            }
        }
        return children;
    }

    /** String, Integer, Long, Boolean, or a bean whose properties are set through its setters. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) convert(value, valueType);
    }

    private static Object convert(Object value, Class<?> type) {
        if (value == null) {
            return null;
        }
        if (type == Integer.class || type == int.class) {
            return ((Number) value).intValue();
        }
        if (type == Long.class || type == long.class) {
            return ((Number) value).longValue();
        }
        if (type == String.class || type == Boolean.class || type == boolean.class) {
            return value;
        }
        // A Double or List target falls through to this bean path and fails, and public fields are
        // never set, whereas the real client converts all three.
        try {
            Object bean = type.getConstructor().newInstance();
            Map<?, ?> properties = (Map<?, ?>) value;
            for (Method method : type.getMethods()) {
                String name = method.getName();
                if (name.startsWith("set") && name.length() > 3 && method.getParameterCount() == 1) {
                    Object property = properties.get(Character.toLowerCase(name.charAt(3)) + name.substring(4));
                    if (property != null) {
                        method.invoke(bean, convert(property, method.getParameterTypes()[0]));
                    }
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't convert to " + type.getName(), e);
        }
    }
}
