/*
 * Picks the SQLite storage class for a Java field type, for use in column definitions.
 */
package app.store;

/**
 * SQLite column type for a field type, matching how ContentValuesCreator stores it: anything that
 * is not a number or bytes is text (Gson JSON for other objects).
 */
public class SqlTypeConverter {
    /**
     * Boxed and primitive forms match alike. Boolean, char, short and byte fall through to TEXT.
     */
    public String convert(Class type) {
        if (type == Integer.class || type == Integer.TYPE || type == Long.class || type == Long.TYPE) {
            return "INTEGER";
        }
        if (type == Double.class || type == Double.TYPE || type == Float.class || type == Float.TYPE) {
            return "REAL";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        return "TEXT";
    }
}
