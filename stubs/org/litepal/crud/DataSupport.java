/*
 * Stand-in for the LitePal library's DataSupport: a small SQLite store for model beans. The
 * database is "litepal.db"; each model class gets a table named by its lower-case simple name,
 * made on first use, with one column per declared non-static, non-transient field
 * (String -> TEXT, int/long/boolean -> INTEGER). Values always go in as ? parameters.
 */
package org.litepal.crud;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class DataSupport {

	private static SQLiteDatabase sDb;
	/** Tables already created in this process. */
	private static final Set<String> sTables = new HashSet<String>();

	public static synchronized int count(Class<?> modelClass) {
		return count(modelClass, null);
	}

	/** Rows matching the conditions (as in where); all rows when conditions is null. */
	static synchronized int count(Class<?> modelClass, String[] conditions) {
		StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM ").append(quote(table(modelClass)));
		List<String> args = appendWhere(sql, conditions);
		Cursor c = db(modelClass).rawQuery(sql.toString(), args.toArray(new String[args.size()]));
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	/** conditions[0] is a where clause with ? placeholders, the rest are its arguments. */
	public static ClusterQuery where(String... conditions) {
		return new ClusterQuery(conditions);
	}

	/** Inserts every object as a new row of its class's table, in one transaction. */
	public static synchronized <T extends DataSupport> void saveAll(Collection<T> collection) {
		if (collection == null || collection.isEmpty()) return;
		SQLiteDatabase db = db(collection.iterator().next().getClass());
		db.beginTransaction();
		try {
			for (T item : collection) {
				List<Field> fields = fields(item.getClass());
				StringBuilder cols = new StringBuilder(), marks = new StringBuilder();
				Object[] args = new Object[fields.size()];
				for (int i = 0; i < fields.size(); i++) {
					Field f = fields.get(i);
					cols.append(i == 0 ? "" : ", ").append(quote(f.getName()));
					marks.append(i == 0 ? "?" : ", ?");
					Object v = f.get(item);
					args[i] = v instanceof Boolean ? (((Boolean) v) ? 1 : 0) : v;
				}
				db.execSQL("INSERT INTO " + quote(table(item.getClass())) + " (" + cols + ") VALUES (" + marks + ")", args);
			}
			db.setTransactionSuccessful();
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} finally {
			db.endTransaction();
		}
	}

	static synchronized <T> List<T> query(Class<T> modelClass, String[] conditions, int limit, int offset) {
		StringBuilder sql = new StringBuilder("SELECT * FROM ").append(quote(table(modelClass)));
		List<String> args = appendWhere(sql, conditions);
		sql.append(" LIMIT ? OFFSET ?");
		args.add(String.valueOf(limit));
		args.add(String.valueOf(offset));
		Cursor c = db(modelClass).rawQuery(sql.toString(), args.toArray(new String[args.size()]));
		List<T> result = new ArrayList<T>();
		try {
			List<Field> fields = fields(modelClass);
			Constructor<T> constructor = modelClass.getDeclaredConstructor();
			constructor.setAccessible(true);
			while (c.moveToNext()) {
				T obj = constructor.newInstance();
				for (Field f : fields) {
					int i = c.getColumnIndex(f.getName());
					if (i < 0 || c.isNull(i)) continue;
					Class<?> type = f.getType();
					if (type == String.class) f.set(obj, c.getString(i));
					else if (type == int.class) f.setInt(obj, c.getInt(i));
					else if (type == long.class) f.setLong(obj, c.getLong(i));
					else f.setBoolean(obj, c.getInt(i) != 0);
				}
				result.add(obj);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			c.close();
		}
		return result;
	}

	/** Appends the conditions' where clause (if any) to sql and returns its ? arguments. */
	private static List<String> appendWhere(StringBuilder sql, String[] conditions) {
		List<String> args = new ArrayList<String>();
		if (conditions != null && conditions.length > 0 && conditions[0] != null) {
			sql.append(" WHERE ").append(conditions[0]);
			for (int i = 1; i < conditions.length; i++) args.add(conditions[i]);
		}
		return args;
	}

	/** Opens the database once and creates the model's table if this process has not yet. */
	private static SQLiteDatabase db(Class<?> modelClass) {
		if (sDb == null) {
			sDb = LitePalApplication.getContext().openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
		}
		String table = table(modelClass);
		if (!sTables.contains(table)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table)).append(" (");
			List<Field> fields = fields(modelClass);
			for (int i = 0; i < fields.size(); i++) {
				Field f = fields.get(i);
				sql.append(i == 0 ? "" : ", ").append(quote(f.getName())).append(f.getType() == String.class ? " TEXT" : " INTEGER");
			}
			sDb.execSQL(sql.append(")").toString());
			sTables.add(table);
		}
		return sDb;
	}

	private static String table(Class<?> modelClass) {
		return modelClass.getSimpleName().toLowerCase(Locale.ROOT);
	}

	private static String quote(String name) {
		return "\"" + name + "\"";
	}

	/** The stored fields: declared, non-static, non-transient, of type String, int, long or boolean. */
	private static List<Field> fields(Class<?> modelClass) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : modelClass.getDeclaredFields()) {
			int m = f.getModifiers();
			Class<?> t = f.getType();
			if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) continue;
			if (t == String.class || t == int.class || t == long.class || t == boolean.class) {
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}
}
