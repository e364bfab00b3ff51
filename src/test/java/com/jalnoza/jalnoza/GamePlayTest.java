/*
 * Plays the game screen of a match that one player created with an invited friend, checking the UI
 * against the match data stored for each player. stored rebuilds DiceGame from that data, and
 * shownDice reads the die faces back from the image resources. Sound is checked by forcing the
 * shake sound to be marked as loaded. Bids go through the wheel dialog or the Phones helper, whose
 * first wheel index means the least amount.
 */
package com.jalnoza.jalnoza;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;

import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.lang.reflect.Field;

/** Shake, peek, bid, game log and quit on Alice's game screen, in a match where she invited Bob. */
@RunWith(RobolectricTestRunner.class)
public class GamePlayTest {
    /**
     * The five die views, in seat order.
     */
    private static final int[] DICE = {R.id.DiceOne, R.id.DiceTwo, R.id.DiceThree, R.id.DiceFour, R.id.DiceFive};
    /**
     * Cup images for faces one to six, by index.
     */
    private static final int[] FACES = {R.drawable.cupone, R.drawable.cuptwo, R.drawable.cupthree,
            R.drawable.cupfour, R.drawable.cupfive, R.drawable.cupsix};

    /**
     * JUnit builds a new instance per test, so every test gets its own pair of players.
     */
    private final String alice = Phones.newPlayerId("alice");
    private final String bob = Phones.newPlayerId("bob");

    private GameActivity aliceInvitesBob() {
        return Phones.matchWithFriends(Phones.signIn(alice, "Alice"), bob);
    }

    private DiceGame stored(GameActivity game, String playerId) {
        // Reads the match as the server holds it for that player, not the screen's copy, so the
        // test sees what was uploaded.
        return DiceGame.unPersist(TurnBasedMultiplayer.getMatch(game.getCurrentGameId(), playerId).getData());
    }

    private static int[] shownDice(GameActivity game) {
        int[] dice = new int[5];
        for (int i = 0; i < 5; i++) {
            // Each die's image is matched against the six faces; a die with no matching image
            // stays 0.
            int res = shadowOf(((ImageView) game.findViewById(DICE[i])).getDrawable()).getCreatedFromResId();
            for (int face = 0; face < 6; face++) {
                if (FACES[face] == res) {
                    dice[i] = face + 1;
                }
            }
        }
        return dice;
    }

    /** The device has loaded the shake sound. */
    private static SoundPool loadedSoundPool(GameActivity game) throws ReflectiveOperationException {
        // The pool is a private field of GameActivity, reached by reflection.
        Field field = GameActivity.class.getDeclaredField("mSoundPool");
        field.setAccessible(true);
        SoundPool pool = (SoundPool) field.get(game);
        // Marks the sound as loaded, so the shadow records later play calls.
        shadowOf(pool).notifyResourceLoaded(R.raw.diceshakesound, true);
        return pool;
    }

    @Test
    public void shakeButtonRerollsUploadsAnimatesAndSounds() throws Exception {
        GameActivity game = aliceInvitesBob();
        SoundPool sound = loadedSoundPool(game);

        game.findViewById(R.id.gameMenuShake).performClick();
        // The cup shakes while the new dice go up.
        assertNotNull(game.findViewById(R.id.cupContainer).getAnimation());
        Phones.idle();

        Player me = stored(game, alice).getPlayerById(alice);
        assertTrue(me.isStarted());
        // The dice on screen must equal those uploaded.
        assertArrayEquals(me.getDice(), shownDice(game));
        assertTrue(shadowOf(sound).wasResourcePlayed(R.raw.diceshakesound));
        // After one roll the shake button is closed and bidding opens.
        assertFalse(game.findViewById(R.id.gameMenuShake).isEnabled());
        assertTrue(game.findViewById(R.id.gameMenuBid).isEnabled());
    }

