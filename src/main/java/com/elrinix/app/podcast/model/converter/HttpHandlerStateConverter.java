package com.elrinix.app.podcast.model.converter;

import android.database.Cursor;

import com.lidroid.xutils.db.converter.ColumnConverter;
import com.lidroid.xutils.http.HttpHandler;

/**
 * Stores a download state as its int code; an unknown code reads back as NULL.
 */
public class HttpHandlerStateConverter implements ColumnConverter<HttpHandler.State> {

    @Override
    public HttpHandler.State fromCursor(Cursor cursor, int index) {
        // A NULL column reads as 0 through getInt, and 0 goes through the same lookup as any
        // stored code.
        return HttpHandler.State.valueOf(cursor.getInt(index));
    }

    @Override
    public Object toColumnValue(HttpHandler.State fieldValue) {
        // A null state is stored as NULL, not as a code.
        return fieldValue == null ? null : fieldValue.value();
    }

    @Override
    public String columnType() {
        // Stored as an integer to match the int code written by toColumnValue.
        return "INTEGER";
    }
}
