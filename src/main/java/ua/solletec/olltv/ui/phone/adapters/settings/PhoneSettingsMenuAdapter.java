/*
 * Builds the phone settings menu list, where each row shows a title from the string array and,
 * when the feature manager enables settings icons, an icon loaded through PicassoHelper from the
 * parallel icon list. A tap turns the row's layout position into a CreateFragmentEvent posted on
 * the shared BusWrapper. Which screen each position opens depends on whether ApiParamsHolder
 * reports the user as authorized, so the titles passed in must be ordered to match that mapping.
 */
package ua.solletec.olltv.ui.phone.adapters.settings;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.event.CreateFragmentEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.bus.BusWrapper;

public class PhoneSettingsMenuAdapter extends RecyclerView.Adapter {
    /**
     * Row titles; their length alone sets the item count, and each index is also the position
     * handled in onClick.
     */
    private String[] mSettingsMenuTitles;
    /**
     * Values passed to PicassoHelper.load, read by the same position as the titles, so the list
     * needs at least as many entries as there are titles whenever icons are enabled.
     */
    private List<Integer> navMenuIcons;

    public PhoneSettingsMenuAdapter(String[] settingsMenuTitles, List<Integer> icons) {
        this.mSettingsMenuTitles = settingsMenuTitles;
        navMenuIcons = icons;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_phone_settings_menu, parent, false);

        return new SettingsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns SettingsViewHolder.
        SettingsViewHolder settingsHolder = (SettingsViewHolder) holder;
        settingsHolder.mText.setText(mSettingsMenuTitles[position]);
        // The flag is read on every bind; when it is off the icon is hidden, and nothing in this
        // adapter makes it visible again.
        if (AppFactory.getFeatureManager().hasSettingsIcons()) {
            PicassoHelper.INSTANCE
                    .load(navMenuIcons.get(position))
                    .placeholder(R.drawable.settings_icon_placeholder)
                    .into(settingsHolder.mIcon);
        } else {
            settingsHolder.mIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // With 5 titles and 4 icons, binding position 4 with icons enabled reads past the end of
        // the icon list.
        return mSettingsMenuTitles.length;
    }

    protected class SettingsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(ru.valvonex.adv.R.id.text)
        TextView mText;
        @BindView(R.id.icon)
        ImageView mIcon;
        private final String TAG = SettingsViewHolder.class.getCanonicalName();

        public SettingsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The whole row is the click target, so any tap on it reaches onClick.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Layout position is the row's place in the current layout, which is the same index
            // used for the titles.
            int position = getLayoutPosition();
            // Authorized users get 0 profile, 1 system, 2 parental, 3 about and 4 logout;
            // otherwise 0 system, 1 about and 2 login.
            if (ApiParamsHolder.getHolder().getAuthorizationStatus()) {
                switch (position) {
                    case 0:
                        BusWrapper.INSTANCE.post(new CreateFragmentEvent(CreateFragmentEvent.FragmentClass.SETTINGS_PROFILE_FRAGMENT));
                        break;
                    case 1:
                        BusWrapper.INSTANCE.post(new CreateFragmentEvent(CreateFragmentEvent.FragmentClass.SETTINGS_SYSTEM_FRAGMENT));
                        break;
                    case 2:
                        BusWrapper.INSTANCE.post(new CreateFragmentEvent(CreateFragmentEvent.FragmentClass.SETTINGS_PARENTAL_FRAGMENT));
                        // Returning here ends onClick before setSelected, so a tap on position 2
                        // does not mark the row selected.
                        return;
                    case 3:
                        BusWrapper.INSTANCE.post(new CreateFragmentEvent(CreateFragmentEvent.FragmentClass.SETTINGS_ABOUT_FRAGMENT));
                        break;
                    case 4:
                        Log.d(TAG, "BusWrapper.INSTANCE ----- " + BusWrapper.INSTANCE.toString());
                        Log.d(TAG, "FRAGMENT ------- " + new CreateFragmentEvent(CreateFragmentEvent.FragmentClass.SETTINGS_LOGOUT));
                        BusWrapper.INSTANCE.post(new CreateFragmentEvent(CreateFragmentEvent.FragmentClass.SETTINGS_LOGOUT));
                        break;
                    default:
                        break;
                }
                // Runs after the first switch for every position that did not return; positions 98
                // and 99 only occur in a list of at least 99 or 100 rows.
                switch (position) {
                    case 98:
                        BusWrapper.INSTANCE.post(new CreateFragmentEvent(CreateFragmentEvent.FragmentClass.SETTINGS_TARRIFS_FRAGMENT));
                        break;
                    case 99:
                        BusWrapper.INSTANCE.post(new CreateFragmentEvent(CreateFragmentEvent.FragmentClass.SETTINGS_HELP_FRAGMENT));
                        break;
                    default:
                        break;
                }
            } else {
                switch (position) {
                    case 0:
                        BusWrapper.INSTANCE.post(new CreateFragmentEvent(CreateFragmentEvent.FragmentClass.SETTINGS_SYSTEM_FRAGMENT));
                        break;
                    case 1:
                        BusWrapper.INSTANCE.post(new CreateFragmentEvent(CreateFragmentEvent.FragmentClass.SETTINGS_ABOUT_FRAGMENT));
                        break;
                    case 2:
                        BusWrapper.INSTANCE.post(new CreateFragmentEvent(CreateFragmentEvent.FragmentClass.SETTINGS_LOGIN_FRAGMENT));
                        return;
                    default:
                        break;
                }
                switch (position) {
                    case 98:
                        BusWrapper.INSTANCE.post(new CreateFragmentEvent(CreateFragmentEvent.FragmentClass.SETTINGS_TARRIFS_FRAGMENT));
                        break;
                    case 99:
                        BusWrapper.INSTANCE.post(new CreateFragmentEvent(CreateFragmentEvent.FragmentClass.SETTINGS_HELP_FRAGMENT));
                        break;
                    default:
                        break;
                }
            }
            // Marks the tapped row's view as selected once the event has been posted.
            v.setSelected(true);
        }
    }
}
