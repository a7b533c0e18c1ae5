/*
 * Puts a tappable promotional image into a caller-supplied ViewGroup. The image URL and the store
 * id it opens are read from default shared preferences when the object is built, with built-in
 * defaults. The store id defaults to this app's own package name. doTheJob then wires the click
 * handler, starts the image load and adds the view, so it is meant to run once per instance.
 */
package com.garvatec.ceben;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class loadOnErrorAdCls {

    Context context;
    ViewGroup viewToAdd;
    ImageView myAdImageView;
    String onErrorAdImageURL;
    String onErrorAdURL;

    /**
     * Only prepares the ImageView; nothing is shown until doTheJob adds it to viewToAdd.
     */
    public loadOnErrorAdCls(Context context, ViewGroup viewToAdd){
        this.context = context;
        this.viewToAdd = viewToAdd;
        myAdImageView = new ImageView(context);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        onErrorAdImageURL = prefs.getString("onErrorAdImageURL", "http://app.promoter.example/onErrorAdImage.jpg");
        onErrorAdURL = prefs.getString("onErrorAdURL", context.getPackageName());

        // Full width and content height, centred. These are LinearLayout params, so viewToAdd is
        // expected to lay children out as a LinearLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        myAdImageView.setLayoutParams(params);

    }

    public void doTheJob(){

        Log.e("loadOnErrorAd", "doTheJob");
        myAdImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store id is appended to the store's details URI as is, so an empty
                // preference value opens a details page with no id.
                Uri appMarketUri = Uri.parse("market://details?id=" + onErrorAdURL);
                Intent intent = new Intent(Intent.ACTION_VIEW, appMarketUri);
                // The two branches use different task flags; only the older path sets NEW_TASK and
                // CLEAR_TASK.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_NO_HISTORY
                            | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    context.startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + onErrorAdURL)));
                }
            }
        });

        // First tries Picasso with OFFLINE, which serves the image only from cache. The network is
        // touched only when that fails.
        Picasso.get().load(onErrorAdImageURL)
                .networkPolicy(NetworkPolicy.OFFLINE)
                .into(myAdImageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        Log.e("loadOnErrorAd", "OFF TAMAAAAM");
                    }
                    @Override
                    public void onError(Exception e) {
                        Log.e("Picasso", "trying online");
                        // The network retry shows the store icon drawable if the download also
                        // fails, so the view is never left empty.
                        Picasso.get().load(onErrorAdImageURL).error(R.drawable.about_icon_google_play).into(myAdImageView, new Callback() {
                            @Override
                            public void onSuccess() {
                                Log.e("loadOnErrorAd", "ONLINE TAMAAAAM");
                            }
                            @Override
                            public void onError(Exception e) {
                                Log.e("Picasso", "Could not fetch image");
                            }
                        });
                    }
                });

        // Adding the same ImageView a second time would fail because it already has a parent,
        // which is why doTheJob must not be repeated on one instance.
        viewToAdd.addView(myAdImageView);

    }

}
