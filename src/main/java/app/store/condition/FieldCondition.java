/*
 * Holds one equality test whose value goes through a ? placeholder instead of the SQL text.
 */
package app.store.condition;

/**
 * field = value, with the value passed as a selection argument.
 */
public class FieldCondition {
    private final String field;
    private final Object value;

    public FieldCondition(String field, Object value) {
        this.field = field;
        this.value = value;
    }

    public String getSelection() {
        return field + "=?";
    }

    /**
     * A null value becomes the text null, so the test compares against that string.
     */
    public String getArg() {
        return String.valueOf(value);
    }
}
