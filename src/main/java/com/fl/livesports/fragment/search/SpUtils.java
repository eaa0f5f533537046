/*
 * Reads and writes single values in one private SharedPreferences file named by PREFS_NAME. get
 * picks the typed getter from the runtime type of defaultValue, and put picks the typed setter
 * from the runtime type of value. Every write goes through EditorCompat, which uses apply when the
 * Editor class has it and commit otherwise.
 */
package com.fl.livesports.fragment.search;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * 很方便的存取封装
 */
public class SpUtils {

	/**
	 * 保存在手机里面的文件名
	 */
	public static final String PREFS_NAME = "xgty_share_data";

	/**
	 * 从SharedPreferences中读取
	 */
	public static Object get(Context context, String key, Object defaultValue) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		// A null defaultValue, or one that is not a String, Integer, Boolean, Float or Long,
		// returns null; a stored value of a different type makes the SharedPreferences getter
		// throw ClassCastException.
		if (defaultValue instanceof String) {
			return settings.getString(key, (String) defaultValue);
		} else if (defaultValue instanceof Integer) {
			return settings.getInt(key, (Integer) defaultValue);
		} else if (defaultValue instanceof Boolean) {
			return settings.getBoolean(key, (Boolean) defaultValue);
		} else if (defaultValue instanceof Float) {
			return settings.getFloat(key, (Float) defaultValue);
		} else if (defaultValue instanceof Long) {
			return settings.getLong(key, (Long) defaultValue);
		}
		return null;
	}

	/**
	 * 保存在SharedPreferences中
	 */
	public static void put(Context context, String key, Object value) {
		// A null context, key or value makes put a no-op and leaves any stored value.
		if (context == null || key == null || value == null)
			return;
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Other types are stored as their toString text, so a Double 1.5, for example, is saved as
		// the string 1.5 and reads back only with a String default.
		if (value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else
			editor.putString(key, value.toString());

		EditorCompat.commitEditor(editor);
	}

	public static void clear(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		EditorCompat.commitEditor(editor);
	}

	public static void remove(Context context, String key) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove(key);
		EditorCompat.commitEditor(editor);
	}

	public static boolean contains(Context context, String key) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		return settings.contains(key);
	}

	public static Map<String, ?> getAll(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		return settings.getAll();
	}

	private static class EditorCompat {
		/**
		 * Looked up once when EditorCompat is first used; null means the Editor has no apply
		 * method.
		 */
		private static final Method APPLY_METHOD = findApplyMethod();

		private static Method findApplyMethod() {
			try {
				Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
				return cls.getMethod("apply");
			} catch (NoSuchMethodException ignored) {
				// fall through
			}
			return null;
		}

		public static void commitEditor(SharedPreferences.Editor editor) {
			try {
				if (APPLY_METHOD != null) {
					// apply updates memory at once and writes to disk in the background, while
					// commit writes synchronously.
					APPLY_METHOD.invoke(editor);
					return;
				}
			} catch (IllegalArgumentException ignored) {
			} catch (IllegalAccessException ignored) {
			} catch (InvocationTargetException ignored) {
			}

			// Reached when apply is missing or its reflective call threw, so the edit is still
			// saved.
			editor.commit();
		}
	}
}
