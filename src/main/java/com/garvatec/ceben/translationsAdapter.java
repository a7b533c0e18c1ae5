/*
 * Fills each translations_row item with one wordTranslations entry, showing its numeric id and its
 * name in two text views. Recycled rows are reused instead of being inflated again.
 */
package com.garvatec.ceben;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class translationsAdapter extends ArrayAdapter<wordTranslations> {

    public translationsAdapter(Activity context, ArrayList<wordTranslations> words) {
        // The resource id of 0 is never used because getView inflates its own row layout.
        super(context, 0, words);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View listItemView = convertView;
        if(listItemView == null) {
            listItemView = LayoutInflater.from(getContext()).inflate(
                    R.layout.translations_row, parent, false);
        }

        wordTranslations currentTranslation = getItem(position);

        TextView nameTextView = listItemView.findViewById(R.id.translationIDTextView);
        nameTextView.setText(String.valueOf(currentTranslation.translationID));

        // The same variable is reused for the second text view; the id text has already been set.
        nameTextView = listItemView.findViewById(R.id.translationNameTextView);
        nameTextView.setText(currentTranslation.translationName);


        return listItemView;

    }


}
