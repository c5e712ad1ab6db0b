/*
 * Binds AboutSettingsFragment's view fields in the ButterKnife style: the constructor finds each
 * view by id in the inflated layout and assigns it to the fragment, with four required lookups
 * that fail if the view is missing and two optional ones that leave the field null. unbind clears
 * all six fields and drops the fragment, and it can succeed only once.
 */
package ua.solletec.olltv.ui.common.fragments.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class AboutSettingsFragment_ViewBinding implements Unbinder {
    private AboutSettingsFragment target;

    public AboutSettingsFragment_ViewBinding(AboutSettingsFragment target, View source) {
        this.target = target;

        // Required lookups fail with the quoted field description when the id is missing from the
        // layout.
        target.mAboutUsText = Utils.findRequiredViewAsType(source, R.id.about_us_text, "field 'mAboutUsText'", TextView.class);
        target.mAboutFirstPhone = Utils.findRequiredViewAsType(source, R.id.about_first_phone, "field 'mAboutFirstPhone'", TextView.class);
        target.mAboutRights = Utils.findRequiredViewAsType(source, R.id.about_rights, "field 'mAboutRights'", TextView.class);
        target.mAboutUsFragment = Utils.findRequiredViewAsType(source, R.id.about_us_fragment, "field 'mAboutUsFragment'", RelativeLayout.class);
        // Optional lookups leave mTitle and llAboutSettingFragment null when absent, which the
        // fragment's isPhone check relies on.
        target.mTitle = Utils.findOptionalViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.llAboutSettingFragment = Utils.findOptionalViewAsType(source, R.id.about_rights_container, "field 'llAboutSettingFragment'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        AboutSettingsFragment target = this.target;
        // The target is nulled on the first unbind, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAboutUsText = null;
        target.mAboutFirstPhone = null;
        target.mAboutRights = null;
        target.mAboutUsFragment = null;
        target.mTitle = null;
        target.llAboutSettingFragment = null;
    }
}
