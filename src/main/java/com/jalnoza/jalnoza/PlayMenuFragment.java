/*
 * Shows the play menu as a dialog and turns each choice into either a GameActivity launch or a
 * Google Play Games turn-based screen. onCreate reads the OPEN and ONLINE arguments and takes the
 * shared GoogleApiClient from the application object. onCreateDialog wires the three buttons only
 * in online mode. The opponent picker and the match inbox are started for a result, and
 * onActivityResult turns what they return into a start or resume bundle for GameActivity. Each
 * launch sets mEnterGame, which onStop reads to decide the music flag it leaves on MainActivity.
 */
package com.jalnoza.jalnoza;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

import java.util.ArrayList;

public class PlayMenuFragment extends DialogFragment implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks {
    final String TAG = "PlayMenuFragment";
    private Button mFindMatchButton;
    private Button mPlayFriendsButton;
    private Button mHistoryButton;
    final static int RC_SELECT_PLAYERS = 10000;
    final static int RC_LOOK_AT_MATCHES = 10001;
    private static final int MIN_PLAYER = 1; // Min number of auto-match players
    private static final int MAX_PLAYER = 3; // Max number of auto-match players
    /**
     * Set by every method that starts GameActivity. onStop clears it only when the music
     * preference is on.
     */
    boolean mEnterGame = false;
    /**
     * When true, onStart opens the match inbox as soon as the dialog starts, then clears the flag.
     */
    boolean mOpen = false;
    /**
     * Read once in onCreate. It decides whether the buttons get listeners at all.
     */
    boolean mOnline = false;
    private GoogleApiClient mGoogleApiClient;
    private static final int RC_SIGN_IN = 9001;
    SharedPreferences prefs;

    private BluetoothAdapter mBluetoothAdapter;
    // Request code used to enable Bluetooth
    final static int REQUEST_ENABLE_BT = 20000;

    public PlayMenuFragment(){
        // Empty constructor is required.
    }

    //New instance of PlayMenuFragment
    public static PlayMenuFragment newInstance(boolean open, boolean online){
        // These keys must match the ones onCreate reads and setInstanceVariable writes.
        Bundle args = new Bundle();
        args.putBoolean("OPEN", open);
        args.putBoolean("ONLINE", online);
        PlayMenuFragment frag = new PlayMenuFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        mOpen = getArguments().getBoolean("OPEN");
        mOnline = getArguments().getBoolean("ONLINE");
        // The client is owned by the application and shared with the rest of the app. It may be
        // null or not yet connected, and later code checks for both.
        mGoogleApiClient = ((JalnoZa) getActivity().getApplication()).getGoogleApiClient();
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_playmenu, null);

