// Stand-in for the xUtils ORM (not served): a WHERE clause of conditions joined by AND. Values are
// kept as `?` arguments (passed through the registered column converters); "IN" takes a list or
// array, and a null value with "=" or "!=" becomes IS NULL / IS NOT NULL.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.converter.ColumnConverterFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class WhereBuilder {
    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<>();

    private WhereBuilder() {
    }

    public static WhereBuilder b() {
        return new WhereBuilder();
    }

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder().and(column, op, value);
    }

    public WhereBuilder and(String column, String op, Object value) {
        if (sql.length() > 0) {
            sql.append(" AND ");
        }
        sql.append('"').append(column.replace("\"", "\"\"")).append("\" ");
        String upperOp = op.trim().toUpperCase(Locale.US);
        if (value == null) {
            sql.append("=".equals(upperOp) ? "IS NULL" : "IS NOT NULL");
        } else if ("IN".equals(upperOp) || "NOT IN".equals(upperOp)) {
            Iterable<?> values = value instanceof Object[] ? Arrays.asList((Object[]) value) : (Iterable<?>) value;
            sql.append(upperOp).append(" (");
            boolean first = true;
            for (Object item : values) {
                sql.append(first ? "?" : ",?");
                args.add(ColumnConverterFactory.toColumnValue(item));
                first = false;
            }
            sql.append(')');
        } else {
            sql.append(op).append(" ?");
            args.add(ColumnConverterFactory.toColumnValue(value));
        }
        return this;
    }

    /** The conditions without the WHERE keyword; empty when there are none. */
    public String getSql() {
        return sql.toString();
    }

    public List<Object> getArgs() {
        return args;
    }
}
