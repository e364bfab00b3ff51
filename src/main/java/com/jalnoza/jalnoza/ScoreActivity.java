/*
 * Shows the score screen: it hosts a ScoreFragment, opens the Google Play Games leaderboard and
 * achievement screens from two buttons, loads a banner ad and shares one score row through a
 * Facebook share dialog. The Google API client comes from the application object, and each button
 * checks that it is connected before using it. Background music follows the pref_music preference:
 * onResume starts it, and onPause pauses it unless the back key set mContinueMusic just before
 * leaving. Activity results go to the platform handler and then to the Facebook callback manager.
 */
package com.jalnoza.jalnoza;

import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

public class ScoreActivity extends ActionBarActivity {
    // Request codes for the UIs that we show with startActivityForResult:
    public final static int REQUEST_LEADERBOARD = 10000;
    public final static int REQUEST_ACHIEVEMENT = 10001;
    // Client used to interact with Google APIs.
    private GoogleApiClient mGoogleApiClient;
    private FragmentManager FM;
    private Button mLeaderboardButton;
    private Button mAchievementButton;

    private static final int RC_UNUSED = 5001;

    public static final String TAG = "Score";


    SharedPreferences prefs;

    /**
     * Gets every activity result forwarded from onActivityResult, so the Facebook SDK sees the
     * outcome of flows it started.
     */
    CallbackManager callbackManager;
    /**
     * Built once in onCreate for this activity; myClickHandler shows it only when the platform
     * reports it can display link content.
     */
    ShareDialog shareDialog;

    private MusicManager mMusicManager;


    /**
     * True only between a back-key press and the next onResume; while true, onPause leaves the
     * music playing so it carries over to the screen returned to.
     */
    private boolean mContinueMusic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_score);

        callbackManager = CallbackManager.Factory.create();

        shareDialog = new ShareDialog(this);
        mMusicManager = new MusicManager();

        prefs = PreferenceManager.getDefaultSharedPreferences(this);


        ActionBar ab = getSupportActionBar();

        // The up arrow shown here is handled in onOptionsItemSelected as navigation to
        // MainActivity.
        ab.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);


        // The client comes from the application object, so other screens share it. Each click
        // builds its leaderboard or achievement intent from this client, once it is connected.
        mGoogleApiClient = ((JalnoZa) getApplication()).getGoogleApiClient();
        FM = getFragmentManager();
        // After a recreation the fragment manager restores the fragment into its container, so
        // looking it up first keeps a second copy from being added.
        ScoreFragment fragment = (ScoreFragment) FM.findFragmentById(R.id.scoreContainer);     //Get the fragment from the container
        if(fragment == null){                                               //If it doesn't exist yet create it
            fragment = ScoreFragment.newInstance();
            FM.beginTransaction().add(R.id.scoreContainer, fragment).commit();

        }

        //Adding Buttons
        mLeaderboardButton = (Button) findViewById((R.id.leaderboardButton));
        mLeaderboardButton.setOnClickListener(new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View v) {
                                                      Log.d(TAG, "Leaderboards clicked");
                                                      // Without a connected client the click does nothing;
                                                      // no connection attempt is made here.
                                                      if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
                                                          startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mGoogleApiClient), REQUEST_LEADERBOARD);
                                                  }
                                              }
        );

        mAchievementButton = (Button) findViewById(R.id.achievementButton);
        mAchievementButton.setOnClickListener(new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View view) {
                                                      if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
                                                          startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), REQUEST_ACHIEVEMENT);
                                                  }
                                              }

        );

        AdView adView = (AdView) findViewById(R.id.adView);
        // A default request with no extra options; the banner loads asynchronously into the
        // layout's AdView.
        AdRequest adRequest=new AdRequest.Builder().build();

        adView.loadAd(adRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Every result, including those from the leaderboard and achievement screens, is passed
        // on; the request codes are not checked here.
        callbackManager.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on each resume so only a back press made on this screen can keep music running
        // past the next pause; music then starts only if pref_music is set, and a missing
        // preference reads as false.
        mContinueMusic = false;
        //music
        if(prefs.getBoolean("pref_music", false))
            MusicManager.start(this, 0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onPause() {

        super.onPause();

        // Leaving by the back key keeps the music playing; any other way off the screen, such as
        // Home or opening the leaderboard, pauses it.
        if (!mContinueMusic) {
            mMusicManager.pause();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // navigateUpTo returns to MainActivity and finishes this activity instead of
                // relying on the back stack.
                NavUtils.navigateUpTo(this, new Intent(this, MainActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Set before super handles the key, so the flag is already true when the resulting
            // onPause runs.
            mContinueMusic = true;
        }
        return super.onKeyDown(keyCode, event);

    }
    @Override
    protected void onStop() {
        super.onStop();
        if (!mContinueMusic) {
        }
    }

        /**
         * Builds share text from the row holding the clicked view by scanning all of its siblings,
         * the children of its parent, and picking texts by id.
         */
        public void myClickHandler(View view) {

            String name = "";
            String result = "";
            // The ids matched are the ones ScoreListViewAdapter fills, so the clicked view must
            // sit directly in a score row; if a row had several win or lose texts, each would add
            // its own fragment.
            for (int i = 0; i < ((ViewGroup) view.getParent()).getChildCount(); i++) {
                View nextChild = ((ViewGroup) view.getParent()).getChildAt(i);

                switch (nextChild.getId()) {
                    case R.id.nameText:
                        name = ((TextView) nextChild).getText().toString();
                        break;
                    case R.id.winText:
                        // Example: winText "3" followed by loseText "1" gives "3 Win(s) 1 Lose(s)
                        // ", in the order the children appear; name stays empty if no nameText is
                        // found.
                        result += ((TextView) nextChild).getText().toString() + " Win(s) ";
                        break;
                    case R.id.loseText:
                        result += ((TextView) nextChild).getText().toString() + " Lose(s) ";
                        break;
                    default:
                        break;
                }
            }
            // If the share dialog cannot show link content, the click does nothing.
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentTitle(name)
                        .setContentDescription(result)
                        .setContentUrl(Uri.parse("https://www.facebook.com/examplegamepage"))
                        .setImageUrl(Uri.parse("http://www.dicegame.example/wp-content/uploads/2015/04/icon320.png"))
                        .build();

                shareDialog.show(linkContent);
            }
        }



}
