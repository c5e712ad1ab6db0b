/*
 * Lists system settings entries in a RecyclerView and reports taps to a listener by position. A
 * row flagged as the language entry also shows a short label for the current language code, which
 * is read from ApiParamsHolder at bind time. A language change therefore appears only after that
 * row is rebound.
 */
package ua.solletec.olltv.ui.phone.adapters.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.entities.model.SystemMenuItems;

public class MenuSettingsPhoneAdapter extends RecyclerView.Adapter<MenuSettingsPhoneAdapter.MenuSystemViewHolder> {

    private List<SystemMenuItems> systemMenuItems;
    private IOnItemClickListener onItemClickListener;
    /**
     * Short labels shown beside the language entry; each matches one code in getLanguage.
     */
    private final String RUS = "Рус";
    private final String UKR = "Укр";
    private ApiParamsHolder paramsHolder;

    public MenuSettingsPhoneAdapter(List<SystemMenuItems> systemMenuItems, IOnItemClickListener onItemClickListener) {
        this.systemMenuItems = systemMenuItems;
        this.onItemClickListener = onItemClickListener;
        // The holder is fetched once here, and its language code is read on every bind.
        paramsHolder = ApiParamsHolder.getHolder();
    }

    @Override
    public MenuSystemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_system_entity, parent, false);
        return new MenuSystemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MenuSystemViewHolder holder, final int position) {
        final SystemMenuItems item = getItem(position);
        // Visibility is set in both branches because holders are recycled between language rows
        // and ordinary rows.
        if (item.isLanguage()) {
            holder.tvLanguage.setVisibility(View.VISIBLE);
            holder.tvLanguage.setText(getLanguage());
        } else {
            holder.tvLanguage.setVisibility(View.GONE);
        }
        holder.tvName.setText(item.getName());

        // The bind-time position is reported; if the list changes without a rebind, the listener
        // receives the old index.
        holder.rlSystem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(position);
            }
        });
        if (position == getItemCount() - 1) {
            holder.llSeparator.setVisibility(View.GONE);
        } else {
            holder.llSeparator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps "ru" and "uk" to their labels and any other code to an empty string; switching on a
     * null code throws NullPointerException.
     */
    private String getLanguage() {
        String language = paramsHolder.getLanguageCode();
        switch (language) {
            case "ru":
                return RUS;
            case "uk":
                return UKR;
            default:
                return "";
        }
    }

    public SystemMenuItems getItem(int position) {
        return systemMenuItems.get(position);
    }

    @Override
    public int getItemCount() {
        return systemMenuItems.size();
    }

    /**
     * Returns the adapter's own list, so changes made through it need a notify call on this
     * adapter before they appear.
     */
    public List<SystemMenuItems> getSystemMenuItems() {
        return systemMenuItems;
    }

    public interface IOnItemClickListener {
        void onItemClick(int position);
    }

    class MenuSystemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvName)
        TextView tvName;
        @BindView(R.id.tvLanguage)
        TextView tvLanguage;
        @BindView(R.id.rlSystem)
        RelativeLayout rlSystem;
        @BindView(R.id.llSeparator)
        LinearLayout llSeparator;

        MenuSystemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
