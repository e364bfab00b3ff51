/*
 * Keeps one Play Games client in the JalnoZa application object, where it outlives this fragment,
 * and drives sign-in from onStart. onStart builds and connects a client when none is stored,
 * reports a connected client to the host at once, and leaves a stored but disconnected client
 * alone. When the client connects, onConnected records the player id on the Parse installation,
 * refreshes the buttons and tells the host. The host activity must implement onConnectListener,
 * which onAttach checks.
 */
package com.jalnoza.jalnoza;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.parse.ParseInstallation;

/**
 * Signs in to Play Games. The client is kept in JalnoZa so every screen shares it; the first start
 * signs in on its own, and a client that was signed out stays out until the sign-in button is
 * pressed. With buttons (the settings screen) it shows sign in or sign out.
 */
public class AuthenticationFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks,
        View.OnClickListener {
    /**
     * Key of the flag in the arguments bundle.
     */
    public static final String SHOW_BUTTONS = "com.jalnoza.jalnoza.SHOW_BUTTONS";

    /**
     * Read from the arguments in onCreate. When false, no view is made and updateButtons does
     * nothing.
     */
    private boolean mShowButtons;
    /**
     * The attaching activity, cast in onAttach and called on every connection.
     */
    private onConnectListener mListener;
    /**
     * Set only in onCreateView, so only when mShowButtons is true; updateButtons touches the
     * buttons only then.
     */
    private Button mSignInButton;
    private Button mSignOutButton;

    /**
     * The flag travels in the arguments, which the framework keeps when it recreates the fragment,
     * so onCreate reads it from there.
     */
    public static AuthenticationFragment newInstance(boolean showButtons) {
        Bundle args = new Bundle();
        args.putBoolean(SHOW_BUTTONS, showButtons);
        AuthenticationFragment fragment = new AuthenticationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (onConnectListener) activity;
        } catch (ClassCastException e) {
            // Rethrown with the activity's name, so the failure says which host is missing the
            // interface.
            throw new ClassCastException(activity.toString()
                    + " must implement onConnectListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragments must be made through newInstance; otherwise getArguments() is null here.
        mShowButtons = getArguments().getBoolean(SHOW_BUTTONS);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!mShowButtons) {
            // With no view the fragment only manages the client.
            return null;
        }
        View v = inflater.inflate(R.layout.fragment_authentication, container, false);
        mSignInButton = (Button) v.findViewById(R.id.sign_in_button);
        mSignInButton.setOnClickListener(this);
        mSignOutButton = (Button) v.findViewById(R.id.sign_out_button);
        mSignOutButton.setOnClickListener(this);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        GoogleApiClient client = app().getGoogleApiClient();
        // Null only before the first sign-in. A client that is present but not connected (after
        // sign-out) takes neither branch and waits for the sign-in button.
        if (client == null) {
            signIn();
        } else if (client.isConnected()) {
            // onConnected will not fire again for a client that is already connected, so the host
            // is told here.
            mListener.Connected();
        }
        // Right after signIn the client is still connecting, so this shows the sign-in button
        // until onConnected runs.
        updateButtons();
    }

    private void signIn() {
        GoogleApiClient client = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .build();
        // Stored before connect, so onConnected and later onStart calls read this client from the
        // application.
        app().setGoogleApiClient(client);
        client.connect();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        GoogleApiClient client = app().getGoogleApiClient();
        // Pushes and the score lists find this installation by its player's Play Games id.
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        // Read from the client stored in the application, which is the one that just connected.
        installation.put("playerId", Games.Players.getCurrentPlayerId(client));
        // The save runs asynchronously; the host is told of the connection without waiting for it.
        installation.saveInBackground();
        updateButtons();
        mListener.Connected();
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_in_button:
                // Builds a new client and stores it in place of the disconnected one.
                signIn();
                break;
            case R.id.sign_out_button:
                // The client stays stored after disconnecting, so the next onStart does not sign
                // in again by itself.
                app().getGoogleApiClient().disconnect();
                updateButtons();
                break;
        }
    }

    private void updateButtons() {
        if (mShowButtons) {
            GoogleApiClient client = app().getGoogleApiClient();
            // The client is null before the first sign-in, which counts as signed out.
            boolean signedIn = client != null && client.isConnected();
            mSignInButton.setVisibility(signedIn ? View.GONE : View.VISIBLE);
            mSignOutButton.setVisibility(signedIn ? View.VISIBLE : View.GONE);
        }
    }

    private JalnoZa app() {
        // Requires the application class to be JalnoZa.
        return (JalnoZa) getActivity().getApplication();
    }

    /**
     * The host is told each time the client is signed in.
     */
    public interface onConnectListener {
        void Connected();
    }
}
