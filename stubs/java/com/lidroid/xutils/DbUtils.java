// Stand-in for the xUtils ORM (not served): a small ORM over android.database.sqlite for the calls
// the project makes. Entities map by @Table, @Id (column named as the field) and @Column fields;
// other fields are not stored. A table is created on its first use. Every value goes into SQL as a
// `?` argument, except column defaults in CREATE TABLE, which SQLite only takes as literals.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.converter.ColumnConverterFactory;
import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DbUtils {

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private static final Map<Class<?>, EntityInfo> entityInfos = new ConcurrentHashMap<>();

    private final SQLiteDatabase database;
    private final Set<String> checkedTables = Collections.synchronizedSet(new HashSet<String>());
    private boolean allowTransaction;
    private boolean debug;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Opens (or creates) the database; when it was made at another, non-zero version the listener
     * is called with both versions, then the new version is recorded.
     */
    public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        // Each call opens a fresh DbUtils over its own database handle; xUtils instead keeps one
        // instance per database name and hands that same instance back on later calls.
        DbUtils dbUtils = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
        int oldVersion = dbUtils.database.getVersion();
        if (oldVersion != dbVersion) {
            // With no listener the existing tables are kept and only the stored version changes;
            // xUtils drops every table when the version differs and no listener is given.
            if (oldVersion != 0 && listener != null) {
                listener.onUpgrade(dbUtils, oldVersion, dbVersion);
            }
            dbUtils.database.setVersion(dbVersion);
        }
        return dbUtils;
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public void save(Object entity) throws DbException {
        insert(entity, false);
    }

    /** Saves every entity, all or none when transactions are allowed. */
    public void saveAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        if (allowTransaction) {
            database.beginTransaction();
        }
        try {
            for (Object entity : entities) {
                insert(entity, false);
            }
            if (allowTransaction) {
                database.setTransactionSuccessful();
            }
        } finally {
            if (allowTransaction) {
                database.endTransaction();
            }
        }
    }

    /** Inserts an entity whose generated id is unset; otherwise replaces the row with its id. */
    public void saveOrUpdate(Object entity) throws DbException {
        EntityInfo info = entityInfo(entity.getClass());
        insert(entity, !info.hasUnsetGeneratedId(entity));
    }

    /** Updates the row with the entity's id: the named columns, or all columns when none are named. */
    public void update(Object entity, String... columns) throws DbException {
        EntityInfo info = entityInfo(entity.getClass());
        update(entity, WhereBuilder.b(info.idColumn, "=", info.get(info.idField, entity)), columns);
    }

    /** Updates the rows matching the where clause with the entity's values for the named columns. */
    public void update(Object entity, WhereBuilder whereBuilder, String... columns) throws DbException {
        EntityInfo info = entityInfo(entity.getClass());
        createTableIfNotExist(info);
        List<String> names = columns.length > 0 ? Arrays.asList(columns) : info.columnsWithoutId();
        StringBuilder sql = new StringBuilder("UPDATE ").append(quote(info.table)).append(" SET ");
        List<Object> args = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            Field field = info.columns.get(names.get(i));
            if (field == null) {
                throw new DbException("no column " + names.get(i) + " in " + info.table);
            }
            sql.append(i == 0 ? "" : ", ").append(quote(names.get(i))).append(" = ?");
            args.add(ColumnConverterFactory.toColumnValue(info.get(field, entity)));
        }
        appendWhere(sql, args, whereBuilder);
        execute(sql.toString(), args.toArray());
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        EntityInfo info = entityInfo(entityType);
        createTableIfNotExist(info);
        StringBuilder sql = new StringBuilder("DELETE FROM ").append(quote(info.table));
        List<Object> args = new ArrayList<>();
        appendWhere(sql, args, whereBuilder);
        execute(sql.toString(), args.toArray());
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        delete(entityType, null);
    }

    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        EntityInfo info = entityInfo(entityType);
        List<T> found = findEntities(entityType, WhereBuilder.b(info.idColumn, "=", idValue), 1);
        return found.isEmpty() ? null : found.get(0);
    }

    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        List<?> found = findEntities(selector.getEntityType(), selector.getWhereBuilder(), 1);
        return found.isEmpty() ? null : (T) found.get(0);
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findEntities(entityType, null, -1);
    }

    public long count(Selector selector) throws DbException {
        EntityInfo info = entityInfo(selector.getEntityType());
        createTableIfNotExist(info);
        StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM ").append(quote(info.table));
        List<Object> args = new ArrayList<>();
        appendWhere(sql, args, selector.getWhereBuilder());
        try (Cursor cursor = query(sql.toString(), args)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    /** The selected columns of the first matching row as text, or null when none matches. */
    public DbModel findDbModelFirst(DbModelSelector selector) throws DbException {
        EntityInfo info = entityInfo(selector.getEntityType());
        createTableIfNotExist(info);
        StringBuilder sql = new StringBuilder("SELECT ");
        String[] columns = selector.getColumns();
        for (int i = 0; i < columns.length; i++) {
            sql.append(i == 0 ? "" : ", ").append(quote(columns[i]));
        }
        sql.append(columns.length == 0 ? "*" : "").append(" FROM ").append(quote(info.table));
        List<Object> args = new ArrayList<>();
        appendWhere(sql, args, selector.getWhereBuilder());
        sql.append(" LIMIT 1");
        try (Cursor cursor = query(sql.toString(), args)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            DbModel dbModel = new DbModel();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                dbModel.add(cursor.getColumnName(i), cursor.getString(i));
            }
            return dbModel;
        }
    }

    public void execNonQuery(String sql) throws DbException {
        // the statement may drop or create tables
        checkedTables.clear();
        execute(sql, new Object[0]);
    }

    public void execNonQuery(SqlInfo sqlInfo) throws DbException {
        Object[] args = sqlInfo.getBindArgs() == null ? new Object[0] : sqlInfo.getBindArgs();
        Object[] columnValues = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            columnValues[i] = ColumnConverterFactory.toColumnValue(args[i]);
        }
        checkedTables.clear();
        execute(sqlInfo.getSql(), columnValues);
    }

    private void insert(Object entity, boolean replace) throws DbException {
        EntityInfo info = entityInfo(entity.getClass());
        createTableIfNotExist(info);
        boolean generateId = info.hasUnsetGeneratedId(entity);
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> args = new ArrayList<>();
        for (Map.Entry<String, Field> column : info.columns.entrySet()) {
            if (generateId && column.getValue() == info.idField) {
                continue;
            }
            names.append(names.length() == 0 ? "" : ", ").append(quote(column.getKey()));
            marks.append(marks.length() == 0 ? "?" : ", ?");
            args.add(ColumnConverterFactory.toColumnValue(info.get(column.getValue(), entity)));
        }
        String sql = (replace ? "INSERT OR REPLACE INTO " : "INSERT INTO ") + quote(info.table)
                + " (" + names + ") VALUES (" + marks + ")";
        log(sql);
        try {
            SQLiteStatement statement = database.compileStatement(sql);
            try {
                bind(statement, args.toArray());
                long rowId = statement.executeInsert();
                if (rowId == -1) {
                    throw new DbException("insert failed: " + sql);
                }
                // The new row id is written back into the entity for save and saveAll as well as
                // saveOrUpdate; in xUtils a plain save leaves the entity's id field unset.
                if (generateId) {
                    info.set(info.idField, entity, info.idField.getType() == int.class
                            || info.idField.getType() == Integer.class ? (Object) (int) rowId : (Object) rowId);
                }
            } finally {
                statement.close();
            }
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private <T> List<T> findEntities(Class<T> entityType, WhereBuilder whereBuilder, int limit) throws DbException {
        EntityInfo info = entityInfo(entityType);
        createTableIfNotExist(info);
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(quote(info.table));
        List<Object> args = new ArrayList<>();
        appendWhere(sql, args, whereBuilder);
        if (limit > 0) {
            sql.append(" LIMIT ").append(limit);
        }
        List<T> entities = new ArrayList<>();
        try (Cursor cursor = query(sql.toString(), args)) {
            while (cursor.moveToNext()) {
                T entity = info.newInstance(entityType);
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    Field field = info.columns.get(cursor.getColumnName(i));
                    // a NULL column leaves the field at the value the entity starts with
                    if (field != null && !cursor.isNull(i)) {
                        info.set(field, entity, ColumnConverterFactory.fromCursor(field.getType(), cursor, i));
                    }
                }
                entities.add(entity);
            }
        }
        return entities;
    }

    private void createTableIfNotExist(EntityInfo info) throws DbException {
        if (checkedTables.contains(info.table)) {
            return;
        }
        if (!tableIsExist(info.table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(info.table)).append(" (");
            boolean first = true;
            for (Map.Entry<String, Field> column : info.columns.entrySet()) {
                Field field = column.getValue();
                String type = ColumnConverterFactory.columnType(field.getType());
                sql.append(first ? "" : ", ").append(quote(column.getKey())).append(' ').append(type);
                if (field == info.idField) {
                    sql.append(info.autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                } else {
                    Column annotation = field.getAnnotation(Column.class);
                    if (annotation != null && !annotation.defaultValue().isEmpty()) {
                        sql.append(" DEFAULT ").append(defaultLiteral(field.getType(), type, annotation.defaultValue()));
                    }
                }
                first = false;
            }
            execute(sql.append(')').toString(), new Object[0]);
        }
        checkedTables.add(info.table);
    }

    private boolean tableIsExist(String table) throws DbException {
        List<Object> args = new ArrayList<>();
        args.add(table);
        try (Cursor cursor = query("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", args)) {
            return cursor.moveToFirst() && cursor.getLong(0) > 0;
        }
    }

    /** A constant from a @Column annotation, written as a SQL literal (numbers bare, text quoted). */
    private static String defaultLiteral(Class<?> fieldType, String columnType, String value) {
        if (fieldType == boolean.class || fieldType == Boolean.class) {
            return "true".equalsIgnoreCase(value) || "1".equals(value) ? "1" : "0";
        }
        if ("INTEGER".equals(columnType) && value.matches("-?\\d+")) {
            return value;
        }
        return "'" + value.replace("'", "''") + "'";
    }

    private static void appendWhere(StringBuilder sql, List<Object> args, WhereBuilder whereBuilder) {
        if (whereBuilder != null && !whereBuilder.getSql().isEmpty()) {
            sql.append(" WHERE ").append(whereBuilder.getSql());
            args.addAll(whereBuilder.getArgs());
        }
    }

    private void execute(String sql, Object[] args) throws DbException {
        log(sql);
        try {
            database.execSQL(sql, args);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /** Query arguments go in as text; SQLite applies the column's numeric affinity in comparisons. */
    private Cursor query(String sql, List<Object> args) throws DbException {
        log(sql);
        String[] textArgs = new String[args.size()];
        for (int i = 0; i < textArgs.length; i++) {
            textArgs[i] = String.valueOf(args.get(i));
        }
        try {
            return database.rawQuery(sql, textArgs);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private static void bind(SQLiteStatement statement, Object[] args) {
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg == null) {
                statement.bindNull(i + 1);
            } else if (arg instanceof Long || arg instanceof Integer || arg instanceof Short || arg instanceof Byte) {
                statement.bindLong(i + 1, ((Number) arg).longValue());
            } else if (arg instanceof Double || arg instanceof Float) {
                statement.bindDouble(i + 1, ((Number) arg).doubleValue());
            } else if (arg instanceof byte[]) {
                statement.bindBlob(i + 1, (byte[]) arg);
            } else {
                statement.bindString(i + 1, arg.toString());
            }
        }
    }

    private void log(String sql) {
        if (debug) {
            Log.d("DbUtils", sql);
        }
    }

    private static String quote(String name) {
        return '"' + name.replace("\"", "\"\"") + '"';
    }

    private static EntityInfo entityInfo(Class<?> entityType) throws DbException {
        EntityInfo info = entityInfos.get(entityType);
        if (info == null) {
            info = new EntityInfo(entityType);
            entityInfos.put(entityType, info);
        }
        return info;
    }

    /** The table, id and stored columns of one entity class, read from its annotations. */
    private static final class EntityInfo {
        final String table;
        final Map<String, Field> columns = new LinkedHashMap<>();
        Field idField;
        String idColumn;
        boolean autoIncrement;

        EntityInfo(Class<?> entityType) throws DbException {
            Table table = entityType.getAnnotation(Table.class);
            this.table = table != null ? table.name() : entityType.getSimpleName();
            for (Class<?> type = entityType; type != null && type != Object.class; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    if (field.isAnnotationPresent(Id.class)) {
                        field.setAccessible(true);
                        idField = field;
                        idColumn = field.getName();
                        Class<?> idType = field.getType();
                        autoIncrement = !field.isAnnotationPresent(NoAutoIncrement.class)
                                && (idType == int.class || idType == Integer.class || idType == long.class || idType == Long.class);
                        columns.put(idColumn, field);
                    } else if (field.isAnnotationPresent(Column.class)) {
                        field.setAccessible(true);
                        columns.put(field.getAnnotation(Column.class).column(), field);
                    }
                }
            }
            // xUtils falls back to a field named id or _id when no field carries @Id; this stub
            // throws instead.
            if (idField == null) {
                throw new DbException("no @Id field in " + entityType.getName());
            }
        }

        List<String> columnsWithoutId() {
            List<String> names = new ArrayList<>(columns.keySet());
            names.remove(idColumn);
            return names;
        }

        boolean hasUnsetGeneratedId(Object entity) throws DbException {
            Object id = get(idField, entity);
            return autoIncrement && (id == null || ((Number) id).longValue() == 0);
        }

        Object get(Field field, Object entity) throws DbException {
            try {
                return field.get(entity);
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        void set(Field field, Object entity, Object value) throws DbException {
            try {
                field.set(entity, value);
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        <T> T newInstance(Class<T> entityType) throws DbException {
            try {
                Constructor<T> constructor = entityType.getDeclaredConstructor();
                constructor.setAccessible(true);
                return constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new DbException(e);
            }
        }
    }
}
