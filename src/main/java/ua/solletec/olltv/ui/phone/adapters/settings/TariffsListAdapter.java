/*
 * Fills a ListView with tariffs, building each row from the TariffsPhoneEntity value of one map
 * entry in the given list. getView reuses the recycled row when there is one and looks up the
 * name, price and description text views. It then writes the entity's fields into them, formatting
 * the price and duration through string resources.
 */
package ua.solletec.olltv.ui.phone.adapters.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.settings.tarrifs.TariffsPhoneChannelsEntity;
import ua.solletec.olltv.entities.settings.tarrifs.TariffsPhoneEntity;
import ua.solletec.olltv.utils.StringUtils;

public class TariffsListAdapter extends BaseAdapter {

    private ArrayList<Map.Entry<String, TariffsPhoneEntity>> mRootEntry;

    private String oneChannel;
    private String twoChannels;
    private String moreChannels;

    /**
     * The list is kept as given, so later changes to it appear after notifyDataSetChanged.
     */
    public TariffsListAdapter(ArrayList<Map.Entry<String, TariffsPhoneEntity>> rootEntry) {
        mRootEntry = rootEntry;
    }

    @Override
    public int getCount() {
        return mRootEntry.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the whole map entry, key included, not just the entity.
        return mRootEntry.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();

        // Inflating only when no recycled row is passed keeps to one inflation per visible row.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_of_tariffs_list, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tariffs_name);
        TextView price = (TextView) convertView.findViewById(R.id.tariffs_price);
        TextView descr = (TextView) convertView.findViewById(R.id.tariffs_descr);

        // Only getValue() is used, so the entry key plays no part in the row's text.
        TariffsPhoneEntity entity = mRootEntry.get(position).getValue();

        oneChannel = convertView.getContext().getResources().getString(R.string.tariff_one_channel);
        twoChannels = convertView.getContext().getResources().getString(R.string.tariff_two_channels);
        moreChannels = convertView.getContext().getResources().getString(R.string.tariff_more_channels);

        name.setText(entity.getName());
        // The price string resource takes two format arguments: the price, and the day-count text
        // that StringUtils builds from the duration in days and the resources.
        price.setText(String.format(context.getString(R.string.str_one_click_notification_text_subscribe_price),
                entity.getPrice(),
                StringUtils.getDaysForMatchCardWithNonBreakSpace(entity.getDurationInDays(), context.getResources())));

        // The last row drops its divider; the null check lets the layout leave out the divider
        // view.
        if (position == getCount() - 1 && convertView.findViewById(R.id.divider) != null){
            convertView.findViewById(R.id.divider).setVisibility(View.GONE);
        }
        descr.setText(entity.getDescr());

        return convertView;
    }

    private String setTariffChannelsCount(TariffsPhoneEntity entity){
        TariffsPhoneChannelsEntity channelsEntity = entity.getChannelsEntity();
        int count = channelsEntity.getAllChannels().size() + channelsEntity.getOwnChannels().size();
        String result = count + setCountTextValue(count);

        if(channelsEntity.getHDChannels().size() != 0){
            return result + " (" + channelsEntity.getHDChannels().size() + " HD)";
        }else {
            return result;
        }
    }

    private String setCountTextValue(int count){
        String result;
        if (count > 10 && count < 20) {
            result = " " + moreChannels;
        } else {
            int num = count % 10;

            if (num == 1) {
                result = " " + oneChannel;
            } else if (num == 2 || num == 3 || num == 4) {
                result = " " + twoChannels;
            } else {
                result = " " + moreChannels;
            }
        }
        return result;
    }
}
