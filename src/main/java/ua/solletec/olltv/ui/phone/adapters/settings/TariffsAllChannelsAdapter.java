/*
 * Feeds a grid or list widget with channel icon cells loaded through PicassoHelper from a list of
 * strings. Recycled cells keep their ViewHolder in the view tag. Each icon's minimum height is a
 * quarter of the height given to setSize, so setSize should be called before the cells are drawn.
 */
package ua.solletec.olltv.ui.phone.adapters.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;

public class TariffsAllChannelsAdapter extends BaseAdapter {
    private ArrayList<String> mIconsList;

    private int measuredWidth;
    private int measuredHeight;

    public TariffsAllChannelsAdapter(ArrayList<String> listIcons) {
        mIconsList = listIcons;
    }

    @Override
    public int getCount() {
        return mIconsList.size();
    }

    @Override
    public Object getItem(int position) {
        return mIconsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A recycled view already carries its ViewHolder in the tag set below, which saves a
        // second bind.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.tariffs_all_channels_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        // With setSize(…, 800) the minimum height is 200; before setSize is called it stays 0.
        holder.mChannelIcon.setMinimumHeight(measuredHeight/4);

        // A new load into a reused ImageView shows the placeholder until this position's icon
        // arrives.
        PicassoHelper.INSTANCE.load(mIconsList.get(position))
                .placeholder(R.drawable.tariff_channel_placeholder)
                .into(holder.mChannelIcon);

        return convertView;
    }

    public void setSize(int width, int height) {
        measuredHeight = height;
        measuredWidth = width;
    }

    protected static class ViewHolder {
        @BindView(R.id.tariffs_channel_item)
        ImageView mChannelIcon;

        public ViewHolder(View convertView) {
            ButterKnife.bind(this, convertView);
        }

        /**
         * Leaves mChannelIcon null because nothing is bound.
         */
        public ViewHolder() {
        }

        public ImageView getImage() {
            return mChannelIcon;
        }
    }
}
