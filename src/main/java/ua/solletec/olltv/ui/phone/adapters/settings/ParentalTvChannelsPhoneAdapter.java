/*
 * Lists parental-control TV channels with a logo, the current and next show, a favourite mark and
 * a toggle that removes or restores the channel's protection through ParentalProtectManager. Each
 * row's state comes from the entity's toRemove flag: false shows the delete icon and true shows
 * the restore icon. Tapping a channel that is not yet removed asks the manager to remove
 * protection with the stored password, and the row flips to the restore state only in the
 * callback. Tapping a removed channel flips the row back at once and then asks the manager to add
 * protection.
 */
package ua.solletec.olltv.ui.phone.adapters.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.NextShowEntity;
import ua.solletec.olltv.manager.parental.ParentalProtectManager;
import ua.solletec.olltv.manager.parental.listener.ChangeParentalProtectCallback;

public class ParentalTvChannelsPhoneAdapter extends RecyclerView.Adapter<ParentalTvChannelsPhoneAdapter.ChannelHolder> {

    private List<ChannelVideoItemEntity> list;
    private Context context;
    /**
     * Sent with every protection-removal request.
     */
    private String password;
    private ParentalProtectManager mParentalProtectManager;

    public ParentalTvChannelsPhoneAdapter(Context context, List<ChannelVideoItemEntity> list, String password) {
        this.context = context;
        this.list = list;
        this.password = password;
        // One manager instance serves all rows for the adapter's lifetime.
        mParentalProtectManager = new ParentalProtectManager();
    }

    @Override
    public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_parental_tv_channels, parent, false);
        return new ChannelHolder(view);
    }

    @Override
    public void onBindViewHolder(final ChannelHolder holder, int position) {
        final ChannelVideoItemEntity entity = getItem(position);
        PicassoHelper.INSTANCE
                .load(entity.getIconPath())
                .placeholder(R.drawable.radio_channel_icon_placeholder)
                .into(holder.channelIcon);
        List<NextShowEntity> nextShowName = entity.getNextShows();

        // The first line is the current show and the second the following one; e.g. with one show,
        // the first line gets its name and the second falls back to no_tv, and with none both do.
        if (nextShowName.size() > 0) {
            holder.firstTextLine.setText(nextShowName.get(0).getName());
        } else {
            holder.firstTextLine.setText(R.string.no_tv);
        }
        if (nextShowName.size() > 1) {
            // settings_parent_tv_next is a format string whose first argument is the next show's
            // name.
            holder.secondTextLine.setText(String.format(context.getResources().getString(R.string.settings_parent_tv_next)
                    , nextShowName.get(1).getName()));
        } else {
            holder.secondTextLine.setText(R.string.no_tv);
        }
        if (position == getItemCount() - 1) {
            holder.llSeparator.setVisibility(View.GONE);
        } else {
            holder.llSeparator.setVisibility(View.VISIBLE);
        }
        if (entity.isFavourite()) {
            holder.favIcon.setVisibility(View.VISIBLE);
        } else {
            holder.favIcon.setVisibility(View.GONE);
        }
        // The icon and row visibility are reset on each bind because holders are recycled across
        // channels in different states.
        holder.ivRemove.setBackgroundResource(entity.isToRemove() ? R.drawable.ic_restore : R.drawable.ic_delete_cirle);
        holder.llRow.setVisibility(View.VISIBLE);
        // The listener reads entity.isToRemove() at tap time, not bind time, so repeated taps on
        // the same row alternate between the two branches.
        holder.ivRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (entity.isToRemove()) {
                    view.setBackgroundResource(R.drawable.ic_delete_cirle);
                    // The restore branch updates the icon, row and flag before the manager call
                    // and passes an empty callback, so the UI does not wait for the result.
                    holder.llRow.setVisibility(View.GONE);
                    for (int i = 0; i < getItemCount(); i++) {
                        if (getItem(i).getId().equals(entity.getId())) {
                            entity.setToRemove(false);
                            break;
                        }
                    }
                    mParentalProtectManager.addItemParentalProtect(entity, context, new ChangeParentalProtectCallback() {
                        @Override
                        public void onProtectChanged() {

                        }
                    });

                } else {
                    // In the remove branch, the icon, row and flag change only inside
                    // onProtectChanged, so if the manager never calls back, the row keeps its
                    // delete icon.
                    mParentalProtectManager.removeItemParentalProtect(entity, String.valueOf(password), context, new ChangeParentalProtectCallback() {
                        @Override
                        public void onProtectChanged() {
                            view.setBackgroundResource(R.drawable.ic_restore);
                            holder.llRow.setVisibility(View.VISIBLE);
                            for (int i = 0; i < getItemCount(); i++) {
                                if (getItem(i).getId().equals(entity.getId())) {
                                    entity.setToRemove(true);
                                    break;
                                }
                            }
                        }
                    });
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    private ChannelVideoItemEntity getItem(int position) {
        return list.get(position);
    }

    /**
     * Views of one channel row, filled by the generated binding through ButterKnife.bind.
     */
    class ChannelHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.chanel_image)
        ImageView channelIcon;
        @BindView(R.id.fav_img)
        ImageView favIcon;
        @BindView(R.id.lock_img)
        ImageView ivRemove;
        @BindView(R.id.first_text_line)
        TextView firstTextLine;
        @BindView(R.id.second_text_line)
        TextView secondTextLine;
        @BindView(R.id.llSeparator)
        LinearLayout llSeparator;
        @BindView(R.id.llRow)
        LinearLayout llRow;

        ChannelHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
