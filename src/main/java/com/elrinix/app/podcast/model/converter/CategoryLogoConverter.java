/*
 * Column converter the table library calls to write a String[] field as JSON text and to parse
 * that text back when reading rows.
 */
package com.elrinix.app.podcast.model.converter;

import android.database.Cursor;

import com.google.gson.Gson;
import com.lidroid.xutils.db.converter.ColumnConverter;

/**
 * Stores a list of logo URLs (String[]) as one JSON array text.
 */
public class CategoryLogoConverter implements ColumnConverter<String[]> {
    private final Gson gson = new Gson();

    @Override
    public String[] fromCursor(Cursor cursor, int index) {
        return gson.fromJson(cursor.getString(index), String[].class);
    }

    @Override
    public Object toColumnValue(String[] fieldValue) {
        // A null array is stored as SQL NULL rather than as the text null.
        return fieldValue == null ? null : gson.toJson(fieldValue);
    }

    @Override
    public String columnType() {
        return "TEXT";
    }
}
