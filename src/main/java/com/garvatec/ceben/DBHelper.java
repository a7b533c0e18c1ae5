/*
 * Creates and seeds the SQLite database behind the word screens. The framework calls onCreate
 * once, when the database file does not exist yet. It builds a word table and a translation table,
 * then fills them with three Cebuano–English pairs through insertWord and linkWords. Each pair is
 * linked in both directions so either word finds the other.
 */
package com.garvatec.ceben;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "ceben.db";
    private static final int DATABASE_VERSION = 1;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Note is NOT NULL with default '', so rows that insertWord adds without a note read back
        // an empty string, not null.
        db.execSQL("CREATE TABLE word (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, "
                + "langId INTEGER NOT NULL, Note TEXT NOT NULL DEFAULT '')");
        // translation has no key, so nothing stops the same pair from being stored twice.
        db.execSQL("CREATE TABLE translation (wordId INTEGER NOT NULL, translationId INTEGER NOT NULL)");

        String[][] seed = {{"balay", "house"}, {"tubig", "water"}, {"kaon", "eat"}};
        for (String[] pair : seed) {
            // On a fresh table the AUTOINCREMENT ids start at 1, so the seed gives balay 1, house
            // 2, tubig 3, water 4, kaon 5 and eat 6.
            long cebuanoID = insertWord(db, pair[0], 0);
            long englishID = insertWord(db, pair[1], 1);
            linkWords(db, cebuanoID, englishID);
            linkWords(db, englishID, cebuanoID);
        }
    }

    private long insertWord(SQLiteDatabase db, String name, int langId) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("langId", langId);
        return db.insert("word", null, values);
    }

    private void linkWords(SQLiteDatabase db, long wordId, long translationId) {
        ContentValues values = new ContentValues();
        values.put("wordId", wordId);
        values.put("translationId", translationId);
        db.insert("translation", null, values);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
