/*
 * Plays friend matches across several simulated phones through the Phones helper. Each player
 * signs in, the inviter opens a match with friends, and bids go through the game screen. Invitees
 * then receive a push, a toast and notification, or open the match from their inbox. Pushes arrive
 * asynchronously, so the tests idle until one is seen.
 */
package com.jalnoza.jalnoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Play with friends: Alice invites Bob; her first bid pushes an invitation to Bob's phone, and
 * Bob resumes the match from his inbox.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsMatchTest {

    @Test
    public void invitedFriendGetsInvitationAndResumesTheMatch() throws Exception {
        // Fresh player ids keep each test's matches and pushes apart.
        String alice = Phones.newPlayerId("alice");
        String bob = Phones.newPlayerId("bob");
        // The invitee's home screen must exist before the match is made, so it can show the
        // invitation toast and notification.
        MainActivity bobsHome = Phones.signIn(bob, "Bob");

        GameActivity gameA = Phones.matchWithFriends(Phones.signIn(alice, "Alice"), bob);
        String matchId = gameA.getCurrentGameId();
        // The toast names the inviter as soon as the match is made, before any bid.
        assertEquals("An invitation has arrived from Alice", ShadowToast.getTextOfLatestToast());
        NotificationManager notifications = (NotificationManager) bobsHome.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification invitation = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Invitation", shadowOf(invitation).getContentTitle().toString());

        // Bob's phone is signed in and registered for pushes when Alice bids.
        bobsHome = Phones.signIn(bob, "Bob");
        // The token links this phone to the player, so the push sent on the bid can find it.
        Phones.registerForPush("token-" + bob);
        Phones.press(gameA, R.id.gameMenuShake);
        Phones.press(gameA, R.id.gameMenuBid);
        // OK is pressed without moving the wheels, so the bid is the default: 2 twos for two
        // players.
        Phones.<BidFragment>fragment(gameA, "BID").getDialog().findViewById(R.id.bid_fragmentOKButton).performClick();
        // Pushes are sent in the background; waiting until one arrives keeps the count check below
        // steady.
        Phones.idleUntil(() -> !Phones.pushesTo(bob).isEmpty());
        List<JSONObject> pushes = Phones.pushesTo(bob);
        assertEquals(1, pushes.size());
        assertEquals("Alice invited you to play", pushes.get(0).getString("alert"));
        // The push carries the match id, which is the id the invitee resumes with.
        assertEquals(matchId, pushes.get(0).getString("gameId"));

        GameActivity gameB = Phones.resume(bobsHome, matchId, bob);
        assertEquals(matchId, gameB.getCurrentGameId());
        TextView alicesSeat = (TextView) gameB.findViewById(R.id.messageOneTextView);
        // The inviter's seat shows the amount as text and the face as the right-hand compound
        // drawable (index 2), here 2 twos.
        assertEquals("I bid 2 ", alicesSeat.getText().toString());
        assertEquals(R.drawable.two, shadowOf(alicesSeat.getCompoundDrawables()[2]).getCreatedFromResId());
        // Bob's turn: he shakes first.
        assertTrue(gameB.findViewById(R.id.gameMenuShake).isEnabled());
        // Bidding is closed until the player has shaken.
        assertFalse(gameB.findViewById(R.id.gameMenuBid).isEnabled());
    }

    @Test
    public void invitationPickedInTheInboxOpensItsMatch() {
        String bob = Phones.newPlayerId("bob");
        Phones.signIn(bob, "Bob");
        String matchId = Phones.matchWithFriends(Phones.signIn(Phones.newPlayerId("alice"), "Alice"), bob).getCurrentGameId();

        // p_1 is the match creator, as the turn check in the three-player test shows.
        Participant alice = TurnBasedMultiplayer.getMatch(matchId, bob).getParticipant("p_1");
        Intent picked = new Intent().putExtra(Multiplayer.EXTRA_INVITATION, new Invitation(matchId, alice));
        // The invitation extra alone must be enough for the inbox result to open the right match.
        assertEquals(matchId, Phones.pickedInInbox(Phones.signIn(bob, "Bob"), picked).getCurrentGameId());
    }

    @Test
    public void turnGoesRoundThreePlayersAndBackToTheCreator() {
        String alice = Phones.newPlayerId("alice");
        String bob = Phones.newPlayerId("bob");
        String carol = Phones.newPlayerId("carol");
        Phones.signIn(bob, "Bob");
        Phones.signIn(carol, "Carol");
        // The friends are signed in first, so their phones exist when the match is made.
        GameActivity gameA = Phones.matchWithFriends(Phones.signIn(alice, "Alice"), bob, carol);
        String matchId = gameA.getCurrentGameId();
        Phones.press(gameA, R.id.gameMenuShake);
        // Wheel index 0 with three players is 3 dice, and face index 1 is twos, so the bids run 3,
        // 4 and 5 twos.
        Phones.bid(gameA, 0, 1);
        GameActivity gameB = Phones.resume(Phones.signIn(bob, "Bob"), matchId, bob);
        Phones.press(gameB, R.id.gameMenuShake);
        Phones.bid(gameB, 1, 1);
        GameActivity gameC = Phones.resume(Phones.signIn(carol, "Carol"), matchId, carol);
        Phones.press(gameC, R.id.gameMenuShake);
        Phones.bid(gameC, 2, 1);

        // After the last seat the turn wraps to Alice, who sees both bids beside her.
        assertEquals("p_1", TurnBasedMultiplayer.getMatch(matchId, alice).getPendingParticipantId());
        // The second and third seats on the creator's screen show the two friends' bids.
        assertEquals("I bid 4 ", ((TextView) gameA.findViewById(R.id.messageTwoTextView)).getText().toString());
        assertEquals("I bid 5 ", ((TextView) gameA.findViewById(R.id.messageThreeTextView)).getText().toString());
        assertTrue(gameA.findViewById(R.id.gameMenuBid).isEnabled());
        // Back on the creator, both raising and calling liar are open.
        assertTrue(gameA.findViewById(R.id.gameMenuLiar).isEnabled());
    }
}
