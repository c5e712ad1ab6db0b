/*
 * Shows media collections in the parental settings list. It reuses ParentalVideoAdapter's holder
 * and binding but uses the item_of_parental_collection layout and adds an extra bottom image.
 */
package ua.solletec.olltv.ui.tablet.adapters.settings.parentalcontrol;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.MediaEntity;

public class ParentalCollectionsAdapter extends ParentalVideoAdapter {

    private static final String TAG = ParentalCollectionsAdapter.class.getSimpleName();

    public ParentalCollectionsAdapter(String password, MediaEntity... items) {
        super(password, items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_of_parental_collection, parent, false);
        Log.d(TAG, "onCreateViewHolder ");
        return new PosterHolder(v, parent.getContext());
    }

    @Override
    protected void loadPicture(ParentalVideoAdapter.PosterHolder holder, int position) {
        // The inherited picture loading runs first. Then the collection_bottom drawable is scaled
        // with fit() to the size of the holder's bottom view, and fit() waits until that view has
        // been measured.
        super.loadPicture(holder, position);
        PicassoHelper.INSTANCE.load(R.drawable.collection_bottom)
                .fit()
                .into(holder.getBottom());
    }
}
