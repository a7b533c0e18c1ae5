/*
 * Shows every word in a list and opens the word screen for the tapped row. The list is filled from
 * the cursor that WordRepo.getWordList returns. A tap sends that row's id as the int extra
 * "wordID", which WordActivity reads back under the same key.
 */
package com.garvatec.ceben;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ListView wordsListView = findViewById(R.id.wordsListView);
        wordsListView.setAdapter(new word2Adapter(this, new WordRepo(this).getWordList(), 0));
        wordsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, WordActivity.class);
                intent.putExtra("wordID", (int) id);
                startActivity(intent);
            }
        });
    }
}
