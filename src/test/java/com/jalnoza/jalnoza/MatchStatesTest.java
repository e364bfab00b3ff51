/*
 * Checks what the game screen shows when the match service reports each match state, and when it
 * refuses a move. The first test forces the stub match through four states in turn, checks the
 * alert title for each, then presses OK on the last alert to close the screen. The second test has
 * Bob shake while it is still Alice's turn, and expects a Warning alert carrying the
 * unexpected_status text.
 */
package com.jalnoza.jalnoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the game screen shows for each state of a match and for a refused move. */
@RunWith(RobolectricTestRunner.class)
public class MatchStatesTest {
    private final String alice = Phones.newPlayerId("alice");
    private final String bob = Phones.newPlayerId("bob");

    /**
     * Each status change opens a new alert, so the latest one belongs to the state just set.
     */
    private static AlertDialog latestAlert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void eachMatchStateShowsItsWarning() {
        GameActivity game = Phones.matchWithFriends(Phones.signIn(alice, "Alice"), bob);
        String matchId = game.getCurrentGameId();
        // States and expected titles are paired by index, so both arrays must keep the same order
        // and length.
        int[] states = {TurnBasedMatch.MATCH_STATUS_CANCELED, TurnBasedMatch.MATCH_STATUS_EXPIRED,
                TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING, TurnBasedMatch.MATCH_STATUS_COMPLETE};
        String[] titles = {"Canceled!", "Expired!", "Waiting for auto-match...", "Complete!"};
        for (int i = 0; i < states.length; i++) {
            // The stub changes the match status, and idle lets the update reach the activity on
            // the main looper.
            TurnBasedMultiplayer.setStatus(matchId, states[i]);
            Phones.idle();
            assertEquals(titles[i], shadowOf(latestAlert()).getTitle().toString());
        }
        // Only the last alert, for the complete state, has its message checked; the score in it is
        // empty in this match.
        assertEquals("This game is over. The score is .", shadowOf(latestAlert()).getMessage().toString());

        // OK on the completed-match alert must finish the game screen.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phones.idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void refusedMoveShowsTheErrorForItsCode() {
        GameActivity gameA = Phones.matchWithFriends(Phones.signIn(alice, "Alice"), bob);
        Phones.press(gameA, R.id.gameMenuShake);

        // Bob opens the match while it is still Alice's turn, and shakes: the service refuses.
        GameActivity gameB = Phones.resume(Phones.signIn(bob, "Bob"), gameA.getCurrentGameId(), bob);
        Phones.press(gameB, R.id.gameMenuShake);
        assertEquals("Warning", shadowOf(latestAlert()).getTitle().toString());
        assertEquals(gameB.getString(R.string.unexpected_status), shadowOf(latestAlert()).getMessage().toString());
    }
}
