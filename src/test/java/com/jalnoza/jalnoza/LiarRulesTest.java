/*
 * Checks the result dialog Bob sees after calling liar on a hand-built game state. bobCallsLiar
 * signs both players in, starts a friends match from Alice's phone and builds a DiceGame with
 * fixed cups and a standing bid of six fours. It uploads that state as Alice's turn, then signs
 * Bob in, resumes the match on his phone and presses liar. The two tests differ only in whether
 * ones have already been bid, which decides if ones count as wild.
 */
package com.jalnoza.jalnoza;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The liar call's count: Alice's phone sends known cups and a standing bid of six fours, and Bob
 * calls liar on his own phone.
 */
@RunWith(RobolectricTestRunner.class)
public class LiarRulesTest {
    private final String alice = Phones.newPlayerId("alice");
    private final String bob = Phones.newPlayerId("bob");

    /**
     * Builds the same round each time; onesBid goes straight to setOneHasBeenCalled. Returns the
     * dialog of the fragment tagged "Message", which holds the liar result.
     */
    private Dialog bobCallsLiar(boolean onesBid) {
        Phones.signIn(bob, "Bob");
        GameActivity gameA = Phones.matchWithFriends(Phones.signIn(alice, "Alice"), bob);
        // Captured now, while Alice is the signed-in player, because the later signIn for Bob
        // resets the app's client.
        GoogleApiClient alicesPhone = Phones.app().getGoogleApiClient();

        DiceGame game = new DiceGame(2, new ArrayList<>(Arrays.asList(alice, bob)),
                new ArrayList<>(Arrays.asList("Alice", "Bob")));
        // Alice holds three fours and two ones, while Bob's cup has neither, so only Alice's cup
        // can add to the count for fours.
        game.getPlayers().get(0).setDice(new int[]{1, 4, 4, 4, 1});
        game.getPlayers().get(1).setDice(new int[]{2, 3, 5, 6, 6});
        for (Player player : game.getPlayers()) {
            player.setStarted(true);
            player.setStatus(Player.JOINED);
        }
        game.getPlayerById(bob).setLiar(true);
        game.setOneHasBeenCalled(onesBid);
        game.setCurrentBidAmount(6);
        game.setCurrentBidFace(4);
        game.addGameLog(alice + ",Alice,6,4");
        game.mTurnCounter = 1;
        // Uploads the built state as Alice's move so that Bob's phone loads it when he resumes the
        // match.
        Games.TurnBasedMultiplayer.takeTurn(alicesPhone, gameA.getCurrentGameId(), game.persist(), "p_2");

        GameActivity gameB = Phones.resume(Phones.signIn(bob, "Bob"), gameA.getCurrentGameId(), bob);
        Phones.press(gameB, R.id.gameMenuLiar);
        return Phones.dialog(gameB, "Message");
    }

    @Test
    public void wildOnesAndAFullCupMakeTheBidStand() {
        Dialog result = bobCallsLiar(false);
        // Alice's cup counts all five (three fours, two wild ones) and one more for being full.
        assertEquals("Total of 6 ", Phones.text(result, R.id.totalTextView));
        assertEquals(" is wild!", Phones.text(result, R.id.wildTextView));
        assertEquals("and 2", Phones.text(result, R.id.oneTextView));
        // Fours and ones are shown apart: 3 fours and 2 ones, with the full-cup bonus, reach the
        // bid of six, so the caller loses.
        assertEquals("There are 3 ", Phones.text(result, R.id.bidTextView));
        assertEquals("You Lost!", Phones.text(result, R.id.statusTextView));
    }

    @Test
    public void onceOnesWereBidTheyCountOnlyAsOnes() {
        Dialog result = bobCallsLiar(true);
        // With ones already bid, only the three fours count; 3 is below the bid of six, so Bob's
        // call wins.
        assertEquals("Total of 3 ", Phones.text(result, R.id.totalTextView));
        assertEquals(" is NOT wild!", Phones.text(result, R.id.wildTextView));
        assertEquals("You Won!", Phones.text(result, R.id.statusTextView));
    }
}
