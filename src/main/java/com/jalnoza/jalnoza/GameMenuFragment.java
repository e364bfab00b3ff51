/*
 * Shows the in-game action bar of bid, shake, liar and open buttons, and forwards each click to
 * the host activity through GameMenuInterface. newInstance packs four flags into the fragment
 * arguments, onCreate reads them back, and onCreateView enables and bounces the matching buttons.
 * updateMenu reapplies the same rules later and also stops the bounce on disabled buttons. The
 * shake flag works in reverse: true disables shake. The open button toggles its label between
 * "Open" and "Close", tracked in mIsOpen.
 */
package com.jalnoza.jalnoza;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;

public class GameMenuFragment extends Fragment implements View.OnClickListener {
    public static final String GAME_MENU_BID = "com.jalnoza.jalnoza.GAME_MENU_BID";
    public static final String GAME_MENU_SHAKE = "com.jalnoza.jalnoza.GAME_MENU_SHAKE";
    public static final String GAME_MENU_LIAR = "com.jalnoza.jalnoza.GAME_MENU_LIAR";
    public static final String GAME_MENU_OPEN = "com.jalnoza.jalnoza.GAME_MENU_OPEN";

    private Button mBidButton;
    private Button mShakeButton;
    private Button mLiarButton;
    private Button mOpenButton;
    private boolean mBid;
    private boolean mShake;
    private boolean mLiar;
    private boolean mOpen;
    private GameMenuInterface mListener;
    public boolean mIsOpen = false;


    public GameMenuFragment() {
    }

    /**
     * The flags travel in the arguments Bundle, which Android keeps when it recreates the
     * fragment, rather than in fields.
     */
    public static GameMenuFragment newInstance(boolean bid, boolean shake, boolean liar, boolean open) {
        Bundle args = new Bundle();
        args.putBoolean(GAME_MENU_BID, bid);
        args.putBoolean(GAME_MENU_SHAKE, shake);
        args.putBoolean(GAME_MENU_LIAR, liar);
        args.putBoolean(GAME_MENU_OPEN, open);
        GameMenuFragment fragment = new GameMenuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBid = getArguments().getBoolean(GAME_MENU_BID);
        mShake = getArguments().getBoolean(GAME_MENU_SHAKE);
        mLiar = getArguments().getBoolean(GAME_MENU_LIAR);
        mOpen = getArguments().getBoolean(GAME_MENU_OPEN);
    }

    /**
     * One animation instance is shared by every bouncing button. It is set up in onCreateView, so
     * updateMenu must not run before the view exists.
     */
    Animation animation;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_gamemenu, container, false);
        // This moves the button from 15 pixels below its place up to rest over 300 ms, and the
        // repeat settings below make it run forever, reversing each time.
        animation  = new TranslateAnimation(0,0,15,0);
        animation.setDuration(300);
        animation.setRepeatCount(-1);
        animation.setRepeatMode(android.view.animation.Animation.REVERSE);

        mBidButton = (Button) v.findViewById(R.id.gameMenuBid);
        mBidButton.setOnClickListener(this);
        mShakeButton = (Button) v.findViewById(R.id.gameMenuShake);
        mShakeButton.setOnClickListener(this);
        mLiarButton = (Button) v.findViewById(R.id.gameMenuLiar);
        mLiarButton.setOnClickListener(this);
        mOpenButton = (Button) v.findViewById(R.id.gameMenuOpen);
        mOpenButton.setOnClickListener(this);

        if (mBid)
        {
            mBidButton.startAnimation(animation);

            mBidButton.setEnabled(true);
        }
        else
        {
            mBidButton.setEnabled(false);
        }

        // This is the reverse of the other flags: true disables the shake button with no bounce,
        // and false enables it and bounces it.
        if (mShake)
        {
            mShakeButton.setEnabled(false);
        }
        else
        {
            mShakeButton.startAnimation(animation);

            mShakeButton.setEnabled(true);
        }

        if (mLiar)
        {
            mLiarButton.startAnimation(animation);
            mLiarButton.setEnabled(true);
        }
        else
        {
            mLiarButton.setEnabled(false);
        }

        // The open button is only enabled or disabled and never bounces.
        if (mOpen)
        {
            mOpenButton.setEnabled(true);
        }
        else
        {
            mOpenButton.setEnabled(false);
        }


        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gameMenuShake:
                ShakeDice();
                break;
            case R.id.gameMenuLiar:
                mListener.Liar();
                break;
            case R.id.gameMenuOpen:
                // The listener is told first, and then the label flips: from "Open" it shows
                // "Close" and sets mIsOpen, and the next click restores "Open".
                mListener.Open();
                if (mIsOpen) {
                    ((Button)v).setText("Open");
                    mIsOpen = false;
                } else {
                    ((Button)v).setText("Close");
                    mIsOpen = true;
                }

                break;
            case R.id.gameMenuBid:
                openBidDialog();
                break;
        }

    }

    /**
     * The cast fails fast with a message naming the activity if the host does not implement
     * GameMenuInterface, because every click is routed through mListener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            mListener = (GameMenuInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement GameMenuInterface");
        }
    }

    public void openBidDialog(){
        mListener.OpenBidDialog();
    }

    public void ShakeDice(){
        mListener.Shake();
    }

    /**
     * This uses the buttons and animation created in onCreateView, so calling it earlier throws
     * NullPointerException. Unlike onCreateView, it clears the bounce on buttons it disables.
     */
    public void updateMenu(boolean bid, boolean shake, boolean liar,boolean open){
        if (bid)
        {
            mBidButton.startAnimation(animation);

            mBidButton.setEnabled(true);

        }
        else
        {
            mBidButton.clearAnimation();
            mBidButton.setEnabled(false);
        }

        if (shake)
        {
            mShakeButton.clearAnimation();
            mShakeButton.setEnabled(false);
        }
        else
        {
            mShakeButton.startAnimation(animation);
            mShakeButton.setEnabled(true);
        }

        if (liar)
        {
            mLiarButton.startAnimation(animation);

            mLiarButton.setEnabled(true);
        }
        else
        {
            mLiarButton.clearAnimation();
            mLiarButton.setEnabled(false);
        }

        if (open)
        {
            mOpenButton.setEnabled(true);
        }
        else
        {
            mOpenButton.setEnabled(false);
        }
    }

    /**
     * This puts the open button back into its "Open" state without notifying the listener.
     */
    public void setOpenButtonText() {
        mOpenButton.setText("Open");
        mIsOpen = false;
    }

    /**
     * The host activity implements these callbacks; this fragment calls all except Bid.
     */
    public interface GameMenuInterface {
        void Liar();
        void Shake();
        void Bid(int bid, int face);
        void Open();
        void OpenBidDialog();
    }

}
