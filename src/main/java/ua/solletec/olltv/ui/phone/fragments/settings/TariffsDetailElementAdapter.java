/*
 * Builds one TextView per grid cell in code and reuses it through convertView. Each bind rewrites
 * only the title and the left icon of the element at that position.
 */
package ua.solletec.olltv.ui.phone.fragments.settings;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ua.solletec.olltv.R;

/**
 * Grid cells of a tariff's features: the feature's icon left of its title.
 */
public class TariffsDetailElementAdapter extends BaseAdapter {
    private final Context mContext;
    private final ArrayList<TariffsDetailElement> mElements;

    public TariffsDetailElementAdapter(Context context, ArrayList<TariffsDetailElement> elements) {
        mContext = context;
        mElements = elements;
    }

    @Override
    public int getCount() {
        return mElements.size();
    }

    @Override
    public Object getItem(int position) {
        return mElements.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is; the styling below runs only when a new cell is made.
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(mContext);
            // Width fills the column; height comes from the dimension resource, cut to whole
            // pixels by the cast.
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) mContext.getResources().getDimension(R.dimen.tariff_grid_item_height)));
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // 8 dp between icon and text, converted to pixels for this screen's density.
            view.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                    mContext.getResources().getDisplayMetrics()));
        }
        TariffsDetailElement element = mElements.get(position);
        view.setText(element.getTitle());
        // The icon is a resource id placed on the left; the zeros leave the other three sides
        // without a drawable, clearing anything a recycled cell had there.
        view.setCompoundDrawablesWithIntrinsicBounds(element.getImageView(), 0, 0, 0);
        return view;
    }
}
