/*
 * Binds channelList and mRoot of a TVChannelsFragmentPhone to views found by id under the given
 * root, and clears them on unbind. A second unbind throws IllegalStateException.
 */
package ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class TVChannelsFragmentPhone_ViewBinding implements Unbinder {
    private TVChannelsFragmentPhone target;

    public TVChannelsFragmentPhone_ViewBinding(TVChannelsFragmentPhone target, View source) {
        this.target = target;

        // Fails with an error naming the field when the id is missing or the view has another
        // type.
        target.channelList = Utils.findRequiredViewAsType(source, R.id.channels_list, "field 'channelList'", ListView.class);
        target.mRoot = Utils.findRequiredViewAsType(source, R.id.content_root, "field 'mRoot'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        TVChannelsFragmentPhone target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target makes any later unbind call fail at the check above.
        this.target = null;

        target.channelList = null;
        target.mRoot = null;
    }
}
