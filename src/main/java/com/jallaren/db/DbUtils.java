/*
 * Keeps one DbUtils per database file name in a static map, created by create and dropped by
 * closeDb. Every public read or write first calls ensureTable, which builds a CREATE TABLE from
 * the same reflected field list (columns) that put and read use. This keeps the table's columns,
 * the written values and the read-back fields in step. The instance methods are synchronized on
 * the DbUtils, so callers sharing one database never use the connection at the same time.
 */
package com.jallaren.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jallaren.db.annotation.Id;
import com.jallaren.db.annotation.NoAutoIncrement;
import com.jallaren.db.annotation.Table;
import com.jallaren.db.sqlite.Selector;
import com.jallaren.db.sqlite.WhereBuilder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stores objects in an SQLite database, one table per class: the table is named by the class's
 * {@link Table} (else its simple name), each field of a number, boolean, String or byte[] type is
 * a column of the same name, and the {@link Id} field is the primary key, numbered by the
 * database unless it is marked {@link NoAutoIncrement}. Tables are made on first use. Values
 * always go to SQLite as parameters.
 */
public class DbUtils {
    /**
     * Keyed by file name only, so two configs with the same name share one connection. It is
     * guarded by the class lock of the static synchronized methods.
     */
    private static final Map<String, DbUtils> OPEN = new HashMap<String, DbUtils>();

    private final SQLiteDatabase database;
    /**
     * Classes whose CREATE TABLE already ran on this connection. The set belongs to the instance,
     * so a database reopened after closeDb checks its tables again.
     */
    private final Set<Class<?>> tables = new HashSet<Class<?>>();

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /** The database the config names, opened once and shared until closeDb. */
    public static synchronized DbUtils create(DbConfig config) {
        DbUtils db = OPEN.get(config.getName());
        // An entry whose connection was closed elsewhere is replaced by a fresh one, not handed
        // out.
        if (db == null || !db.database.isOpen()) {
            Context context = config.getContext();
            db = new DbUtils(context.openOrCreateDatabase(config.getName(), Context.MODE_PRIVATE, null));
            OPEN.put(config.getName(), db);
        }
        return db;
    }

    public static synchronized void closeDb(DbConfig config) {
        // Removed before closing, so the next create opens a new connection instead of returning
        // the closed one.
        DbUtils db = OPEN.remove(config.getName());
        if (db != null) {
            db.database.close();
        }
    }

