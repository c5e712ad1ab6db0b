/*
 * Lists help entries by title and, on a tap, posts a CreateFragmentEvent on the shared BusWrapper
 * that carries the tapped HelpEntity. Entities come from the constructor or from setEntities, and
 * the count is zero while none are set.
 */
package ua.solletec.olltv.ui.phone.adapters.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.settings.HelpEntity;
import ua.solletec.olltv.event.CreateFragmentEvent;
import ua.solletec.olltv.player.bus.BusWrapper;

public class SettingsTextRecyclerAdapter extends RecyclerView.Adapter {
    /**
     * Holds no entities after the no-argument constructor; getItemCount treats null as an empty
     * list.
     */
    List<HelpEntity> mEntities;

    public SettingsTextRecyclerAdapter(List<HelpEntity> listEntities) {
        mEntities = listEntities;
    }

    public SettingsTextRecyclerAdapter() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_of_settings_list, parent, false);
        return new SettingsTextViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SettingsTextViewHolder settingsHolder = (SettingsTextViewHolder) holder;
        // Only the title is shown; the whole entity travels with the click event.
        settingsHolder.mTitle.setText(mEntities.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return mEntities != null ? mEntities.size() : 0;
    }

    /**
     * Only replaces the list; no change notification is sent, so the caller must tell the
     * RecyclerView to refresh.
     */
    public void setEntities(List<HelpEntity> entities) {
        mEntities = entities;
    }

    class SettingsTextViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.title)
        TextView mTitle;

        public SettingsTextViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reads the entity at the current layout position from the adapter's list at the
            // moment of the tap, so a list swapped without a refresh can hand over a different
            // entity.
            BusWrapper.INSTANCE.post(new CreateFragmentEvent(CreateFragmentEvent.FragmentClass.SETTINGS_HELP_INFO_FRAGMENT, mEntities.get(getLayoutPosition())));
        }
    }
}
