/*
 * Base RecyclerView adapter for the parental control lists. It holds the entity list, the password
 * and a ParentalProtectManager, which its holders, as inner classes, read directly. Binding stores
 * each entity in its holder and sets the lock icon's activated state from the entity's protection
 * flag. Subclasses add their own views after calling this binding.
 */
package ua.solletec.olltv.ui.tablet.adapters.settings.parentalcontrol;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ParentalService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.entities.FavorableControllableEntity;
import ua.solletec.olltv.manager.parental.ParentalProtectManager;

public abstract class ParentalSettingsAdapter extends RecyclerView.Adapter {

    protected ParentalService mParentalService;
    protected List<FavorableControllableEntity> mItems;
    protected String mPassword;
    protected ParentalProtectManager mParentalProtectManager;

    public ParentalSettingsAdapter(String password, FavorableControllableEntity... items) {
        super();

        // A resizable copy of the varargs array, so rows can be removed from it.
        mItems = new ArrayList<>(Arrays.asList(items));
        mPassword = password;
        mParentalService = ServiceGenerator.createService(ParentalService.class);
        mParentalProtectManager = new ParentalProtectManager();
    }

    public void setItems(List<FavorableControllableEntity> items) {
        // Stores the given list itself rather than a copy and does not notify observers, so
        // callers must call notifyDataSetChanged. A later remove by a holder also needs this list
        // to support removal.
        mItems = items;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    protected void loadLockMark(ParentalItemHolder holder, int position) {
        holder.mLockIcon
                .setActivated(mItems.get(position).isUnderParentalProtect());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ParentalItemHolder item = (ParentalItemHolder) holder;
        item.setMediaItem(mItems.get(position));
        loadLockMark(item, position);
    }


    public abstract class ParentalItemHolder extends RecyclerView.ViewHolder implements View
            .OnClickListener {

        @BindView(R.id.lock_img)
        ImageView mLockIcon;

        protected FavorableControllableEntity mItem;
        public Context context;

        public ParentalItemHolder(View itemView, Context c) {
            super(itemView);
            // Binding must come before setOnClickListener, because mLockIcon is null until
            // ButterKnife assigns it. Only the lock icon listens for taps, and onClick relies on
            // onBindViewHolder having already set mItem.
            ButterKnife.bind(this, itemView);
            this.context = c;
            mLockIcon.setOnClickListener(this);
        }

        public void setMediaItem(FavorableControllableEntity mItem) {
            this.mItem = mItem;
        }
    }
}
