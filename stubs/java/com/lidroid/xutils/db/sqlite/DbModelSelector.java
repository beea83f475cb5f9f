// Stand-in for the xUtils ORM (not served): which columns of which rows a DbModel find reads.
package com.lidroid.xutils.db.sqlite;

public class DbModelSelector {
    private final Selector selector;
    private String[] columns = new String[0];

    private DbModelSelector(Class<?> entityType) {
        selector = Selector.from(entityType);
    }

    public static DbModelSelector from(Class<?> entityType) {
        return new DbModelSelector(entityType);
    }

    public DbModelSelector select(String... columns) {
        this.columns = columns;
        return this;
    }

    public DbModelSelector where(String column, String op, Object value) {
        selector.where(column, op, value);
        return this;
    }

    public Class<?> getEntityType() {
        return selector.getEntityType();
    }

    /** The selected column names; empty means all columns. */
    public String[] getColumns() {
        return columns;
    }

    public WhereBuilder getWhereBuilder() {
        return selector.getWhereBuilder();
    }
}
