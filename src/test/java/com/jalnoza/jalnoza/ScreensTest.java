/*
 * Robolectric tests for the screens reached from the home screen. Each test opens an activity
 * through the Phones helper, most of them after signing in a generated player. The test then
 * checks views, preferences, started intents or whether music is playing. The share test first
 * saves a finished game and a lost player through Parse, so that the score list has a row to
 * share.
 */
package com.jalnoza.jalnoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.facebook.FacebookActivity;
import com.parse.ParseObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;

/** The screens around the game: sharing a score, settings, Facebook invite, rules, music. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Built by Phones.newPlayerId from "alice". Both the sign-in and the saved Parse player use
     * it, so the score screen finds that player's row.
     */
    private final String alice = Phones.newPlayerId("alice");

    @Test
    public void settingsHoldPreferencesSocialAndSignIn() {
        // The test signs in first, so Settings opens with the sign-out button shown and the social
        // fragment attached.
        SettingsActivity settings = Phones.opened(Phones.signIn(alice, "Alice"), R.id.setting, SettingsActivity.class).get();
        PreferenceFragment preferences = (PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(R.id.preferenceContainer);
        CheckBoxPreference music = (CheckBoxPreference) preferences.findPreference("pref_music");
        CheckBoxPreference sound = (CheckBoxPreference) preferences.findPreference("pref_sound");
        // These are the values on first open: music starts off and sound starts on.
        assertFalse(music.isChecked());
        assertTrue(sound.isChecked());
        assertNotNull(settings.getSupportFragmentManager().findFragmentById(R.id.socialContainer));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.sign_out_button).getVisibility());

        sound.setChecked(false);
        // The checkbox writes straight to the default shared preferences, with no save step.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("pref_sound", true));
        // Robolectric's MediaPlayer shadow needs media info for a data source before it can
        // prepare and play. This gives any source a 2000 ms length and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // Checking the box is enough to start the music; no screen has to be reopened.
        music.setChecked(true);
        assertTrue(Phones.musicPlaying());
        music.setChecked(false);
        assertFalse(Phones.musicPlaying());
        // clickMenuItem is true only when the activity handled Up.
        assertTrue(shadowOf(settings).clickMenuItem(android.R.id.home));
    }

    @Test
    public void socialSectionOpensFacebookAppInvite() {
        SettingsActivity settings = Phones.opened(Phones.signIn(alice, "Alice"), R.id.setting, SettingsActivity.class).get();
        // The invite starts Facebook's activity for a result; only the target class is checked.
        Phones.press(settings, R.id.inviteButton);
        Intent invite = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), invite.getComponent().getClassName());
    }

    @Test
    public void rulesShowSevenPagesEachLoadingItsRule() {
        // Rules need no sign-in, so a home screen is launched and set up directly.
        RuleActivity rules = Phones.opened(Phones.launch().setup().get(), R.id.rule, RuleActivity.class).get();
        ViewPager pager = (ViewPager) rules.findViewById(R.id.rulePager);
        assertEquals(7, pager.getAdapter().getCount());
        for (int page = 0; page < 7; page++) {
            // The page is set without animation, then the looper is idled so the page's fragment
            // has a view; instantiateItem then hands back that fragment.
            pager.setCurrentItem(page, false);
            Phones.idle();
            Fragment rule = (Fragment) pager.getAdapter().instantiateItem(pager, page);
            WebView web = (WebView) rule.getView().findViewById(R.id.ruleWebView);
            // Pages count from 0 and file names from 1: page 0 loads step1.html and page 6 loads
            // step7.html.
            assertEquals("http://www.gamerules.example/rules/step" + (page + 1) + ".html",
                    shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void musicFollowsPrefAcrossScreensAndPausesInBackground() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ActivityController<MainActivity> home = Phones.launch().setup();
        assertFalse(Phones.musicPlaying());

        // commit writes synchronously, so the value is in place before the screen resumes.
        PreferenceManager.getDefaultSharedPreferences(Phones.app()).edit().putBoolean("pref_music", true).commit();
        // The music only follows the new value after this pause and resume.
        home.pause().resume();
        assertTrue(Phones.musicPlaying());
        ActivityController<ScoreActivity> score = Phones.opened(home.get(), R.id.score, ScoreActivity.class);
        // Stopping home while the score screen is in front must not stop the music.
        home.pause().stop();
        assertTrue(Phones.musicPlaying());

        // Home pressed: the app leaves the screen.
        score.pause().stop();
        // The music pauses only once the last visible screen has stopped.
        assertFalse(Phones.musicPlaying());
    }

    @Test
    public void scoreRowSharesItsResultOnFacebook() throws Exception {
        ParseGame game = new ParseGame(new java.util.ArrayList<String>(), new java.util.ArrayList<Player>());
        // The game is saved before the player, because savePlayer is given the game.
        game.saveGame();
        // A lost game against Bob, which the share text should show as "Me vs. Bob" with 0 wins
        // and 1 loss.
        ParsePlayer lost = new ParsePlayer(alice, "Alice", Player.LOST, new int[]{1, 2, 3, 4, 5},
                new JSONArray().put(new JSONObject().put("id", "bob")), new JSONArray().put(new JSONObject().put("name", "Bob")));
        lost.savePlayer(game);
        ParseObject.saveAll(Arrays.asList(lost));

        ScoreActivity score = Phones.opened(Phones.signIn(alice, "Alice"), R.id.score, ScoreActivity.class).get();
        ListView list = (ListView) score.findViewById(R.id.todayListView);
        // The list fills from a query that finishes later, so the test idles until its single row
        // is there.
        Phones.idleUntil(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.shareButton).performClick();

        // The share content exists only in the intent's extras, so the test searches their string
        // form.
        Intent share = shadowOf(score).getNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), share.getComponent().getClassName());
        String extras = share.getExtras().toString();
        assertTrue(extras.contains("Me vs. Bob"));
        assertTrue(extras.contains("0 Win(s) 1 Lose(s) "));
    }
}
