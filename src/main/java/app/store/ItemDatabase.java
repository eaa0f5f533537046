/*
 * Generic SQLite table access for one DbItem subclass: a subclass names the table and the item
 * class, and the schema is derived from that class's @Column fields. Construction creates the
 * table or adds missing columns. After that, insert, update, delete and query go through the
 * writable database of the DatabaseHelper singleton. ContentValuesCreator turns items into values
 * and DbItemCreator turns rows back into items, so column names are the field names, and the "_id"
 * column is assigned by SQLite.
 */
package app.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.store.condition.FieldCondition;
import app.store.model.DbItem;
import app.store.query.QueryBuilder;
import app.store.query.QueryOptions;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public abstract class ItemDatabase<T extends DbItem> {
    public static final String PRIMARY_KEY_NAME = "_id";
    public static final String TAG = "DataDB";
    private Context context;
    private DbItemCreator dbItemCreator = new DbItemCreator();
    private ContentValuesCreator contentValuesCreator = new ContentValuesCreator();
    private SqlTypeConverter sqlTypeConverter = new SqlTypeConverter();
    private ColumnDefGenerator columnDefGenerator = new ColumnDefGenerator();

    protected abstract Class<T> getItemClass();

    /**
     * Identity mapping. The creators and the CREATE TABLE code use raw field names, so changing
     * this alone would split the altered columns from the reads and writes.
     */
    private String getFieldColumnName(String name) {
        return name;
    }

    public abstract String getTableName();

    /**
     * updateDatabase runs here and calls getTableName and getItemClass before subclass field
     * initialisers have run, so those overrides must not rely on subclass instance fields.
     */
    public ItemDatabase(Context context) {
        this.context = context;
        updateDatabase();
    }

    public T insert(T dbItem) {
        // _id is excluded from the values so AUTOINCREMENT assigns it, and the returned row id is
        // copied back onto the item. insertOrThrow throws on failure instead of returning -1.
        long insertOrThrow = getDB().insertOrThrow(getTableName(), null, this.contentValuesCreator.toContentValues(PRIMARY_KEY_NAME, dbItem, getDBItemFields()));
        dbItem.set_id(insertOrThrow);
        Log.i(TAG, "Insert result: " + insertOrThrow);
        return dbItem;
    }

    public List<T> get() {
        return get((QueryOptions) null);
    }

    public List<T> get(QueryOptions queryOptions) {
        Cursor cursor = getCursor(queryOptions);
        List<T> list = get(cursor);
        // The cursor is closed once the list is built; callers of getCursor must close their own
        // cursor.
        cursor.close();
        return list;
    }

    private List<T> get(Cursor cursor) {
        // On an empty result, moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        ArrayList arrayList = new ArrayList();
        while (!cursor.isAfterLast()) {
            arrayList.add(this.dbItemCreator.createItem(cursor, getItemClass(), getDBItemFields()));
            cursor.moveToNext();
        }
        return arrayList;
    }

    public Cursor getCursor(QueryOptions queryOptions) {
        if (queryOptions != null) {
            return getDB().query(getTableName(), queryOptions.columns, queryOptions.selection, queryOptions.selectionArgs, queryOptions.groupBy, queryOptions.getHaving(), queryOptions.orderBy, queryOptions.limit);
        }
        return getDB().query(getTableName(), null, null, null, null, null, null);
    }

    public Context getContext() {
        return this.context;
    }

    protected SQLiteDatabase getDB() {
        return DatabaseHelper.getInstance(getContext()).getWritableDatabase();
    }

    public void updateOrInsert(T dbItem) {
        // A negative id skips the lookup and goes straight to insert. Example: an item with _id 5
        // but no such row is inserted, and because insert leaves _id to SQLite, the item gets a
        // fresh id rather than 5.
        if ((dbItem.get_id() >= 0 && get(new QueryBuilder().where(new FieldCondition(PRIMARY_KEY_NAME, Long.valueOf(dbItem.get_id()))).build()).size() > 0)) {
            update(dbItem);
        } else {
            insert(dbItem);
        }
    }

    public void update(T dbItem) {
        SQLiteDatabase db = getDB();
        String primaryKey = PRIMARY_KEY_NAME;
        // Matches the row by _id and writes every other @Column field; a count of 0 means no row
        // had that id.
        int update = db.update(getTableName(), this.contentValuesCreator.toContentValues(primaryKey, dbItem, getDBItemFields()), "_id=?", new String[]{String.valueOf(dbItem.get_id())});
        Log.i(TAG, "Update count: " + update);
    }

    public void clear() {
        // A null where clause deletes every row and returns how many were removed.
        int delete = getDB().delete(getTableName(), null, null);
        Log.i(TAG, "CLear count: " + delete);
    }

    public void delete(T dbItem) {
        int delete = getDB().delete(getTableName(), "_id=?", new String[]{String.valueOf(dbItem.get_id())});
        Log.i(TAG, "Delete count: " + delete);
    }

    public void delete(List<T> list) {
        SQLiteDatabase db = getDB();
        // The single deletes share one transaction so the whole list commits at once.
        db.beginTransaction();
        for (T dbItem : list) {
            delete(dbItem);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Name and SQL type of one field, used for the column comparison in updateDatabase; toString
     * formats the log line.
     */
    class ColumnDef {
        String name;
        String type;

        ColumnDef(String name, String type) {
            this.name = name;
            this.type = type;
        }

        @Override
        public String toString() {
            return String.format("%s: %s", this.name, this.type);
        }
    }

    // Creates the table if it is missing, otherwise adds columns for newly annotated fields
    private void updateDatabase() {
        boolean tableMissing;
        ArrayList existingColumns = new ArrayList();
        ArrayList fieldColumns = new ArrayList();
        ArrayList newColumns = new ArrayList();
        SQLiteDatabase db = getDB();
        Cursor cursor = null;
        try {
            // Querying a missing table throws, and that exception is how absence is detected: any
            // exception here is taken to mean the table must be created.
            cursor = db.query(getTableName(), null, null, null, null, null, null);
            tableMissing = false;
        } catch (Exception e) {
            Log.i(TAG, "DB not created, create one");
            tableMissing = true;
        }
        if (tableMissing) {
            getDB().execSQL(getCreateTableSql());
            return;
        }
        // Column names come from the cursor metadata, so this works even when the table has no
        // rows.
        for (String columnName : cursor.getColumnNames()) {
            existingColumns.add(columnName);
        }
        cursor.close();
        for (Field field : getDBItemFields()) {
            if (field.getAnnotation(Column.class) != null) {
                fieldColumns.add(new ColumnDef(getFieldColumnName(field.getName()), this.sqlTypeConverter.convert(field.getType())));
            }
        }
        Iterator fieldIterator = fieldColumns.iterator();
        while (fieldIterator.hasNext()) {
            ColumnDef columnDef = (ColumnDef) fieldIterator.next();
            // Columns are compared by name only, so a field whose type changed gets no ALTER.
            if (!existingColumns.contains(columnDef.name)) {
                newColumns.add(columnDef);
            }
        }
        if (newColumns.size() > 0) {
            Log.i(TAG, "New columns found: " + Arrays.toString(newColumns.toArray()));
            Iterator newIterator = newColumns.iterator();
            while (newIterator.hasNext()) {
                ColumnDef columnDef = (ColumnDef) newIterator.next();
                // Example: fields a and b against existing columns _id and a give one statement,
                // which adds b with its type from SqlTypeConverter.
                String format = String.format("ALTER TABLE %s ADD COLUMN %s;", getTableName(), this.columnDefGenerator.generate(columnDef.name, columnDef.type));
                Log.i(TAG, "Alter table: " + format);
                getDB().execSQL(format);
            }
        }
    }

    /**
     * The replaceable strategies take effect on their next use; the constructor's schema update
     * has already run with the defaults.
     */
    public void setDbItemCreator(DbItemCreator dbItemCreator) {
        this.dbItemCreator = dbItemCreator;
    }

    public void setContentValuesCreator(ContentValuesCreator contentValuesCreator) {
        this.contentValuesCreator = contentValuesCreator;
    }

    public void setSqlTypeConverter(SqlTypeConverter sqlTypeConverter) {
        this.sqlTypeConverter = sqlTypeConverter;
    }

    public void setColumnDefGenerator(ColumnDefGenerator columnDefGenerator) {
        this.columnDefGenerator = columnDefGenerator;
    }

    private Field[] getDBItemFields() {
        return DbItem.getFields(getItemClass());
    }

    public String getCreateTableSql() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append(getTableName());
        sb.append(" (");
        // _id is declared first, and an annotated field named _id is skipped below so it is not
        // declared twice.
        sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        // first places the separator only between field columns. For fields name (String) and age
        // (int), the output is the _id column, name's definition, ", ", then age's definition.
        boolean first = true;
        for (Field field : getDBItemFields()) {
            if (field.getAnnotation(Column.class) != null && !"_id".equals(field.getName())) {
                if (!first) {
                    sb.append(", ");
                }
                sb.append(this.columnDefGenerator.generate(field.getName(), this.sqlTypeConverter.convert(field.getType())));
                first = false;
            }
        }
        sb.append(");");
        Log.i("DataDB", "Create table sql: " + sb.toString());
        return sb.toString();
    }
}
