/*
 * Shows music tracks from the given list with a cover, title and artist, plus a favourite mark and
 * a lock or trolley icon depending on whether the item is free. It can also show a "now" marker on
 * the model's current video. The base adapter inflates or reuses the row, and bindView fills it.
 */
package ua.solletec.olltv.player.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.Music;
import ua.solletec.olltv.player.model.PlayerModel;

public class MusicListAdapter extends ArrayAdapter<Music> {

    private final PlayerModel<Music> mPlayerModel;
    /**
     * When false, the now icon keeps whatever visibility the layout gives it, and the player
     * model's current video is never read.
     */
    private final boolean mDisplayNowIcon;

    public MusicListAdapter(Context context, List<Music> collections, PlayerModel<Music> model, boolean displayNowIcon) {
        super(context,
                R.layout.item_of_music_list,
                R.id.top_list_item_title,
                collections);
        mPlayerModel = model;
        mDisplayNowIcon = displayNowIcon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        bindView(view, position);
        return view;
    }

    private void bindView(View view, int position) {

        Music collection = getItem(position);
        ImageView imageView = view.findViewById(R.id.top_list_item_image);

        PicassoHelper.INSTANCE.load(collection.getImagePath())
                .placeholder(R.drawable.popup_list_item_placeholder)
                .into(imageView);

        View favouriteIcon = view.findViewById(R.id.top_list_item_favourite);
        favouriteIcon.setVisibility(collection.isFavourite() ? View.VISIBLE : View.GONE);
        // Free items get the lock icon according to parental protection and hide the trolley;
        // other items show the trolley. The lock icon's visibility is written only for free items.
        if (collection.isFree()) {
            view.findViewById(R.id.lock_icon).setVisibility(collection.isUnderParentalProtect() ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.trolley_icon).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.trolley_icon).setVisibility(View.VISIBLE);
        }

        if (mDisplayNowIcon) {
            View nowIcon = view.findViewById(R.id.now_icon);
            // The model must have a current video while the list is drawn, because its id is read
            // on every bind.
            nowIcon.setVisibility(collection.getId().equals(mPlayerModel.getCurrentVideo().getId()) ?
                    View.VISIBLE : View.GONE);
        }
        TextView vTitle = view.findViewById(R.id.top_list_item_title);
        vTitle.setText(collection.getTitle());

        TextView vArtist = view.findViewById(R.id.top_list_item_artist);
        vArtist.setText(collection.getArtist());

    }

}
