/*
 * Shows one player's five dice inside a cup graphic. newInstance stores the dice values as
 * arguments, and onCreate reads them back. onCreateView inflates the layout, gathers the five die
 * ImageViews in order, puts a closed cup on the container, and draws each value from 1 to 6 with
 * its own image. UpdateDiceUI later redraws from a new array. setForeground switches between the
 * open and closed cup on the same parent. The container must be a FrameLayout, and every array
 * must hold at least five values.
 */
package com.jalnoza.jalnoza;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

public class PlayerFragment extends Fragment {
    /**
     * These are the dice values taken from the arguments. Index i is drawn on the i-th ImageView
     * in mButtons.
     */
    private int[] mCup;
    public static final String PLAYER = "com.jalnoza.jalnoza.PLAYER";
    /**
     * Five die views in on-screen order. onCreateView fills the list, and both drawing loops walk
     * it.
     */
    private ArrayList<ImageView> mButtons = new ArrayList<ImageView>();
    private ImageView dieOne;
    private ImageView dieTwo;
    private ImageView dieThree;
    private ImageView dieFour;
    private ImageView dieFive;
    private Player mPlayer;
    private View mView;

    public PlayerFragment() {
        // Empty constructor is required.
    }

    //New instance of PlayerFragment
    public static PlayerFragment newInstance(int[] cup){
        Bundle args = new Bundle();
        args.putIntArray(PLAYER,cup);
        PlayerFragment frag = new PlayerFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        mCup = getArguments().getIntArray(PLAYER);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ){
        mView = inflater.inflate(R.layout.fragment_player, container, false);

        dieOne = (ImageView)mView.findViewById(R.id.PlayerDiceOneImageView);
        dieTwo = (ImageView)mView.findViewById(R.id.PlayerDiceTwoImageView);
        dieThree = (ImageView)mView.findViewById(R.id.PlayerDiceThreeImageView);
        dieFour = (ImageView)mView.findViewById(R.id.PlayerDiceFourImageView);
        dieFive = (ImageView)mView.findViewById(R.id.PlayerDiceFiveImageView);

        // The cast ties this fragment to a FrameLayout container, since only FrameLayout offers
        // setForeground here.
        FrameLayout parent = (FrameLayout)container;
        parent.setForeground(getResources().getDrawable(R.drawable.playercup));

        // onCreateView can run again on the same instance when its view is rebuilt. Without
        // clearing, the list would grow to ten, and the loop would read past the five dice.
        mButtons.clear();
        mButtons.add(dieOne);
        mButtons.add(dieTwo);
        mButtons.add(dieThree);
        mButtons.add(dieFour);
        mButtons.add(dieFive);

        // A value outside 1–6 matches no case, so that die keeps whatever image the layout gave
        // it. An array shorter than five throws.
        for (int i = 0; i < mButtons.size(); i++) {
            switch (mCup[i]) {
                case 1:
                    mButtons.get(i).setImageResource(R.drawable.playerone);
                    break;
                case 2:
                    mButtons.get(i).setImageResource(R.drawable.playertwo);
                    break;
                case 3:
                    mButtons.get(i).setImageResource(R.drawable.playerthree);
                    break;
                case 4:
                    mButtons.get(i).setImageResource(R.drawable.playerfour);
                    break;
                case 5:
                    mButtons.get(i).setImageResource(R.drawable.playerfive);
                    break;
                case 6:
                    mButtons.get(i).setImageResource(R.drawable.playersix);
                    break;
            }
        }

        return mView;
    }

    //Update UI of dice without animation
    public void UpdateDiceUI(int[] set){
        // If this is called before onCreateView, mButtons is empty and nothing is drawn.
        // Otherwise, for example, {6,1,1,3,5} shows a six on the first die and a five on the last.
        for(int i=0; i < mButtons.size(); i++) {
            switch (set[i]) {
                case 1:
                    mButtons.get(i).setImageResource(R.drawable.playerone);
                    break;
                case 2:
                    mButtons.get(i).setImageResource(R.drawable.playertwo);
                    break;
                case 3:
                    mButtons.get(i).setImageResource(R.drawable.playerthree);
                    break;
                case 4:
                    mButtons.get(i).setImageResource(R.drawable.playerfour);
                    break;
                case 5:
                    mButtons.get(i).setImageResource(R.drawable.playerfive);
                    break;
                case 6:
                    mButtons.get(i).setImageResource(R.drawable.playersix);
                    break;
            }
        }
    }

    public void setForeground(boolean open){
        // This works only while the view is attached. It finds the same FrameLayout that
        // onCreateView put the closed cup on.
        FrameLayout parent = (FrameLayout)mView.getParent();
        Drawable drawable;
        if(open)
            drawable = getResources().getDrawable(R.drawable.playercupopen);
        else
            drawable = getResources().getDrawable(R.drawable.playercup);
        parent.setForeground(drawable);
    }
}
