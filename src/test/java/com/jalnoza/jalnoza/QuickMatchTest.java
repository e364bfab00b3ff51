/*
 * Covers a quick match: Alice auto-matches into a two-seat game with one seat empty, shakes and
 * makes the default opening bid, which hands the turn to the empty seat. Bob then quick-matches
 * into the same match, shakes, and the uploaded game shows him in the empty seat. Bob calls liar,
 * and both phones' result dialogs are checked. The dice are random, so the expected winner is
 * worked out from the total shown.
 */
package com.jalnoza.jalnoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.FrameLayout;

import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Quick match: two players auto-matched; the joiner takes the empty seat and calls liar. */
@RunWith(RobolectricTestRunner.class)
public class QuickMatchTest {

    @Test
    public void joinerTakesTheEmptySeatAndCallsLiar() {
        String alice = Phones.newPlayerId("alice");
        String bob = Phones.newPlayerId("bob");

        GameActivity gameA = Phones.quickMatch(Phones.signIn(alice, "Alice"));
        Phones.press(gameA, R.id.gameMenuShake);
        Phones.press(gameA, R.id.gameMenuBid);
        // No wheel is turned, so OK submits the wheels' first items.
        Phones.<BidFragment>fragment(gameA, "BID").getDialog().findViewById(R.id.bid_fragmentOKButton).performClick();
        Phones.idle();
        // Alice's opening bid (2 twos) passes the turn to the open seat: the match waits.
        AlertDialog waiting = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Waiting for auto-match...", shadowOf(waiting).getTitle().toString());

        // Bob's quick match joins Alice's waiting match, as his result dialog naming Alice shows
        // below.
        GameActivity gameB = Phones.quickMatch(Phones.signIn(bob, "Bob"));
        Phones.press(gameB, R.id.gameMenuShake);
        // Bob's shake uploaded the game with the empty seat now his.
        DiceGame game = DiceGame.unPersist(TurnBasedMultiplayer.getMatch(gameB.getCurrentGameId(), bob).getData());
        assertEquals("Bob", game.getPlayerById(bob).getPlayerName());
        // Joining fills the empty seat rather than adding a player.
        assertEquals(2, game.getPlayers().size());
        assertTrue(gameB.findViewById(R.id.gameMenuLiar).isEnabled());
        Phones.press(gameB, R.id.gameMenuLiar);

        Dialog resultB = Phones.dialog(gameB, "Message");
        Dialog resultA = Phones.dialog(gameA, "Message");
        assertEquals("You called Alice LIAR!", Phones.text(resultB, R.id.situationTextView));
        assertEquals("Bob called You LIAR!", Phones.text(resultA, R.id.situationTextView));
        assertEquals(" is wild!", Phones.text(resultB, R.id.wildTextView));
        // Strips non-digits from the total text; for example "Total of 3 " gives 3.
        int total = Integer.parseInt(Phones.text(resultB, R.id.totalTextView).replaceAll("\\D", ""));
        // The bid was two twos, so a total below 2 means Alice's bid fails and Bob wins; for
        // example, a total of 1 makes Bob the winner.
        String bobWins = total < 2 ? "You Won!" : "You Lost!";
        String aliceWins = total < 2 ? "You Lost!" : "You Won!";
        assertEquals(bobWins, Phones.text(resultB, R.id.statusTextView));
        assertEquals(aliceWins, Phones.text(resultA, R.id.statusTextView));

        // Alice's cup is revealed on Bob's screen, and a new round starts with Bob to shake.
        FrameLayout aliceSeat = (FrameLayout) gameB.findViewById(R.id.playerOne_fragmentContainer);
        // The open-cup drawable on Alice's seat shows that her dice are revealed.
        assertEquals(R.drawable.playercupopen, shadowOf(aliceSeat.getForeground()).getCreatedFromResId());
        // A new round starts with Bob to shake: bidding stays disabled until he does.
        assertTrue(gameB.findViewById(R.id.gameMenuShake).isEnabled());
        assertFalse(gameB.findViewById(R.id.gameMenuBid).isEnabled());
    }
}