    @Test
    public void phoneShakeRollsOnlyBeforeTheRoundStartsAndSoundFollowsPref() throws Exception {
        // Sound is turned off before the screen starts, so the shake below must be silent.
        PreferenceManager.getDefaultSharedPreferences(Phones.app()).edit().putBoolean("pref_sound", false).commit();
        SensorManager sensors = (SensorManager) Phones.app().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        GameActivity game = aliceInvitesBob();
        SoundPool sound = loadedSoundPool(game);
        // Readings 30, 0 and 9.8 come to about 3.2 times gravity, over the 2.5 that
        // ShakeEventListener treats as a shake.
        SensorEvent shake = SensorEventBuilder.newBuilder(accelerometer, new float[]{30f, 0f, 9.8f})
                .setTimestamp(SystemClock.elapsedRealtimeNanos()).build();

        shadowOf(sensors).sendSensorEventToListeners(shake);
        Phones.idle();
        DiceGame afterShake = stored(game, alice);
        assertTrue(afterShake.getPlayerById(alice).isStarted());
        assertArrayEquals(afterShake.getPlayerById(alice).getDice(), shownDice(game));
        assertFalse(shadowOf(sound).wasResourcePlayed(R.raw.diceshakesound));

        // Waits past the 500 ms that ShakeEventListener counts as one shake, so the second event
        // is a fresh shake. The unchanged data then shows a started player cannot roll again.
        Phones.idleFor(600);
        shadowOf(sensors).sendSensorEventToListeners(shake);
        Phones.idle();
        assertArrayEquals(afterShake.persist(), stored(game, alice).persist());
    }

