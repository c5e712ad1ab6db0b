/*
 * Lists genres in the parental control settings so each one can be locked or unlocked. Rows
 * inflate item_of_parental_genre and show only the genre title beside the base lock icon. A tap on
 * the lock icon calls the genre-specific add or remove methods of ParentalProtectManager, and the
 * icon and the entity's flag change only when the manager calls back.
 */
package ua.solletec.olltv.ui.tablet.adapters.settings.parentalcontrol;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.EntityWithTitle;
import ua.solletec.olltv.entities.FavorableControllableEntity;
import ua.solletec.olltv.manager.parental.listener.ChangeParentalProtectCallback;

public class ParentalGenresAdapter extends ParentalSettingsAdapter {

    private static final String TAG = ParentalGenresAdapter.class.getSimpleName();

    public ParentalGenresAdapter(String password, FavorableControllableEntity... items) {
        super(password, items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_of_parental_genre, parent, false);
        Log.d(TAG, "onCreateViewHolder ");
        return new GenresHolder(v, parent.getContext());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The base binding runs first, so mItem and the lock state are set before the title is
        // filled.
        super.onBindViewHolder(holder, position);
        Log.d(TAG, "onBindViewHolder, position " + position);
        GenresHolder posterHolder = (GenresHolder) holder;
        loadText(posterHolder, position);
    }

    private void loadText(GenresHolder holder, int position) {
        // Items here must implement EntityWithTitle, although the constructor accepts any
        // FavorableControllableEntity, and a mismatch throws ClassCastException at bind time.
        EntityWithTitle item = (EntityWithTitle) mItems.get(position);

        holder.mText.setText(item.getTitle());
    }

    public class GenresHolder extends ParentalSettingsAdapter.ParentalItemHolder {

        /**
         * This id comes from ru.valvonex.adv.R, not the app's R. The generated binding imports the same
         * R, so the two must change together.
         */
        @BindView(ru.valvonex.adv.R.id.text)
        TextView mText;

        public GenresHolder(View itemView, Context c) {
            super(itemView, c);
            Log.d(TAG, "PosterHolder is created");
        }

        @Override
        public void onClick(View v) {

            // Unlike clips, genres go through removeGenreParentalProtect and
            // addGenreParentalProtect. Only removal passes the password, converted to text by
            // String.valueOf.
            if (mItem.isUnderParentalProtect()) {
                mParentalProtectManager.removeGenreParentalProtect(mItem,
                        String.valueOf(mPassword), context, new ChangeParentalProtectCallback() {

                            @Override
                            public void onProtectChanged() {
                                // The callback is the only place the row changes state, which
                                // keeps the icon and the entity's flag in step with what the
                                // manager reported.
                                mLockIcon.setActivated(false);
                                mItem.setIsUnderParentalProtect(false);
                            }
                        });
            } else {
                mParentalProtectManager.addGenreParentalProtect(mItem, context, new
                        ChangeParentalProtectCallback() {

                            @Override
                            public void onProtectChanged() {
                                mLockIcon.setActivated(true);
                                mItem.setIsUnderParentalProtect(true);
                            }
                        });
            }
        }
    }
}
