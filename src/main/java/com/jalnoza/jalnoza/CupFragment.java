/*
 * Shows five dice from a Cup under a cup image whose frames follow a vertical drag on the parent
 * container. Die values come from the argument array through Cup and become one of six images per
 * die. Touch handling is attached to the container rather than to any child view: dragging up
 * steps through the lid frames, and releasing resets the frame and calls Close on the host
 * activity, which must implement onTouchListener. UpdateDiceUI, OpenCup and ShakeCupAnimation are
 * called from outside after the view exists, and they change the same container or the five
 * ImageViews set up in onCreateView.
 */
package com.jalnoza.jalnoza;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

public class CupFragment extends Fragment {
    public static final String DICESET = "com.jalnoza.jalnoza.DICESET";
    /**
     * Holds the five die ImageViews in order, so index i shows the die at index i in the cup.
     */
    private ArrayList<ImageView> mButtons = new ArrayList<ImageView>();
    public static final String TAG = "com.jalnoza.CUP";
    private Cup mCup;
    private AnimationDrawable cupAnimation;
    private ImageView dieOne, dieTwo, dieThree, dieFour, dieFive;
    SharedPreferences prefs;
    onTouchListener mCallback;
    private View mView;


    /**
     * The array is stored in the arguments and rebuilt into a Cup in onCreate. onCreateView reads
     * five dice from it, so the array should hold five values from 1 to 6.
     */
    public static CupFragment newInstance(int[] cup) {
        Bundle args = new Bundle();
        args.putIntArray(DICESET, cup);

        CupFragment fragment = new CupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cup(int[]) creates a new Die for each entry and copies the value into it.
        mCup = new Cup(getArguments().getIntArray(DICESET));
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The activity is cast here so that finishing a touch can call Close; an activity that
            // does not implement the interface fails immediately.
            mCallback = (onTouchListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement onTouchListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_cup, container, false);
        dieOne = (ImageView) mView.findViewById(R.id.DiceOne);
        dieTwo = (ImageView) mView.findViewById(R.id.DiceTwo);
        dieThree = (ImageView) mView.findViewById(R.id.DiceThree);
        dieFour = (ImageView) mView.findViewById(R.id.DiceFour);
        dieFive = (ImageView) mView.findViewById(R.id.DiceFive);
        // onCreateView can run again for the same fragment instance. Clearing first keeps the list
        // at five, so the loop index never goes past the cup's five dice.
        mButtons.clear();
        mButtons.add(dieOne);
        mButtons.add(dieTwo);
        mButtons.add(dieThree);
        mButtons.add(dieFour);
        mButtons.add(dieFive);
        // Values 1 to 6 choose an image; any other value leaves that ImageView as inflated.
        for (int i = 0; i < mButtons.size(); i++) {
            switch (mCup.getSet()[i].getNumberOfEyes()) {
                case 1:mButtons.get(i).setImageResource(R.drawable.cupone);
                    break;
                case 2:mButtons.get(i).setImageResource(R.drawable.cuptwo);
                    break;
                case 3:mButtons.get(i).setImageResource(R.drawable.cupthree);
                    break;
                case 4:mButtons.get(i).setImageResource(R.drawable.cupfour);
                    break;
                case 5:mButtons.get(i).setImageResource(R.drawable.cupfive);
                    break;
                case 6:mButtons.get(i).setImageResource(R.drawable.cupsix);
                    break;
            }
        }

        // Set the function for onTouch as well as the context, this is actually where
        // the gestures are implemented, since no view here actually implements touch
        container.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
                                             @Override
                                             public void onSwipeTop() {

                                             }

                                             @Override
                                             public void onSwipeRight() {

                                             }

                                             @Override
                                             public void onSwipeLeft() {

                                             }

                                             @Override
                                             public void onSwipeBottom() {

                                             }

                                             @Override
                                             public boolean onTouch(View v, MotionEvent event) {
                                                 FrameLayout fl = (FrameLayout) container;
                                                 switch (event.getAction()) {
                                                     case MotionEvent.ACTION_DOWN:
                                                         // pos and movePos are not declared in this fragment,
                                                         // so they come from the listener's superclass; pos
                                                         // holds the raw Y of the press.
                                                         pos = event.getRawY();

                                                         break;
                                                     case MotionEvent.ACTION_UP:
                                                         // Release shows the cup01 frame, the same one
                                                         // OpenCup(true) sets, then tells the activity.
                                                         fl.setForeground(getResources().getDrawable(R.drawable.cup01));
                                                         mCallback.Close();
                                                         break;
                                                     case MotionEvent.ACTION_MOVE:
                                                         movePos = event.getRawY();
                                                     {
                                                         // Moving up, or not moving, makes movePos - pos zero
                                                         // or negative, so only the negative bands and 0
                                                         // below can match.
                                                         if (pos >= movePos) {

                                                             // Each 4-pixel band of upward drag chooses the next
                                                             // frame. For example, a 10-pixel drag rounds to -10
                                                             // and shows cup04, and a 3-pixel drag shows cup02.
                                                             // Anything beyond 96 pixels, such as -100, falls to
                                                             // the default, cup026, the frame OpenCup(false)
                                                             // uses.
                                                             switch (Math.round(movePos - pos)) {
                                                                 // Change the pictures from swiping the top of the cup screen
                                                                 case -1: case -2: case -3: case -4: fl.setForeground(getResources().getDrawable(R.drawable.cup02)); break;
                                                                 case -5:case -6:case -7:case -8:fl.setForeground(getResources().getDrawable(R.drawable.cup03)); break;
                                                                 case -9:case -10:case -11:case -12: fl.setForeground(getResources().getDrawable(R.drawable.cup04)); break;
                                                                 case -13:case -14:case -15:case -16: fl.setForeground(getResources().getDrawable(R.drawable.cup05)); break;
                                                                 case -17:case -18:case -19:case -20: fl.setForeground(getResources().getDrawable(R.drawable.cup06)); break;
                                                                 case -21:case -22:case -23:case -24: fl.setForeground(getResources().getDrawable(R.drawable.cup07)); break;
                                                                 case -25:case -26:case -27:case -28: fl.setForeground(getResources().getDrawable(R.drawable.cup08)); break;
                                                                 case -29:case -30:case -31:case -32: fl.setForeground(getResources().getDrawable(R.drawable.cup09)); break;
                                                                 case -33:case -34:case -35:case -36: fl.setForeground(getResources().getDrawable(R.drawable.cup010)); break;
                                                                 case -37:case -38:case -39:case -40: fl.setForeground(getResources().getDrawable(R.drawable.cup011)); break;
                                                                 case -41:case -42:case -43:case -44: fl.setForeground(getResources().getDrawable(R.drawable.cup012)); break;
                                                                 case -45:case -46:case -47:case -48: fl.setForeground(getResources().getDrawable(R.drawable.cup013)); break;
                                                                 case -49:case -50:case -51:case -52: fl.setForeground(getResources().getDrawable(R.drawable.cup014)); break;
                                                                 case -53:case -54:case -55:case -56: fl.setForeground(getResources().getDrawable(R.drawable.cup015)); break;
                                                                 case -57:case -58:case -59:case -60: fl.setForeground(getResources().getDrawable(R.drawable.cup016)); break;
                                                                 case -61:case -62:case -63:case -64: fl.setForeground(getResources().getDrawable(R.drawable.cup017)); break;
                                                                 case -65:case -66:case -67:case -68: fl.setForeground(getResources().getDrawable(R.drawable.cup018)); break;
                                                                 case -69:case -70:case -71:case -72: fl.setForeground(getResources().getDrawable(R.drawable.cup019)); break;
                                                                 case -73:case -74:case -75:case -76: fl.setForeground(getResources().getDrawable(R.drawable.cup020)); break;
                                                                 case -77:case -78:case -79:case -80: fl.setForeground(getResources().getDrawable(R.drawable.cup021)); break;
                                                                 case -81:case -82:case -83:case -84: fl.setForeground(getResources().getDrawable(R.drawable.cup022)); break;
                                                                 case -85:case -86:case -87:case -88: fl.setForeground(getResources().getDrawable(R.drawable.cup023)); break;
                                                                 case -89:case -90:case -91:case -92: fl.setForeground(getResources().getDrawable(R.drawable.cup024)); break;
                                                                 case -93:case -94:case -95:case -96: fl.setForeground(getResources().getDrawable(R.drawable.cup025)); break;
                                                                 case 0:fl.setForeground(getResources().getDrawable(R.drawable.cup01)); break;
                                                                 default:fl.setForeground(getResources().getDrawable(R.drawable.cup026)); break;

                                                             }
                                                             // End of switch
                                                             break;
                                                         }
                                                         // This line runs only when the finger is below the
                                                         // starting point, because the break above leaves the
                                                         // outer switch and skips it. A downward drag
                                                         // therefore keeps cup01.
                                                         fl.setForeground(getResources().getDrawable(R.drawable.cup01));
                                                         break;
                                                     }

                                                     default: break;

                                                 }
                                                 // Every event is also passed to the gesture
                                                 // detector, and its result decides whether this
                                                 // touch is reported as handled.
                                                 return getGestureDetector().onTouchEvent(event);
                                             }

                                         }
        );

        return mView;
    }
    /**
     * Updates only the images, not mCup. If the view has not been created yet, mButtons is empty
     * and nothing changes. Otherwise set must have at least five entries.
     */
    public void UpdateDiceUI(int[] set) {
        for(int i = 0; i < mButtons.size(); i++) {
            switch (set[i]) {
                case 1:mButtons.get(i).setImageResource(R.drawable.cupone);
                    break;
                case 2:mButtons.get(i).setImageResource(R.drawable.cuptwo);
                    break;
                case 3:mButtons.get(i).setImageResource(R.drawable.cupthree);
                    break;
                case 4:mButtons.get(i).setImageResource(R.drawable.cupfour);
                    break;
                case 5:mButtons.get(i).setImageResource(R.drawable.cupfive);
                    break;
                case 6:mButtons.get(i).setImageResource(R.drawable.cupsix);
                    break;
            }
        }
    }
    public void OpenCup(boolean isOpen) {
        // getView() is non-null only after onCreateView, and its parent must be a FrameLayout for
        // this cast to succeed.
        FrameLayout fl = (FrameLayout) getView().getParent();
        if(isOpen) {
            fl.setForeground(getResources().getDrawable(R.drawable.cup01));
        } else
            fl.setForeground(getResources().getDrawable(R.drawable.cup026));
    }
    /**
     * The whole container shakes, not only the dice; mView must already be inflated.
     */
    public void ShakeCupAnimation() {
        ViewGroup vg = (ViewGroup) mView.getParent();
        Animation shakeAnimation = AnimationUtils.loadAnimation(vg.getContext(), R.anim.shake);
        vg.startAnimation(shakeAnimation);
    }

    /**
     * Close is called once for each finger release on the cup container.
     */
    public interface onTouchListener {
        public void Close();
    }
}
