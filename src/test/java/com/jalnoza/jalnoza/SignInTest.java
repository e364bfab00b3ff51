/*
 * Robolectric tests of sign-in as seen by the home screen and by Settings. Each test reads the
 * result through the Play services client, the current Parse installation and whether the play
 * menu's three buttons are enabled. The second test signs out and back in from Settings and checks
 * that an already open home screen follows.
 */
package com.jalnoza.jalnoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.parse.ParseInstallation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sign-in and the play menu, and the sign-in section of Settings. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private final String alice = Phones.newPlayerId("alice");

    /**
     * Opens the play menu and reads the enabled state of find a match, play with friends and your
     * turn, in that order. It then dismisses the dialog so the next call can open the menu again.
     */
    private static boolean[] playMenuButtons(MainActivity home) {
        Dialog menu = Phones.playMenu(home);
        boolean[] enabled = new boolean[3];
        int[] ids = {R.id.find_a_match, R.id.play_with_friends, R.id.your_turn};
        for (int i = 0; i < 3; i++) {
            enabled[i] = menu.findViewById(ids[i]).isEnabled();
        }
        menu.dismiss();
        return enabled;
    }

    @Test
    public void homeScreenSignsInAndTagsTheInstallationWithThePlayer() {
        MainActivity home = Phones.signIn(alice, "Alice");

        GoogleApiClient client = Phones.app().getGoogleApiClient();
        // Connected here means the client is in the stub's CONNECTED list.
        assertTrue(client.isConnected());
        assertEquals(alice, Games.Players.getCurrentPlayerId(client));
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        // The installation is tagged with the same id. The test then idles until the save has
        // given it an object id and left no unsaved changes.
        assertEquals(alice, installation.getString("playerId"));
        Phones.idleUntil(() -> installation.getObjectId() != null && !installation.isDirty());
        // The home screen now hears of invitations.
        assertSame(home, client.invitationListener);
        assertTrue(playMenuButtons(home)[0]);
    }

    @Test
    public void settingsSignsOutAndInAndThePlayMenuFollows() {
        MainActivity home = Phones.signIn(alice, "Alice");
        SettingsActivity settings = Phones.opened(home, R.id.setting, SettingsActivity.class).get();
        Phones.idle();
        View signIn = settings.findViewById(R.id.sign_in_button);
        View signOut = settings.findViewById(R.id.sign_out_button);
        // While signed in, Settings hides the sign-in button.
        assertEquals(View.GONE, signIn.getVisibility());

        // Signing out swaps the two buttons at once, with no idling needed.
        Phones.press(settings, R.id.sign_out_button);
        assertEquals(View.VISIBLE, signIn.getVisibility());
        assertEquals(View.GONE, signOut.getVisibility());
        // Up is handled (it navigates to the home screen) ...
        assertTrue(shadowOf(settings).clickMenuItem(android.R.id.home));
        // A new home screen is launched to see the signed-out state; its menu buttons all start
        // disabled.
        MainActivity signedOutHome = Phones.launch().setup().get();
        Phones.idle();
        for (boolean enabled : playMenuButtons(signedOutHome)) {
            assertFalse(enabled);
        }

        // Signing back in from the same Settings screen enables the menu of the home screen that
        // is already open.
        Phones.press(settings, R.id.sign_in_button);
        Phones.idle();
        assertEquals(View.VISIBLE, signOut.getVisibility());
        for (boolean enabled : playMenuButtons(signedOutHome)) {
            assertTrue(enabled);
        }
    }
}
