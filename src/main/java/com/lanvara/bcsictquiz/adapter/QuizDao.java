/*
 * Keeps the bank and one note per question in quiz.db at version 1, creating and filling both
 * tables the first time the database is opened. Every list read goes through readQuestions, which
 * orders by id, so list positions follow the bank's line order. Writes are single-row updates or
 * inserts keyed by the question id. Favourites are a 0/1 loved column on questions, not a table of
 * their own. Each caller opens and closes its own helper on the same file.
 */
package com.lanvara.bcsictquiz.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanvara.bcsictquiz.R;
import com.lanvara.bcsictquiz.model.Note;
import com.lanvara.bcsictquiz.model.Question;

import java.util.ArrayList;
import java.util.Scanner;

/**
 * The questions and the notes on them, in SQLite. The question bank, res/raw/questions.txt, is
 * loaded when the database is created on first run.
 */
public class QuizDao extends SQLiteOpenHelper {
    private final Context context;

    public QuizDao(Context context) {
        // SQLiteOpenHelper calls onCreate only when quiz.db does not exist yet, so the raw bank is
        // read once per install and later edits to it don't reach an existing database.
        super(context, "quiz.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // On a fresh table INTEGER PRIMARY KEY numbers rows 1, 2, 3 and so on in insert order, so
        // the bank's first line becomes id 1; the tests rely on this, for example
        // getNoteForQuestion(1) for row 0.
        db.execSQL("CREATE TABLE questions (id INTEGER PRIMARY KEY, question TEXT NOT NULL, answer TEXT NOT NULL,"
                + " answer_hidden INTEGER NOT NULL, loved INTEGER NOT NULL DEFAULT 0)");
        // Using question_id as the key allows at most one note per question, which is what makes
        // saveNote's CONFLICT_REPLACE overwrite a note rather than add a second one.
        db.execSQL("CREATE TABLE notes (question_id INTEGER PRIMARY KEY, text TEXT NOT NULL)");
        // Each line of the bank holds a question, its answer and its answer-hidden flag (0 or 1),
        // separated by tabs.
        Scanner bank = new Scanner(context.getResources().openRawResource(R.raw.questions), "UTF-8");
        while (bank.hasNextLine()) {
            // The split fields bind in column order. A flag bound as the text "1" is stored as the
            // integer 1 through the column's INTEGER affinity, so readQuestions can compare it
            // with 1.
            db.execSQL("INSERT INTO questions (question, answer, answer_hidden) VALUES (?, ?, ?)",
                    bank.nextLine().split("\t"));
        }
        bank.close();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<Question> getAllQuestions() {
        // A null selection reads every row, 12 for the shipped bank.
        return readQuestions(null, null);
    }

    public ArrayList<Question> getLovedQuestions() {
        // setLoved only ever writes 0 or 1, so this selects exactly the favourites.
        return readQuestions("loved = ?", new String[]{"1"});
    }

    private ArrayList<Question> readQuestions(String selection, String[] selectionArgs) {
        ArrayList<Question> questions = new ArrayList<>();
        // The column order here fixes the indexes 0–3 read below, and sorting by id keeps each
        // list in bank order.
        Cursor cursor = getReadableDatabase().query("questions", new String[]{"id", "question", "answer", "answer_hidden"},
                selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            // Any stored flag other than 1 reads as not hidden.
            questions.add(new Question(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3) == 1));
        }
        cursor.close();
        return questions;
    }

    public void updateSolution(int id, String answer) {
        ContentValues values = new ContentValues();
        values.put("answer", answer);
        // Only the stored row changes; a Question already in memory keeps its old answer unless
        // the caller also calls setAnswer.
        getWritableDatabase().update("questions", values, "id = ?", new String[]{String.valueOf(id)});
    }

    /** The note on the question, or null when it has none. */
    public Note getNoteForQuestion(int id) {
        Cursor cursor = getReadableDatabase().query("notes", new String[]{"text"}, "question_id = ?",
                new String[]{String.valueOf(id)}, null, null, null);
        // The key allows at most one row, so reading the first one is enough; no row gives null.
        Note note = cursor.moveToFirst() ? new Note(cursor.getString(0)) : null;
        cursor.close();
        return note;
    }

    /**
     * isNew inserts the note, else the stored one is updated. An insert replaces a stored note, so
     * a note saved over an empty one is kept.
     */
    public void saveNote(int id, String text, boolean isNew) {
        ContentValues values = new ContentValues();
        values.put("text", text);
        if (isNew) {
            values.put("question_id", id);
            // Without the replace, inserting for a question that already has a row would fail
            // against the question_id key.
            getWritableDatabase().insertWithOnConflict("notes", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } else {
            // update changes nothing when no row exists for the id, so a first note must go
            // through the isNew path.
            getWritableDatabase().update("notes", values, "question_id = ?", new String[]{String.valueOf(id)});
        }
    }

    public void markLoved(int id) {
        setLoved(id, 1);
    }

    public void unmarkLoved(int id) {
        setLoved(id, 0);
    }

    private void setLoved(int id, int loved) {
        ContentValues values = new ContentValues();
        values.put("loved", loved);
        // An id with no row changes nothing and gives no error.
        getWritableDatabase().update("questions", values, "id = ?", new String[]{String.valueOf(id)});
    }
}
