/*
 * Checks that loadOnErrorAdCls shows an image fetched from the URL in preferences and falls back
 * to a placeholder when the fetch fails. setUp serves a small PNG from a local HTTP server and
 * starts MainActivity as the host. showAd writes the preferences, runs the job, and then polls
 * until the image view it added to group has a drawable.
 */
package com.garvatec.ceben;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class loadOnErrorAdClsTest {

    private HttpServer server;
    private Activity activity;
    private LinearLayout group;

    @Before
    public void setUp() throws Exception {
        // A 4 by 3 solid blue image lets its width and one pixel prove that it came from this
        // server.
        Bitmap promoted = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        promoted.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        promoted.compress(Bitmap.CompressFormat.PNG, 100, png);

        // Port 0 lets the system choose a free port, read back later through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only paths under /ad.png are handled; other paths get the server's 404 reply, which the
        // placeholder test relies on.
        server.createContext("/ad.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();

        // Android creates the manifest's PicassoProvider at app start; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider.class);
        activity = Robolectric.setupActivity(MainActivity.class);
        group = new LinearLayout(activity);
    }

    @After
    public void tearDown() {
        // Stopping the server frees the port before the next test's setUp starts another one.
        server.stop(0);
    }

    private ImageView showAd(String path) throws Exception {
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("onErrorAdImageURL", "http://127.0.0.1:" + server.getAddress().getPort() + path)
                .putString("onErrorAdURL", "com.example.promoted")
                .apply();
        new loadOnErrorAdCls(activity, group).doTheJob();
        ImageView image = (ImageView) group.getChildAt(0);
        // The download runs on another thread, so each round sleeps to let it progress and then
        // advances the main looper by 250 ms to run what it posted. The loop gives up after 100
        // rounds, about 5 seconds of sleep.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        return image;
    }

    private static Bitmap shown(ImageView image) {
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    @Test
    public void showsServedImageAndTapOpensStorePage() throws Exception {
        ImageView image = showAd("/ad.png");

        assertEquals(4, shown(image).getWidth());
        assertEquals(Color.BLUE, shown(image).getPixel(1, 1));

        image.performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The tap must open the store page for the package stored under onErrorAdURL.
        assertEquals("market://details?id=com.example.promoted", market.getDataString());
    }

    @Test
    public void showsPlaceholderWhenImageIsMissing() throws Exception {
        ImageView image = showAd("/missing.png");

        Bitmap placeholder = shown(image);
        // The centre pixel must match the placeholder colour expected when the image is missing.
        assertEquals(0xFF2E7D32, placeholder.getPixel(placeholder.getWidth() / 2, placeholder.getHeight() / 2));
    }
}
