/*
 * Shows a welcome screen with the same tablet-or-phone background and logos as the congratulation
 * screen, and locks the orientation to landscape on tablets and portrait on phones. Two buttons
 * split the flow. The activate button opens OllLoginActivity, and the later button opens
 * MainActivity on tablets or TVActivityPhone on phones. onCreate configures the language, inflates
 * the layout, reads isTablet, sets the orientation, binds the views, and then loads the images and
 * attaches the listeners, both of which need the bound fields and isTablet. The screen never
 * finishes itself, so both targets return here on back.
 */
package ua.solletec.olltv.ui.common.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;
import ua.solletec.olltv.ui.tablet.activity.MainActivity;
import ua.solletec.olltv.utils.LanguageController;

public class SamsungWelcomeActivity extends ErrorHandlerActivity {

    @BindView(R.id.background)
    ImageView mBackground;
    @BindView(R.id.oll_logo)
    ImageView mOLLLogo;
    @BindView(R.id.samsung_logo)
    ImageView mSamsungLogo;
    @BindView(R.id.activate)
    Button mActivate;
    @BindView(R.id.later)
    Button mLater;
    @Nullable
    @BindView(R.id.scroll)
    ScrollView mScrollView;

    /**
     * Set in onCreate before any listener or image load reads it.
     */
    private boolean isTablet;
    private static final String TAG = SamsungWelcomeActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView so the layout is inflated with whatever resource
        // configuration this sets.
        LanguageController.configureLanguage(getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE),
                getResources());

        setContentView(R.layout.samsung_welcome_screen);
        isTablet = getResources().getBoolean(R.bool.isTablet);
        // The orientation follows the same isTablet flag used for drawable selection, so tablet
        // artwork is only shown in landscape.
        setRequestedOrientation(isTablet ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The views must be bound before loadImages and setClickListeners, which dereference
        // mActivate, mLater and the image views.
        ButterKnife.bind(this);
        loadImages();
        setClickListeners();
    }

    private void setClickListeners() {
        mActivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes this activity as the context for the login intent.
                startLoginWizard(SamsungWelcomeActivity.this);
            }
        });
        mLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picks the entry screen for the form factor without finishing this screen.
                Class clss = isTablet ? MainActivity.class : TVActivityPhone.class;
                startActivity(new Intent(SamsungWelcomeActivity.this, clss));
            }
        });
    }

    /**
     * The given activity serves only as the Intent's context, while the launch itself goes through
     * this activity's startActivity. The login screen is started without a request code, so no
     * result comes back here.
     */
    public void startLoginWizard(AppCompatActivity activity) {
        Intent intent = new Intent(activity, OllLoginActivity.class);
        startActivity(intent);
    }

    private void loadImages() {
        // Below API 16 the background goes into the ImageView. On API 16 and later it is decoded
        // as a bitmap and applied to the scroll view.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            PicassoHelper.INSTANCE.load(isTablet ? R.drawable.samsung_background : R.drawable.samsung_background_phone).into(mBackground);
        }
        else {
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // The scroll view is optional in the binding, so on a layout without it the
                    // loaded bitmap is discarded.
                    if (mScrollView != null) {
                        mScrollView.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                    }
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    // A failure is only logged, and the layout's own background stays.
                    Log.d(TAG, "onBitmapFailed: ");
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    Log.d(TAG, "onPrepareLoad: ");
                }
            };
            PicassoHelper.INSTANCE.load(isTablet ? R.drawable.samsung_background : R.drawable.samsung_background_phone).into(target);
        }

        PicassoHelper.INSTANCE.load(isTablet ? R.drawable.oll_tv_logo : R.drawable.oll_tv_logo_phone)
                .into(mOLLLogo);
        PicassoHelper.INSTANCE.load(isTablet ? R.drawable.samsung_logo : R.drawable.samsung_logo_phone)
                .into(mSamsungLogo);
    }
}
