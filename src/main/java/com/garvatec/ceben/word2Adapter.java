/*
 * Binds rows of a word cursor to word2_list_item views. Each row shows the word's id, name and
 * translations text, plus a short language label. The label's background colour is picked from the
 * row's language id. Each view's child TextViews are looked up once in newView and cached in a
 * ViewW2Holder tag, which bindView then reads for every row it fills.
 */
package com.garvatec.ceben;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class word2Adapter extends CursorAdapter {

    private LayoutInflater mInflater;

    TextView wordName;

    TextView wordID;

    TextView languageID;

    public word2Adapter (Context context, Cursor c, int flags) {
        super(context, c, flags);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent){

        // Runs only when no recycled view is available; bindView fills the content afterwards.
        View view = mInflater.inflate(R.layout.word2_list_item, parent, false);

        ViewW2Holder viewW2Holder = new ViewW2Holder();
        viewW2Holder.wordID = view.findViewById(R.id.word2IDTextView);
        viewW2Holder.wordName = view.findViewById(R.id.word2NameTextView);
        viewW2Holder.languageID = view.findViewById(R.id.word2LanguageIDTextView);
        viewW2Holder.translationsName = view.findViewById(R.id.word2TranslationsTextView);
        // bindView depends on this tag and casts it back, so every view it receives must come from
        // this newView.
        view.setTag(viewW2Holder);

        return view;
    }


    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        ViewW2Holder viewW2Holder = (ViewW2Holder) view.getTag();

        viewW2Holder.wordID.setText(cursor.getString(cursor.getColumnIndex("_id")));
        viewW2Holder.wordName.setText(cursor.getString(cursor.getColumnIndex("name")));
        viewW2Holder.translationsName.setText(cursor.getString(cursor.getColumnIndex("translationsName")));

        int languageID = cursor.getInt(cursor.getColumnIndex("langId"));

        String languageIdentifier;

        int colorId;

        // A langId of 1 gets the language-1 colour and label; every other value, including 0 and
        // NULL read as 0, falls back to language 0.
        if(languageID == 1){
            colorId = R.color.languageBox1;
            languageIdentifier = context.getString(R.string.language1short);
        }
        else{
            colorId = R.color.languageBox0;
            languageIdentifier = context.getString(R.string.language0short);
        }

        viewW2Holder.languageID.setText(languageIdentifier);

        // The label's background must be a shape (GradientDrawable) for this cast to succeed.
        GradientDrawable gradientDrawable = (GradientDrawable) viewW2Holder.languageID.getBackground();

        int languageColor = ContextCompat.getColor(context, colorId);

        gradientDrawable.setColor(languageColor);
    }

    static class ViewW2Holder {

        TextView wordID;

        TextView translationsName;

        TextView wordName;

        TextView languageID;
    }
}
