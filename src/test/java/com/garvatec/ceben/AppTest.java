/*
 * Runs the app through its screens and checks the word list, the word screen, the notes and the ad
 * card against the rows DBHelper seeds. openWord reaches a word screen the way a user would.
 * typeNote edits the note field, then finishTasks waits for queued background work and its
 * main-thread results, so the assertions run only after the app has caught up. Notes are checked
 * both in the database and in the default shared preferences that prefs holds.
 */
package com.garvatec.ceben;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTest {

    /**
     * The assertions on these keys assume each test starts with empty preferences and a freshly
     * seeded database.
     */
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /** Starts the app, taps the word named wordName in the list and opens the word screen it asks for. */
    private ActivityController<WordActivity> openWord(String wordName) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView list = main.findViewById(R.id.wordsListView);
        // Only rows the ListView has laid out are children, so the word must be on screen; the
        // test below reads all six seeded rows this way.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.word2NameTextView)).getText().toString().equals(wordName)) {
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
            }
        }
        // The click only records the intent it started. That intent is taken back here and used to
        // launch WordActivity through create, start and resume.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(WordActivity.class, intent).setup();
    }

    /** Waits for the AsyncTasks queued so far, then runs what they handed to the main thread. */
    private static void finishTasks() throws Exception {
        // SERIAL_EXECUTOR runs one task at a time, in order, so this empty marker finishes only
        // after every task queued before it; get throws TimeoutException after 10 seconds.
        FutureTask<Void> marker = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(marker);
        marker.get(10, TimeUnit.SECONDS);
        // Idling afterwards runs the callbacks those tasks posted to the main looper; idling first
        // would miss them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void typeNote(ActivityController<WordActivity> screen, String note) throws Exception {
        EditText notes = screen.get().findViewById(R.id.wordNotesEditText);
        // setText fires the field's text listeners at once, like typing; finishTasks then lets
        // their background work settle.
        notes.setText(note);
        finishTasks();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void listsSeededWordsAndTapOpensWordScreen() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView list = main.findViewById(R.id.wordsListView);
        // SQLite sorts by name, so the Cebuano and English words interleave alphabetically.
        String[] names = {"balay", "eat", "house", "kaon", "tubig", "water"};
        assertEquals(names.length, list.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(list.getChildAt(i), R.id.word2NameTextView));
        }
        View balay = list.getChildAt(0);
        assertEquals("CEB", text(balay, R.id.word2LanguageIDTextView));
        assertEquals("house", text(balay, R.id.word2TranslationsTextView));
        View eat = list.getChildAt(1);
        assertEquals("EN", text(eat, R.id.word2LanguageIDTextView));
        assertEquals("kaon", text(eat, R.id.word2TranslationsTextView));
        GradientDrawable badge = (GradientDrawable) eat.findViewById(R.id.word2LanguageIDTextView).getBackground();
        assertEquals(main.getColor(R.color.languageBox1), badge.getColor().getDefaultColor());

        WordActivity word = openWord("tubig").get();
        assertEquals("tubig", text(word.getWindow().getDecorView(), R.id.wordNameTextView));
        ListView translations = word.findViewById(R.id.translationsListView);
        // tubig is linked only to water, so its screen lists one translation.
        assertEquals(1, translations.getAdapter().getCount());
        assertEquals("water", text(translations.getChildAt(0), R.id.translationNameTextView));
    }

    @Test
    public void typedNoteIsStoredAndSummedUp() throws Exception {
        ActivityController<WordActivity> screen = openWord("balay");
        int balayID = screen.get().wordID;
        // Two edits to one word in one visit must count as a single noted word.
        typeNote(screen, "h");
        typeNote(screen, "home");
        screen.pause().stop().destroy();

        assertEquals("home", new WordRepo(RuntimeEnvironment.getApplication()).getWordById(balayID).wordNote);
        assertEquals("balay", prefs.getString("notesWordName", null));
        assertEquals("home", prefs.getString("notesTranslationName", null));
        assertEquals(String.valueOf(balayID), prefs.getString("notesWordID", null));
        assertEquals(1, prefs.getInt("notesCount", 0));

        // A fresh visit must load the stored note back into the field.
        screen = openWord("balay");
        assertEquals("home", text(screen.get().getWindow().getDecorView(), R.id.wordNotesEditText));
    }

    @Test
    public void noteErasedInTheSameVisitGivesTheCountBack() throws Exception {
        ActivityController<WordActivity> screen = openWord("kaon");
        typeNote(screen, "to eat");
        // Erasing the note in the same visit must bring notesCount back to 0, and typing again
        // raises it to 1.
        typeNote(screen, "");
        assertEquals(0, prefs.getInt("notesCount", -1));
        typeNote(screen, "eat");
        assertEquals(1, prefs.getInt("notesCount", -1));
    }

    @Test
    public void clearedNoteMovesSummaryToAnotherNotedWord() throws Exception {
        ActivityController<WordActivity> balay = openWord("balay");
        typeNote(balay, "home");
        balay.pause().stop().destroy();
        ActivityController<WordActivity> water = openWord("water");
        int waterID = water.get().wordID;
        typeNote(water, "liquid");
        water.pause().stop().destroy();
        assertEquals(2, prefs.getInt("notesCount", 0));

        // Clearing balay's note must move the summary keys to the other noted word, water, with
        // its note stored as liquid followed by three dots.
        typeNote(openWord("balay"), "");

        assertEquals(1, prefs.getInt("notesCount", 0));
        assertEquals("water", prefs.getString("notesWordName", null));
        assertEquals("liquid...", prefs.getString("notesTranslationName", null));
        assertEquals(String.valueOf(waterID), prefs.getString("notesWordID", null));
    }

    @Test
    public void wordScreenShowsAdToUserWithoutPremium() throws Exception {
        WordActivity word = openWord("house").get();
        // The ad card is filled through queued tasks, so they are run before the card is checked.
        finishTasks();

        CardView card = word.findViewById(R.id.cv_ad);
        assertEquals(View.VISIBLE, card.getVisibility());
        // assertSame on the class requires exactly AdView, not a subclass.
        assertSame(AdView.class, card.getChildAt(0).getClass());
    }
}
