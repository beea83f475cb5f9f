// Stand-in for the xUtils ORM (not served): holds the registered column converters and maps the
// plain field types (String, int, long, boolean) to and from SQLite values.
package com.lidroid.xutils.db.converter;

import android.database.Cursor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ColumnConverterFactory {
    private static final Map<Class<?>, ColumnConverter<?>> converters = new ConcurrentHashMap<>();

    private ColumnConverterFactory() {
    }

    public static void registerColumnConverter(Class<?> type, ColumnConverter<?> converter) {
        converters.put(type, converter);
    }

    /** The SQLite column type for a field type. */
    public static String columnType(Class<?> type) {
        ColumnConverter<?> converter = converters.get(type);
        if (converter != null) {
            return converter.columnType();
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        return "TEXT";
    }

    /** The value to bind for a field value or a query value, going through a registered converter. */
    @SuppressWarnings("unchecked")
    public static Object toColumnValue(Object value) {
        if (value == null) {
            return null;
        }
        ColumnConverter<Object> converter = (ColumnConverter<Object>) converters.get(value.getClass());
        if (converter != null) {
            return converter.toColumnValue(value);
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        return value;
    }

    /** Reads a field of the given type from a non-null cursor column. */
    public static Object fromCursor(Class<?> type, Cursor cursor, int index) {
        ColumnConverter<?> converter = converters.get(type);
        if (converter != null) {
            return converter.fromCursor(cursor, index);
        }
        if (type == String.class) {
            return cursor.getString(index);
        }
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        // Only four plain types are read here. xUtils also converts types such as double, float,
        // Date and byte[], where this stub throws instead.
        throw new IllegalArgumentException("no column converter for " + type.getName());
    }
}
