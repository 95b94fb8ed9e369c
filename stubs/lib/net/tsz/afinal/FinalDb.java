/*
 * Stand-in for afinal's FinalDb: a small object store over android.database.sqlite, with only the
 * call forms the app uses. Own code, written from the app's callers.
 *
 * Table: one per model class, named by its full class name with '.' replaced by '_'
 * (com.quatemex.zght.model.Contact -> com_quatemex_zght_model_Contact), created on first use with
 * CREATE TABLE IF NOT EXISTS; columns a later version of the class adds are added by ALTER TABLE.
 * Columns: `id INTEGER PRIMARY KEY AUTOINCREMENT`, plus every private or protected, non-static,
 * non-transient field declared in the class or its superclasses, named like the field. Public
 * fields (such as Contact.isHead and sortKey, list state) are not stored. String -> TEXT;
 * int/Integer, long/Long, short/Short, boolean/Boolean (0/1), java.util.Date (milliseconds) ->
 * INTEGER; float/Float, double/Double -> REAL. Fields of other types are not stored.
 * Where text: where a caller hands SQL text it is run as given ("SELECT * FROM t WHERE " + where,
 * "UPDATE t SET " + text, ...); values the store builds itself are bound as parameters.
 * All methods are synchronized, as the app calls it from several threads.
 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FinalDb {

	private static final String TAG = "FinalDb";

	private final SQLiteDatabase db;
	private final boolean debug;
	/** Classes whose table is known to exist with all their columns since the last dropDb. */
	private final Set<Class<?>> checkedTables = new HashSet<Class<?>>();
	private final Map<Class<?>, List<Field>> columnCache = new HashMap<Class<?>, List<Field>>();

	private FinalDb(SQLiteDatabase db, boolean debug) {
		this.db = db;
		this.debug = debug;
	}

	/**
	 * Opens, or creates, the database file dbName in the folder dir (made when missing).
	 */
	public static FinalDb create(Context context, String dir, String dbName, boolean debug) {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(folder, dbName), null);
		return new FinalDb(db, debug);
	}

	// ---------------------------------------------------------------- write

	/** Inserts the object as a new row; its id field is not read nor set. */
	public synchronized void save(Object entity) {
		insert(entity);
	}

	/** Inserts the object as a new row and writes the new row id into its id field. */
	public synchronized boolean saveBindId(Object entity) {
		long rowId = insert(entity);
		if (rowId == -1) {
			return false;
		}
		setId(entity, rowId);
		return true;
	}

	/** Inserts the object (binding the new id) when its id is unset, else updates its row. */
	public synchronized void saveOrUpdate(Object entity) {
		if (getId(entity) == null) {
			saveBindId(entity);
		} else {
			update(entity);
		}
	}

	/** Writes every column of the object into the row with the object's id. */
	public synchronized void update(Object entity) {
		Object id = getId(entity);
		if (id == null) {
			throw new IllegalArgumentException("update: " + entity.getClass().getName() + " has no id");
		}
		String table = checkTable(entity.getClass());
		ContentValues values = toValues(entity);
		log("UPDATE " + table + " " + values + " WHERE id=" + id);
		db.update(table, values, "id=?", new String[]{String.valueOf(id)});
	}

	/** Runs "UPDATE table SET " + setAndWhere; the text holds the assignments and its own where. */
	public synchronized void update(Class<?> clazz, String setAndWhere) {
		exec("UPDATE " + checkTable(clazz) + " SET " + setAndWhere);
	}

	public synchronized void deleteById(Class<?> clazz, Object id) {
		String table = checkTable(clazz);
		log("DELETE FROM " + table + " WHERE id=" + id);
		db.delete(table, "id=?", new String[]{String.valueOf(id)});
	}

	public synchronized void deleteByWhere(Class<?> clazz, String where) {
		exec("DELETE FROM " + checkTable(clazz) + " WHERE " + where);
	}

	/** Drops every table of the store; tables are made again on their next use. */
	public synchronized void dropDb() {
		List<String> tables = new ArrayList<String>();
		Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
		try {
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				if (!name.startsWith("sqlite_") && !name.equals("android_metadata")) {
					tables.add(name);
				}
			}
		} finally {
			cursor.close();
		}
		for (String table : tables) {
			exec("DROP TABLE IF EXISTS \"" + table + "\"");
		}
		checkedTables.clear();
	}

	// ---------------------------------------------------------------- read

	public synchronized <T> T findById(Object id, Class<T> clazz) {
		List<T> list = query(clazz, "SELECT * FROM " + checkTable(clazz) + " WHERE id=?",
				new String[]{String.valueOf(id)});
		return list.isEmpty() ? null : list.get(0);
	}

	public synchronized <T> List<T> findAll(Class<T> clazz) {
		return query(clazz, "SELECT * FROM " + checkTable(clazz), null);
	}

	public synchronized <T> List<T> findAll(Class<T> clazz, String orderBy) {
		return query(clazz, "SELECT * FROM " + checkTable(clazz) + " ORDER BY " + orderBy, null);
	}

	/** The where text goes last in the query, so it may carry its own "order by". */
	public synchronized <T> List<T> findAllByWhere(Class<T> clazz, String where) {
		return query(clazz, "SELECT * FROM " + checkTable(clazz) + " WHERE " + where, null);
	}

	/** The orderBy text goes last in the query, so it may carry a "limit". */
	public synchronized <T> List<T> findAllByWhere(Class<T> clazz, String where, String orderBy) {
		return query(clazz, "SELECT * FROM " + checkTable(clazz) + " WHERE " + where + " ORDER BY " + orderBy, null);
	}

	/** The first row matching where, or null. */
	public synchronized <T> T get(Class<T> clazz, String where) {
		List<T> list = findAllByWhere(clazz, where);
		return list.isEmpty() ? null : list.get(0);
	}

	public synchronized long count(Class<?> clazz) {
		return countBySql("SELECT COUNT(*) FROM " + checkTable(clazz));
	}

	public synchronized long count(Class<?> clazz, String where) {
		return countBySql("SELECT COUNT(*) FROM " + checkTable(clazz) + " WHERE " + where);
	}

	// ---------------------------------------------------------------- helpers

	private long countBySql(String sql) {
		log(sql);
		Cursor cursor = db.rawQuery(sql, null);
		try {
			return cursor.moveToFirst() ? cursor.getLong(0) : 0;
		} finally {
			cursor.close();
		}
	}

	private long insert(Object entity) {
		String table = checkTable(entity.getClass());
		ContentValues values = toValues(entity);
		log("INSERT INTO " + table + " " + values);
		// With no column value at all, SQLite needs one column named to insert a row.
		return db.insert(table, "id", values);
	}

	private <T> List<T> query(Class<T> clazz, String sql, String[] args) {
		log(sql);
		List<T> list = new ArrayList<T>();
		Map<String, Field> fields = new HashMap<String, Field>();
		for (Field field : columns(clazz)) {
			fields.put(field.getName(), field);
		}
		Field idField = idField(clazz);
		if (idField != null) {
			fields.put("id", idField);
		}
		Cursor cursor = db.rawQuery(sql, args);
		try {
			String[] names = cursor.getColumnNames();
			while (cursor.moveToNext()) {
				T entity = newInstance(clazz);
				for (int i = 0; i < names.length; i++) {
					Field field = fields.get(names[i]);
					if (field != null) {
						readColumn(cursor, i, entity, field);
					}
				}
				list.add(entity);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	private void exec(String sql) {
		log(sql);
		db.execSQL(sql);
	}

	private void log(String sql) {
		if (debug) {
			Log.d(TAG, sql);
		}
	}

	private static String tableName(Class<?> clazz) {
		return clazz.getName().replace('.', '_').replace('$', '_');
	}

	/** Makes the table of the class, and any column it lacks, on the first use since opening or dropDb. */
	private String checkTable(Class<?> clazz) {
		String table = tableName(clazz);
		if (checkedTables.contains(clazz)) {
			return table;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
				.append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : columns(clazz)) {
			sql.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
		}
		exec(sql.append(')').toString());

		Set<String> existing = new HashSet<String>();
		Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		try {
			int nameIndex = cursor.getColumnIndex("name");
			while (cursor.moveToNext()) {
				existing.add(cursor.getString(nameIndex));
			}
		} finally {
			cursor.close();
		}
		for (Field field : columns(clazz)) {
			if (!existing.contains(field.getName())) {
				exec("ALTER TABLE " + table + " ADD COLUMN " + field.getName() + " " + sqlType(field.getType()));
			}
		}
		checkedTables.add(clazz);
		return table;
	}

	/** The stored fields of the class, the id field left out. */
	private List<Field> columns(Class<?> clazz) {
		List<Field> list = columnCache.get(clazz);
		if (list != null) {
			return list;
		}
		list = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
						|| !(Modifier.isPrivate(mod) || Modifier.isProtected(mod))
						|| field.getName().equals("id") || sqlType(field.getType()) == null) {
					continue;
				}
				field.setAccessible(true);
				list.add(field);
			}
		}
		columnCache.put(clazz, list);
		return list;
	}

	private static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		}
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == short.class || type == Short.class || type == boolean.class
				|| type == Boolean.class || type == Date.class) {
			return "INTEGER";
		}
		if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		}
		return null;
	}

	private static Field idField(Class<?> clazz) {
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField("id");
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		return null;
	}

	/** The object's id, or null when it has none or it is unset (a primitive 0 counts as unset). */
	private static Object getId(Object entity) {
		Field field = idField(entity.getClass());
		if (field == null) {
			return null;
		}
		try {
			Object id = field.get(entity);
			if (id instanceof Number && field.getType().isPrimitive() && ((Number) id).longValue() == 0) {
				return null;
			}
			return id;
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static void setId(Object entity, long rowId) {
		Field field = idField(entity.getClass());
		if (field == null) {
			return;
		}
		try {
			Class<?> type = field.getType();
			if (type == long.class || type == Long.class) {
				field.set(entity, rowId);
			} else if (type == int.class || type == Integer.class) {
				field.set(entity, (int) rowId);
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private ContentValues toValues(Object entity) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : columns(entity.getClass())) {
				String name = field.getName();
				Object value = field.get(entity);
				if (value == null) {
					values.putNull(name);
				} else if (value instanceof String) {
					values.put(name, (String) value);
				} else if (value instanceof Boolean) {
					values.put(name, ((Boolean) value) ? 1 : 0);
				} else if (value instanceof Date) {
					values.put(name, ((Date) value).getTime());
				} else if (value instanceof Float || value instanceof Double) {
					values.put(name, ((Number) value).doubleValue());
				} else {
					values.put(name, ((Number) value).longValue());
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return values;
	}

	private static void readColumn(Cursor cursor, int index, Object entity, Field field) {
		Class<?> type = field.getType();
		try {
			if (cursor.isNull(index)) {
				if (!type.isPrimitive()) {
					field.set(entity, null);
				}
			} else if (type == String.class) {
				field.set(entity, cursor.getString(index));
			} else if (type == int.class || type == Integer.class) {
				field.set(entity, cursor.getInt(index));
			} else if (type == long.class || type == Long.class) {
				field.set(entity, cursor.getLong(index));
			} else if (type == short.class || type == Short.class) {
				field.set(entity, cursor.getShort(index));
			} else if (type == boolean.class || type == Boolean.class) {
				field.set(entity, cursor.getInt(index) != 0);
			} else if (type == Date.class) {
				field.set(entity, new Date(cursor.getLong(index)));
			} else if (type == float.class || type == Float.class) {
				field.set(entity, cursor.getFloat(index));
			} else if (type == double.class || type == Double.class) {
				field.set(entity, cursor.getDouble(index));
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static <T> T newInstance(Class<T> clazz) {
		try {
			java.lang.reflect.Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (Exception e) {
			throw new RuntimeException("FinalDb: cannot create " + clazz.getName(), e);
		}
	}
}
