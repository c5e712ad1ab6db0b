/*
 * Shows music collections from the list given at construction, each row with a title, artist,
 * cover image and a lock icon for parentally protected items. getView lets the base adapter
 * inflate or reuse the row, then bindView overwrites its views for the item at that position.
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

public class MusicCollectionsAdapter extends ArrayAdapter<Music> {

    private final PlayerModel<Music> mPlayerModel;

    public MusicCollectionsAdapter(Context context,
                                   List<Music> collections,
                                   PlayerModel<Music> model) {
        super(context,
                R.layout.item_of_music_collections,
                R.id.collections_list_item_title,
                collections);
        mPlayerModel = model;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base call also fills the title view from the item's toString; bindView replaces that
        // text with getTitle.
        View view = super.getView(position, convertView, parent);
        bindView(view, position);
        return view;
    }

    private void bindView(View view, int position) {

        Music collection = getItem(position);

        TextView vTitle = view.findViewById(R.id.collections_list_item_title);
        vTitle.setText(collection.getTitle());

        TextView vArtist = view.findViewById(R.id.collections_list_item_artist);
        vArtist.setText(collection.getArtist());

        ImageView image = view.findViewById(R.id.collections_list_item_image);
        // The placeholder keeps a recycled row from showing the previous cover while the new one
        // loads.
        PicassoHelper.INSTANCE.load(collection.getImagePath())
                .placeholder(R.drawable.popup_list_item_placeholder)
                .into(image);

        // Set to either visible or gone on every bind, so recycled rows carry no stale lock.
        view.findViewById(R.id.lock_icon).setVisibility(collection.isUnderParentalProtect() ? View.VISIBLE : View.GONE);
    }

}
