/*
 * Plain holder for the arguments passed to SQLiteDatabase.query. Its fields are public and set
 * directly; only having has a getter.
 */
package app.store.query;

/**
 * The arguments of SQLiteDatabase.query; null means all columns, no condition, no order or limit.
 */
public class QueryOptions {
    public String[] columns;
    public String selection;
    public String[] selectionArgs;
    public String groupBy;
    public String having;
    public String orderBy;
    public String limit;

    public String getHaving() {
        return having;
    }
}