    @Test
    public void cupOpensClosesAndFollowsTheDrag() {
        GameActivity game = aliceInvitesBob();
        FrameLayout cup = (FrameLayout) game.findViewById(R.id.cupContainer);
        Button open = (Button) game.findViewById(R.id.gameMenuOpen);

        Phones.press(game, R.id.gameMenuOpen);
        // The first press opens the cup and relabels the button.
        assertEquals(R.drawable.cup026, shadowOf(cup.getForeground()).getCreatedFromResId());
        assertEquals("Close", open.getText().toString());
        Phones.press(game, R.id.gameMenuOpen);
        assertEquals(R.drawable.cup01, shadowOf(cup.getForeground()).getCreatedFromResId());
        assertEquals("Open", open.getText().toString());

        // Opened again before dragging.
        Phones.press(game, R.id.gameMenuOpen);
        long t = SystemClock.uptimeMillis();
        // The down claims the touch, so the moves that follow come to the cup as well.
        cup.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        cup.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 290, 0));
        // A 10 px move up shows an early cup frame; at 100 px the cup is fully open.
        assertEquals(R.drawable.cup04, shadowOf(cup.getForeground()).getCreatedFromResId());
        cup.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, 200, 0));
        assertEquals(R.drawable.cup026, shadowOf(cup.getForeground()).getCreatedFromResId());
        cup.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, 200, 0));
        // Releasing shuts the cup whatever its frame, and the button returns to Open.
        assertEquals(R.drawable.cup01, shadowOf(cup.getForeground()).getCreatedFromResId());
        assertEquals("Open", open.getText().toString());
    }

    @Test
    public void bidIsValidatedLoggedAndPassesTheTurn() throws Exception {
        GameActivity gameA = aliceInvitesBob();
        Phones.press(gameA, R.id.gameMenuShake);
        Phones.press(gameA, R.id.gameMenuBid);
        // With no bid yet the wheels open at the lowest amount (2 dice for 2 players) and on twos.
        Dialog wheels = Phones.dialog(gameA, "BID");
        AbstractWheel amount = (AbstractWheel) wheels.findViewById(R.id.bid_fragmentAmount);
        // Item 0 of the amount wheel is the least amount and item 1 of the face wheel is twos.
        assertEquals(0, amount.getCurrentItem());
        assertEquals(1, ((AbstractWheel) wheels.findViewById(R.id.bid_fragmentFace)).getCurrentItem());
        // A drag one item up: 3 dice.
        long t = SystemClock.uptimeMillis();
        amount.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        // Moving by exactly one item step turns the wheel by one item.
        amount.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 200 - AbstractWheel.ITEM_STEP, 0));
        amount.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 200 - AbstractWheel.ITEM_STEP, 0));
        assertEquals(1, amount.getCurrentItem());
        ((AbstractWheel) wheels.findViewById(R.id.bid_fragmentFace)).setCurrentItem(4);
        wheels.findViewById(R.id.bid_fragmentOKButton).performClick();
        Phones.idle();

        DiceGame afterBid = stored(gameA, alice);
        assertEquals(3, afterBid.getCurrentBidAmount());
        assertEquals(5, afterBid.getCurrentBidFace());
        // Log entries are the player id, name, amount and face, joined by commas.
        assertEquals(alice + ",Alice,3,5", afterBid.getGameLog().get(0));
        assertFalse(gameA.findViewById(R.id.gameMenuBid).isEnabled());

        // Bob's turn: his phone is signed in and registered for pushes while Alice's waits.
        GameActivity gameB = Phones.resume(Phones.signIn(bob, "Bob"), gameA.getCurrentGameId(), bob);
        Phones.signIn(alice, "Alice");
        Phones.registerForPush("token-" + alice);
        Phones.press(gameB, R.id.gameMenuShake);
        // Index 0 is 2 dice and index 5 is sixes. 2 sixes is below the standing 3 fives, so the
        // dialog refuses it and nothing is stored.
        Phones.bid(gameB, 0, 5);
        AlertDialog bad = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Bad Bid", shadowOf(bad).getTitle().toString());
        assertEquals(3, stored(gameB, bob).getCurrentBidAmount());
        assertTrue(gameB.findViewById(R.id.gameMenuBid).isEnabled());

        // Index 2 is 4 dice and index 0 is ones; the higher amount makes the bid valid and marks
        // ones as called.
        Phones.bid(gameB, 2, 0);
        assertEquals(4, stored(gameB, bob).getCurrentBidAmount());
        assertEquals(Boolean.TRUE, stored(gameB, bob).getOneHasBeenCalled());
        // The turn push to the other player is sent in the background, so the test waits for it.
        Phones.idleUntil(() -> !Phones.pushesTo(alice).isEmpty());
        assertEquals("It's your turn!", Phones.pushesTo(alice).get(0).optString("alert"));
    }

    @Test
    public void logListsEachBidWithNameAmountAndFace() {
        GameActivity game = aliceInvitesBob();
        Phones.press(game, R.id.gameMenuShake);
        // Amount index 1 and face index 4 make 3 fives.
        Phones.bid(game, 1, 4);

        Phones.press(game, R.id.logButton);
        Dialog log = Phones.dialog(game, "Log");
        ListView list = (ListView) log.findViewById(R.id.logListView);
        assertEquals(1, list.getAdapter().getCount());
        // The row is built straight from the adapter, without laying out the list.
        View row = list.getAdapter().getView(0, null, list);
        // The row's text holds the name and amount, and its image holds the face.
        assertEquals("Alice bid 3 ", ((TextView) row.findViewById(R.id.logText)).getText().toString());
        assertEquals(R.drawable.five,
                shadowOf(((ImageView) row.findViewById(R.id.logDiceFace)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void gameGoesOnAfterRebuiltViewsAndATurnedPhone() {
        GameActivity game = aliceInvitesBob();
        FragmentManager fragments = game.getFragmentManager();
        for (int container : new int[]{R.id.cupContainer, R.id.playerOne_fragmentContainer}) {
            Fragment fragment = fragments.findFragmentById(container);
            // Detaching and attaching rebuilds the fragment's views, which must show the dice
            // again.
            fragments.beginTransaction().detach(fragment).commitNow();
            fragments.beginTransaction().attach(fragment).commitNow();
        }
        for (int face : shownDice(game)) {
            // A 0 here would mean a die with no face image.
            assertTrue(face >= 1);
        }

        Configuration landscape = new Configuration(game.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The same activity comes back, so the screen handles the turn itself rather than being
        // recreated, and play goes on.
        Phones.lastGame.configurationChange(landscape);
        assertSame(game, Phones.lastGame.get());
        Phones.press(game, R.id.gameMenuShake);
        assertTrue(stored(game, alice).getPlayerById(alice).isStarted());
    }

    @Test
    public void quitClosesTheGameScreenWhichThenHearsNoMoreMoves() {
        GameActivity game = aliceInvitesBob();
        Phones.press(game, R.id.quitButton);
        assertTrue(game.isFinishing());
        // Stopping and destroying the closed screen must remove its match listener from the shared
        // client, so the closed screen hears no more moves.
        Phones.lastGame.pause().stop().destroy();
        assertNull(Phones.app().getGoogleApiClient().matchListener);
    }
}
