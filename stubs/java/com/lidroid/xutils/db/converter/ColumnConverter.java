// Stand-in for the xUtils ORM (not served): stores a field type the ORM does not know itself.
package com.lidroid.xutils.db.converter;

import android.database.Cursor;

public interface ColumnConverter<T> {

    /** Reads the field value from a non-null cursor column. */
    T fromCursor(Cursor cursor, int index);

    /** The value bound into SQL for the field value (null stores NULL). */
    Object toColumnValue(T fieldValue);

    /** The column type used when the table is created, e.g. "INTEGER" or "TEXT". */
    String columnType();
}
