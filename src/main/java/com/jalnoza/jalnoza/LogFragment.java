/*
 * Shows a game's bid log as a list inside a titled dialog. newInstance stores the log strings in
 * the arguments bundle under GAME_LOG, and onCreate copies them into an array. onCreateView, which
 * runs after onCreate, hands that array to a LogListViewAdapter, which formats each row.
 */
package com.jalnoza.jalnoza;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

public class LogFragment extends DialogFragment {
    public final static String TAG = "LogFragment";
    /**
     * Bundle key under which newInstance stores the log and onCreate reads it back.
     */
    public final static String GAME_LOG = "com.jalnoza.jalnoza.GAMELOG";
    public final static String PLAYER_NAME = "com.jalnoza.jalnoza.PLAYER_NAME";
    public final static String PLAYER_BID = "com.jalnoza.jalnoza.PLAYER_BID";
    public final static String PLAYER_FACE = "com.jalnoza.jalnoza.PLAYER_FACE";

    private String logArray[];
    private LogListViewAdapter logAdaptor;

    /**
     * Use this instead of the constructor so the log travels in the arguments, which the platform
     * keeps when it recreates the fragment.
     */
    public static LogFragment newInstance(ArrayList<String> logs) {
        Bundle args = new Bundle();
        args.putStringArrayList(GAME_LOG, logs);

        LogFragment fragment = new LogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Copies the list into a fixed array, the form the adapter constructor takes; an empty log
        // gives a zero-length array and an empty list.
        ArrayList<String> logList = getArguments().getStringArrayList(GAME_LOG);
        logArray = new String[logList.size()];
        for (int i=0; i<logList.size(); i++) {
            logArray[i] = logList.get(i);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.fragment_log, container, false);

        getDialog().setTitle("Log");
        // Touching outside the dialog dismisses it.
        getDialog().setCanceledOnTouchOutside(true);

        ListView lv = (ListView) v.findViewById(R.id.logListView);
        logAdaptor = new LogListViewAdapter(getActivity(), logArray);
        lv.setAdapter(logAdaptor);

        return v;
    }
}
