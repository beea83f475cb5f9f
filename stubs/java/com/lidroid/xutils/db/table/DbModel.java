// Stand-in for the xUtils ORM (not served): one result row read as column name -> text value.
package com.lidroid.xutils.db.table;

import java.util.HashMap;
import java.util.Map;

public class DbModel {
    private final Map<String, String> values = new HashMap<>();

    public void add(String column, String value) {
        values.put(column, value);
    }

    public String getString(String column) {
        return values.get(column);
    }

    /** A NULL or absent column reads as 0. */
    public long getLong(String column) {
        String value = values.get(column);
        return value == null ? 0 : Long.parseLong(value);
    }
}
