/*
 * Collects field conditions and turns them into one QueryOptions whose selection and arguments
 * line up by position.
 */
package app.store.query;

import app.store.condition.FieldCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds QueryOptions; conditions added with where are joined with AND.
 */
public class QueryBuilder {
    private final List<FieldCondition> conditions = new ArrayList<>();

    public QueryBuilder where(FieldCondition condition) {
        conditions.add(condition);
        return this;
    }

    /**
     * With no conditions, selection and selectionArgs stay null, which means all rows. Conditions
     * a and b give "a=? AND b=?" with their two args in the same order.
     */
    public QueryOptions build() {
        QueryOptions options = new QueryOptions();
        if (!conditions.isEmpty()) {
            StringBuilder selection = new StringBuilder();
            String[] args = new String[conditions.size()];
            for (int i = 0; i < conditions.size(); i++) {
                if (i > 0) {
                    selection.append(" AND ");
                }
                selection.append(conditions.get(i).getSelection());
                args[i] = conditions.get(i).getArg();
            }
            options.selection = selection.toString();
            options.selectionArgs = args;
        }
        return options;
    }
}
