/*
 * Starts the launcher screen under Robolectric and checks that the home screen and the SDKs set up
 * by the application are ready. Along the way it prints the buttons and the banner found on
 * screen.
 */
package com.jalnoza.jalnoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.facebook.FacebookSdk;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** App start: the launcher activity through the JalnoZa application. Also the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsHomeScreenWithSdksReady() throws ParseException {
        // Runs the launcher activity through to resumed, so the application's set-up has already
        // run.
        MainActivity home = Phones.launch().setup().get();

        StringBuilder screen = new StringBuilder("Home screen:");
        // Walks the whole content view, adding each button's text and the banner in tree order.
        describe(home.findViewById(android.R.id.content), screen);
        System.out.println(screen);

        // The four menu buttons must all be on screen.
        for (int id : new int[]{R.id.play, R.id.rule, R.id.score, R.id.setting}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
        assertEquals("Play", ((Button) home.findViewById(R.id.play)).getText().toString());
        assertNotNull(home.findViewById(R.id.adView));

        // A Parse class name gives the app's subclass only when that subclass has been registered
        // with Parse.
        assertTrue(ParseObject.create("Player") instanceof ParsePlayer);
        assertTrue(ParseObject.create("Game") instanceof ParseGame);
        // The local parse-server answers the app's own Parse set-up.
        ParseQuery.getQuery(ParsePlayer.class).setLimit(1).find();
        assertTrue(FacebookSdk.isInitialized());
        // pref_music is off by default: no music.
        assertFalse(Phones.musicPlaying());
    }

    /**
     * Recurses depth-first. A button that is also a ViewGroup would be written and then searched
     * as well.
     */
    private static void describe(View view, StringBuilder out) {
        if (view instanceof Button) {
            out.append(" [").append(((Button) view).getText()).append("]");
        } else if (view instanceof com.google.android.gms.ads.AdView) {
            out.append(" [banner ad]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
