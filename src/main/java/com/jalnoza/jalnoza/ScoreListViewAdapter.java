/*
 * Adapts a list of Score objects to rows of single_score_item_view. Each row gets the score's
 * names, win count and loss count in its nameText, winText and loseText views, the same ids
 * ScoreActivity.myClickHandler reads back when sharing a row.
 */
package com.jalnoza.jalnoza;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class ScoreListViewAdapter extends ArrayAdapter<Score> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        // A recycled row is reused as it is; only when none is given is a new row inflated, with
        // no parent.
        if (v == null) {
            v = LayoutInflater.from(getContext()).inflate(R.layout.single_score_item_view, null);
        }

        Score score = getItem(position);

        if (score != null) {
            TextView nameText = (TextView) v.findViewById(R.id.nameText);
            TextView winText = (TextView) v.findViewById(R.id.winText);
            TextView loseText = (TextView) v.findViewById(R.id.loseText);
            // Each text view is filled only if the row layout has it, so a layout missing one
            // still renders the others.
            if (nameText != null) {
                nameText.setText(score.getOppNames());
            }

            if (winText != null) {
                winText.setText(String.valueOf(score.getWins()));
            }
            if (loseText != null) {
                loseText.setText(String.valueOf(score.getLoses()));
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
