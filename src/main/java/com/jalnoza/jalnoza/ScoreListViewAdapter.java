package com.jalnoza.jalnoza;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Fills single_score_item_view rows with a Score's opponent names, wins and losses.
 * ScoreActivity.myClickHandler reads these same view ids back for sharing.
 */
public class ScoreListViewAdapter extends ArrayAdapter<Score> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        // A recycled row is reused as is, and only its texts are rewritten.
        if (v == null) {
            v = LayoutInflater.from(getContext()).inflate(R.layout.single_score_item_view, null);
        }

        Score p = getItem(position);

        // A null item leaves a recycled row's old texts in place.
        if (p != null) {
            TextView tt = (TextView) v.findViewById(R.id.nameText);
            TextView tt1 = (TextView) v.findViewById(R.id.winText);
            TextView tt3 = (TextView) v.findViewById(R.id.loseText);
            if (tt != null) {
                tt.setText(p.getOppNames());
            }

            if (tt1 != null) {
                tt1.setText(String.valueOf(p.getWins()));
            }
            if (tt3 != null) {
                tt3.setText(String.valueOf(p.getLoses()));
            }
        }
        return v;
    }

    public ScoreListViewAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    public ScoreListViewAdapter(Context context, int resource, List<Score> items) {
        super(context, resource, items);
    }
}
