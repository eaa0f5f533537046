/*
 * Rebuilds DbItem objects from Cursor rows, the reverse of ContentValuesCreator. createItem makes
 * an instance through the class's no-argument constructor. Then, for each @Column field whose
 * column is in the cursor, it reads the value with readColumn and writes it into the field by
 * reflection.
 */
package app.store;

import android.database.Cursor;

import app.store.model.DbItem;

import com.google.gson.Gson;

import java.lang.reflect.Field;

public class DbItemCreator<T extends DbItem> {
    public DbItemCreator() {
    }

    protected T createItem(Cursor cursor, Class cls, Field[] fields) {
        try {
            DbItem newInstance = (DbItem) cls.newInstance();
            int length = fields.length;
            for (int i = 0; i < length; i++) {
                Field field = fields[i];
                if (field.getAnnotation(Column.class) != null) {
                    // A field whose column is absent from the cursor, for example because
                    // QueryOptions.columns narrowed the projection, gets index -1 and keeps the
                    // value the constructor gave it.
                    int columnIndex = cursor.getColumnIndex(field.getName());
                    if (columnIndex >= 0) {
                        field.set(newInstance, readColumn(cursor, columnIndex, field.getType()));
                    }
                }
            }
            return (T) newInstance;
        } catch (InstantiationException e) {
            // On either reflection failure the caller gets null instead of an item, and
            // ItemDatabase.get adds that null to its list as is.
            e.printStackTrace();
            return null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        }
    }

    public Object readColumn(Cursor cursor, int i, Class cls) {
        if (cls == Integer.class || cls == Integer.TYPE) {
            return Integer.valueOf(cursor.getInt(i));
        }
        if (cls == Long.class || cls == Long.TYPE) {
            return Long.valueOf(cursor.getLong(i));
        }
        if (cls == Double.class || cls == Double.TYPE) {
            return Double.valueOf(cursor.getDouble(i));
        }
        if (cls == Float.class || cls == Float.TYPE) {
            return Float.valueOf(cursor.getFloat(i));
        }
        if (cls == String.class) {
            return cursor.getString(i);
        }
        if (cls == byte[].class) {
            return cursor.getBlob(i);
        }
        // Any other type was written as JSON by ContentValuesCreator. A SQL NULL gives no string
        // and so returns null, and a stored "null" literal also parses back to null through Gson.
        String string = cursor.getString(i);
        if (string != null) {
            return new Gson().fromJson(string, cls);
        }
        return null;
    }
}
