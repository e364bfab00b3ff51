/*
 * Checks DiceGame's bid validation directly and round-trips a filled game through persist and
 * unPersist. The round trip covers the form the game takes in the match data passed between
 * phones.
 */
package com.jalnoza.jalnoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The bidding rule, and the game as it travels between phones in the match data. */
@RunWith(RobolectricTestRunner.class)
public class DiceGameTest {

    /**
     * The player count, ids and names are passed in matching order, so "a" is Ann and "b" is Ben.
     */
    private static DiceGame twoPlayers() {
        return new DiceGame(2, new ArrayList<>(Arrays.asList("a", "b")), new ArrayList<>(Arrays.asList("Ann", "Ben")));
    }

    @Test
    public void aBidMustRaiseTheAmountOrTheFaceAndOnesCloseTheAmount() {
        DiceGame game = twoPlayers();
        game.setCurrentBidAmount(4);
        game.setCurrentBidFace(3);
        assertTrue(game.validateBid(5, 2));
        assertTrue(game.validateBid(4, 5));
        assertTrue(game.validateBid(4, 1));
        assertFalse(game.validateBid(4, 3));
        assertFalse(game.validateBid(4, 2));
        assertFalse(game.validateBid(3, 6));
        game.setCurrentBidFace(1);
        assertFalse(game.validateBid(4, 6));
        assertFalse(game.validateBid(4, 1));
        assertTrue(game.validateBid(5, 1));
    }

    @Test
    public void persistedGameComesBackWithPlayersLogAndRoundResult() {
        DiceGame game = twoPlayers();
        game.getPlayers().get(0).setDice(new int[]{1, 2, 3, 4, 5});
        game.getPlayers().get(1).setStarted(true);
        game.getPlayers().get(1).setLiar(true);
        game.addGameLog("a,Ann,3,5");
        // The turn counter is a field set directly.
        game.mTurnCounter = 1;
        game.setCurrentBidAmount(3);
        game.setCurrentBidFace(5);
        game.setOneHasBeenCalled(false);
        game.setGameFinished(true);
        JSONArray result = new JSONArray().put(new ArrayList<>(Arrays.asList("b", "a"))).put(true);
        game.setGameResult(result);

        // persist gives the form stored as match data; unPersist builds a new game from it.
        DiceGame back = DiceGame.unPersist(game.persist());
        assertEquals(2, back.getPlayers().size());
        // Players are looked up by id after the round trip.
        assertEquals("Ben", back.getPlayerById("b").getPlayerName());
        assertEquals(Arrays.toString(new int[]{1, 2, 3, 4, 5}), Arrays.toString(back.getPlayerById("a").getDice()));
        assertTrue(back.getPlayerById("b").isStarted() && back.getPlayerById("b").isLiar());
        assertEquals(Arrays.asList("a,Ann,3,5"), back.getGameLog());
        assertEquals(3, back.getCurrentBidAmount());
        assertEquals(5, back.getCurrentBidFace());
        assertTrue(back.isGameFinished());
        // The caller and bidder ids travel as the text of the list, which gameFinished splits.
        assertEquals("[b, a]", back.getGameResult().optString(0));
    }
}
