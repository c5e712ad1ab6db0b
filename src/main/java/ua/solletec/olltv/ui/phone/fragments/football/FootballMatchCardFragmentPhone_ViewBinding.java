/*
 * Butter Knife binding for the phone match card: after the base binding runs, it looks up the
 * tournament-name text and the HD badge in the inflated view, and unbind clears them before the
 * base unbinds its own fields.
 */
package ua.solletec.olltv.ui.phone.fragments.football;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import tv.xtra.app.R;

import ua.solletec.olltv.ui.common.fragments.football.FootballMatchCardFragment_ViewBinding;

public final class FootballMatchCardFragmentPhone_ViewBinding extends FootballMatchCardFragment_ViewBinding {
    private FootballMatchCardFragmentPhone target;

    public FootballMatchCardFragmentPhone_ViewBinding(FootballMatchCardFragmentPhone target, View source) {
        super(target, source);
        this.target = target;

        // findRequiredViewAsType throws if the view is missing or has the wrong type, so the
        // layout must contain both ids.
        target.mTourNumber = Utils.findRequiredViewAsType(source, R.id.tournament_name, "field 'mTourNumber'", TextView.class);
        target.mHdMark = Utils.findRequiredViewAsType(source, ua.solletec.olltv.R.id.hd_mark, "field 'mHdMark'", ImageView.class);
    }

    @Override
    public void unbind() {
        FootballMatchCardFragmentPhone target = this.target;
        // A second unbind fails fast instead of clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTourNumber = null;
        target.mHdMark = null;

        // This class's fields are cleared before the base unbind.
        super.unbind();
    }
}
