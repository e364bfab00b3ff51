/*
 * Renders each log string as a list row with text and a die image. Each entry is split on commas:
 * field 0 is skipped, fields 1 and 2 form the text, and field 3 picks one of six die-face
 * drawables. Rows are recycled through a ViewHolder stored as the view's tag, so findViewById runs
 * only when a row is first inflated.
 */
package com.jalnoza.jalnoza;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class LogListViewAdapter extends ArrayAdapter<String> {
    private final Context mContext;
    /**
     * Same array passed to the superclass; getView indexes it directly by position.
     */
    private final String[] mValues;

    /**
     * Caches a row's two child views; set as the row's tag on first inflation and read back on
     * every reuse.
     */
    static class ViewHolder {
        public TextView text;
        public ImageView image;
    }

    public LogListViewAdapter(Context context, String[] values) {
        super(context, R.layout.single_list_item_view, values);
        this.mContext = context;
        this.mValues = values;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = view;
        // A null view means no recycled row is available, so inflate one and build its holder;
        // otherwise the holder tagged earlier is reused.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.single_list_item_view, null);
            // configure view holder
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.text = (TextView) rowView.findViewById(R.id.logText);
            viewHolder.image = (ImageView) rowView.findViewById(R.id.logDiceFace);
            rowView.setTag(viewHolder);
        }

        // fill data
        ViewHolder holder = (ViewHolder) rowView.getTag();
        // Example: "abc,Ann,3,5" gives the text "Ann bid 3 " and the five drawable. Fewer than
        // four fields throws ArrayIndexOutOfBoundsException, and a non-numeric face throws
        // NumberFormatException.
        String[] log = mValues[position].split(",");
        String s = log[1] + " bid " + log[2] + " ";
        holder.text.setText(s);
        // A face outside 1..6 matches no case, so a recycled row keeps the image it showed before.
        switch (Integer.parseInt(log[3])) {
            case 1:
                holder.image.setImageResource(R.drawable.one);
                break;
            case 2:
                holder.image.setImageResource(R.drawable.two);
                break;
            case 3:
                holder.image.setImageResource(R.drawable.three);
                break;
            case 4:
                holder.image.setImageResource(R.drawable.four);
                break;
            case 5:
                holder.image.setImageResource(R.drawable.five);
                break;
            case 6:
                holder.image.setImageResource(R.drawable.six);
                break;
        }

        return rowView;
    }
}
