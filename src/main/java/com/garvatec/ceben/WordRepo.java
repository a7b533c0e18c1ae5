/*
 * Reads and writes the word and translation tables that DBHelper creates. Each repo owns one
 * DBHelper and fetches the database from it on every call. getWordById and getWordTranslations
 * copy their rows into objects and close their cursors, while getWordList hands its open cursor to
 * the caller.
 */
package com.garvatec.ceben;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class WordRepo {

    private DBHelper dbHelper;

    public WordRepo(Context context) {
        dbHelper = new DBHelper(context);
    }

    public void update(Word word) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("Note", word.wordNote);
        // Only the Note column is written, and an id that matches no row updates nothing.
        db.update("word", values, "_id = ?", new String[]{String.valueOf(word.wordID)});
    }

    public Word getWordById(int wordID) {
        Word word = new Word();
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
                "SELECT _id, name, Note FROM word WHERE _id = ?", new String[]{String.valueOf(wordID)});
        // With no matching row the Word comes back untouched, with id 0 and a null name and note.
        if (cursor.moveToFirst()) {
            word.wordID = cursor.getInt(0);
            word.wordName = cursor.getString(1);
            word.wordNote = cursor.getString(2);
        }
        cursor.close();
        return word;
    }

    public ArrayList<wordTranslations> getWordTranslations(int wordID) {
        ArrayList<wordTranslations> translations = new ArrayList<>();
        // Follows the links from the given word: for tubig (id 3), the row (3, 4) joins to word 4,
        // water.
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
                "SELECT w._id, w.name FROM translation t JOIN word w ON w._id = t.translationId "
                        + "WHERE t.wordId = ? ORDER BY w.name", new String[]{String.valueOf(wordID)});
        while (cursor.moveToNext()) {
            translations.add(new wordTranslations(cursor.getInt(0), cursor.getString(1)));
        }
        cursor.close();
        return translations;
    }

    public Cursor getWordList() {
        // The LEFT JOINs keep words with no translations and give them a null translationsName,
        // and group_concat joins several names with ", ". The caller must close the returned
        // cursor.
        return dbHelper.getReadableDatabase().rawQuery(
                "SELECT w._id, w.name, w.langId, group_concat(tw.name, ', ') AS translationsName FROM word w "
                        + "LEFT JOIN translation t ON t.wordId = w._id LEFT JOIN word tw ON tw._id = t.translationId "
                        + "GROUP BY w._id ORDER BY w.name", null);
    }
}
