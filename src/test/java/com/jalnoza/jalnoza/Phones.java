package com.jalnoza.jalnoza;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseTestAccess;

import org.json.JSONException;
import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** Runs the app as its users do, one signed-in "phone" after another in this JVM. */
final class Phones {
    static final Path PUSH_LOG = Paths.get("stubs/parse-server/pushes.jsonl");
    private Phones() {
    }

    static JalnoZa app() {
        return (JalnoZa) RuntimeEnvironment.getApplication();
    }

    /** A player id no earlier test used, so rows on the shared server don't mix. */
    static String newPlayerId(String name) {
        return name + "-" + UUID.randomUUID();
    }

    /** Whether MusicManager's background track plays now. */
    static boolean musicPlaying() {
        try {
            Field player = MusicManager.class.getDeclaredField("sPlayer");
            player.setAccessible(true);
            MediaPlayer music = (MediaPlayer) player.get(null);
            return music != null && music.isPlaying();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper, where the SDKs' callbacks arrive, until the condition holds. */
    static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(Activity activity, String tag) {
        idle();
        activity.getFragmentManager().executePendingTransactions();
        return (T) activity.getFragmentManager().findFragmentByTag(tag);
    }

    static Dialog dialog(Activity activity, String tag) {
        return Phones.<DialogFragment>fragment(activity, tag).getDialog();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Play, then one of the play menu's buttons. */
    static Dialog playMenu(MainActivity home) {
        home.findViewById(R.id.play).performClick();
        return dialog(home, "Play");
    }

    /** Presses the button and starts the screen it asked for. */
    static <T extends Activity> ActivityController<T> opened(Activity from, int button, Class<T> screen) {
        press(from, button);
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup();
    }

    /** The game screen started last, to close it as the system does. */
    static ActivityController<GameActivity> lastGame;

    /** The game screen that the home screen (or its play menu) started last. */
    static GameActivity startedGame(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        lastGame = Robolectric.buildActivity(GameActivity.class, intent).setup();
        idle();
        return lastGame.get();
    }

    /** Play, Play with friends, and the opponents the Play Games picker would hand back. */
    static GameActivity matchWithFriends(MainActivity home, String... playerIds) {
        playMenu(home).findViewById(R.id.play_with_friends).performClick();
        Intent picked = new Intent().putStringArrayListExtra(Games.EXTRA_PLAYER_IDS,
                new ArrayList<>(Arrays.asList(playerIds)));
        Phones.<PlayMenuFragment>fragment(home, "Play")
                .onActivityResult(PlayMenuFragment.RC_SELECT_PLAYERS, Activity.RESULT_OK, picked);
        return startedGame(home);
    }

    /** Play, Your turn, and the match the Play Games inbox would hand back when it is picked. */
    static GameActivity resume(MainActivity home, String matchId, String playerId) {
        return pickedInInbox(home, new Intent().putExtra(Multiplayer.EXTRA_TURN_BASED_MATCH,
                TurnBasedMultiplayer.getMatch(matchId, playerId)));
    }

    /** Play, Your turn, and what the Play Games inbox hands back. */
    static GameActivity pickedInInbox(MainActivity home, Intent picked) {
        playMenu(home).findViewById(R.id.your_turn).performClick();
        Phones.<PlayMenuFragment>fragment(home, "Play")
                .onActivityResult(PlayMenuFragment.RC_LOOK_AT_MATCHES, Activity.RESULT_OK, picked);
        idle();
        return startedGame(home);
    }

    /** This phone's push registration gives its installation a device token. */
    static void registerForPush(String token) throws ParseException {
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        ParseTestAccess.setDeviceToken(installation, token);
        installation.save();
    }

    /** The pushes the server delivered to the given player's installations, as they arrive. */
    static List<JSONObject> pushesTo(String playerId) {
        List<JSONObject> pushes = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(PUSH_LOG)) {
                JSONObject push = new JSONObject(line);
                if (playerId.equals(push.optString("playerId"))) {
                    pushes.add(push.getJSONObject("data"));
                }
            }
        } catch (NoSuchFileException e) {
            return pushes;
        } catch (IOException | JSONException e) {
            throw new AssertionError(e);
        }
        return pushes;
    }

    /** Play, Find a match. */
    static GameActivity quickMatch(MainActivity home) {
        playMenu(home).findViewById(R.id.find_a_match).performClick();
        return startedGame(home);
    }

    /** Bid, the wheels turned to the amount and face items, OK. */
    static void bid(GameActivity game, int amountIndex, int faceIndex) {
        press(game, R.id.gameMenuBid);
        Dialog bid = dialog(game, "BID");
        ((AbstractWheel) bid.findViewById(R.id.bid_fragmentAmount)).setCurrentItem(amountIndex);
        ((AbstractWheel) bid.findViewById(R.id.bid_fragmentFace)).setCurrentItem(faceIndex);
        bid.findViewById(R.id.bid_fragmentOKButton).performClick();
        idle();
    }

    static void press(Activity activity, int id) {
        assertTrue(activity.findViewById(id).isEnabled());
        activity.findViewById(id).performClick();
        idle();
    }

    /** The launcher activity, as the app's icon starts it. */
    static ActivityController<MainActivity> launch() {
        JalnoZa app = app();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launch);
    }

    /** Starts the home screen on a "phone" whose player signs in to Play Games there. */
    static MainActivity signIn(String playerId, String name) {
        app().setGoogleApiClient(null);
        GoogleApiClient.signInAs(playerId, name);
        MainActivity home = launch().setup().get();
        idleUntil(() -> app().getGoogleApiClient().isConnected());
        idleFor(300);
        return home;
    }
}
