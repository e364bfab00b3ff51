/*
 * Tests the saving of a decided round on the local Parse server and the Score screen built from
 * those rows. liarRound plays a whole round across two phones: Alice bids ten sixes and Bob calls
 * liar. It then polls rows until both players' ParsePlayer rows are saved. rows queries by player
 * id and pulls in the parent game; scores opens the Score screen from a home screen and returns
 * its list; row reads one TextView from an adapter row. Fresh player ids keep each test's rows
 * apart on the shared server.
 */
package com.jalnoza.jalnoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.games.Games;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A decided round saved on the local Parse server, and the Score screen with its lists,
 * leaderboards and achievements.
 */
@RunWith(RobolectricTestRunner.class)
public class ParseBackendTest {
    private final String alice = Phones.newPlayerId("alice");
    private final String bob = Phones.newPlayerId("bob");

    /** Alice bids ten sixes, Bob calls liar and wins (ten dice hardly all show six or one). */
    private void liarRound(int bobsRows) {
        Phones.signIn(bob, "Bob");
        GameActivity gameA = Phones.matchWithFriends(Phones.signIn(alice, "Alice"), bob);
        Phones.press(gameA, R.id.gameMenuShake);
        // Wheel indices map to amounts from two and faces from one: amount index 8 gives 10 and
        // face index 5 gives 6, which the log checks below confirm.
        Phones.bid(gameA, 8, 5);
        GameActivity gameB = Phones.resume(Phones.signIn(bob, "Bob"), gameA.getCurrentGameId(), bob);
        Phones.press(gameB, R.id.gameMenuShake);
        Phones.press(gameB, R.id.gameMenuLiar);
        // Alice's id is new, so she ends with exactly one row; bobsRows is one plus any rows
        // seeded for Bob beforehand. For example, 11 after ten earlier wins.
        Phones.idleUntil(() -> rows(alice).size() == 1 && rows(bob).size() == bobsRows);
    }

