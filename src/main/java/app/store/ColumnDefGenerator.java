/*
 * Joins a column name and SQL type with one space between.
 */
package app.store;

public class ColumnDefGenerator {
    public String generate(String name, String type) {
        return name + " " + type;
    }
}
