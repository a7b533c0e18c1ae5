/*
 * Shows one word and its translations, looked up by the "wordID" extra that MainActivity puts in
 * the launching intent.
 */
package com.garvatec.ceben;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

public class WordActivity extends FragmentActivity {

    int wordID;
    Word word;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the extra the id is 0, which no AUTOINCREMENT row uses, so getWordById returns a
        // Word whose fields are unset.
        wordID = getIntent().getIntExtra("wordID", 0);
        WordRepo repo = new WordRepo(this);
        word = repo.getWordById(wordID);
        // The layout must be set before the findViewById calls below, or they find nothing.
        setContentView(R.layout.activity_word);

        TextView wordNameTextView = findViewById(R.id.wordNameTextView);
        wordNameTextView.setText(word.wordName);

        ListView translationsListView = findViewById(R.id.translationsListView);
        translationsListView.setAdapter(new translationsAdapter(this, repo.getWordTranslations(wordID)));
    }
}
