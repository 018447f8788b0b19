// Working replacement of xUtils' SQLite mapping, written for this app from its callers.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps entities in SQLite, one table per class named after it, one column per field
 * (static, transient and synthetic fields left out; int, long and boolean as INTEGER, the rest as TEXT).
 * An int field named id is the auto-increment key: a save leaves it out, a read fills it in.
 * A table is created when first used. Every value is bound as a parameter.
 */
public class DbUtils {
    /** One open database per file, shared by every DbUtils made for it. */
    private static final Map<String, SQLiteDatabase> OPEN = new HashMap<String, SQLiteDatabase>();

    private final SQLiteDatabase db;

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static class DaoConfig {
        private final Context context;
        /**
         * The file name is fixed in this stub, while xUtils' DaoConfig lets setDbName choose it.
         */
        private final String dbName = "app.db";
        private int dbVersion = 1;
        private DbUpgradeListener dbUpgradeListener;

        public DaoConfig(Context context) {
            this.context = context;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }

        public void setDbUpgradeListener(DbUpgradeListener dbUpgradeListener) {
            this.dbUpgradeListener = dbUpgradeListener;
        }
    }

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    /** Opens the config's database (or takes the one already open) and upgrades it to the config's version. */
    public static synchronized DbUtils create(DaoConfig config) {
        String path = config.context.getDatabasePath(config.dbName).getPath();
        SQLiteDatabase db = OPEN.get(path);
        if (db == null || !db.isOpen()) {
            db = config.context.openOrCreateDatabase(config.dbName, Context.MODE_PRIVATE, null);
            OPEN.put(path, db);
        }
        DbUtils dbUtils = new DbUtils(db);
        int oldVersion = db.getVersion();
        // Only a raised version reaches the listener here, and with no listener the version is
        // simply set; xUtils instead drops every table of an existing database on a version change
        // when no upgrade listener is set.
        if (oldVersion < config.dbVersion) {
            if (config.dbUpgradeListener != null) {
                config.dbUpgradeListener.onUpgrade(dbUtils, oldVersion, config.dbVersion);
            }
            db.setVersion(config.dbVersion);
        }
        return dbUtils;
    }

    public boolean tableIsExist(Class<?> type) throws DbException {
        try {
            Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[]{type.getSimpleName()});
            try {
                return cursor.moveToFirst() && cursor.getInt(0) > 0;
            } finally {
                cursor.close();
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public <T> List<T> findAll(Class<T> type) throws DbException {
        return query(type, null, "");
    }

    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        List<?> rows = query(selector.getEntityType(), selector.getWhere(), " LIMIT 1");
        return rows.isEmpty() ? null : (T) rows.get(0);
    }

    public void save(Object entity) throws DbException {
        try {
            String table = table(entity.getClass());
            StringBuilder names = new StringBuilder();
            StringBuilder marks = new StringBuilder();
            List<Object> values = new ArrayList<Object>();
            for (Field field : columns(entity.getClass())) {
                if (isId(field)) {
                    continue;
                }
                if (values.size() > 0) {
                    names.append(", ");
                    marks.append(", ");
                }
                names.append(field.getName());
                marks.append('?');
                values.add(field.get(entity));
            }
            db.execSQL("INSERT INTO " + table + " (" + names + ") VALUES (" + marks + ")", values.toArray());
        } catch (RuntimeException | IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    public void saveAll(List<?> entities) throws DbException {
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                save(entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Sets every column but the key to the entity's values in the rows that match where. */
    public void update(Object entity, WhereBuilder where) throws DbException {
        try {
            String table = table(entity.getClass());
            StringBuilder sets = new StringBuilder();
            List<Object> values = new ArrayList<Object>();
            for (Field field : columns(entity.getClass())) {
                if (isId(field)) {
                    continue;
                }
                if (values.size() > 0) {
                    sets.append(", ");
                }
                sets.append(field.getName()).append(" = ?");
                values.add(field.get(entity));
            }
            for (String arg : where.getArgs()) {
                values.add(arg);
            }
            db.execSQL("UPDATE " + table + " SET " + sets + " WHERE " + where.getSql(), values.toArray());
        } catch (RuntimeException | IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    public void delete(Class<?> type, WhereBuilder where) throws DbException {
        try {
            db.execSQL("DELETE FROM " + table(type) + " WHERE " + where.getSql(), where.getArgs());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(Class<?> type) throws DbException {
        try {
            db.execSQL("DELETE FROM " + table(type));
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void dropTable(Class<?> type) throws DbException {
        try {
            db.execSQL("DROP TABLE IF EXISTS " + type.getSimpleName());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** The rows of type's table that match where (all rows when null), followed by the tail SQL. */
    private <T> List<T> query(Class<T> type, WhereBuilder where, String tail) throws DbException {
        try {
            String sql = "SELECT * FROM " + table(type);
            String[] args = null;
            if (where != null) {
                sql += " WHERE " + where.getSql();
                args = where.getArgs();
            }
            Cursor cursor = db.rawQuery(sql + tail, args);
            try {
                List<T> rows = new ArrayList<T>();
                Constructor<T> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                while (cursor.moveToNext()) {
                    T entity = constructor.newInstance();
                    for (Field field : columns(type)) {
                        int i = cursor.getColumnIndex(field.getName());
                        if (i < 0) {
                            continue;
                        }
                        Class<?> t = field.getType();
                        if (t == int.class) {
                            field.setInt(entity, cursor.getInt(i));
                        } else if (t == long.class) {
                            field.setLong(entity, cursor.getLong(i));
                        } else if (t == boolean.class) {
                            field.setBoolean(entity, cursor.getInt(i) != 0);
                        } else {
                            field.set(entity, cursor.getString(i));
                        }
                    }
                    rows.add(entity);
                }
                return rows;
            } finally {
                cursor.close();
            }
        } catch (RuntimeException | ReflectiveOperationException e) {
            throw new DbException(e);
        }
    }

    /** Creates type's table when missing and returns its name. */
    private String table(Class<?> type) {
        // The table takes the simple class name here, while xUtils, without a Table annotation,
        // uses the full class name with its dots turned into underscores, so tables written by
        // either are not found by the other.
        String name = type.getSimpleName();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (");
        List<Field> fields = columns(type);
        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            Class<?> t = field.getType();
            sql.append(i > 0 ? ", " : "").append(field.getName());
            if (isId(field)) {
                sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            } else if (t == int.class || t == long.class || t == boolean.class) {
                sql.append(" INTEGER");
            } else {
                sql.append(" TEXT");
            }
        }
        db.execSQL(sql.append(")").toString());
        return name;
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : type.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                continue;
            }
            field.setAccessible(true);
            fields.add(field);
        }
        return fields;
    }

    private static boolean isId(Field field) {
        // Only an int field called id is the key in this stub; xUtils also takes a field marked
        // with its Id annotation or one named _id, and long keys as well.
        return field.getType() == int.class && "id".equals(field.getName());
    }
}
