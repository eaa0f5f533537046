/*
 * Gives every stored item a row id, plus a reflective walk over its instance fields from the class
 * up to, but not including, Object.
 */
package app.store.model;

import app.store.Column;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the stored items: _id is the row id, -1 until the item is inserted.
 */
public abstract class DbItem {
    @Column
    protected long _id = -1;

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    /**
     * The instance fields of the class and its superclasses, made accessible for reading and writing.
     */
    public static Field[] getFields(Class cls) {
        List<Field> fields = new ArrayList<>();
        // The walk starts at the subclass. For B extends A extends DbItem, B's fields come first
        // and DbItem's _id comes last. Every non-static field is returned, with or without Column.
        for (Class c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields.toArray(new Field[0]);
    }
}
