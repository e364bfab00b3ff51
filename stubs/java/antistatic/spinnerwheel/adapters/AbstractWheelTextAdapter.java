// Stand-in for the spinner-wheel widget (not served by any registry here): makes an item's view
// from a layout (or a plain TextView) and writes the item's text into it.
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {
    /** The item layout is a plain TextView made in code. */
    public static final int TEXT_VIEW_ITEM_RESOURCE = -1;
    /** No text view id: the text goes into the item view itself when that is a TextView. */
    protected static final int NO_RESOURCE = 0;

    protected final Context context;
    private final int mItemResource;
    private final int mItemTextResource;
    private int mTextColor = 0xFF101010;
    private int mTextSize = 24;

    protected AbstractWheelTextAdapter(Context context) {
        this(context, TEXT_VIEW_ITEM_RESOURCE, NO_RESOURCE);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        mItemResource = itemResource;
        mItemTextResource = itemTextResource;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public void setTextColor(int textColor) {
        mTextColor = textColor;
    }

    public void setTextSize(int textSize) {
        mTextSize = textSize;
    }

    /** Null for an index outside the items. */
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        View view = convertView;
        if (view == null) {
            view = mItemResource == TEXT_VIEW_ITEM_RESOURCE ? new TextView(context)
                    : LayoutInflater.from(context).inflate(mItemResource, parent, false);
        }
        View text = mItemTextResource == NO_RESOURCE ? view : view.findViewById(mItemTextResource);
        if (text instanceof TextView) {
            ((TextView) text).setText(getItemText(index));
            ((TextView) text).setTextColor(mTextColor);
            ((TextView) text).setTextSize(mTextSize);
        }
        return view;
    }
}
