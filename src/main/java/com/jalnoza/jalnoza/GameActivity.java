/*
 * Runs one dice-bidding match screen on top of Google Play Games turn-based multiplayer, keeping
 * the whole game state in a DiceGame that is uploaded as match data and rebuilt on every update.
 * Init picks a start, resume or quick-match path from the intent; the result callbacks
 * (processResult overloads) lead to startMatch, startQuickMatch or updateMatch, and updateMatch
 * redraws the cup, opponent seats and menu. Local moves (Shake, Bid, Liar) change mTurnData, then
 * call updateMatchResult, whose takeTurn callback loops back through processResult into
 * updateMatch. Shared state is mMatch, mTurnData, selfPlayerId and the flags isDoingTurn,
 * isGameBegan, isLiar and mCloseCup; selfPlayerId must be set by Init before any update is
 * handled. After a liar call, the round is saved to Parse and a result array is stored in the
 * game, which gameFinished shows on each device and turns into leaderboard scores.
 */
package com.jalnoza.jalnoza;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.ParticipantResult;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The listener interfaces route match pushes, menu buttons and cup touches into this activity; the
 * menu and cup callbacks (Shake, OpenBidDialog, Bid, Liar, Open, Close) are the player's moves.
 */
public class GameActivity extends FragmentActivity implements OnTurnBasedMatchUpdateReceivedListener
        , View.OnClickListener
        , GameMenuFragment.GameMenuInterface
        , CupFragment.onTouchListener {

    public static final int sSINGLE = 1;
    public static final int sONLINE = 3;

    public static final int sSingleGAME = 4;
    /**
     * Besides sStartGame and sResumeGame, this is the third sGAMESTATUS code Init acts on: a
     * two-player game found by auto-match.
     */
    public static final int sQuickGame = 3;

    /**
     * Intent extra key whose int value Init switches on to create, resume or quick-start a match.
     */
    public static final String sGAMESTATUS = "jalnoza.RESUME";
    /**
     * Intent extra key for the number of opponents; onCreate builds seats from it and the bid
     * range is derived from it plus one.
     */
    public static final String sNUMPLAYERS = "jalnoza.PLAYERS";

    public static final int sStartGame = 1;
    public static final int sResumeGame = 2;

    /**
     * Message types for sendPushtoDevice: an invitation for the first bid of a match, a turn
     * notice after that.
     */
    public static final int sINVITATION = 1;
    public static final int sTURN = 2;
    public static final int sBLUETOOTH = 2;
    public static final int sGAMEOVER = 3;

    final static String TAG = "LiarsDice";

    /**
     * Bottom margin given to seats two and three in the three-player layout.
     */
    public static final int PLAYERCUPMARGIN = 0;
    static final int TOAST_DELAY = 0;

    /**
     * Application object that holds the shared GoogleApiClient and the current-activity reference
     * set in onResume.
     */
    protected JalnoZa mJalnoZa;

    private AlertDialog mAlertDialog;

    private GoogleApiClient mGoogleApiClient;

    /**
     * Latest match snapshot; every startMatch, startQuickMatch and updateMatch replaces it, and
     * rematch sets it back to null until the next match arrives.
     */
    public TurnBasedMatch mMatch;

    private FragmentManager FM;

    /**
     * Built by Init for new and quick matches; startQuickMatch reads its invited ids, so it must
     * exist before that call.
     */
    private TurnBasedMatchConfig mMatchConfig;

    /**
     * Scratch counters refilled by scoreHelper inside submitScore's query callback and reset after
     * each leaderboard submit.
     */
    private int totalWins = 0;
    private int totalLoses = 0;

    /**
     * Entire game state; persist() produces the bytes sent with takeTurn and DiceGame.unPersist
     * rebuilds it in updateMatch.
     */
    private DiceGame mTurnData;

    CupFragment mCupFragment;
    PlayerFragment mPlayerOneFragment;
    PlayerFragment mPlayerTwoFragment;
    PlayerFragment mPlayerThreeFragment;
    MessageFragment mMessageFragment;
    LogFragment mLogFragment;
    BidFragment mBidFragment;

    ImageView mProfileOne;
    ImageView mProfileTwo;
    ImageView mProfileThree;

    TextView mMessageOne;
    TextView mMessageTwo;
    TextView mMessageThree;

    /**
     * Play Games id of this device's player, set in Init; every lookup of self in mTurnData
     * depends on it, so it must be set before any update is handled.
     */
    private String selfPlayerId = "";
    /**
     * Filled from the invitee list when a new match is started from the intent.
     */
    private ArrayList<String> otherPlayerIds = new ArrayList<>();
    /**
     * True only while it is this player's turn and this player has started the round;
     * setViewVisibility forces it false otherwise.
     */
    public boolean isDoingTurn = false;
    /**
     * Whether this player has shaken this round; it also blocks the shake sensor from rolling
     * again.
     */
    public boolean isGameBegan = false;
    public boolean isSelfBegan = false;
    /**
     * Whether the menu offers the liar call; only true once the round has started for this player.
     */
    public boolean isLiar = false;
    /**
     * Set by Shake and consumed once by the next updateMatch or gameFinished, which pass it to
     * updateMessageUI and then clear it.
     */
    public boolean mCloseCup = false;
    /**
     * Number of opponents from the intent; total players is numPlayer + 1.
     */
    private int numPlayer;

    /**
     * Set when the SoundPool reports a load finished; Shake plays the dice sound only after that.
     */
    boolean mLoaded = false;
    boolean mSoundSwitch = false;

    /**
     * Type codes passed to createFragment to choose which fragment to build for a container.
     */
    private static final int CUPFRAGMENT = 4;
    private static final int PLAYERFRAGMENT = 1;
    private static final int BIDFRAGMENT = 2;
    private static final int LOGFRAGMENT = 3;
    private static final int MESSAGEFRAGMENT = 5;

    private MusicManager mMusicManager;

    private ShakeEventListener mSensorListener;
    private SensorManager mSensorManager;

    private SoundPool mSoundPool;
    private int mSoundID;

    private Button mLogButton;

    SharedPreferences prefs;

    GameMenuFragment game_menu;

    private ImageButton mQuitButton;

    /**
     * Set by the back key so onPause leaves music playing; onResume clears it.
     */
    private boolean mContinueMusic;

    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_game);

        // This is the platform FragmentManager, not the support one, and every fragment and dialog
        // in this activity goes through it.
        FM = getFragmentManager();

        // The spinner stays up until setViewVisibility, an early-return branch of updateMatch or a
        // failed bid dismisses it.
        MainActivity.showSpinner(FM);

        mJalnoZa = (JalnoZa) getApplicationContext();
        mMusicManager = new MusicManager();

        Bundle b = getIntent().getExtras();

        // The sNUMPLAYERS extra must be present as an int; it selects which opponent seats are
        // built in the switch below.
        numPlayer = (int) b.get(sNUMPLAYERS);

        mGoogleApiClient = mJalnoZa.getGoogleApiClient();

        // After a recreate the restored menu fragment is reused and refreshed with the current
        // flags instead of adding a second one.
        game_menu = (GameMenuFragment) FM.findFragmentById(R.id.gameMenuContainer);

        if (game_menu == null) {
            game_menu = GameMenuFragment.newInstance(isDoingTurn, isGameBegan, isLiar, true);
            FM.beginTransaction().add(R.id.gameMenuContainer, game_menu)
                    .commit();
        } else {
            game_menu.updateMenu(isDoingTurn, isGameBegan, isLiar, true);
        }

        // createFragment returns whatever fragment already occupies the container, or a new one
        // with dice 1 to 5 until real dice arrive.
        mCupFragment = (CupFragment) createFragment(R.id.cupContainer, CUPFRAGMENT);
        FM.beginTransaction().add(R.id.cupContainer, mCupFragment
        ).commit();

        // Seats are arranged by opponent count: 0 and 1 use seat one only, 2 uses seats two and
        // three, 3 uses all three. updateMessageUI and updatePlayerUI write to the same seats for
        // 2, 3 and 4 total players, so a change here must be matched there.
        switch (numPlayer) {
            case 0:
                mPlayerOneFragment = (PlayerFragment) createFragment(R.id.playerOne_fragmentContainer, PLAYERFRAGMENT);

                FM.beginTransaction().add(R.id.playerOne_fragmentContainer, mPlayerOneFragment
                ).commit();

                mProfileOne = (ImageView) findViewById(R.id.profileOnePictureImageView);
                mProfileOne.setImageResource(R.drawable.profile);

                mMessageOne = (TextView) findViewById(R.id.messageOneTextView);
                mMessageOne.setBackgroundResource(R.drawable.border);
                break;
            case 1:
                mPlayerOneFragment = (PlayerFragment) createFragment(R.id.playerOne_fragmentContainer, PLAYERFRAGMENT);

                FM.beginTransaction().add(R.id.playerOne_fragmentContainer, mPlayerOneFragment
                ).commit();

                mProfileOne = (ImageView) findViewById(R.id.profileOnePictureImageView);
                mProfileOne.setImageResource(R.drawable.profile);

                mMessageOne = (TextView) findViewById(R.id.messageOneTextView);
                mMessageOne.setBackgroundResource(R.drawable.border);
                break;
            case 2:
                mPlayerTwoFragment = (PlayerFragment) createFragment(R.id.playerTwo_fragmentContainer, PLAYERFRAGMENT);

                FM.beginTransaction().add(R.id.playerTwo_fragmentContainer, mPlayerTwoFragment
                ).commit();

                mProfileTwo = (ImageView) findViewById(R.id.profileTwoPictureImageView);
                mProfileTwo.setImageResource(R.drawable.profile);

                mMessageTwo = (TextView) findViewById(R.id.messageTwoTextView);
                mMessageTwo.setBackgroundResource(R.drawable.border);

                mPlayerThreeFragment = (PlayerFragment) createFragment(R.id.playerThree_fragmentContainer, PLAYERFRAGMENT);

                FM.beginTransaction().add(R.id.playerThree_fragmentContainer, mPlayerThreeFragment
                ).commit();

                mProfileThree = (ImageView) findViewById(R.id.profileThreePictureImageView);
                mProfileThree.setImageResource(R.drawable.profile);

                mMessageThree = (TextView) findViewById(R.id.messageThreeTextView);
                mMessageThree.setBackgroundResource(R.drawable.border);

                // In the three-player layout the two seats are moved below seat one's container
                // and given PLAYERCUPMARGIN as bottom margin.
                FrameLayout playerTwo = (FrameLayout) findViewById(R.id.playerTwo_fragmentContainer);
                RelativeLayout.LayoutParams paramsTwo = (RelativeLayout.LayoutParams) playerTwo.getLayoutParams();
                paramsTwo.setMargins(paramsTwo.leftMargin, paramsTwo.topMargin, paramsTwo.rightMargin, PLAYERCUPMARGIN);
                paramsTwo.addRule(RelativeLayout.BELOW, R.id.playerOne_fragmentContainer);
                playerTwo.setLayoutParams(paramsTwo);

                FrameLayout playerThree = (FrameLayout) findViewById(R.id.playerThree_fragmentContainer);
                RelativeLayout.LayoutParams paramsThree = (RelativeLayout.LayoutParams) playerThree.getLayoutParams();
                paramsThree.setMargins(paramsThree.leftMargin, paramsThree.topMargin, paramsThree.rightMargin, PLAYERCUPMARGIN);
                paramsThree.addRule(RelativeLayout.BELOW, R.id.playerOne_fragmentContainer);
                playerThree.setLayoutParams(paramsThree);

                break;
            case 3:
                mPlayerOneFragment = (PlayerFragment) createFragment(R.id.playerOne_fragmentContainer, PLAYERFRAGMENT);

                FM.beginTransaction().add(R.id.playerOne_fragmentContainer, mPlayerOneFragment
                ).commit();

                mProfileOne = (ImageView) findViewById(R.id.profileOnePictureImageView);
                mProfileOne.setImageResource(R.drawable.profile);

                mMessageOne = (TextView) findViewById(R.id.messageOneTextView);
                mMessageOne.setBackgroundResource(R.drawable.border);

                mPlayerTwoFragment = (PlayerFragment) createFragment(R.id.playerTwo_fragmentContainer, PLAYERFRAGMENT);

                FM.beginTransaction().add(R.id.playerTwo_fragmentContainer, mPlayerTwoFragment
                ).commit();

                mProfileTwo = (ImageView) findViewById(R.id.profileTwoPictureImageView);
                mProfileTwo.setImageResource(R.drawable.profile);

                mMessageTwo = (TextView) findViewById(R.id.messageTwoTextView);
                mMessageTwo.setBackgroundResource(R.drawable.border);

                mPlayerThreeFragment = (PlayerFragment) createFragment(R.id.playerThree_fragmentContainer, PLAYERFRAGMENT);

                FM.beginTransaction().add(R.id.playerThree_fragmentContainer, mPlayerThreeFragment
                ).commit();

                mProfileThree = (ImageView) findViewById(R.id.profileThreePictureImageView);
                mProfileThree.setImageResource(R.drawable.profile);

                mMessageThree = (TextView) findViewById(R.id.messageThreeTextView);
                mMessageThree.setBackgroundResource(R.drawable.border);


                break;
        }

        // The bid and log fragments are created but not added here; each is shown later as a
        // dialog.
        mBidFragment = (BidFragment) createFragment(R.id.gameBidContainer, BIDFRAGMENT);
        mLogFragment = (LogFragment) createFragment(R.id.logContainer, LOGFRAGMENT);

        mLogButton = (Button) findViewById(R.id.logButton);
        mLogButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A fresh log dialog is built from the current game log on every tap, so mTurnData
                // must already hold a match.
                mLogFragment = LogFragment.newInstance(mTurnData.getGameLog());
                mLogFragment.show(FM, "Log");
            }
        });

        // gameFinished fills this fragment with setInfo and shows it when a round result arrives.
        mMessageFragment = (MessageFragment) createFragment(R.id.messageContainer, MESSAGEFRAGMENT);

        mQuitButton = (ImageButton)findViewById(R.id.quitButton);
        mQuitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Quitting just finishes; onPause and onDestroy take care of listeners and the
                // sound pool.
                finish();
            }
        });

        // Volume keys then adjust the music stream, which is also the stream the dice sound plays
        // on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Up to 10 sounds can play at once on the music stream.
        mSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId,
                                       int status) {
                mLoaded = true;
            }
        });

        // The returned id is what Shake plays; it is only playable after the load listener sets
        // mLoaded.
        mSoundID = mSoundPool.load(this, R.raw.diceshakesound, 1);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Sound effects default to on; the music preference is read separately in onResume and
        // defaults to off.
        mSoundSwitch = prefs.getBoolean("pref_sound", true);

        //Shake Sensor
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        mSensorListener = new ShakeEventListener();

        // A physical shake acts as the Shake move only while this player has not started the
        // round; later shakes are ignored.
        mSensorListener.setOnShakeListener(new ShakeEventListener.OnShakeListener() {

            public void onShake() {

                if (!isGameBegan) {

                    Shake();

                }
            }
        });

        // One interstitial ad is loaded at creation; showInterstitialAd may show it after a round
        // result.
        mInterstitialAd = new InterstitialAd(this);

        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {

            }
        });

        mInterstitialAd.loadAd(adRequestBuilder.build());

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Init only runs when the shared client is already connected; otherwise no match is loaded
        // from this point.
        if (mGoogleApiClient.isConnected()) {
            Init();
        }
    }

    @Override
    public View onCreateView(String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return super.onTouchEvent(event);
    }

    @Override
    public void onTurnBasedMatchReceived(TurnBasedMatch turnBasedMatch) {

        // Once a match is loaded, pushes for other matches are ignored; with no match loaded, the
        // first pushed match is adopted.
        if (mMatch != null) {
            if (turnBasedMatch.getMatchId().equals(mMatch.getMatchId())) {
                updateMatch(turnBasedMatch);
            }
        } else {
            updateMatch(turnBasedMatch);
        }

    }

    @Override
    public void onTurnBasedMatchRemoved(String matchId) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {

        // The accelerometer listener is dropped here and re-registered in onResume, so shakes only
        // count while the screen is in front.
        mSensorManager.unregisterListener(mSensorListener);

        // Leaving with the back key keeps the music playing; any other pause stops it.
        if (!mContinueMusic) {

            mMusicManager.pause();
        }

        super.onPause();

        // clear current activity
        clearReferences();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        clearReferences();
        // Drops the match-update listener that Init registered and frees the sound pool.
        Games.TurnBasedMultiplayer.unregisterMatchUpdateListener(mGoogleApiClient);
        mSoundPool.release();
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Registers this screen as the app's current activity; clearReferences undoes that only if
        // no other activity has replaced it.
        mJalnoZa.setCurrentActivity(this);
        mContinueMusic = false;

        if (prefs.getBoolean("pref_music", false)) {

            mMusicManager.start(this, 0);
        }

        // The shake listener samples the accelerometer at UI rate.
        mSensorManager.registerListener(mSensorListener, mSensorManager
                        .getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // The back key is seen before onPause runs, so setting the flag here reaches onPause
            // in time.
            mContinueMusic = true;
        }

        return super.onKeyDown(keyCode, event);

    }

    /**
     * Creates the first game state for a new match on the creating device. playerIds is the
     * caller's list, and this player is put at its index 0 (once), so self takes the first slot.
     * Every id must resolve to a participant of the match, or the name lookup throws. It uploads
     * with this player as next participant, so the creator keeps the first turn.
     */
    public void startMatch(TurnBasedMatch match, ArrayList<String> playerIds) {

        ArrayList<String> playerNames = new ArrayList<>();

        mMatch = match;

        String playerId = Games.Players.getCurrentPlayerId(mGoogleApiClient);
        String myParticipantId = mMatch.getParticipantId(playerId);

        playerIds.remove(playerId);
        playerIds.add(0, playerId);

        for (int i = 0; i < playerIds.size(); i++) {

            String participantId = mMatch.getParticipantId(playerIds.get(i));

            playerNames.add(mMatch.getParticipant(participantId).getDisplayName().toString());
        }

        mTurnData = new DiceGame(playerIds.size(), playerIds, playerNames);

        updatePlayerUI();

        updateMatchResult(myParticipantId);

    }

    /**
     * Used after a liar call: uploads the freshly reset game with this player as the next
     * participant, so the caller keeps the turn for the new round.
     */
    public void startMatch() {

        String myParticipantId = mMatch.getParticipantId(selfPlayerId);

        updateMatchResult(myParticipantId);

    }

    /**
     * updateMatch loads the state; avatars are only loaded for active matches, because the
     * early-return branches of updateMatch never build mTurnData.
     */
    public void resumeMatch(TurnBasedMatch match) {

        updateMatch(match);

        if (match.getStatus() == TurnBasedMatch.MATCH_STATUS_ACTIVE) {

            updatePlayerUI();
        }
    }

    /**
     * Sets up a quick game on the creating device. For sQuickGame, Init builds mMatchConfig with
     * no invited players, so the fixed second id with an empty name is added; updateMatch later
     * hands that seat to the joining player. This player is inserted at index 0.
     */
    public void startQuickMatch(TurnBasedMatch match) {

        ArrayList<String> playerNames = new ArrayList<>();
        ArrayList<String> playerIds = new ArrayList<>();


        mMatch = match;

        String playerId = Games.Players.getCurrentPlayerId(mGoogleApiClient);
        String myParticipantId = mMatch.getParticipantId(playerId);

        playerNames.add(mMatch.getParticipant(myParticipantId).getDisplayName().toString());

        String[] players = mMatchConfig.getInvitedPlayerIds();

        if (players.length > 0) {
            Collections.addAll(playerIds, players);
        } else {
            playerIds.add(Player.DEFAULT_PLAYER_ID);
            playerNames.add("");
        }

        //Add self Player Id into this datasets
        playerIds.add(0, playerId);

        // The fourth argument marks the game as quick, which updateMatch checks at turn counter 1
        // to give the default seat to the joining player.
        mTurnData = new DiceGame(playerIds.size(), playerIds, playerNames, true);

        updateMatchResult(myParticipantId);
    }

    public void updateMatch(TurnBasedMatch match) {

        mMatch = match;

        // pendingId is the number after the underscore in the pending participant id, for example
        // p_3 gives 3, or -1 when nobody is pending. updateMessageUI matches it against a seat's
        // position plus one.
        int pendingId = -1;

        if (mMatch.getPendingParticipantId() != null) {

            pendingId = Integer.parseInt(mMatch.getPendingParticipantId().split("_")[1]);
        }

        int status = match.getStatus();
        int turnStatus = match.getTurnStatus();

        // Canceled, expired and still-auto-matching matches show a dialog whose OK button finishes
        // the screen, and return before any game data is read.
        switch (status) {
            case TurnBasedMatch.MATCH_STATUS_CANCELED:
                showWarning("Canceled!", "This game was canceled!");
                MainActivity.dismissSpinner(MainActivity.mProgressDialog);
                return;
            case TurnBasedMatch.MATCH_STATUS_EXPIRED:
                showWarning("Expired!", "This game is expired.  So sad!");
                MainActivity.dismissSpinner(MainActivity.mProgressDialog);
                return;
            case TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING:
                showWarning("Waiting for auto-match...",
                        "We're still waiting for an automatch partner.");
                MainActivity.dismissSpinner(MainActivity.mProgressDialog);
                return;
            // For a completed match, if this player's turn is also complete the result is shown
            // from their participant result and the code continues; otherwise the match is
            // finished on the server and that result comes back through processResult.
            case TurnBasedMatch.MATCH_STATUS_COMPLETE:

                    if (turnStatus == TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE) {

                        String winner = "";
                        // Relies on selfPlayerId being set, so this participant can be found in
                        // the match.
                        switch (match.getParticipant(match.getParticipantId(selfPlayerId)).getResult().getResult()) {
                            case ParticipantResult.MATCH_RESULT_WIN:
                                winner = "You won the last match";
                                showWarning("Complete!", "This game is over. " + winner + "! Score is .");
                                break;
                            case ParticipantResult.MATCH_RESULT_LOSS:
                                winner = "You lost the last match";
                                showWarning("Complete!", "This game is over. " + winner + "! Score is .");
                                break;
                            case ParticipantResult.MATCH_RESULT_NONE:
                                showWarning("Complete!", "This game is over. The score is .");
                                break;
                            default:
                                break;
                        }

                        break;
                    }

                    Games.TurnBasedMultiplayer.finishMatch(mGoogleApiClient, mMatch.getMatchId()).setResultCallback(new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>() {
                        @Override
                        public void onResult(TurnBasedMultiplayer.UpdateMatchResult updateMatchResult) {
                            processResult(updateMatchResult);
                        }
                    });

                    break;
            default:
                break;
        }

        // The match must already carry data here; brand-new matches without data go through
        // startMatch or startQuickMatch instead.
        mTurnData = DiceGame.unPersist(mMatch.getData());

        // On the device that joined a quick game, the first update after the creator's turn hands
        // the default seat to this player and names it. Clearing the quick flag makes this happen
        // once, and the liar flag gives the new player the liar option.
        if (mTurnData.getQuickGame() && mTurnData.mTurnCounter == 1) {

            mTurnData.getPlayerById(Player.DEFAULT_PLAYER_ID).setPlayerId(selfPlayerId);

            String myParticipantId = mMatch.getParticipantId(selfPlayerId);

            mTurnData.getPlayerById(selfPlayerId).setPlayerName(mMatch.getParticipant(myParticipantId).getDisplayName().toString());

            mTurnData.setQuickGame(false);

            mTurnData.getPlayerById(selfPlayerId).setLiar(true);

        }

        // Runs before the turn handling, so a round result is shown and scored on whichever update
        // carries a finished game.
        gameFinished(pendingId);

        // My turn, their turn and invited all refresh the cup, seat messages and menu the same way
        // and differ only in isDoingTurn; other turn statuses leave the screen unchanged.
        switch (turnStatus) {
            case TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN:

                isDoingTurn = true;

                updateCupDice();

                updateMessageUI(false, pendingId, mCloseCup);

                // The cup-close request is used once; later updates must not hide the opponents'
                // dice again.
                mCloseCup = false;

                setViewVisibility();

                break;

            case TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN:

                isDoingTurn = false;

                updateCupDice();

                updateMessageUI(false, pendingId, mCloseCup);

                mCloseCup = false;

                setViewVisibility();

                break;

            case TurnBasedMatch.MATCH_TURN_STATUS_INVITED:

                isDoingTurn = false;

                updateCupDice();

                updateMessageUI(false, pendingId, mCloseCup);

                mCloseCup = false;

                setViewVisibility();

                break;

            default:
                break;

        }

    }

    /**
     * The new match comes back through processResult with these player ids and starts from a fresh
     * DiceGame. mMatch is cleared right away, so onTurnBasedMatchReceived adopts whatever match it
     * receives next.
     */
    public void rematch(final ArrayList<String> playerIds) {

        Games.TurnBasedMultiplayer.rematch(mGoogleApiClient, mMatch.getMatchId())
                .setResultCallback(new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>() {
                    @Override
                    public void onResult(TurnBasedMultiplayer.InitiateMatchResult result) {

                        processResult(result, playerIds);
                    }
                });

        mMatch = null;
        isDoingTurn = false;

    }

    /**
     * Returns the participant after this player in the match's participant order. Example: ids
     * p_1, p_2, p_3 with self p_3 gives desiredIndex 3, which is past the end; with no open
     * auto-match slots it wraps to p_1, otherwise null hands the turn to an auto-match slot.
     */
    public String getNextParticipantId() {

        String playerId = Games.Players.getCurrentPlayerId(mGoogleApiClient);
        String myParticipantId = mMatch.getParticipantId(playerId);

        ArrayList<String> participantIds = mMatch.getParticipantIds();

        int desiredIndex = -1;

        for (int i = 0; i < participantIds.size(); i++) {
            if (participantIds.get(i).equals(myParticipantId)) {
                desiredIndex = i + 1;
            }
        }

        if (desiredIndex < participantIds.size()) {
            return participantIds.get(desiredIndex);
        }

        if (mMatch.getAvailableAutoMatchSlots() <= 0) {

            return participantIds.get(0);

        } else {

            return null;

        }
    }

    private void processResult(TurnBasedMultiplayer.CancelMatchResult result) {

        if (!checkStatusCode(null, result.getStatus().getStatusCode())) {
            return;
        }

        isDoingTurn = false;

        showWarning("Match",
                "This match is canceled.  All other players will have their" +
                        " game ended.");
    }

    /**
     * Result of createMatch from the intent or of rematch: a match that already has data is an
     * existing game and only needs redrawing, a new one is set up by startMatch with the given
     * ids.
     */
    private void processResult(TurnBasedMultiplayer.InitiateMatchResult result, ArrayList<String> playerIds) {

        TurnBasedMatch match = result.getMatch();

        if (!checkStatusCode(match, result.getStatus().getStatusCode())) {
            return;
        }

        if (match.getData() != null) {
            // This is a game that has already started
            updateMatch(match);
            return;
        }

        startMatch(match, playerIds);
    }

    /**
     * Same as above for quick games, which are set up by startQuickMatch instead.
     */
    private void processResult(TurnBasedMultiplayer.InitiateMatchResult result) {

        TurnBasedMatch match = result.getMatch();

        if (!checkStatusCode(match, result.getStatus().getStatusCode())) {
            return;
        }

        if (match.getData() != null) {
            // This is a game that has already started
            updateMatch(match);
            return;
        }

        startQuickMatch(match);
    }

    private void processResult(TurnBasedMultiplayer.LeaveMatchResult result) {

        TurnBasedMatch match = result.getMatch();

        if (!checkStatusCode(match, result.getStatus().getStatusCode())) {
            return;
        }

        isDoingTurn = (match.getTurnStatus() == TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN);
        showWarning("Left", "You've left this match.");

    }

    /**
     * Result of every takeTurn and finishMatch. A match that can be rematched triggers a rematch
     * with the current players at once; isDoingTurn follows the server only after this player has
     * started, and updateMatch then redraws everything.
     */
    public void processResult(TurnBasedMultiplayer.UpdateMatchResult result) {

        TurnBasedMatch match = result.getMatch();

        if (!checkStatusCode(match, result.getStatus().getStatusCode())) {

            return;
        }

        if (match.canRematch()) {

            rematch(mTurnData.getPlayersId());
        }

        if (isGameBegan) {

            isDoingTurn = (match.getTurnStatus() == TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN);

        }

        updateMatch(match);
    }

    /**
     * Derives the menu flags from this player's entry: before the player has started the round,
     * both the liar option and the turn flag are forced false. The menu is rebuilt if missing, and
     * the spinner from any pending action is closed.
     */
    public void setViewVisibility() {

        for (Player p : mTurnData.getPlayers()) {
            if (p.getPlayerId().equals(selfPlayerId)) {

                isGameBegan = p.isStarted();
                isLiar = p.isLiar() && isGameBegan;
                isDoingTurn = isDoingTurn && isGameBegan;
                break;
            }
        }

        if (game_menu == null) {
            game_menu = GameMenuFragment.newInstance(isDoingTurn, isGameBegan, isLiar, true);
            FM.beginTransaction().add(R.id.gameMenuContainer, game_menu)
                    .commit();
        } else {
            game_menu.updateMenu(isDoingTurn, isGameBegan, isLiar, true);
        }

        MainActivity.dismissSpinner(MainActivity.mProgressDialog);
    }

    public void updateCupDice() {

        // Shows this player's current dice in the cup.
        mCupFragment.UpdateDiceUI(mTurnData.getPlayerById(selfPlayerId).getDice());

    }

    public void updateMessageUI(boolean showDice, int pendingId, boolean closeCup) {

        Player self = mTurnData.getPlayerById(selfPlayerId);

        JSONArray gameResult = mTurnData.getGameResult();

        ArrayList<int[]> allSets = new ArrayList<>();

        if (gameResult != null) {
            try {

                // Index 7 of the result array holds every player's dice, in player-position order,
                // as written by makeGameResult.
                JSONArray jsonArray = gameResult.getJSONArray(7);

                for (int i = 0; i < jsonArray.length(); i++) {

                    // Each set is copied into an array of Cup.MAX entries; a shorter stored set
                    // leaves the remaining entries at 0.
                    int[] set = new int[Cup.MAX];
                    for (int j = 0; j < jsonArray.getJSONArray(i).length(); j++) {
                        set[j] = Integer.parseInt(jsonArray.getJSONArray(i).get(j).toString());
                    }
                    allSets.add(set);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Seats are relative to this player: the opponent k places after self is at (position + k)
        // % n. Example with four players and self at position 3: seat two shows player 0, seat one
        // player 1 and seat three player 2.
        ArrayList<Player> allPlayers = mTurnData.getPlayers();

        switch (allPlayers.size()) {
            case 4:

                // A bid only counts as made when both amount and face are nonzero; the pending
                // check compares pendingId with the 1-based position of that player.
                if (allPlayers.get((self.getPosition() + 1) % 4).getBid() != 0 && allPlayers.get((self.getPosition() + 1) % 4).getFace() != 0) {

                    if (pendingId == ((self.getPosition() + 1) % 4 + 1)) {

                        mMessageTwo.setText(R.string.dialog_thinking);
                        mMessageTwo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                    } else {

                        mMessageTwo.setText("I bid " + allPlayers.get((self.getPosition() + 1) % 4).getBid() + " ");
                        mMessageTwo.setCompoundDrawablesWithIntrinsicBounds(0, 0, getResourceID(allPlayers.get((self.getPosition() + 1) % 4).getFace()), 0);
                    }
                } else {

                    if (pendingId == ((self.getPosition() + 1) % 4 + 1)) {

                        mMessageTwo.setText(R.string.dialog_thinking);

                    } else {

                        mMessageTwo.setText(R.string.dialog_waiting);
                    }

                    mMessageTwo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }

                if (allPlayers.get((self.getPosition() + 2) % 4).getBid() != 0 && allPlayers.get((self.getPosition() + 2) % 4).getFace() != 0) {

                    if (pendingId == ((self.getPosition() + 2) % 4 + 1)) {

                        mMessageOne.setText(R.string.dialog_thinking);
                        mMessageOne.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                    } else {

                        mMessageOne.setText("I bid " + allPlayers.get((self.getPosition() + 2) % 4).getBid() + " ");

                        mMessageOne.setCompoundDrawablesWithIntrinsicBounds(0, 0, getResourceID(allPlayers.get((self.getPosition() + 2) % 4).getFace()), 0);
                    }
                } else {

                    if (pendingId == ((self.getPosition() + 2) % 4 + 1)) {

                        mMessageOne.setText(R.string.dialog_thinking);

                    } else {

                        mMessageOne.setText(R.string.dialog_waiting);
                    }

                    mMessageOne.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }

                if (allPlayers.get((self.getPosition() + 3) % 4).getBid() != 0 && allPlayers.get((self.getPosition() + 3) % 4).getFace() != 0) {

                    if (pendingId == ((self.getPosition() + 3) % 4 + 1)) {

                        mMessageThree.setText(R.string.dialog_thinking);
                        mMessageThree.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                    } else {

                        mMessageThree.setText("I bid " + allPlayers.get((self.getPosition() + 3) % 4).getBid() + " ");
                        mMessageThree.setCompoundDrawablesWithIntrinsicBounds(0, 0, getResourceID(allPlayers.get((self.getPosition() + 3) % 4).getFace()), 0);

                    }
                } else {

                    if (pendingId == ((self.getPosition() + 3) % 4 + 1)) {

                        mMessageThree.setText(R.string.dialog_thinking);

                    } else {

                        mMessageThree.setText(R.string.dialog_waiting);
                    }

                    mMessageThree.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }

                // The reveal needs a stored result; when closeCup is also true, the block after
                // this one turns the foreground off again.
                if (showDice && allSets.size() > 0) {

                    mPlayerTwoFragment.UpdateDiceUI(allSets.get((self.getPosition() + 1) % 4));
                    mPlayerTwoFragment.setForeground(true);

                    mPlayerOneFragment.UpdateDiceUI(allSets.get((self.getPosition() + 2) % 4));
                    mPlayerOneFragment.setForeground(true);

                    mPlayerThreeFragment.UpdateDiceUI(allSets.get((self.getPosition() + 3) % 4));
                    mPlayerThreeFragment.setForeground(true);
                }

                if (closeCup) {

                    mPlayerTwoFragment.setForeground(false);
                    mPlayerOneFragment.setForeground(false);
                    mPlayerThreeFragment.setForeground(false);
                }

                break;

            // Three players use seats two and three for the next and second-next player.
            case 3:

                if (allPlayers.get((self.getPosition() + 1) % 3).getBid() != 0 && allPlayers.get((self.getPosition() + 1) % 3).getFace() != 0) {

                    if (pendingId == ((self.getPosition() + 1) % 3 + 1)) {

                        mMessageTwo.setText(R.string.dialog_thinking);

                        mMessageTwo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                    } else {

                        mMessageTwo.setText("I bid " + allPlayers.get((self.getPosition() + 1) % 3).getBid() + " ");
                        mMessageTwo.setCompoundDrawablesWithIntrinsicBounds(0, 0, getResourceID(allPlayers.get((self.getPosition() + 1) % 3).getFace()), 0);
                    }
                } else {

                    if (pendingId == ((self.getPosition() + 1) % 3 + 1)) {

                        mMessageTwo.setText(R.string.dialog_thinking);

                    } else {

                        mMessageTwo.setText(R.string.dialog_waiting);
                    }
                    mMessageTwo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }

                if (allPlayers.get((self.getPosition() + 2) % 3).getBid() != 0 && allPlayers.get((self.getPosition() + 2) % 3).getFace() != 0) {

                    if (pendingId == ((self.getPosition() + 2) % 3 + 1)) {

                        mMessageThree.setText(R.string.dialog_thinking);

                        mMessageThree.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                    } else {

                        mMessageThree.setText("I bid " + allPlayers.get((self.getPosition() + 2) % 3).getBid() + " ");
                        mMessageThree.setCompoundDrawablesWithIntrinsicBounds(0, 0, getResourceID(allPlayers.get((self.getPosition() + 2) % 3).getFace()), 0);

                    }
                } else {

                    if (pendingId == ((self.getPosition() + 2) % 3 + 1)) {

                        mMessageThree.setText(R.string.dialog_thinking);
                    } else {

                        mMessageThree.setText(R.string.dialog_waiting);
                    }
                    mMessageThree.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }

                if (showDice && allSets.size() > 0) {

                    mPlayerTwoFragment.UpdateDiceUI(allSets.get((self.getPosition() + 1) % 3));
                    mPlayerTwoFragment.setForeground(true);
                    mPlayerThreeFragment.UpdateDiceUI(allSets.get((self.getPosition() + 2) % 3));
                    mPlayerThreeFragment.setForeground(true);
                }

                if (closeCup) {

                    mPlayerTwoFragment.setForeground(false);
                    mPlayerThreeFragment.setForeground(false);

                }
                break;
            // Two players use seat one for the single opponent.
            case 2:

                if (allPlayers.get((self.getPosition() + 1) % 2).getBid() != 0 && allPlayers.get((self.getPosition() + 1) % 2).getFace() != 0) {

                    if (pendingId == ((self.getPosition() + 1) % 2 + 1)) {

                        mMessageOne.setText(R.string.dialog_thinking);
                        mMessageOne.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                    } else {

                        mMessageOne.setText("I bid " + allPlayers.get((self.getPosition() + 1) % 2).getBid() + " ");
                        mMessageOne.setCompoundDrawablesWithIntrinsicBounds(0, 0, getResourceID(allPlayers.get((self.getPosition() + 1) % 2).getFace()), 0);
                    }
                } else {

                    if (pendingId == ((self.getPosition() + 1) % 2 + 1)) {

                        mMessageOne.setText(R.string.dialog_thinking);

                    } else {

                        mMessageOne.setText(R.string.dialog_waiting);
                    }
                    mMessageOne.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                }

                if (showDice && allSets.size() > 0) {

                    mPlayerOneFragment.UpdateDiceUI(allSets.get((self.getPosition() + 1) % 2));
                    mPlayerOneFragment.setForeground(true);
                }

                if (closeCup) {

                    mPlayerOneFragment.setForeground(false);

                }

                break;

            default:
                break;
        }

    }

    /**
     * Loads each opponent's avatar into the same seats updateMessageUI uses, indexing the match's
     * participant list by this player's game position, so participant order is assumed to follow
     * game positions. Each seat has its own try, so one failure leaves only that seat with the
     * default image.
     */
    public void updatePlayerUI() {

        Player self = mTurnData.getPlayerById(selfPlayerId);

        ArrayList<Participant> allPlayers = mMatch.getParticipants();

        ImageManager imageManager = ImageManager.create(GameActivity.this);

        switch (allPlayers.size()) {

            case 2: {

                try {
                    imageManager.loadImage(mProfileOne, allPlayers.get((self.getPosition() + 1) % 2).getIconImageUri(), R.drawable.profile);
                } catch (Exception e) {
                    Log.d(TAG, "Profile picture error");
                }
                break;
            }
            case 3:

                try {
                    imageManager.loadImage(mProfileTwo, allPlayers.get((self.getPosition() + 1) % 3).getIconImageUri(), R.drawable.profile);
                } catch (Exception e) {
                    Log.d(TAG, "Profile picture error");
                }
                try {

                    imageManager.loadImage(mProfileThree, allPlayers.get((self.getPosition() + 2) % 3).getIconImageUri(), R.drawable.profile);
                } catch (Exception e) {
                    Log.d(TAG, "Profile picture error");
                }
                break;
            case 4:
                try {
                    imageManager.loadImage(mProfileTwo, allPlayers.get((self.getPosition() + 1) % 4).getIconImageUri(), R.drawable.profile);
                } catch (Exception e) {
                    Log.d(TAG, "Profile picture error");
                }

                try {

                    imageManager.loadImage(mProfileOne, allPlayers.get((self.getPosition() + 2) % 4).getIconImageUri(), R.drawable.profile);
                } catch (Exception e) {
                    Log.d(TAG, "Profile picture error");
                }

                try {

                    imageManager.loadImage(mProfileThree, allPlayers.get((self.getPosition() + 3) % 4).getIconImageUri(), R.drawable.profile);
                } catch (Exception e) {
                    Log.d(TAG, "Profile picture error");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Returns true for success and for actions Play services queued for later; every other code
     * returns false. Known errors and unexpected codes open a warning that finishes the screen on
     * OK, while the three listed numeric codes return false without any dialog.
     */
    private boolean checkStatusCode(TurnBasedMatch match, int statusCode) {

        switch (statusCode) {
            case GamesStatusCodes.STATUS_OK:
                return true;
            case GamesStatusCodes.STATUS_NETWORK_ERROR_OPERATION_DEFERRED:
                // This is OK; the action is stored by Google Play Services and will
                // be dealt with later.
                Toast.makeText(
                        this,
                        "Stored action for later.  (Please remove this toast before release.)",
                        Toast.LENGTH_SHORT).show();
                return true;
            case GamesStatusCodes.STATUS_MULTIPLAYER_ERROR_NOT_TRUSTED_TESTER:
                showErrorMessage(match, statusCode,
                        R.string.status_multiplayer_error_not_trusted_tester);
                break;
            case GamesStatusCodes.STATUS_MATCH_ERROR_ALREADY_REMATCHED:
                showErrorMessage(match, statusCode,
                        R.string.match_error_already_rematched);
                break;
            case GamesStatusCodes.STATUS_NETWORK_ERROR_OPERATION_FAILED:
                showErrorMessage(match, statusCode,
                        R.string.network_error_operation_failed);
                break;
            case GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED:
                showErrorMessage(match, statusCode,
                        R.string.client_reconnect_required);
                break;
            case GamesStatusCodes.STATUS_INTERNAL_ERROR:
                showErrorMessage(match, statusCode, R.string.internal_error);
                break;
            case GamesStatusCodes.STATUS_MATCH_ERROR_INACTIVE_MATCH:
                showErrorMessage(match, statusCode,
                        R.string.match_error_inactive_match);
                break;
            case GamesStatusCodes.STATUS_MATCH_ERROR_LOCALLY_MODIFIED:
                showErrorMessage(match, statusCode,
                        R.string.match_error_locally_modified);
                break;
            case 9:
            case 6504:
            case 6506:
                // These codes fail silently without a warning
                break;
            default:
                showErrorMessage(match, statusCode, R.string.unexpected_status);
                Log.d(TAG, "Did not have warning or string to deal with: "
                        + statusCode);
        }

        return false;
    }

    /**
     * Only the string resource reaches the dialog.
     */
    public void showErrorMessage(TurnBasedMatch match, int statusCode, int stringId) {

        showWarning("Warning", getResources().getString(stringId));
    }

    /**
     * The dialog cannot be dismissed except by OK, and OK finishes this activity, so every warning
     * ends the game screen.
     */
    public void showWarning(String title, String message) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(title).setMessage(message);

        alertDialogBuilder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {

                // if this button is clicked, close
                // current activity
                GameActivity.this.finish();
            }
        });

        mAlertDialog = alertDialogBuilder.create();

        mAlertDialog.show();
    }

    /**
     * Rolls this player's dice and marks the round started, then uploads with this player as the
     * next participant so the turn does not move; the update that comes back redraws the cup and
     * uses mCloseCup.
     */
    @Override
    public void Shake() {

        MainActivity.showSpinner(FM);

        // The cup is looked up from its container rather than taken from mCupFragment.
        CupFragment cupFragment = (CupFragment) FM.findFragmentById(R.id.cupContainer);
        cupFragment.ShakeCupAnimation();

        if (mLoaded && mSoundSwitch) {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Dice-sound volume follows the music stream setting; for example, level 6 of 15 plays
            // at 0.4.
            float volume = actualVolume / maxVolume;

            mSoundPool.play(mSoundID, volume, volume, 1, 0, 1f);
        }

        Player p = mTurnData.getPlayerById(selfPlayerId);

        p.Shake();
        p.setStarted(true);
        isGameBegan = true;
        // JOINED marks a rolled cup; Liar rolls any cup still INVITED.
        p.setStatus(Player.JOINED);
        mCloseCup = true;

        String myParticipantId = mMatch.getParticipantId(selfPlayerId);

        updateMatchResult(myParticipantId);

    }

    /**
     * The bid picker works with an index above the minimum bid (one die per player), and Bid turns
     * the index back into an amount. Example with 3 players and a standing bid of 5 fours: index
     * 2, face 4.
     */
    @Override
    public void OpenBidDialog() {

        int totalNumPlayer = this.numPlayer + 1;

        Bundle args = new Bundle();

        // Before any bid the face is 0, so the picker starts on face 1 at the current amount's
        // index.
        if (mTurnData.getCurrentBidFace() != 1 && mTurnData.getCurrentBidFace() != 0) {

            args.putInt(BidFragment.BID, mTurnData.getCurrentBidAmount() - totalNumPlayer);
            args.putInt(BidFragment.FACE, mTurnData.getCurrentBidFace());

        } else {

            if (mTurnData.getCurrentBidFace() == 0) {

                args.putInt(BidFragment.BID, mTurnData.getCurrentBidAmount() - totalNumPlayer);
                args.putInt(BidFragment.FACE, 1);
            } else {

                // For a standing bid on ones the index uses the opponent count, one above the
                // current amount's index; for example 5 ones with 3 players gives index 3, which
                // Bid maps to 6.
                args.putInt(BidFragment.BID, mTurnData.getCurrentBidAmount() - this.numPlayer);
                args.putInt(BidFragment.FACE, 1);
            }
        }

        // The highest possible bid is every die in play; the lowest is one per player.
        args.putInt(BidFragment.HIGH, (totalNumPlayer) * Cup.MAX);
        args.putInt(BidFragment.LOW, totalNumPlayer);

        mBidFragment.setArguments(args);
        mBidFragment.show(FM, "BID");

    }

    @Override
    public void Bid(int bidIndex, int faceIndex) {

        MainActivity.showSpinner(FM);

        String playerId = "";

        // Converts picker indices to absolute values. Example with 3 players, bidIndex 2 and
        // faceIndex 3: bid 5 on face 4.
        int bid = numPlayer + bidIndex + 1;
        int face = faceIndex + 1;

        // An invalid bid only shows a dialog and closes the spinner; nothing changes and nothing
        // is uploaded.
        if (mTurnData.validateBid(bid, face)) {

            String myParticipantId = mMatch.getParticipantId(selfPlayerId);

            // The log entry has the form id,name,bid,face; Liar reads the first field of the last
            // entry to find who is being called.
            String log = selfPlayerId + "," + mMatch.getParticipant(myParticipantId).getDisplayName()
                    .toString() + "," + bid + "," + face;

            String participantId = getNextParticipantId();

            // A null next participant means an open auto-match slot, so no push is sent.
            if (participantId != null) {

                // A participant with a joined player is reached by player id. Otherwise the seat
                // is taken from the participant id's number minus one, for example p_3 gives game
                // position 2, and its id comes from mTurnData.
                if (mMatch.getParticipant(participantId).getPlayer() != null) {

                    playerId = mMatch.getParticipant(participantId).getPlayer().getPlayerId();

                    // Turn counter 0 means this is the match's first bid, so the next player gets
                    // an invitation naming this player instead of a turn notice.
                    if (mTurnData.mTurnCounter == 0) {

                        sendPushtoDevice(sINVITATION, playerId, mMatch.getParticipant(myParticipantId).getDisplayName()
                                .toString(), mMatch.getMatchId());

                    } else {

                        sendPushtoDevice(sTURN, playerId, "", mMatch.getMatchId());
                    }
                } else {

                    int playerPos = Integer.parseInt(participantId.split("_")[1]) - 1;

                    playerId = mTurnData.getPlayers().get(playerPos).getPlayerId();

                    if (mTurnData.mTurnCounter == 0) {

                        sendPushtoDevice(sINVITATION, playerId, mMatch.getParticipant(myParticipantId).getDisplayName()
                                .toString(), mMatch.getMatchId());

                    } else {

                        sendPushtoDevice(sTURN, playerId, "", mMatch.getMatchId());
                    }
                }
            }

            mTurnData.addGameLog(log);

            // This player records the bid, loses the liar option and sets the standing bid; the
            // next player gains the liar option. While the counter is below players minus one,
            // that player is also marked not started, so their first action must be a shake.
            for (int i = 0; i < mTurnData.getPlayers().size(); i++) {

                if (mTurnData.getPlayers().get(i).getPlayerId().equals(selfPlayerId)) {

                    mTurnData.getPlayers().get(i).setBid(bid);
                    mTurnData.getPlayers().get(i).setLiar(false);
                    mTurnData.getPlayers().get(i).setFace(face);
                    mTurnData.setCurrentBidAmount(bid);
                    mTurnData.setCurrentBidFace(face);

                } else if (mTurnData.getPlayers().get(i).getPlayerId().equals(playerId)) {

                    if (mTurnData.mTurnCounter < mTurnData.getPlayers().size() - 1) {

                        mTurnData.getPlayers().get(i).setStarted(false);

                    }

                    mTurnData.getPlayers().get(i).setLiar(true);
                }

            }

            // Once anyone bids ones, ones stop counting as wild in Liar.
            if (face == 1 && !mTurnData.getOneHasBeenCalled()) {

                mTurnData.setOneHasBeenCalled(true);
            }

            // The turn counter and isDoingTurn change before the upload, which passes the turn to
            // the next participant.
            mTurnData.mTurnCounter++;
            isDoingTurn = false;

            if (face == 1 && !mTurnData.getOneHasBeenCalled()) {

                mTurnData.setOneHasBeenCalled(true);
            }

            updateMatchResult(participantId);

        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Bad Bid");
            builder.setMessage("Higher Bid or Higher Face");
            AlertDialog dialog = builder.create();
            dialog.show();

            MainActivity.dismissSpinner(MainActivity.mProgressDialog);
        }
    }

    @Override
    public void Liar() {

        MainActivity.showSpinner(FM);

        int count = 0;
        int callerIndex = -1;
        int receiverIndex = -1;

        int ones = 0;
        int bids = 0;

        ArrayList<Integer> perfectCups = new ArrayList<>();

        ArrayList<String> playerIds = new ArrayList<>();
        ArrayList<int[]> allDiceSets = new ArrayList<>();

        // The player who placed the standing bid, the last entry of the game log ("id,name,bid,
        // face"), is the one being called.
        ArrayList<String> gameLog = mTurnData.getGameLog();
        // Needs at least one logged bid; with an empty log there is nobody to call.
        String prevPlayerId = gameLog.get(gameLog.size() - 1).split(",")[0];

        int currentBid = mTurnData.getCurrentBidAmount();
        int currentFace = mTurnData.getCurrentBidFace();
        boolean isOneCalled = mTurnData.getOneHasBeenCalled();

        // A die counts if it shows the bid face, or if it is a 1 while ones are still wild. ones
        // counts the counted 1s, and bids counts dice that match the face itself. Example for face
        // 4 with ones wild and dice 1,4,4,2,6: count rises by 3, ones by 1 and bids by 2.
        for (int i = 0; i < mTurnData.getPlayers().size(); i++) {

            Player p = mTurnData.getPlayers().get(i);

            // Players still INVITED get dice rolled here, since Shake sets JOINED, so every cup
            // has dice before counting.
            if (p.getStatus() == Player.INVITED) {

                p.Shake();

            }

            allDiceSets.add(p.getDice());

            // If the caller or bidder is not found, the index stays -1 and the catch below logs it
            // and skips the rest of that branch.
            if (p.getPlayerId().equals(selfPlayerId)) {

                callerIndex = i;
            } else if (p.getPlayerId().equals(prevPlayerId)) {

                receiverIndex = i;

            } else {

                // Players who are neither caller nor bidder end the round NEUTRAL, which
                // scoreHelper counts as neither a win nor a loss.
                p.setGameStatus(Player.NEUTRAL);
            }

            int localCount = 0;

            for (int j = 0; j < p.getDice().length; j++) {
                if (p.getDice()[j] == currentFace || (p.getDice()[j] == 1 && !isOneCalled)) {

                    if (p.getDice()[j] == 1) {

                        ones++;
                        if (p.getDice()[j] == currentFace) {

                            bids++;

                        }

                    } else {

                        bids++;
                    }

                    count++;
                    localCount++;
                }
            }

            // A cup in which every die counts adds one extra to the total and is noted as perfect.
            if (localCount == Cup.MAX) {

                count++;
                perfectCups.add(i);
            }
        }

        // The bid stands when the counted total reaches it. Then the caller loses (LOST) and the
        // bidder wins (WON); otherwise the reverse. Example: a bid of 7 fours with count 7 means
        // the caller loses.
        if (currentBid <= count) {

            try {

                mTurnData.getPlayers().get(callerIndex).setGameStatus(Player.LOST);
                mTurnData.getPlayers().get(callerIndex).addLose();

                playerIds.add(mTurnData.getPlayers().get(callerIndex).getPlayerId());

                mTurnData.getPlayers().get(receiverIndex).setGameStatus(Player.WON);
                mTurnData.getPlayers().get(receiverIndex).addWin();

                playerIds.add(mTurnData.getPlayers().get(receiverIndex).getPlayerId());

            } catch (java.lang.IndexOutOfBoundsException e) {

                Log.d(TAG, "Bad Index");
            }

        } else {

            try {

                mTurnData.getPlayers().get(callerIndex).setGameStatus(Player.WON);
                mTurnData.getPlayers().get(callerIndex).addWin();

                playerIds.add(mTurnData.getPlayers().get(callerIndex).getPlayerId());

                mTurnData.getPlayers().get(receiverIndex).setGameStatus(Player.LOST);
                mTurnData.getPlayers().get(receiverIndex).addLose();

                playerIds.add(mTurnData.getPlayers().get(receiverIndex).getPlayerId());

            } catch (java.lang.IndexOutOfBoundsException e) {

                Log.d(TAG, "Bad Index");
            }
        }

        // The round is saved to Parse before newGame resets the state.
        saveGameData(mTurnData);

        // The stored result reads as: caller and bidder ids, ones-wild flag, matching dice, face,
        // ones, standing bid, total count and every dice set. gameFinished and updateMessageUI
        // read these positions back.
        mTurnData.setGameResult(makeGameResult(playerIds, !isOneCalled, bids, currentFace, ones, currentBid, count, allDiceSets));

        mTurnData.setGameFinished(true);

        mTurnData.newGame(selfPlayerId);

        // The reset game is uploaded with this player as the next participant, and the dice are
        // revealed locally at once, with the bidder's position plus one passed as the pending
        // seat.
        startMatch();

        updateMessageUI(true, receiverIndex + 1, mCloseCup);
    }

    @Override
    public void Open() {

        // The cup opens or closes to match the menu's open state.
        mCupFragment = (CupFragment) FM.findFragmentById(R.id.cupContainer);
        mCupFragment.OpenCup(game_menu.mIsOpen);

        if (mCupFragment == null) {
            mCupFragment = CupFragment.newInstance(mTurnData.getPlayerById(selfPlayerId).getDice());
            FM.beginTransaction().add(R.id.cupContainer, mCupFragment
            ).commit();
        }

    }

    @Override
    public void Close() {

        // Only updates the menu's open/close button text.
        game_menu.setOpenButtonText();

    }

    /**
     * Acts only while no match is loaded: it records selfPlayerId, registers for match pushes and
     * creates, resumes or quick-starts a match from the intent. With a match already loaded it
     * just redraws from it.
     */
    public void Init() {

        if (mMatch == null) {

            selfPlayerId = Games.Players.getCurrentPlayerId(mGoogleApiClient);

            Games.TurnBasedMultiplayer.registerMatchUpdateListener(mGoogleApiClient, this);

            Bundle b = getIntent().getExtras();
            if (b != null) {

                if (b.containsKey(sGAMESTATUS)) {

                    int code = b.getInt(sGAMESTATUS);

                    switch (code) {

                        case sStartGame:

                            // The same list becomes otherPlayerIds, the invite list and the
                            // argument to startMatch, which puts this player at its front.
                            final ArrayList<String> invitees = b.getStringArrayList("players");

                            otherPlayerIds = invitees;

                            int minAutoMatchPlayers = b.getInt(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 0);
                            int maxAutoMatchPlayers = b.getInt(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, 0);

                            Bundle autoMatchCriteria;

                            // Auto-match criteria are only added when at least one auto-matched
                            // player is requested.
                            if (minAutoMatchPlayers > 0) {
                                autoMatchCriteria = RoomConfig.createAutoMatchCriteria(
                                        minAutoMatchPlayers, maxAutoMatchPlayers, 0);
                            } else {
                                autoMatchCriteria = null;
                            }

                            mMatchConfig = TurnBasedMatchConfig.builder()
                                    .addInvitedPlayers(invitees)
                                    .setAutoMatchCriteria(autoMatchCriteria).build();

                            Games.TurnBasedMultiplayer.createMatch(mGoogleApiClient, mMatchConfig)
                                    .setResultCallback(new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>() {
                                        @Override
                                        public void onResult(TurnBasedMultiplayer.InitiateMatchResult result) {

                                            processResult(result, invitees);
                                        }
                                    });

                            break;

                        case sResumeGame:

                            if (mMatch == null) {
                                TurnBasedMatch match = b.getParcelable(Multiplayer.EXTRA_TURN_BASED_MATCH);
                                if (match != null) {
                                    resumeMatch(match);
                                }
                            } else {
                                resumeMatch(mMatch);
                            }

                            break;

                        case sQuickGame:

                            // Quick games ask for exactly one auto-matched opponent and no
                            // invites, giving a two-player match.
                            Bundle aut = RoomConfig.createAutoMatchCriteria(1, 1, 0);

                            mMatchConfig = TurnBasedMatchConfig.builder().setAutoMatchCriteria(aut).build();

                            ResultCallback<TurnBasedMultiplayer.InitiateMatchResult> cb =
                                    new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>() {
                                        @Override
                                        public void onResult(TurnBasedMultiplayer.InitiateMatchResult result) {

                                            processResult(result);
                                        }
                                    };

                            Games.TurnBasedMultiplayer.createMatch(
                                    mGoogleApiClient, mMatchConfig).setResultCallback(cb);

                            break;
                        default:
                            break;
                    }
                }
            }
        } else {

            updateMatch(mMatch);
        }
    }

    /**
     * Builds the push text by type: an invitation appends " invited you to play" to the given
     * name, a turn notice replaces it with a fixed text. It sends gameId, recipientId and message
     * to the Parse Cloud function sendPushToUser in the background, and the result is not checked.
     */
    private void sendPushtoDevice(int messageType, final String playerId, String message, String gameId) {

        ParseUser.getCurrentUser();

        switch (messageType) {

            case sINVITATION:

                message += " invited you to play";

                break;

            case sTURN:

                message = "It's your turn!";

                break;

            default:
                break;
        }

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("gameId", gameId);
        params.put("recipientId", playerId);
        params.put("message", message);

        ParseCloud.callFunctionInBackground("sendPushToUser", params, new FunctionCallback<String>() {
            public void done(String success, ParseException e) {
            }
        });

    }

    /**
     * Stores the game log and players as a ParseGame, then saves its player records in the
     * background.
     */
    private void saveGameData(DiceGame data) {

        ParseGame game = new ParseGame(data.getGameLog(), data.getPlayers());

        game.saveGame();

        ParseGame.saveAllInBackground(game.getPlayers());
    }

    /**
     * WON counts as a win and LOST as a loss; NEUTRAL and other values count as neither. Adds to
     * the fields without resetting them.
     */
    private void scoreHelper(List<ParsePlayer> playerList) {

        for (ParsePlayer p : playerList) {

            if (p.getStatus() == Player.WON) {

                totalWins++;

            } else if (p.getStatus() == Player.LOST) {

                totalLoses++;

            }
        }
    }

    /**
     * Counts wins and losses over this installation's stored player records, at most 1000, newest
     * first. It submits the total, not an increment, to the wins or losses leaderboard; the
     * counters are reset before each count and after a successful submit.
     */
    private void submitScore(final boolean win) {

        ParseQuery<ParsePlayer> query = ParseQuery.getQuery(ParsePlayer.class);

        query.setLimit(1000);

        query.whereEqualTo("playerId", ParseInstallation.getCurrentInstallation().get("playerId"));

        query.orderByDescending("createdAt");

        query.findInBackground(new FindCallback<ParsePlayer>() {

            @Override
            public void done(List<ParsePlayer> playerList, ParseException e) {

                if (e == null) {

                    totalLoses = 0;
                    totalWins = 0;
                    scoreHelper(playerList);

                    if (win) {

                        Games.Leaderboards.loadCurrentPlayerLeaderboardScore(mGoogleApiClient, getString(R.string.leaderboard_wins), LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC).setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {

                            @Override
                            public void onResult(Leaderboards.LoadPlayerScoreResult score) {

                                if (score != null) {

                                    if (score.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {

                                        Games.Leaderboards.submitScore(mGoogleApiClient, getString(R.string.leaderboard_wins), totalWins);

                                        // Tiers are checked from highest down, so one call unlocks
                                        // at most one tier; for example 1500 wins unlocks only the
                                        // pro achievement. A player who is neither male nor female
                                        // gets both top achievements.
                                        if (totalWins >= 10000) {
                                            int gender = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient).getGender();
                                            if (gender == Person.Gender.MALE) {
                                                unlockAchievement(R.string.achievement_dice_king);
                                            } else if (gender == Person.Gender.FEMALE) {
                                                unlockAchievement(R.string.achievement_dice_queen);
                                            } else {
                                                unlockAchievement(R.string.achievement_dice_king);
                                                unlockAchievement(R.string.achievement_dice_queen);
                                            }
                                        } else if (totalWins >= 1000) {
                                            unlockAchievement(R.string.achievement_pro);
                                        } else if (totalWins >= 10) {
                                            unlockAchievement(R.string.achievement_beginner);
                                        }

                                        totalLoses = 0;
                                        totalWins = 0;

                                    }
                                }
                            }
                        });

                    } else {

                        Games.Leaderboards.loadCurrentPlayerLeaderboardScore(mGoogleApiClient, getString(R.string.leaderboard_loses), LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC).setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {

                            @Override
                            public void onResult(Leaderboards.LoadPlayerScoreResult score) {

                                if (score != null) {

                                    if (score.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {

                                        Games.Leaderboards.submitScore(mGoogleApiClient, getString(R.string.leaderboard_loses), totalLoses);

                                        // The loss achievement needs strictly more than 1000
                                        // losses.
                                        if (totalLoses > 1000) {
                                            unlockAchievement(R.string.achievement_baddie);
                                        }

                                        totalLoses = 0;
                                        totalWins = 0;

                                    }
                                }
                            }
                        });

                    }
                }
            }
        });

    }

    /**
     * Turns a string resource id into its achievement id and unlocks it; any other id does
     * nothing.
     */
    private void unlockAchievement(int index) {

        switch (index) {
            case R.string.achievement_baddie:
                Games.Achievements.unlock(mGoogleApiClient, getString(R.string.achievement_baddie));
                break;
            case R.string.achievement_beginner:
                Games.Achievements.unlock(mGoogleApiClient, getString(R.string.achievement_beginner));
                break;
            case R.string.achievement_dice_king:
                Games.Achievements.unlock(mGoogleApiClient, getString(R.string.achievement_dice_king));
                break;
            case R.string.achievement_dice_queen:
                Games.Achievements.unlock(mGoogleApiClient, getString(R.string.achievement_dice_queen));
                break;
            case R.string.achievement_pro:
                Games.Achievements.unlock(mGoogleApiClient, getString(R.string.achievement_pro));
                break;
        }

    }

    /**
     * Returns the fragment already in the container if there is one, otherwise a new fragment of
     * the given type; an unknown type with an empty container returns null.
     */
    private Fragment createFragment(int containerId, int type) {

        Fragment fragment = FM.findFragmentById(containerId);

        if (fragment == null) {

            switch (type) {

                case PLAYERFRAGMENT:

                    fragment = PlayerFragment.newInstance(new int[]{1, 2, 3, 4, 5});

                    break;

                case CUPFRAGMENT:

                    fragment = CupFragment.newInstance(new int[]{1, 2, 3, 4, 5});

                    break;

                case BIDFRAGMENT:

                    // The bid range runs from one die per player to every die in play.
                    fragment = BidFragment.newInstance(this.numPlayer + 1, (this.numPlayer + 1) * Cup.MAX, this.numPlayer + 1, 2);

                    break;

                case LOGFRAGMENT:

                    ArrayList<String> logList = new ArrayList<>();

                    fragment = LogFragment.newInstance(logList);

                    break;

                case MESSAGEFRAGMENT:

                    ArrayList<String> situation = new ArrayList<>();

                    fragment = MessageFragment.newInstance(situation, false, 0, 0, 0, 0, 0, Player.NEUTRAL);

                    break;

            }

        }

        return fragment;
    }

    /**
     * Maps die faces 1 to 6 to their drawables; any other value gives -1.
     */
    public static int getResourceID(int dice) {

        int id = -1;

        switch (dice) {

            case 1:
                id = R.drawable.one;
                break;
            case 2:
                id = R.drawable.two;
                break;
            case 3:
                id = R.drawable.three;
                break;
            case 4:
                id = R.drawable.four;
                break;
            case 5:
                id = R.drawable.five;
                break;
            case 6:
                id = R.drawable.six;
                break;
            default:
                break;
        }

        return id;
    }

    /**
     * Shows the loaded ad with a 1 in 6 chance: the roll is uniform over 1 to 6 and only 1 shows
     * it.
     */
    public void showInterstitialAd() {

        if (mInterstitialAd.isLoaded()) {

            Random rand = new Random();
            int interstitialAdRoll = rand.nextInt(6) + 1;

            if (interstitialAdRoll == 1) {

                mInterstitialAd.show();
            }
        }

    }

    /**
     * Packs one round result into a fixed eight-entry array; the indices must stay in step with
     * gameFinished and updateMessageUI. Dice sets keep the order of diceSet, which Liar builds in
     * player-position order.
     */
    public JSONArray makeGameResult(ArrayList<String> situation,
                                          boolean wild, int bid, int face,
                                          int one, int current, int total,
                                          ArrayList<int[]> diceSet) {

        JSONArray result = new JSONArray();

        JSONArray sets = new JSONArray();

        for (int i = 0; i < diceSet.size(); i++) {

            JSONArray dice = new JSONArray();

            for (int j = 0; j < diceSet.get(i).length; j++) {

                try {
                    dice.put(j, diceSet.get(i)[j]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            sets.put(dice);
        }

        try {
            result.put(0, situation);
            result.put(1, wild);
            result.put(2, bid);
            result.put(3, face);
            result.put(4, one);
            result.put(5, current);
            result.put(6, total);
            result.put(7, sets);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Clears the application's current activity only if it still points at this screen, so a newer
     * screen's registration is kept.
     */
    private void clearReferences() {

        Activity currActivity = mJalnoZa.getCurrentActivity();
        if (currActivity != null && currActivity.equals(this))
            mJalnoZa.setCurrentActivity(null);
    }

    /**
     * Returns null while no match is loaded.
     */
    public String getCurrentGameId() {

        return mMatch != null ? mMatch.getMatchId() : null;
    }

    /**
     * Shows the settled round when both this player and the game are flagged finished. Only the
     * device whose turn it is also submits the score, resets this player to NEUTRAL and uploads,
     * so each player scores a round once.
     */
    public void gameFinished(int pendingId) {

        Player self = mTurnData.getPlayerById(selfPlayerId);

        if (self.isFinished() && mTurnData.isGameFinished()) {

            JSONArray gameResult = mTurnData.getGameResult();

            ArrayList<String> playerNames = new ArrayList<>();
            String playerName = "";
            boolean isOne = false;
            int bids = 0;
            int face = 0;
            int ones = 0;
            int current = 0;
            int count = 0;

            try {

                // Index 0 comes back as text in the form [callerId, bidderId], which is why it is
                // cast to String and split below.
                playerName = (String) gameResult.get(0);
                isOne = (boolean) gameResult.get(1);
                bids = (int) gameResult.get(2);
                face = (int) gameResult.get(3);
                ones = (int) gameResult.get(4);
                current = (int) gameResult.get(5);
                count = (int) gameResult.get(6);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Strips the brackets and splits on commas; names[0] is the caller and names[1] the
            // bidder, and this player appears as "You".
            String[] names = playerName.substring(1, playerName.length() - 1).split(",");

            if (names[0].trim().equals(selfPlayerId)) {
                playerNames.add("You");
            } else {

                playerNames.add(mTurnData.getPlayerById(names[0].trim()).getPlayerName());
            }

            if (names[1].trim().equals(selfPlayerId)) {
                playerNames.add("You");
            } else {

                playerNames.add(mTurnData.getPlayerById(names[1].trim()).getPlayerName());
            }

            if (mMessageFragment != null) {

                // The result dialog is only shown if it is not already on screen, so repeated
                // updates do not stack it.
                if (!mMessageFragment.isAdded()) {
                    mMessageFragment.setInfo(playerNames, isOne, bids, face, ones, current, count, self.getGameStatus());
                    mMessageFragment.show(FM, "Message");
                }
            } else {

                mMessageFragment = MessageFragment.newInstance(playerNames, isOne, bids, face, ones, current, count, self.getGameStatus());
                mMessageFragment.show(FM, "Message");
            }

            String myParticipantId = mMatch.getParticipantId(self.getPlayerId());

            // Only the pending participant's device scores, resets and uploads, which sends a new
            // update to every device.
            if (myParticipantId.equals(mMatch.getPendingParticipantId())) {

                if (self.getGameStatus() == Player.WON) {

                    submitScore(true);

                } else if (self.getGameStatus() == Player.LOST) {

                    submitScore(false);
                }

                self.setGameStatus(Player.NEUTRAL);
                self.setFinished(false);
                updateMatchResult(myParticipantId);

            }

            showInterstitialAd();
            updateMessageUI(true, pendingId, mCloseCup);
            mCloseCup = false;

            // Once the turn counter equals the player count, the finished flag is cleared so later
            // updates no longer show this result; for example three players at counter 3.
            if (mTurnData.getPlayers().size() == mTurnData.mTurnCounter) {

                mTurnData.setGameFinished(false);
            }

        }
    }

    /**
     * Every move ends here: the whole persisted game goes up with the given next participant,
     * where null leaves the turn to auto-match. The callback hands the server's copy to
     * processResult, which redraws through updateMatch.
     */
    public void updateMatchResult(String participantId) {

        Games.TurnBasedMultiplayer.takeTurn(mGoogleApiClient, mMatch.getMatchId(),
                mTurnData.persist(), participantId)
                .setResultCallback(new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>() {
                    @Override
                    public void onResult(TurnBasedMultiplayer.UpdateMatchResult result) {

                        processResult(result);

                    }
                });
    }

}
