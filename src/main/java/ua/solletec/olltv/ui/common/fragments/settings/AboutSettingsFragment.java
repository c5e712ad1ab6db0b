/*
 * Shows the about screen with the provider's phone and the rights text. The phone is shown
 * underlined, and tapping it opens MakeCallDialog, whose action starts an ACTION_DIAL intent built
 * from the number's digits. When the feature manager allows it, the rights text is parsed as HTML
 * with clickable links. The layout variant is told apart by the optional title view: without it
 * isPhone is true, so the native action bar gets the title and room may be kept for a trial
 * banner; with it, the title is set in the layout. The unbinder is handed to CommonFragment
 * through getViewUnbinder.
 */
package ua.solletec.olltv.ui.common.fragments.settings;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.common.view.dialog.MakeCallDialog;
import ua.solletec.olltv.utils.BannerManager;

public class AboutSettingsFragment extends CommonFragment {

    @BindView(R.id.about_us_text)
    TextView mAboutUsText;
    @BindView(R.id.about_first_phone)
    TextView mAboutFirstPhone;
    @BindView(R.id.about_rights)
    TextView mAboutRights;
    @BindView(R.id.about_us_fragment)
    RelativeLayout mAboutUsFragment;
    /**
     * Optional bindings: these views exist only in some layout variants and are null when absent.
     */
    @Nullable
    @BindView(R.id.title)
    TextView mTitle;
    @Nullable
    @BindView(R.id.about_rights_container)
    LinearLayout llAboutSettingFragment;

    /**
     * Built in onCreateView; used both to check that an app can dial and to start dialing from the
     * dialog.
     */
    private Intent intent;
    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.about_settings_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Valid only after binding, since isPhone depends on whether mTitle was found.
        if (isPhone()) {
            setNativeActionBarTitle(R.string.about_us, true);

            if (AppFactory.getFeatureManager().trialBannerEnabled() && BannerManager.Companion.needToShowBanner()) {

                if (llAboutSettingFragment != null) {
                    RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) llAboutSettingFragment.getLayoutParams();
                    // Raises the rights container by the banner height so the banner doesn't cover
                    // it.
                    rParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.tv_banner_title_h);
                    llAboutSettingFragment.setLayoutParams(rParams);
                }
            }
        } else {
            // mTitle is non-null here, since isPhone returned false.
            mTitle.setText(R.string.about_us);
        }

        String providerPhone = ApiParamsHolder.getHolder().getProviderPhone();
        // Keeps digits and dots only, e.g. "+38 (044) 123-45-67" becomes "380441234567", for the
        // tel: URI and the dialog.
        final String clippedPhone = providerPhone.replaceAll("[^\\d.]", "");
        if (!providerPhone.isEmpty()) {
            SpannableString spannableString = new SpannableString(providerPhone);
            spannableString.setSpan(new UnderlineSpan(), 0, providerPhone.length(), 0);

            mAboutFirstPhone.setText(spannableString);
        } else {
            // INVISIBLE keeps the view's space in the layout, unlike GONE; the dial intent is
            // still built below.
            mAboutFirstPhone.setVisibility(View.INVISIBLE);
        }

        intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + clippedPhone));

        mAboutFirstPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is offered only when some app can handle ACTION_DIAL; otherwise the
                // tap does nothing.
                if (hasActivityForResolve()) {
                    showPhoneClickedDialog(clippedPhone);
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so mAboutRights is already bound.
        if (AppFactory.getFeatureManager().isAboutUsRightsClickableLink()) {
            makeAboutRightsClickableLink();
        }
    }

    private void makeAboutRightsClickableLink() {
        String htmlString = getString(R.string.about_rights_settings_text);
        Spanned styledText;
        // The two-argument form with FROM_HTML_MODE_LEGACY exists from API 24 (N); older versions
        // use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            styledText = Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY);
        }else {
            styledText = Html.fromHtml(htmlString);
        }
        mAboutRights.setText(styledText);
        // Without LinkMovementMethod the link spans would be drawn but would not respond to taps.
        mAboutRights.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }

    /**
     * Returns false when the fragment has no context, e.g. after detaching.
     */
    private boolean hasActivityForResolve() {
        if (getContext() != null) {
            PackageManager packageManager = getContext().getPackageManager();
            return intent.resolveActivity(packageManager) != null;
        } else {
            return false;
        }
    }

    private void showPhoneClickedDialog(String phoneNumber) {
        new MakeCallDialog(getActivity()).createPopup(getActivity(), phoneNumber, new Runnable() {
            @Override
            public void run() {
                // Handed to MakeCallDialog as its action, which decides when dialing starts.
                startActivity(intent);
            }
        }).show();
    }

    /**
     * True when the layout has no title view, which is how the phone layout variant is detected.
     */
    public boolean isPhone() {
        return (mTitle == null);
    }
}
