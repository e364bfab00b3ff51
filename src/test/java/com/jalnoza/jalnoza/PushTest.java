/*
 * Sends Parse-style push broadcasts whose com.parse.Data extra carries an alert and a game id, and
 * checks what the phone does with them. A push for the game open on screen raises no notification,
 * while a push for any other game does. Opening a push goes through CustomizedBroadcastReceiver:
 * it clears the notification and starts MainActivity flagged with sPUSH_NOTIFICATION. Once the
 * player signs in, that flag makes the home screen open the Play Games inbox once. Recreating the
 * screen must keep a single play menu fragment.
 */
package com.jalnoza.jalnoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.UserHandle;

import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

/** Pushes reaching the phone, and opening one. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final String alice = Phones.newPlayerId("alice");

    /**
     * The game id is spliced into the JSON text; the ids used here contain no quotes, so the
     * payload stays valid.
     */
    private static Intent push(String action, String gameId) {
        return new Intent(action).setPackage(Phones.app().getPackageName())
                .putExtra("com.parse.Data", "{\"alert\":\"It's your turn!\",\"gameId\":\"" + gameId + "\"}");
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) Phones.app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void pushForTheOpenGameIsSilentOthersNotify() {
        GameActivity game = Phones.matchWithFriends(Phones.signIn(alice, "Alice"), Phones.newPlayerId("bob"));

        // The id is that of the game open on screen, so this push must not notify.
        Phones.app().sendBroadcast(push("com.parse.push.intent.RECEIVE", game.getCurrentGameId()));
        Phones.idle();
        assertEquals(0, notifications().size());

        // Any other game id raises one notification, whose text is the push's alert.
        Phones.app().sendBroadcast(push("com.parse.push.intent.RECEIVE", "another-game"));
        Phones.idle();
        assertEquals(1, notifications().size());
        assertEquals("It's your turn!", shadowOf(notifications().getAllNotifications().get(0)).getContentText().toString());
    }

    @Test
    public void openingAPushStartsTheAppThatOpensTheInboxOnceSignedIn() {
        // No game screen is open: the push notifies.
        Phones.app().sendBroadcast(push("com.parse.push.intent.RECEIVE", "some-game"));
        Phones.idle();
        assertEquals(1, notifications().size());

        // The notification's open intent starts the launcher activity through a task stack.
        Context phone = new ContextWrapper(Phones.app()) {
            @Override
            public int startActivitiesAsUser(Intent[] intents, Bundle options, UserHandle user) {
                startActivities(intents, options);
                return 0;
            }
        };
        // Called directly rather than broadcast, so that the wrapping context above is the one the
        // receiver uses.
        new CustomizedBroadcastReceiver().onReceive(phone, push("com.parse.push.intent.OPEN", "some-game"));
        // Opening the push removes its notification.
        assertEquals(0, notifications().size());
        Intent start = shadowOf(Phones.app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
        assertTrue(start.getBooleanExtra(CustomizedBroadcastReceiver.sPUSH_NOTIFICATION, false));
        // Cleared so later checks on the app's started activities begin from none.
        shadowOf(Phones.app()).clearNextStartedActivities();

        // The sign-in identity is set before the launch, so the client that connects belongs to
        // Alice.
        GoogleApiClient.signInAs(alice, "Alice");
        ActivityController<MainActivity> launched = Robolectric.buildActivity(MainActivity.class, start).setup();
        MainActivity home = launched.get();
        Phones.idleUntil(() -> Phones.app().getGoogleApiClient().isConnected());
        Phones.idle();
        // The flag in the start intent makes the home screen open the multiplayer inbox after
        // connecting, and only once, as the null check shows.
        Intent inbox = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.games.SHOW_MULTIPLAYER_INBOX", inbox.getAction());
        assertNull(shadowOf(home).getNextStartedActivityForResult());

        // Turning the phone re-creates the screen: its play menu comes back once, not twice.
        launched.recreate();
        Phones.idle();
        // Counts fragments tagged "Play"; restoring state and the push flag together must not add
        // a second menu.
        int menus = 0;
        for (Fragment fragment : launched.get().getFragmentManager().getFragments()) {
            menus += "Play".equals(fragment.getTag()) ? 1 : 0;
        }
        assertEquals(1, menus);
    }
}
