/*
 * Dialog that reports the outcome of a liar call. newInstance or setInfo packs the details into
 * the arguments bundle, and onCreate unpacks them into fields. onCreateDialog, which runs later,
 * builds an AlertDialog with these lines: who called whom, whether ones are wild, the bid, total
 * and current counts each followed by the face image, and the player's result.
 */
package com.jalnoza.jalnoza;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

public class MessageFragment extends DialogFragment {

    /**
     * Unpacked from the arguments in onCreate; mOne is shown only when mWild is true.
     */
    private int mOne, mCurrent, mTotal, mStatus, mFace, mBid;
    private boolean mWild;
    private ArrayList<String> mSituation;
    private TextView mSituationTextView;
    private TextView mWildTextView;
    private TextView mOneTextView;
    private TextView mCurrentTextView;
    private TextView mTotalTextView;
    private TextView mBidTextView;
    private TextView mStatusTextView;

    /**
     * situation needs at least two names: index 0 made the call and index 1 was called. status
     * Player.WON means won, LOST lost and NEUTRAL neither.
     */
    public static MessageFragment newInstance(ArrayList<String> situation, boolean wild, int bid, int face, int one, int current, int total, int status) {
        Bundle args = new Bundle();

        args.putStringArrayList("Situation", situation);
        args.putBoolean("Wild", wild);
        args.putInt("Bid", bid);
        args.putInt("Face", face);
        args.putInt("One", one);
        args.putInt("Current", current);
        args.putInt("Total", total);
        args.putInt("Status", status);

        MessageFragment messageFragment = new MessageFragment();
        messageFragment.setArguments(args);
        return messageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSituation = getArguments().getStringArrayList("Situation");
        mWild = getArguments().getBoolean("Wild");
        mBid = getArguments().getInt("Bid");
        mFace = getArguments().getInt("Face");
        mOne = getArguments().getInt("One");
        mCurrent = getArguments().getInt("Current");
        mTotal = getArguments().getInt("Total");
        mStatus = getArguments().getInt("Status");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_message, null);

        mSituationTextView = (TextView) v.findViewById(R.id.situationTextView);
        // Example: ["Ann","Bo"] gives "Ann called Bo LIAR!". A list with fewer than two entries
        // throws IndexOutOfBoundsException.
        mSituationTextView.setText(mSituation.get(0).toString() + " called " + mSituation.get(1).toString() + " LIAR!");
        mWildTextView = (TextView) v.findViewById(R.id.wildTextView);
        mOneTextView = (TextView) v.findViewById(R.id.oneTextView);

        // When ones are wild, their count is shown with the image for face 1; otherwise the line
        // is set to GONE, which removes it from the layout rather than just hiding it.
        if (mWild) {
            mWildTextView.setText(" is wild!");
            mOneTextView.setText("and " + String.valueOf(mOne));
            mOneTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, GameActivity.getResourceID(1), 0);
        } else {
            mWildTextView.setText(" is NOT wild!");
            mOneTextView.setVisibility(View.GONE);
        }

        mBidTextView = (TextView) v.findViewById(R.id.bidTextView);
        // Picks the verb by count: 1 gives "There is 1 " and 3 gives "There are 3 "; 0 or a
        // negative count also takes "is".
        String singular = "is ";
        if (mBid > 1) {
            singular = "are ";
        }
        mBidTextView.setText("There " + singular + String.valueOf(mBid) + " ");
        // The face image goes in the third of the four drawable slots, so it is drawn to the right
        // of the text.
        mBidTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, GameActivity.getResourceID(mFace), 0);
        mTotalTextView = (TextView) v.findViewById(R.id.totalTextView);
        mTotalTextView.setText("Total of " + String.valueOf(mTotal) + " ");
        mTotalTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, GameActivity.getResourceID(mFace), 0);
        mCurrentTextView = (TextView) v.findViewById(R.id.currentBidTextView);
        mCurrentTextView.setText("Current bid is " + String.valueOf(mCurrent) + " ");
        mCurrentTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, GameActivity.getResourceID(mFace), 0);
        mStatusTextView = (TextView) v.findViewById(R.id.statusTextView);
        // A status that matches none of the three constants leaves the status text as the layout
        // sets it.
        switch (mStatus) {
            case Player.WON:
                mStatusTextView.setText("You Won!");
                break;
            case Player.LOST:
                mStatusTextView.setText("You Lost!");
                break;
            case Player.NEUTRAL:
                mStatusTextView.setText("No win or lose for you!");
        }

        builder.setTitle("Game Result");
        builder.setView(v);
        Dialog d = builder.create();
        d.setCanceledOnTouchOutside(true);
        return d;
    }

    /**
     * Only passes the call on to the superclass.
     */
    @Override
    public void setStyle(int style, int theme) {
        super.setStyle(style, theme);
    }

    /**
     * Writes the same keys as newInstance, so onCreate reads them the same way. It replaces any
     * earlier arguments and must run before onCreate to have any effect.
     */
    public void setInfo(ArrayList<String> situation, boolean wild, int bid, int face, int one, int current, int total, int status) {
        Bundle args = new Bundle();

        args.putStringArrayList("Situation", situation);
        args.putBoolean("Wild", wild);
        args.putInt("Bid", bid);
        args.putInt("Face", face);
        args.putInt("One", one);
        args.putInt("Current", current);
        args.putInt("Total", total);
        args.putInt("Status", status);

        this.setArguments(args);
    }
}
