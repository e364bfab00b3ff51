/*
 * Shows win and loss tallies, grouped by the players in each game row, for today, the last week or
 * all time. A range button calls getData, which builds a Parse query on ParsePlayer rows whose
 * playerId matches this installation's, caps it at 1000 rows, adds a createdAt window and runs it
 * in the background. The callback keeps only the answer for the range picked last (mRange), starts
 * a new scoreList map and hands the rows to getPlayerList, which tallies them and refills
 * mScoreList, the list behind the ListView adapter. The daily range is requested when the view is
 * created.
 */
package com.jalnoza.jalnoza;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseQuery;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ScoreFragment extends Fragment {
    private Button mDailyScoreButton;
    private Button mWeeklyScoreButton;
    private Button mOverallScoreButton;

    private static final int RC_UNUSED = 5001;

    /**
     * Range codes passed to getData and kept in mRange; any other value matches no case and
     * queries with no date window or ordering.
     */
    public static final int DAILY = 1;
    public static final int WEEKLY = 2;
    public static final int OVERALL = 3;

    /**
     * Caps one query at 1000 rows, so with the descending createdAt order a range holding more
     * games is tallied from its newest 1000 only.
     */
    public static final int QUERY_LIMIT = 1000;



    /**
     * Backing list of the adapter; getPlayerList refills it from scoreList, so its order is the
     * map's insertion order.
     */
    private List<Score> mScoreList;
    private List<ParsePlayer> mPlayerList = new ArrayList<>();
    private ScoreListViewAdapter scoreAdaptor;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Tallies keyed by the toString of each row's player ids; a new map is made for every accepted
     * query result before getPlayerList runs.
     */
    private LinkedHashMap<String, Score> scoreList;
    /** The range asked for last; only its query's rows are shown. */
    private int mRange;


    public static ScoreFragment newInstance() {
        ScoreFragment fragment = new ScoreFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mGoogleApiClient = ((JalnoZa) getActivity().getApplication())
                .getGoogleApiClient();

        // Created here, before onCreateView, so the adapter built there wraps this same list.
        mScoreList = new ArrayList<>();
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        final View v = inflater.inflate(R.layout.fragment_score, container, false);
        mDailyScoreButton = (Button) v.findViewById(R.id.scoreDailyButton);
        // Each range button requests its data, disables itself and enables the other two, so the
        // one disabled button marks the selected range.
        mDailyScoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData(ScoreFragment.DAILY);
                mDailyScoreButton.setEnabled(false);

                mWeeklyScoreButton.setEnabled(true);
                mOverallScoreButton.setEnabled(true);
            }
        });

        mWeeklyScoreButton = (Button) v.findViewById(R.id.scoreWeeklyButton);
        mWeeklyScoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData(ScoreFragment.WEEKLY);
                mWeeklyScoreButton.setEnabled(false);

                mDailyScoreButton.setEnabled(true);
                mOverallScoreButton.setEnabled(true);
            }
        });

        mOverallScoreButton = (Button) v.findViewById(R.id.scoreOverallButton);
        mOverallScoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData(ScoreFragment.OVERALL);
                mOverallScoreButton.setEnabled(false);

                mDailyScoreButton.setEnabled(true);
                mWeeklyScoreButton.setEnabled(true);

            }
        });


        ListView lv =(ListView)v.findViewById(R.id.todayListView);
        // Daily is the starting range, so its button starts disabled to match.
        getData(ScoreFragment.DAILY);
        mDailyScoreButton.setEnabled(false);
        scoreAdaptor = new ScoreListViewAdapter(getActivity(), R.layout.single_score_item_view, mScoreList);
        lv.setAdapter(scoreAdaptor);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {



            }

        });
        return v;
    }

    /**
     * Tallies each row into scoreList: a key not yet present gets a new Score named with the row's
     * player names, and a present key adds to its Score. Example: three rows for the same players
     * with statuses WON, LOST, WON end as one entry with 2 wins and 1 loss. scoreList must already
     * be set, which the query callback does just before calling.
     */
    public void getPlayerList(List<ParsePlayer> list) {
        Iterator<ParsePlayer> iterator =  list.iterator();
        while (iterator.hasNext()) {
            ParsePlayer p = iterator.next();
            if (scoreList.containsKey(p.getAllPlayerIds().toString())) {
                // Status WON adds a win and LOST adds a loss. Any other status still creates an
                // entry, with zero of each.
                if (p.getStatus() == Player.WON)
                    scoreList.get(p.getAllPlayerIds().toString()).addWin();
                else if (p.getStatus() == Player.LOST)
                    scoreList.get(p.getAllPlayerIds().toString()).addLose();
            }
            else {
                Score newScore = new Score(p.getAllPlayerNames());
                if(p.getStatus() == Player.WON)
                    newScore.addWin();
                else if (p.getStatus() == Player.LOST)
                    newScore.addLose();
                // LinkedHashMap keeps first-insertion order and rows arrive newest first, so each
                // group sits at the position of its most recent game.
                scoreList.put(p.getAllPlayerIds().toString(),newScore);
            }

        }
        // Empties the adapter before every entry is re-added, so the list shows only this result.
        scoreAdaptor.clear();
        mScoreList.remove(mScoreList);


        Iterator<Map.Entry<String, Score>> it = scoreList.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Score> pair = it.next();

            Score newScore = pair.getValue();
            mScoreList.add(newScore);
        }
        // One notify after the loop redraws the ListView with the new tallies.
        scoreAdaptor.notifyDataSetChanged();
    }

    /**
     * Starts an asynchronous query for range n and returns at once; the list changes later, in the
     * callback.
     */
    public void getData(final int n) {
        // Recorded before the query starts, so an earlier query that finishes afterwards is
        // ignored by the callback.
        mRange = n;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        Date today=new Date();
        Date nextDate=new Date();
        Date prevDate=new Date();

        ParseQuery<ParsePlayer> query = ParseQuery.getQuery(ParsePlayer.class);
        query.setLimit(QUERY_LIMIT);
        query.whereEqualTo("playerId", ParseInstallation.getCurrentInstallation().get("playerId"));

        switch (n) {
            case DAILY:
                try {
                    // Formatting to yyyy-MM-dd and parsing back drops the time of day, giving
                    // local midnight. Example: at 15:30, today becomes 00:00 of this day and
                    // nextDate 00:00 of the next, both used as inclusive bounds.
                    today = sdf.parse(sdf.format(new Date()));
                    c.setTime(today);
                    c.add(Calendar.DATE, 1);
                    nextDate = sdf.parse(sdf.format(c.getTime()));
                } catch (Exception e) {
                    // If parsing throws, the exception is only logged, and any bound not yet
                    // reassigned keeps the current instant from its declaration.
                    Log.d("", e.toString());
                }
                query.whereGreaterThanOrEqualTo("createdAt", today);
                query.whereLessThanOrEqualTo("createdAt", nextDate);
                query.orderByDescending("createdAt");
                break;
            case WEEKLY:
                try {
                    today = sdf.parse(sdf.format(new Date()));
                    c.setTime(today);
                    // The window runs from midnight seven days back to midnight tomorrow, so it
                    // covers eight calendar days including today.
                    c.add(Calendar.DATE, -7);
                    prevDate = sdf.parse(sdf.format(c.getTime()));
                    c.setTime(today);
                    c.add(Calendar.DATE, 1);
                    nextDate = sdf.parse(sdf.format(c.getTime()));
                } catch (Exception e) {
                    Log.d("", e.toString());
                }
                query.whereGreaterThanOrEqualTo("createdAt", prevDate);
                query.whereLessThanOrEqualTo("createdAt", nextDate);

                query.orderByDescending("createdAt");
                break;
            case OVERALL:
                // No date bounds here, so only the playerId filter and the row limit apply.
                query.orderByDescending("createdAt");
        }

        query.findInBackground(new FindCallback<ParsePlayer>() {
            public void done(List<ParsePlayer> list, ParseException e) {
                // On an error, or for a range no longer selected, the list keeps what it showed.
                if (e == null && n == mRange) {
                    // A fresh map for each accepted result keeps tallies from an earlier range
                    // from mixing in.
                    scoreList = new LinkedHashMap<String, Score>();
                    getPlayerList(list);

                }

            }
        });
    }
}
