/*
 * Turns a DbItem into Android ContentValues for insert and update by reading each @Column field
 * reflectively and storing it under the field's own name. Numbers, strings and byte arrays are
 * stored natively, and any other type is stored as Gson JSON text, which DbItemCreator.readColumn
 * decodes by checking the types in the same order.
 */
package app.store;

import android.content.ContentValues;

import app.store.model.DbItem;

import com.google.gson.Gson;

import java.lang.reflect.Field;

public class ContentValuesCreator<T extends DbItem> {
    public ContentValuesCreator() {
    }

    /**
     * ignoreColumn must be non-null because equals is called on it; ItemDatabase passes "_id" so
     * the key column is left for SQLite to assign.
     */
    public ContentValues toContentValues(String ignoreColumn, T item, Field[] fields) {
        ContentValues contentValues = new ContentValues();
        int length = fields.length;
        for (int i = 0; i < length; i++) {
            Field field = fields[i];
            if (field.getAnnotation(Column.class) != null && !ignoreColumn.equals(field.getName())) {
                try {
                    putValue(contentValues, field.getName(), field.getType(), field.get(item));
                } catch (IllegalAccessException e) {
                    // A field that cannot be read is logged and left out, so the values simply
                    // lack that column.
                    e.printStackTrace();
                }
            }
        }
        return contentValues;
    }

    public void putValue(ContentValues contentValues, String fieldName, Class fieldType, Object fieldValue) {
        // Boxed and primitive types share a branch because field.get returns primitive values
        // boxed, so each cast holds for both.
        if (fieldType == Integer.class || fieldType == Integer.TYPE) {
            contentValues.put(fieldName, (Integer) fieldValue);
        } else if (fieldType == Long.class || fieldType == Long.TYPE) {
            contentValues.put(fieldName, (Long) fieldValue);
        } else if (fieldType == Double.class || fieldType == Double.TYPE) {
            contentValues.put(fieldName, (Double) fieldValue);
        } else if (fieldType == Float.class || fieldType == Float.TYPE) {
            contentValues.put(fieldName, (Float) fieldValue);
        } else if (fieldType == String.class) {
            contentValues.put(fieldName, (String) fieldValue);
        } else if (fieldType == byte[].class) {
            contentValues.put(fieldName, (byte[]) fieldValue);
        } else {
            // Example: a List<Integer> field holding 1 and 2 is stored as the text "[1,2]", and a
            // boolean field is stored as "true" or "false".
            contentValues.put(fieldName, new Gson().toJson(fieldValue));
        }
    }
}
