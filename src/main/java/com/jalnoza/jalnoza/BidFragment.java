/*
 * Shows a dialog with two spinner wheels, one for a dice count and one for a die face, and reports
 * the chosen pair to the hosting activity. The previous bid and the amount range arrive in the
 * fragment arguments, are read in onCreate, and are used in onCreateView to build the wheels and
 * set their starting positions. The host activity must implement
 * GameMenuFragment.GameMenuInterface; pressing OK passes the two wheel positions to its Bid method
 * and closes the dialog, while Cancel only closes it. A shared scrolling flag is set while the
 * face wheel is being dragged.
 */
package com.jalnoza.jalnoza;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.OnWheelScrollListener;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;
import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

public class BidFragment extends DialogFragment {
    private GameMenuFragment.GameMenuInterface mListener;
    public static final String TAG = "BIDFRAGMENT";
    public static final String BID = "com.jalnoza.BID";
    public static final String FACE = "com.jalnoza.FACE";
    public static final String HIGH = "com.jalnoza.HIGH";
    public static final String LOW = "com.jalnoza.LOW";
    /**
     * mBid and mFace are wheel positions, not displayed values; mLowAmount and mHighAmount are the
     * first and last numbers on the amount wheel.
     */
    private int mBid = 0, mFace = 0, mLowAmount = 0, mHighAmount = 0;

    private AbstractWheel amount;
    private AbstractWheel dice;
    private Button mOKButton;
    private  Button mCancelButton;
    private boolean scrolling = false;

    /**
     * Keeps the values in the arguments bundle, which Android carries across fragment re-creation;
     * onCreate reads them back by the same keys. The parameter order is low, high, bid, face.
     */
    public static BidFragment newInstance(int oldLow, int oldHigh, int oldBid, int oldFace) {
        Bundle args = new Bundle();
        args.putInt(BID, oldBid);
        args.putInt(FACE, oldFace);
        args.putInt(HIGH, oldHigh);
        args.putInt(LOW, oldLow);

        BidFragment fragment = new BidFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Take in the last bid the user made
        mBid = getArguments().getInt(BID);
        mFace = getArguments().getInt(FACE);
        mHighAmount = getArguments().getInt(HIGH);
        mLowAmount = getArguments().getInt(LOW);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * Fails at attach time with a readable message if the activity cannot receive bids, rather
     * than failing later when mListener.Bid is called on OK.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (GameMenuFragment.GameMenuInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement GameMenuInterface");
        }

    }


    @Override
    public void setStyle(int style, int theme) {
        super.setStyle(style, theme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bid, container, false);
        mOKButton = (Button) v.findViewById(R.id.bid_fragmentOKButton);
        mCancelButton = (Button) v.findViewById(R.id.bid_fragmentCancelButton);

        // Set up the Dice Wheel
        dice = (AbstractWheel) v.findViewById(R.id.bid_fragmentFace);
        dice.setVisibleItems(3);
        dice.setViewAdapter(this.new DiceAdapter(getActivity()));

        // Set up the Amount Wheel
        amount = (AbstractWheel) v.findViewById(R.id.bid_fragmentAmount);
        amount.setVisibleItems(3);
        // The amount wheel lists mLowAmount through mHighAmount; the three-argument constructor
        // also sets white 40-size text.
        amount.setViewAdapter(this.new AmountAdapter(getActivity(), mLowAmount, mHighAmount));
        amount.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                if (!scrolling) {
                }
            }
        });


        // mBid is used as a position on the wheel, so with low 2 and mBid 0 the wheel starts on
        // its first entry, the one showing 2.
        amount.setCurrentItem(mBid);
        dice.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                if (!scrolling) {
                }
            }
        });

        // Only the face wheel sets and clears the scrolling flag, but the change listeners on both
        // wheels read it.
        dice.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(AbstractWheel wheel) {
                scrolling = true;

            }

            public void onScrollingFinished(AbstractWheel wheel) {
                scrolling = false;

            }
        });


        // Face positions run from 0 to 5, so position 0 is the "One" entry.
        dice.setCurrentItem(mFace);

        mOKButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wheel positions are sent as they are, in the same form in which mBid and mFace
                // were applied above. For example, the first amount entry is sent as 0 and the
                // "Six" face as 5.
                int bidAmount = amount.getCurrentItem();
                int bidFace = dice.getCurrentItem();
                mListener.Bid(bidAmount, bidFace);
                BidFragment.this.dismiss();

            }
        });

        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BidFragment.this.dismiss();

            }
        });

        // getDialog() is non-null only when the fragment is shown as a dialog, so this line
        // requires that display mode.
        getDialog().setTitle("Bid");

        return v;
    }

    /**
     * Six fixed items; index i shows drawable dice[i] and text faceNames[i]. The count comes from
     * dice.length, so both arrays must stay the same length.
     */
    private class DiceAdapter extends AbstractWheelTextAdapter {
        private String[] faceNames = new String[]{"One", "Two", "Three", "Four", "Five", "Six"};
        private int[] dice = new int[]{
                R.drawable.bidone,
                R.drawable.bidtwo,
                R.drawable.bidthree,
                R.drawable.bidfour,
                R.drawable.bidfive,
                R.drawable.bidsix};
        /**
         * Constructor
         */
        protected DiceAdapter(Context context) {
            super(context, R.layout.dice_item, NO_RESOURCE);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            ImageView img = (ImageView) view.findViewById(R.id.dice);
            // Index i selects the i-th drawable, so the valid indexes are 0 to 5.
            img.setImageResource(dice[index]);
            return view;
        }

        @Override
        public int getItemsCount() {
            return dice.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return faceNames[index];
        }
    }

    /**
     * Only the three-argument constructor changes the text colour and size; the other constructors
     * keep the library defaults. The remaining overrides only delegate to the superclass.
     */
    private class AmountAdapter extends NumericWheelAdapter {

        public AmountAdapter(Context context, int minValue, int maxValue) {
            super(context, minValue, maxValue);

            super.setTextColor(0xFFFFFFFF);
            super.setTextSize(40);
        }

        public AmountAdapter(Context context) {
            super(context);
        }

        public AmountAdapter(Context context, int minValue, int maxValue, String format) {
            super(context, minValue, maxValue, format);
        }

        @Override
        public void setMinValue(int minValue) {
            super.setMinValue(minValue);
        }

        @Override
        public void setMaxValue(int maxValue) {
            super.setMaxValue(maxValue);
        }

        @Override
        public CharSequence getItemText(int index) {
            return super.getItemText(index);
        }

        @Override
        public int getItemsCount() {
            return super.getItemsCount();
        }

        @Override
        public void setTextSize(int textSize) {
            super.setTextSize(textSize);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        Log.d(TAG, "For result");
    }

    /**
     * onCreate reloads both fields from the arguments, and onCreateView positions the wheels from
     * them. A call therefore takes effect only between those two steps.
     */
    public void setCurrentBidAndFace(int bid, int face) {
        mBid = bid;
        mFace = face;
    }
}
