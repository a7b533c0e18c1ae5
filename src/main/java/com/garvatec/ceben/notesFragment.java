/*
 * Edits the note attached to the word shown by the hosting WordActivity. It saves each change to
 * the database on a background task. It also keeps a note counter and a note preview (word name,
 * note text, word id) in default shared preferences. When a note is cleared and other notes
 * remain, the background task replaces the preview with another word that still has a note. For
 * users who do not pass the premium check, it also loads a medium-rectangle banner into a card
 * once the fragment's views exist.
 */
package com.garvatec.ceben;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.lang.ref.WeakReference;

public class notesFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    EditText wordNoteEditText;

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    /**
     * Copied from WordActivity in onCreateView; the TextWatcher and the update task rely on these
     * values.
     */
    int wordID;
    String wordName;
    /**
     * The object handed to WordRepo.update; the watcher overwrites its id and note before each
     * save.
     */
    Word word = new Word();
    /**
     * Note text as it was before the latest edit. It is compared with the new text to tell when a
     * note has just been created or just been emptied.
     */
    String beforeUpdateNote;
    /**
     * Local copy of the "notesCount" preference, read once in onCreateView and written back
     * whenever it changes.
     */
    int notesCount;

    boolean isAdShown = false;
    AdView adView;
    CardView cv_ad;

    public notesFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment notesFragment.
     */
    public static notesFragment newInstance(String param1, String param2) {
        notesFragment fragment = new notesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_notes, container, false);

        // The host must be a WordActivity whose word is already loaded; the cast and field reads
        // fail otherwise.
        WordActivity activity = (WordActivity) getActivity();
        wordID = activity.wordID;
        wordName = activity.word.wordName;

        wordNoteEditText = view.findViewById(R.id.wordNotesEditText);
        wordNoteEditText.setText(activity.word.wordNote);

        beforeUpdateNote = activity.word.wordNote;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        notesCount = prefs.getInt("notesCount", 0);

        wordNoteEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {


                word.wordNote = wordNoteEditText.getText().toString();
                word.wordID = wordID;

                boolean shouldUpdate = false;
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                SharedPreferences.Editor editor = prefs.edit();
                if(word.wordNote.length()>0){
                    editor.putString("notesWordName", wordName);
                    editor.putString("notesTranslationName", word.wordNote);
                    editor.putString("notesWordID", String.valueOf(wordID));
                    // The count goes up only on the empty-to-non-empty transition, not on later
                    // edits. Example: a count of -2 is first clamped to 0, then stored as 1.
                    if(beforeUpdateNote.length()==0){
                        if(notesCount<0) notesCount=0;
                        editor.putInt("notesCount",++notesCount);
                    }

                }
                else {
                    // Decided before the decrement, so it uses the old count. With 3 notes and a
                    // note being cleared, a replacement preview is looked up and 2 is stored. With
                    // exactly 1 note, nothing is looked up and 0 is stored.
                    if(notesCount>1 && beforeUpdateNote.length()>0) shouldUpdate = true;
                    if(beforeUpdateNote.length()>0){
                        // Clamping to 1 before the decrement keeps the stored count from going
                        // below 0.
                        if(notesCount<=0) notesCount=1;
                        editor.putInt("notesCount",--notesCount);
                    }
                }
                editor.apply();
                // Must follow the count logic so the next keystroke compares against this text.
                beforeUpdateNote = word.wordNote;

                new updateNotes(notesFragment.this).execute(shouldUpdate? 1 : 0);
            }
        });

        cv_ad = view.findViewById(R.id.cv_ad);
        adView = new AdView(getContext());
        // The ad is requested only when the user is not premium and a network is available;
        // otherwise the card is left as the layout defines it.
        if(!isPremium()) {
            if(isNetworkConnected()) new showAd(getActivity()).execute();
        }


        return view;
    }

    /**
     * Reads the account name plus two encoded preferences, trims and Base64-decodes the encoded
     * ones, and grants premium only when the decoded second value equals the account name and the
     * third matches one of three accepted codes. Values of 21 characters or fewer are compared
     * undecoded.
     */
    private boolean isPremium(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        String email1 = prefs.getString("accountName", "accountName");
        String email2 = prefs.getString("garvatec", "promoter");
        String email3 = prefs.getString("versionP", "none");
        // Stored values carry 10 padding characters around the Base64 payload
        if(email2.length()>21) email2 = decrypt(email2.substring(10,email2.length()-10));
        if(email3.length()>21) email3 = decrypt(email3.substring(10,email3.length()-10));
        boolean isPremium = false;
        if(email2.equals(email1)){
            if(email3.equals("100") || email3.equals("200") || email3.equals("300")){
                isPremium = true;
            }
        }
        return isPremium;
    }

    /**
     * Base64-decodes with the DEFAULT flags and builds the string with the platform default
     * charset; malformed input makes Base64.decode throw IllegalArgumentException.
     */
    public static String decrypt(String strEncrypted) {
        return new String(Base64.decode(strEncrypted, Base64.DEFAULT));
    }

    /**
     * Holds the fragment only weakly, so a pending save does not keep a detached fragment alive.
     * If the fragment is gone or not added by the time the task runs, nothing is saved.
     */
    public static class updateNotes extends AsyncTask<Integer, Void, Void> {

            private WeakReference<notesFragment> fragmentReference;

            public updateNotes(notesFragment ourFragment){
                fragmentReference = new WeakReference<>(ourFragment);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Integer... params) {
                notesFragment ourFragment = fragmentReference.get();
                if(ourFragment!=null && ourFragment.isAdded()){
                    // 1 asks for a replacement preview after a note was cleared; 0 only saves the
                    // word.
                    int shouldUpdate = params[0];

                    WordRepo repo = new WordRepo(ourFragment.getContext());
                    repo.update(ourFragment.word);

                    if(shouldUpdate == 1){
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ourFragment.getContext());
                        SharedPreferences.Editor editor = prefs.edit();

                        DBHelper dbHelper = new DBHelper(ourFragment.getContext());
                        SQLiteDatabase db = dbHelper.getReadableDatabase();

                        // Picks the first word that still has a note. substr starting at 0 yields
                        // at most 19 characters in SQLite, then "..." is appended for the preview.
                        String sqlQuery = "SELECT  _id AS wID, name AS wordName, substr(Note,0,20)|| '...' AS translationName FROM word WHERE LENGTH(Note)>0 LIMIT 1;";

                        Cursor cursor = db.rawQuery(sqlQuery, null);
                        // With no remaining notes the cursor is empty, the getString calls throw,
                        // the catch logs the error and the preview keys keep their previous
                        // values.
                        cursor.moveToFirst();
                        try {
                            String wordName = cursor.getString(cursor.getColumnIndex("wordName"));
                            String noteTranslationName = cursor.getString(cursor.getColumnIndex("translationName"));
                            String noteWordId = cursor.getString(cursor.getColumnIndex("wID"));

                            editor.putString("notesWordName", wordName);
                            editor.putString("notesTranslationName", noteTranslationName);
                            editor.putString("notesWordID", noteWordId);

                            editor.apply();
                        } catch (Exception e) {
                            Log.e("DRA", "Error on new note.");
                        } finally {
                            cursor.close();
                            db.close();
                        }
                    }
                }


                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
            }
        }

    @Override
    public void onClick(View v){
        v.getId();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Treats any active network as connected; it does not check whether that network can actually
     * reach the internet.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Has no background work; it exists so onPostExecute posts the ad setup to the main thread
     * after onCreateView returns.
     */
    class showAd extends AsyncTask<Void,Void,Void> {

        private Context context;

        public showAd(Context context){
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Skips setup when the fragment was detached before the task finished; getResources
            // would fail otherwise.
            if (isAdded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                DisplayMetrics dm = new DisplayMetrics();
                WindowManager windowManager = ((Activity) context).getWindowManager();
                windowManager.getDefaultDisplay().getMetrics(dm);
                float density  = getResources().getDisplayMetrics().density;
                int dpWidth  =(int) (dm.widthPixels / density);
                int adHeight = getResources().getInteger(R.integer.dictionary_card_view_height_int)-20;
                if(adHeight < 80) adHeight = 80;
                AdSize adSize = AdSize.MEDIUM_RECTANGLE;
                adView.setAdSize(adSize);
                adView.setAdUnitId(context.getString(R.string.bannerAdID));
                cv_ad.addView(adView);
                adView.loadAd(adRequest);
                // On failure the card is hidden. On load it is shown with the slide-up animation
                // and isAdShown is set, which is what makes onDetach pause the ad.
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        cv_ad.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        cv_ad.setVisibility(View.VISIBLE);
                        Animation slideUp = AnimationUtils.loadAnimation(context, R.anim.slide_up);
                        cv_ad.startAnimation(slideUp);
                        isAdShown = true;
                    }
                });
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Only a loaded ad is paused; adView exists even when no ad was requested.
        if(isAdShown){ adView.pause(); }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
