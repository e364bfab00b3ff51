/*
 * Home screen with four buttons that open the play menu dialog, scores, settings and rules; it
 * also loads a banner ad, checks the launch intent for a Facebook app link, and raises a toast and
 * notification when a Play Games invitation arrives. An AuthenticationFragment added in onCreate
 * signs in and calls back Connected(), which registers for invitations. If the launch came from a
 * push and the client exists, the play menu opens with a loading spinner. Background music follows
 * the lifecycle and the mContinueMusic flag: onPause and onStop pause it unless the flag is set,
 * and onResume starts it when "pref_music" is on.
 */
package com.jalnoza.jalnoza;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import bolts.AppLinks;

import com.facebook.applinks.AppLinkData;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;

public class MainActivity extends FragmentActivity implements
        OnInvitationReceivedListener,
        View.OnClickListener,
        AuthenticationFragment.onConnectListener{

    /**
     * Tag for Log output.
     */
    final String TAG = "MAIN_ACTIVITY";
    SharedPreferences prefs;
    /**
     * Either the fragment found in playContainer or a new, not yet shown PlayMenuFragment created
     * in onCreate.
     */
    DialogFragment playMenu_fragment;

    private GoogleApiClient mGoogleApiClient;
    private Button mPlayButton;
    private Button mRuleButton;
    private Button mScoreButton;
    private Button mSettingButton;
    /**
     * Set from the "PARSE_PUSH" extra on the first creation only. It is cleared once the play menu
     * has been opened for the push, so that happens only once.
     */
    private boolean mFromPush = false;
    /**
     * When true, the next onPause and onStop leave the music playing. Buttons set it before
     * starting another screen while music is enabled, so playback carries across the switch;
     * onResume clears it.
     */
    private boolean mContinueMusic;
    /**
     * Static so the static showSpinner can reach it; replaced with a new LoadingFragment on every
     * onCreate.
     */
    public static LoadingFragment mProgressDialog;
    private MusicManager mMusicManager;
    /**
     * Passed as the Toast duration; 0 is the value of Toast.LENGTH_SHORT.
     */
    final static int TOAST_DELAY = 0;

    private FragmentManager FM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With false as the last argument, the defaults from preferences.xml are applied only if
        // they have never been applied, so the user's choices are kept.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        setContentView(R.layout.activity_main);

        mProgressDialog = new LoadingFragment();
        mMusicManager = new MusicManager();
        // Only a fresh launch counts as a push launch. On recreation savedInstanceState is
        // non-null, so the extra from the first intent is ignored and the play menu does not
        // reopen after, say, a rotation.
        mFromPush = savedInstanceState == null && getIntent().getBooleanExtra(CustomizedBroadcastReceiver.sPUSH_NOTIFICATION, false);

        // Authenticate user with Google Play Games and get the GoogleApiClient object
        FM = getFragmentManager();
        Fragment authenticationFragment = FM.findFragmentById(R.id.authenticate_fragmentContainer);
        // Add the authentication fragment only if the container lacks it; after recreation the
        // fragment manager has already restored it, and adding it again would stack a second one.
        if (authenticationFragment == null) {
            authenticationFragment = AuthenticationFragment.newInstance(false);
            FM.beginTransaction().add(R.id.authenticate_fragmentContainer, authenticationFragment).commit();
        }

        // The push branch below checks this client for null; when it is null, Connected() performs
        // the same steps later.
        mGoogleApiClient = ((JalnoZa) getApplication()).getGoogleApiClient();

        // Set up fragment for play menu
        playMenu_fragment = (PlayMenuFragment) FM.findFragmentById(R.id.playContainer);
        if (playMenu_fragment == null) {
            playMenu_fragment = PlayMenuFragment.newInstance(false, false);
        }

        // Opens the play menu for a push launch, then clears the flag so Connected() does not open
        // it a second time.
        if (mFromPush && mGoogleApiClient != null) {
            ((PlayMenuFragment)playMenu_fragment).setInstanceVariable(true, true);
            if (!playMenu_fragment.isVisible()) {
                playMenu_fragment.show(FM, "Play");
                showSpinner(FM);
            }
            mFromPush = false;
        }

        mSettingButton = (Button) findViewById(R.id.setting);
        mSettingButton.setOnClickListener(this);
        mRuleButton = (Button) findViewById(R.id.rule);
        mRuleButton.setOnClickListener(this);
        mScoreButton = (Button) findViewById(R.id.score);
        mScoreButton.setOnClickListener(this);
        mPlayButton = (Button) findViewById(R.id.play);
        mPlayButton.setOnClickListener(this);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Only a true preference sets the flag; otherwise it keeps its default of false.
        if (prefs.getBoolean("pref_music", false)) {
            mContinueMusic = true;
        }

        // Load a banner ad
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Support for app invite through Facebook
        Uri targetUrl = AppLinks.getTargetUrlFromInboundIntent(this, getIntent());
        // Only when the intent carries no app link target is deferred app link data requested; the
        // completion handler ignores the result.
        if (targetUrl == null) {
            // Fetch appLinkData
            AppLinkData.fetchDeferredAppLinkData(this, new AppLinkData.CompletionHandler() {
                @Override
                public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {

                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play:
                mPlayButton.setPressed(true);
                // Looks the play menu up in playContainer on every click. If none is found, a new
                // one is created with (false, true) and shown under tag "Play"; a menu that is
                // already visible is left alone.
                playMenu_fragment = (DialogFragment) FM.findFragmentById(R.id.playContainer);
                if (playMenu_fragment == null) {
                    playMenu_fragment = PlayMenuFragment.newInstance(false, true);
                    playMenu_fragment.show(FM, "Play");
                } else if (!playMenu_fragment.isVisible()){
                    playMenu_fragment.show(FM, "Play");
                }
                break;

            case R.id.score:
                // Each of the three launches sets mContinueMusic when music is on, so the onPause
                // and onStop that follow startActivity do not pause the music.
                if (prefs.getBoolean("pref_music", false)) {
                    mContinueMusic = true;
                }
                Intent score = new Intent(this, ScoreActivity.class);
                startActivity(score);
                break;

            case R.id.setting:
                if (prefs.getBoolean("pref_music", false)) {
                    mContinueMusic = true;
                }
                mSettingButton.setPressed(true);
                Intent setting = new Intent(this, SettingsActivity.class);
                startActivity(setting);
                break;

            case R.id.rule:
                if (prefs.getBoolean("pref_music", false)) {
                    mContinueMusic = true;
                }
                mRuleButton.setPressed(true);
                Intent howTo = new Intent(this, RuleActivity.class);
                startActivity(howTo);
                break;
        }
    }


    /* Implement AuthenticationFragment.onConnectListener */
    @Override
    public void Connected() {
        mGoogleApiClient = ((JalnoZa) getApplication()).getGoogleApiClient();
        // Registers this activity as the invitation listener each time sign-in completes, using
        // the client just read from the application.
        Games.Invitations.registerInvitationListener(mGoogleApiClient, this);
        // Repeats onCreate's push handling for the case where the client was not ready there; if
        // onCreate already handled the push, mFromPush is false and nothing happens.
        if (mFromPush && mGoogleApiClient != null) {
            showSpinner(FM);
            ((PlayMenuFragment)playMenu_fragment).setInstanceVariable(true, true);
            if (!playMenu_fragment.isVisible()) {
                playMenu_fragment.show(FM, "Play");
            }
            mFromPush = false;
        }
    }

    /* Implement OnInvitationReceivedListener */
    @Override
    public void onInvitationReceived(Invitation invitation) {

        Log.d(TAG, "Invite Received");

        Toast.makeText(
                MainActivity.this, "An invitation has arrived from "
                        + invitation.getInviter().getDisplayName(), TOAST_DELAY).show();

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.one)
                        .setContentTitle("Invitation")
                        .setContentText("An invitation has arrived from " + invitation.getInviter().getDisplayName());
        // Sets an ID for the notification
        int notificationId = 1;
        // Gets an instance of the NotificationManager service
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Builds the notification and issues it.
        notificationManager.notify(notificationId, builder.build());
    }

    @Override
    public void onInvitationRemoved(String invitationId) {

        Log.d(TAG, "Invite Removed");

        Toast.makeText(
                MainActivity.this, "An invitation was removed.", TOAST_DELAY).show();
    }

    @Override
    public void onActivityResult(int request, int response, Intent data) {
        super.onActivityResult(request, response, data);
    }

    /* Activity life cycle methods */
    @Override
    protected void onStart() {
        super.onStart();
        // On return from another screen with the flag set, clears it and restarts music if the
        // preference is still on.
        if (mContinueMusic) {
            mContinueMusic = false;
            if (prefs.getBoolean("pref_music", false)) {
                MusicManager.start(this, 0);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!mContinueMusic) {
            MusicManager.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the flag so that leaving the app pauses the music unless a button sets the flag
        // again; starts music whenever the preference is on.
        mContinueMusic = false;
        if (prefs.getBoolean("pref_music", false)) {
            MusicManager.start(this, 0);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!mContinueMusic) {
            MusicManager.pause();
        }
        // Runs after the pause check: sets the flag again when music is enabled, and onStart sees
        // it when the activity comes back.
        if(prefs.getBoolean("pref_music", false)) {
            mContinueMusic = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Lets other code decide whether the next onPause and onStop keep the music playing.
     */
    public void setContinueMusic(boolean b) {
        mContinueMusic = b;
    }


    /**
     * Shows the shared LoadingFragment under tag "load"; onCreate must have created
     * mProgressDialog first.
     */
    public static void showSpinner(FragmentManager FM) {
        mProgressDialog.show(FM, "load");
    }

    /**
     * Dismisses the given dialog, which is normally the mProgressDialog opened by showSpinner.
     */
    public static void dismissSpinner(LoadingFragment dialog) {
        dialog.dismiss();
    }

}