        // Offline, the layout is shown without this class looking up or wiring any button, so
        // onClick never fires from it.
        if(mOnline){
            mFindMatchButton = (Button)v.findViewById(R.id.find_a_match);
            mFindMatchButton.setOnClickListener(this);
            mPlayFriendsButton = (Button)v.findViewById((R.id.play_with_friends));
            mPlayFriendsButton.setOnClickListener(this);
            mHistoryButton = (Button)v.findViewById(R.id.your_turn);
            mHistoryButton.setOnClickListener(this);

            //if not connected to google account
            if (mGoogleApiClient==null||!mGoogleApiClient.isConnected()){
                mFindMatchButton.setEnabled(false);
                mPlayFriendsButton.setEnabled(false);
                mHistoryButton.setEnabled(false);
            }

        }
        builder.setTitle("PLAY");
        builder.setView(v);
        AlertDialog tempDialog = builder.create();
        tempDialog.setCanceledOnTouchOutside(true);
        return tempDialog;
    }



    @Override public void onStart(){
        super.onStart();

        // Clearing the flag and writing it back into the arguments matters because the arguments
        // survive fragment recreation. Without this, a rotation would open the inbox again.
        if (mOpen) {
            onCheckGamesClicked();
            MainActivity.dismissSpinner(MainActivity.mProgressDialog);
            mOpen = false;
            getArguments().putBoolean("OPEN", mOpen);
        }
    }



    @Override
    public void onClick(View v) {
        // Set before any launch so that the move to another screen does not stop the music. onStop
        // resets it afterwards.
        if(prefs.getBoolean("pref_music",false))
            ((MainActivity) getActivity()).setContinueMusic(true);
        // Each button id maps to one action. Ids not listed here do nothing.
        switch (v.getId()) {
            case R.id.find_a_match:
                onQuickMatchClicked();
                break;
            case R.id.play_with_friends:
                onStartMatchClicked(v);
                break;
            case R.id.your_turn:
                onCheckGamesClicked();
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A successful sign-in only reconnects the shared client. The buttons stay as
        // onCreateDialog left them until the dialog is built again.
        if (requestCode == RC_SIGN_IN) {

            if (resultCode == Activity.RESULT_OK) {
                mGoogleApiClient.connect();
            }
        }
        else if (requestCode == RC_LOOK_AT_MATCHES) {
            if (resultCode == Activity.RESULT_OK) {
                // people playing.
                Invitation invitation = intent.getParcelableExtra(Multiplayer.EXTRA_INVITATION);
                // get the TBM object
                TurnBasedMatch tbm = intent.getParcelableExtra(Multiplayer.EXTRA_TURN_BASED_MATCH);
                // The player count passed on is the participant count minus one. For example, 4
                // participants gives 3. A picked invitation carries no match: accepting it gives
                // one.
                if (tbm != null) {
                    ResumeDiceGame(tbm,tbm.getParticipants().size()-1);
                } else {
                    // Accepting is asynchronous. The game resumes only inside the callback, and
                    // only when the status is STATUS_OK. Any other status leaves the menu as it
                    // was.
                    Games.TurnBasedMultiplayer.acceptInvitation(mGoogleApiClient, invitation.getInvitationId())
                            .setResultCallback(new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>() {
                                @Override
                                public void onResult(TurnBasedMultiplayer.InitiateMatchResult result) {
                                    if (result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
                                        ResumeDiceGame(result.getMatch(), result.getMatch().getParticipants().size() - 1);
                                    }
                                }
                            });
                }
            }

        }
        else if (requestCode == RC_SELECT_PLAYERS) {
            if (resultCode == Activity.RESULT_OK) {
                // get the invitee list
                final ArrayList<String> invitees = intent.getStringArrayListExtra(Games.EXTRA_PLAYER_IDS);
                // A missing extra reads as 0, which means no auto-match seats. For example,
                // picking two friends and no auto-match gives min 0 and max 0.
                final int minAutoMatchPlayers = intent.getIntExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 0);
                final int maxAutoMatchPlayers = intent.getIntExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, 0);
                startDiceGame(invitees, minAutoMatchPlayers, maxAutoMatchPlayers);
            }
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {

    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    public void onStartMatchClicked(View view) {
        if(mGoogleApiClient.isConnected()){
            // The picker asks for between MIN_PLAYER and MAX_PLAYER opponents, that is 1 to 3. The
            // false argument turns off the auto-match option in the picker.
            Intent intent = Games.TurnBasedMultiplayer.getSelectOpponentsIntent(mGoogleApiClient, MIN_PLAYER, MAX_PLAYER, false);
            startActivityForResult(intent, RC_SELECT_PLAYERS);
        }
    }

    public void onCheckGamesClicked() {
        // The null check here lets onStart call this safely before any connection exists. In that
        // case nothing opens.
        if(mGoogleApiClient!=null && mGoogleApiClient.isConnected()){
            Intent intent = Games.TurnBasedMultiplayer.getInboxIntent(mGoogleApiClient);
            startActivityForResult(intent, RC_LOOK_AT_MATCHES);
        }
    }


    /**
     * Quick matches always report one player to GameActivity, and no invitee list is passed.
     */
    public void onQuickMatchClicked() {
        mEnterGame = true;
        Intent i = new Intent(getActivity(), GameActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(GameActivity.sGAMESTATUS, GameActivity.sQuickGame);
        bundle.putInt(GameActivity.sNUMPLAYERS, 1);
        i.putExtras(bundle);
        startActivity(i);
    }

    /**
     * The player count is the number of invitees only; auto-match seats are passed separately. For
     * example, 2 invitees with min 1 and max 1 gives sNUMPLAYERS 2.
     */
    public void startDiceGame(ArrayList<String> invitees, int min, int max) {
        mEnterGame = true;
        Intent i = new Intent(getActivity(), GameActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(GameActivity.sGAMESTATUS, GameActivity.sStartGame);
        bundle.putInt(GameActivity.sNUMPLAYERS, invitees.size());
        bundle.putStringArrayList("players",invitees);
        bundle.putInt(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, min);
        bundle.putInt(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, max);
        i.putExtras(bundle);
        startActivity(i);
    }

    /**
     * The match is passed as a Parcelable so GameActivity can rebuild it from the bundle under the
     * Games extra key.
     */
    public void ResumeDiceGame(Parcelable tbm, int numPlayer) {
        mEnterGame = true;
        Intent i = new Intent(getActivity(), GameActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(GameActivity.sGAMESTATUS, GameActivity.sResumeGame);
        bundle.putInt(GameActivity.sNUMPLAYERS, numPlayer);
        bundle.putParcelable(Multiplayer.EXTRA_TURN_BASED_MATCH, tbm);
        i.putExtras(bundle);
        startActivity(i);
    }

    /**
     * This is the only launch that marks the game as single. The caller chooses the player count.
     */
    public void singleDiceGame(int numPlayer) {
        mEnterGame = true;
        Intent i = new Intent(getActivity(), GameActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(GameActivity.sGAMESTATUS, GameActivity.sSingleGAME);
        bundle.putInt(GameActivity.sNUMPLAYERS, numPlayer);
        i.putExtras(bundle);
        startActivity(i);
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();
        // The flag is first turned off, then turned back on only when a game launch caused the
        // stop. So dismissing the menu any other way leaves it off.
        if(prefs.getBoolean("pref_music",false))
            ((MainActivity) getActivity()).setContinueMusic(false);

        if(mEnterGame) {
            if(prefs.getBoolean("pref_music",false)) {
                ((MainActivity) getActivity()).setContinueMusic(true);
                mEnterGame = false;
            }
        }
    }

    @Override
    public void onDetach(){
        super.onDetach();
    }

    @Override
    public void onDismiss(DialogInterface dialog){
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
    }

    /**
     * This replaces the whole arguments bundle. onCreate reads it, so it must be called before
     * that point to have any effect.
     */
    public void setInstanceVariable(boolean open, boolean online) {
        Bundle args = new Bundle();
        args.putBoolean("OPEN",open);
        args.putBoolean("ONLINE", online);
        setArguments(args);
    }

}