    /**
     * include("parent") loads the linked game so that its log and object id can be read without
     * another fetch. ParseException becomes AssertionError so the lambdas passed to idleUntil can
     * call this.
     */
    private static List<ParsePlayer> rows(String playerId) {
        try {
            return ParseQuery.getQuery(ParsePlayer.class).whereEqualTo("playerId", playerId).include("parent").find();
        } catch (ParseException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Presses the home screen's score button, starts the ScoreActivity it asked for, and returns
     * the list of today's results.
     */
    private static ListView scores(MainActivity home) {
        ScoreActivity screen = Phones.opened(home, R.id.score, ScoreActivity.class).get();
        return (ListView) screen.findViewById(R.id.todayListView);
    }

    private static String row(ListView list, int position, int id) {
        // Builds the row straight from the adapter with no recycled view, so the text can be read
        // whether or not the list has laid the row out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void liarRoundIsSavedAndTheCallerSubmitsItsScore() throws Exception {
        // Bob has won ten rounds before this one.
        List<ParseObject> earlier = new ArrayList<>();
        // Each earlier win gets its own saved game with no opponents, so it has a parent but does
        // not join Alice's results.
        for (int i = 0; i < 10; i++) {
            ParseGame game = new ParseGame(new ArrayList<String>(), new ArrayList<Player>());
            game.saveGame();
            ParsePlayer won = new ParsePlayer(bob, "Bob", Player.WON, new int[]{1, 2, 3, 4, 5}, new JSONArray(), new JSONArray());
            won.savePlayer(game);
            earlier.add(won);
        }
        ParseObject.saveAll(earlier);

        // Eleven rows for Bob: ten seeded wins plus this round.
        liarRound(11);

        ParsePlayer aliceRow = rows(alice).get(0);
        assertEquals(Player.LOST, aliceRow.getStatus());
        assertEquals(5, aliceRow.getDice().length());
        // Opponent lists on a row hold only the other players, so Alice's first entry is Bob.
        assertEquals(bob, aliceRow.getAllPlayerIds().getJSONObject(0).getString("id"));
        assertEquals("Bob", aliceRow.getAllPlayerNames().getJSONObject(0).getString("name"));
        JSONArray log = aliceRow.getParseObject("parent").getJSONArray("log");
        assertEquals(1, log.length());
        assertEquals("Alice", log.getJSONObject(0).getString("Name"));
        assertEquals("10", log.getJSONObject(0).getString("Bid"));
        assertEquals("6", log.getJSONObject(0).getString("Face"));
        // Bob has eleven rows, so the query also filters by this round's parent game to find the
        // right one.
        ParsePlayer bobRow = ParseQuery.getQuery(ParsePlayer.class).whereEqualTo("playerId", bob)
                .whereEqualTo("parent", aliceRow.getParseObject("parent")).getFirst();
        assertEquals(Player.WON, bobRow.getStatus());
        assertEquals(aliceRow.getParseObject("parent").getObjectId(), bobRow.getParseObject("parent").getObjectId());

        // Bob, whose turn it is, submits his wins and unlocks what ten of them reach.
        Phones.idleUntil(() -> Games.Leaderboards.submitted.containsKey(bob + "/leaderboard_wins"));
        // At least ten, from the seeded wins; ten wins unlock the beginner achievement but not the
        // pro one.
        assertTrue(Games.Leaderboards.submitted.get(bob + "/leaderboard_wins") >= 10);
        assertTrue(Games.Achievements.unlocked.contains(bob + "/achievement_beginner"));
        assertFalse(Games.Achievements.unlocked.contains(bob + "/achievement_pro"));
    }

    @Test
    public void scoreScreenListsResultsByOpponentsForEachRange() {
        // Carol has no rows. Waiting for a count cannot tell an empty result from one still
        // loading, so a fixed wait is used.
        ListView none = scores(Phones.signIn(Phones.newPlayerId("carol"), "Carol"));
        Phones.idleFor(1500);
        assertEquals(0, none.getAdapter().getCount());

        liarRound(1);

        MainActivity aliceHome = Phones.signIn(alice, "Alice");
        ListView list = scores(aliceHome);
        Phones.idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("Me vs. Bob", row(list, 0, R.id.nameText));
        // Alice lost the round: zero wins and one loss against Bob.
        assertEquals("0", row(list, 0, R.id.winText));
        assertEquals("1", row(list, 0, R.id.loseText));
        ScoreActivity screen = (ScoreActivity) list.getContext();
        // The selected range's button is disabled; choosing another range disables that one and
        // enables daily again.
        assertFalse(screen.findViewById(R.id.scoreDailyButton).isEnabled());
        for (int range : new int[]{R.id.scoreWeeklyButton, R.id.scoreOverallButton}) {
            Phones.press(screen, range);
            assertFalse(screen.findViewById(range).isEnabled());
            assertTrue(screen.findViewById(R.id.scoreDailyButton).isEnabled());
            // The count is already 1 before the new query returns, so a fixed wait is used instead
            // of polling.
            Phones.idleFor(1500);
            assertEquals(1, list.getAdapter().getCount());
            assertEquals("1", row(list, 0, R.id.loseText));
        }

        ListView bobs = scores(Phones.signIn(bob, "Bob"));
        Phones.idleUntil(() -> bobs.getAdapter().getCount() == 1);
        // Bob sees the same round from his side: one win and no loss against Alice.
        assertEquals("Me vs. Alice", row(bobs, 0, R.id.nameText));
        assertEquals("1", row(bobs, 0, R.id.winText));
        assertEquals("0", row(bobs, 0, R.id.loseText));
    }

    @Test
    public void scoreScreenOpensPlayGamesLeaderboardsAndAchievements() {
        MainActivity home = Phones.signIn(alice, "Alice");
        // The list's context is the ScoreActivity itself, so its buttons can be pressed.
        ScoreActivity screen = (ScoreActivity) scores(home).getContext();
        Phones.press(screen, R.id.leaderboardButton);
        Intent leaderboards = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", leaderboards.getAction());
        Phones.press(screen, R.id.achievementButton);
        Intent achievements = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", achievements.getAction());

        // Signed out, they open nothing.
        Phones.app().getGoogleApiClient().disconnect();
        // Drops the starts recorded before the disconnect, so the null check only sees presses
        // made while signed out.
        shadowOf(screen).clearNextStartedActivities();
        Phones.press(screen, R.id.leaderboardButton);
        Phones.press(screen, R.id.achievementButton);
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
    }

    @Test
    public void scoresAreGroupedByTheSameOpponents() throws Exception {
        // Copies are made through toString, so adding Carol to bobAndCarol leaves bobOnly
        // unchanged.
        JSONArray bobOnly = new JSONArray().put(new JSONObject().put("id", "bob"));
        JSONArray bobAndCarol = new JSONArray(bobOnly.toString()).put(new JSONObject().put("id", "carol"));
        JSONArray bobName = new JSONArray().put(new JSONObject().put("name", "Bob"));
        JSONArray bobAndCarolNames = new JSONArray(bobName.toString()).put(new JSONObject().put("name", "Carol"));
        ParseGame game = new ParseGame(new ArrayList<String>(), new ArrayList<Player>());
        game.saveGame();
        List<ParseObject> rows = new ArrayList<>();
        // Rows 0, 1 and 3 are against Bob only and row 2 is against Bob and Carol. Bob's group:
        // WON, LOST, NEUTRAL gives 1 win and 1 loss, with neutral counted as neither; the Bob and
        // Carol group gives 1 win and 0 losses.
        int[] statuses = {Player.WON, Player.LOST, Player.WON, Player.NEUTRAL};
        for (int i = 0; i < statuses.length; i++) {
            ParsePlayer row = new ParsePlayer(alice, "Alice", statuses[i], new int[]{1, 2, 3, 4, 5},
                    i == 2 ? bobAndCarol : bobOnly, i == 2 ? bobAndCarolNames : bobName);
            row.savePlayer(game);
            rows.add(row);
        }
        ParseObject.saveAll(rows);

        ListView list = scores(Phones.signIn(alice, "Alice"));
        Phones.idleUntil(() -> list.getAdapter().getCount() == 2);
        // The order of the two groups is not fixed, so each row is matched by its name.
        for (int i = 0; i < 2; i++) {
            if (row(list, i, R.id.nameText).equals("Me vs. Bob")) {
                assertEquals("1", row(list, i, R.id.winText));
                assertEquals("1", row(list, i, R.id.loseText));
            } else {
                assertEquals("Me vs. Bob,Carol", row(list, i, R.id.nameText));
                assertEquals("1", row(list, i, R.id.winText));
                assertEquals("0", row(list, i, R.id.loseText));
            }
        }
    }
}
