/*
 * Shows a banner with registration, promo and login areas and reports taps to the hosting context.
 * onAttach picks up the host only if it implements IOnButtonClickListener. Otherwise the listener
 * stays null and the registration, promo and hide taps do nothing, while the login area opens
 * OllLoginActivity directly either way. A tap on the root reports the main block's height once
 * through onBannerHide. After that, isBannerVisible stays false until setBannerVisible resets it.
 * startAnimation slides the root down by that same height.
 */
package ua.solletec.olltv.ui.common.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import ua.solletec.olltv.R;
import ua.solletec.olltv.ui.common.activity.OllLoginActivity;

public class RegistrationBannerFragment extends Fragment {

    private static final String TAG = "RegistrationBannerFragment";

    /**
     * Callbacks for the host; onBannerHide receives the main block's height in pixels as measured
     * at the moment of the tap.
     */
    public interface IOnButtonClickListener{
        void onRegistrationClick();
        void onPromoClick();
        void onBannerHide(int height);
    }

    private IOnButtonClickListener listener;

    @BindView(R.id.btnBannerReg)
    Button btnBannerReg;

    @BindView(R.id.llRoot)
    RelativeLayout llRoot;

    @BindView(R.id.rlLoginBlock)
    RelativeLayout rlLogin;

    @BindView(R.id.rlPromoBlock)
    RelativeLayout rlPromo;

    @BindView(R.id.rlMainBlock)
    RelativeLayout rlMainBlock;

    /**
     * Guards the hide callback so that repeated root taps report it only once; it starts true for
     * each new instance.
     */
    private boolean isBannerVisible = true;

    public RegistrationBannerFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface is only logged, leaving listener null
            // instead of failing the attach.
            listener = (IOnButtonClickListener) context;
        } catch (ClassCastException e) {
            Log.d(TAG, "Context doesn't implement IOnButtonClickListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration_banner, container, false);
        // Fills the @BindView fields from the inflated view, which must happen before the
        // listeners below are wired to them.
        ButterKnife.bind(this, view);
        if(btnBannerReg!=null){
            btnBannerReg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onRegistrationClick();
                    }
                }
            });
        }
        if(rlPromo!=null){
            rlPromo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onPromoClick();
                    }
                }
            });
        }
        if(rlLogin!=null){
            rlLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the login screen without going through the listener.
                    Intent intent = new Intent(RegistrationBannerFragment.this.getActivity(),
                            OllLoginActivity.class);
                    startActivity(intent);
                }
            });
        }
        if(llRoot!=null){
            llRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For example, the first tap on a banner whose main block is 120 px tall sends
                    // onBannerHide(120); later taps are ignored until setBannerVisible(true).
                    if(isBannerVisible){
                        isBannerVisible = false;
                        if(listener!=null){
                            listener.onBannerHide(rlMainBlock.getHeight());
                        }
                    }
                }
            });
        }
        return view;
    }

    public void startAnimation() {

        // Moves the root straight down by rlMainBlock's current height (a 120 px block gives a 120
        // px slide); it needs a laid-out view, since a zero height gives no movement, and it must
        // run after onCreateView because the bound fields are null before that.
        TranslateAnimation animate = new TranslateAnimation(0f, 0f, 0f, rlMainBlock.getHeight());
        animate.setDuration(750);
        // Keeps the root drawn at the end position after the 750 ms run instead of letting it snap
        // back.
        animate.setFillAfter(true);
        llRoot.startAnimation(animate);
    }

    private int convertDpToPx(int dp) {
        return Math.round(dp * (getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Setting true lets the next root tap report onBannerHide again; this setter shows or hides no
     * view itself.
     */
    public void setBannerVisible(boolean bannerVisible) {
        this.isBannerVisible = bannerVisible;
    }
}