    /** Inserts the object as a new row; a database-numbered id is set on it. */
    public synchronized void save(Object entity) {
        Class<?> type = entity.getClass();
        ensureTable(type);
        Field id = idField(type);
        boolean numbered = isNumbered(id);
        ContentValues values = new ContentValues();
        for (Field field : columns(type)) {
            // The numbered id is left out of the INSERT so that SQLite assigns it through
            // AUTOINCREMENT.
            if (field == id && numbered) {
                continue;
            }
            put(values, field, entity);
        }
        // Throws on failure, for example when an id carrying NoAutoIncrement repeats an existing
        // primary key.
        long rowId = database.insertOrThrow(tableName(type), null, values);
        if (numbered) {
            try {
                // The row id SQLite returns is a long. It is narrowed for an int or Integer id
                // field and stored as is for a long or Long one.
                if (id.getType() == int.class || id.getType() == Integer.class) {
                    id.set(entity, (int) rowId);
                } else {
                    id.set(entity, rowId);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Sets the named columns (all but the id when none are named) of the rows where holds. */
    public synchronized void update(Object entity, WhereBuilder where, String... columnNames) {
        Class<?> type = entity.getClass();
        ensureTable(type);
        Field id = idField(type);
        ContentValues values = new ContentValues();
        for (Field field : columns(type)) {
            // With no names given, every column but the id is set. With names, only fields whose
            // names match exactly are set, and the id too if it is named. For example, ("title")
            // sets just title, and unknown names are ignored.
            if (columnNames.length == 0 ? field != id : contains(columnNames, field.getName())) {
                put(values, field, entity);
            }
        }
        // When no field matched, no UPDATE is sent at all.
        if (values.size() > 0) {
            // A where is required here, since its toSql and getArgs are called directly.
            database.update(tableName(type), values, where.toSql(), where.getArgs());
        }
    }

    /** Empties the table of the class. */
    public synchronized void deleteAll(Class<?> type) {
        ensureTable(type);
        // A null WHERE clause deletes every row. The table itself stays.
        database.delete(tableName(type), null, null);
    }

    public synchronized List findAll(Selector selector) {
        return query(selector, null);
    }

    /** The first row selected, or null. */
    public synchronized Object findFirst(Selector selector) {
        // The limit goes to SQLite as LIMIT 1, so at most one object is built.
        List rows = query(selector, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    private List<Object> query(Selector selector, String limit) {
        Class<?> type = selector.getEntityType();
        ensureTable(type);
        WhereBuilder where = selector.getWhere();
        // Null columns read every column. Without a where, every row of the table is returned.
        Cursor cursor = database.query(tableName(type), null,
                where == null ? null : where.toSql(), where == null ? null : where.getArgs(),
                null, null, null, limit);
        List<Object> rows = new ArrayList<Object>();
        try {
            List<Field> fields = columns(type);
            while (cursor.moveToNext()) {
                Object row = newInstance(type);
                for (Field field : fields) {
                    // A field with no column in the table gets index -1 and is skipped. So does a
                    // SQL NULL. Either way the field keeps the value the no-argument constructor
                    // gave it.
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        read(cursor, index, field, row);
                    }
                }
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    private void ensureTable(Class<?> type) {
        if (tables.contains(type)) {
            return;
        }
        Field id = idField(type);
        // IF NOT EXISTS leaves an existing table as it is. Fields added to the class later get no
        // column and are skipped on read.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"")
                .append(tableName(type)).append("\" (");
        boolean first = true;
        for (Field field : columns(type)) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            // Table and column names are double-quoted, so names that are SQL keywords still work.
            sql.append('"').append(field.getName()).append("\" ").append(sqlType(field.getType()));
            if (field == id) {
                // For example, an unannotated long id gives "id" INTEGER PRIMARY KEY
                // AUTOINCREMENT. A String id gives "id" TEXT PRIMARY KEY.
                sql.append(isNumbered(id) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        sql.append(')');
        database.execSQL(sql.toString());
        tables.add(type);
    }

    private static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null ? table.name() : type.getSimpleName();
    }

    private static Field idField(Class<?> type) {
        // The first annotated field in columns order wins, and that order puts the subclass's
        // fields before the superclass's.
        for (Field field : columns(type)) {
            if (field.isAnnotationPresent(Id.class)) {
                return field;
            }
        }
        // Thrown before any SQL is run, so a class without an id never gets a table.
        throw new IllegalArgumentException(type.getName() + " has no @Id field");
    }

    /** An int or long id without NoAutoIncrement is numbered by the database. */
    private static boolean isNumbered(Field id) {
        Class<?> t = id.getType();
        // Short and byte ids, though stored as INTEGER, count as not numbered and must be set by
        // the caller.
        boolean integral = t == int.class || t == long.class || t == Integer.class || t == Long.class;
        return integral && !id.isAnnotationPresent(NoAutoIncrement.class);
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        // Walks from the class up to, but not including, Object, so inherited fields become
        // columns too.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Static, transient and synthetic fields are skipped, as are types sqlType has no
                // SQL type for.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                        || field.isSynthetic() || sqlType(field.getType()) == null) {
                    continue;
                }
                // Lets get and set reach private fields.
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == long.class || t == short.class || t == byte.class
                || t == boolean.class || t == Integer.class || t == Long.class
                || t == Short.class || t == Byte.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) {
            return "REAL";
        }
        if (t == String.class) {
            return "TEXT";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        // Null means the type is not stored, which is how columns filters fields.
        return null;
    }

    private static void put(ContentValues values, Field field, Object entity) {
        Object value;
        try {
            value = field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        String name = field.getName();
        if (value == null) {
            // A null field value is written as SQL NULL.
            values.putNull(name);
        } else if (value instanceof Boolean) {
            // Booleans are stored as 1 or 0, the same form WhereBuilder binds, so a where on a
            // boolean column matches.
            values.put(name, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            values.put(name, ((Number) value).intValue());
        } else if (value instanceof Long) {
            values.put(name, (Long) value);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(name, ((Number) value).doubleValue());
        } else if (value instanceof byte[]) {
            values.put(name, (byte[]) value);
        } else {
            // Only a String reaches this branch, because columns admits no other type.
            values.put(name, value.toString());
        }
    }

    private static void read(Cursor cursor, int index, Field field, Object row) {
        Class<?> t = field.getType();
        try {
            if (t == int.class || t == Integer.class) {
                field.set(row, cursor.getInt(index));
            } else if (t == long.class || t == Long.class) {
                field.set(row, cursor.getLong(index));
            } else if (t == short.class || t == Short.class) {
                field.set(row, cursor.getShort(index));
            } else if (t == byte.class || t == Byte.class) {
                // SQLite has no byte getter, so the int is narrowed.
                field.set(row, (byte) cursor.getInt(index));
            } else if (t == boolean.class || t == Boolean.class) {
                // Any nonzero integer reads back as true.
                field.set(row, cursor.getInt(index) != 0);
            } else if (t == float.class || t == Float.class) {
                field.set(row, cursor.getFloat(index));
            } else if (t == double.class || t == Double.class) {
                field.set(row, cursor.getDouble(index));
            } else if (t == String.class) {
                field.set(row, cursor.getString(index));
            } else if (t == byte[].class) {
                field.set(row, cursor.getBlob(index));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object newInstance(Class<?> type) {
        try {
            // Rows need a no-argument constructor of any visibility. Otherwise the read fails with
            // IllegalArgumentException.
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(type.getName() + " cannot be made without arguments", e);
        }
    }

    private static boolean contains(String[] names, String name) {
        for (String n : names) {
            // Case-sensitive match against the Java field name.
            if (n.equals(name)) {
                return true;
            }
        }
        return false;
    }
}
