// Stand-in for the xUtils ORM (not served): which entity rows a find or count reads.
package com.lidroid.xutils.db.sqlite;

/**
 * The xUtils Selector also has orderBy, limit and offset; this stub has none of them.
 */
public class Selector {
    private final Class<?> entityType;
    private WhereBuilder whereBuilder = WhereBuilder.b();

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String column, String op, Object value) {
        whereBuilder = WhereBuilder.b(column, op, value);
        return this;
    }

    public Selector and(String column, String op, Object value) {
        whereBuilder.and(column, op, value);
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public WhereBuilder getWhereBuilder() {
        return whereBuilder;
    }
}
