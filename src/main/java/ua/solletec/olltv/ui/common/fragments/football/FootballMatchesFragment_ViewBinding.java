/*
 * Connects FootballMatchesFragment to its inflated layout. The constructor finds four required
 * views by id and assigns them to the fragment's fields, and each lookup fails if a view is absent
 * or has another type. unbind sets those fields back to null.
 */
package ua.solletec.olltv.ui.common.fragments.football;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class FootballMatchesFragment_ViewBinding implements Unbinder {
    private FootballMatchesFragment target;

    public FootballMatchesFragment_ViewBinding(FootballMatchesFragment target, View source) {
        this.target = target;

        target.mRoot = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRoot'", RelativeLayout.class);
        target.mList = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mList'", RecyclerView.class);
        target.mProgressCircleTop = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.progress_circle_top, "field 'mProgressCircleTop'", ProgressBar.class);
        target.mProgressCircleMid = Utils.findRequiredViewAsType(source, R.id.progress_circle_mid, "field 'mProgressCircleMid'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        FootballMatchesFragment target = this.target;
        // target is nulled on the first call, so a second unbind throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRoot = null;
        target.mList = null;
        target.mProgressCircleTop = null;
        target.mProgressCircleMid = null;
    }
}
