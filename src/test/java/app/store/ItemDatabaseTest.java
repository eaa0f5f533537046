/*
 * Tests a reflective item store under Robolectric. Note is the stored item, and only its @Column
 * fields become columns. NoteDatabase fills in the two hooks ItemDatabase asks for: the item class
 * and the table name. Each test builds a fresh NoteDatabase on the test application, writes Note
 * values built by note(), and reads them back through get(), optionally with a query made by
 * QueryBuilder and FieldCondition.
 */
package app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.store.condition.FieldCondition;
import app.store.model.DbItem;
import app.store.query.QueryBuilder;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ItemDatabaseTest {
    public static class Note extends DbItem {
        @Column String title;
        @Column int count;
        @Column double score;
        /**
         * A list field is stored in one TEXT column, and the test expects it to read back as an
         * equal list.
         */
        @Column List<String> tags;
        String notStored = "kept";
    }

    static class NoteDatabase extends ItemDatabase<Note> {
        NoteDatabase(Context context) {
            super(context);
        }

        @Override
        protected Class<Note> getItemClass() {
            return Note.class;
        }

        @Override
        public String getTableName() {
            return "notes";
        }
    }

    /**
     * Derives the other fields from count, so note("first", 3) gives score 1.5 (checked below) and
     * tags ["first", "x"].
     */
    private static Note note(String title, int count) {
        Note note = new Note();
        note.title = title;
        note.count = count;
        note.score = count / 2.0;
        note.tags = Arrays.asList(title, "x");
        return note;
    }

    @Test
    public void storesQueriesUpdatesAndDeletesItems() {
        NoteDatabase db = new NoteDatabase(RuntimeEnvironment.getApplication());
        // The test expects insert to hand back the note with its generated row id set.
        Note first = db.insert(note("first", 3));
        db.insert(note("second", 5));
        assertTrue(first.get_id() > 0);

        List<Note> all = db.get();
        assertEquals(2, all.size());
        // The test relies on get() with no query returning rows in insertion order.
        assertEquals("first", all.get(0).title);
        assertEquals(1.5, all.get(0).score, 0.0);
        assertEquals(Arrays.asList("first", "x"), all.get(0).tags);

        first.count = 9;
        // The note already has an id, so the test expects an update of that row (one match, same
        // id) rather than a second insert.
        db.updateOrInsert(first);
        List<Note> found = db.get(new QueryBuilder().where(new FieldCondition("title", "first")).build());
        assertEquals(1, found.size());
        assertEquals(9, found.get(0).count);
        assertEquals(first.get_id(), found.get(0).get_id());

        db.delete(first);
        assertEquals(Arrays.asList("second"), Arrays.asList(db.get().get(0).title));
        db.clear();
        assertTrue(db.get().isEmpty());
    }

    @Test
    public void mapsFieldTypesToColumnTypes() {
        NoteDatabase db = new NoteDatabase(RuntimeEnvironment.getApplication());
        // Expected mapping: String and List to TEXT, int to INTEGER, double to REAL, with _id
        // first and the fields in declaration order.
        assertEquals("CREATE TABLE notes (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "title TEXT, count INTEGER, score REAL, tags TEXT);", db.getCreateTableSql());
    }

    @Test
    public void conditionMatchingNothingGivesEmptyList() {
        NoteDatabase db = new NoteDatabase(RuntimeEnvironment.getApplication());
        db.insert(note("only", 1));
        // A condition that matches no row must give an empty list rather than null.
        assertTrue(db.get(new QueryBuilder().where(new FieldCondition("count", 2)).build()).isEmpty());
        // Both chained conditions match the one stored row, so exactly one result is expected.
        assertEquals(1, db.get(new QueryBuilder().where(new FieldCondition("count", 1))
                .where(new FieldCondition("title", "only")).build()).size());
    }
}
