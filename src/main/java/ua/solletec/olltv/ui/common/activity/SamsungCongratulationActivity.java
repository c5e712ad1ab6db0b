/*
 * Shows a congratulation screen whose background and two logos come from tablet or phone
 * drawables, plus a watch button that opens the tablet main activity or the phone TV activity.
 * onCreate applies the saved language setting, inflates the layout, reads the isTablet resource
 * flag, binds the views through ButterKnife and only then calls loadImages. That order matters
 * because loadImages reads both isTablet and the bound view fields. The screen does not finish
 * itself when the button is pressed, so it stays on the back stack.
 */
package ua.solletec.olltv.ui.common.activity;

import android.content.Context;
import android.content.Intent;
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

public class SamsungCongratulationActivity extends AppCompatActivity {

    @BindView(R.id.background)
    ImageView mBackground;
    @BindView(R.id.oll_logo)
    ImageView mOLLLogo;
    @BindView(R.id.samsung_logo)
    ImageView mSamsungLogo;
    @BindView(R.id.samsung_watch)
    Button mWatch;
    @Nullable
    @BindView(R.id.scroll)
    ScrollView mScrollView;

    /**
     * Log tag built from the fully qualified class name.
     */
    private static final String TAG = SamsungCongratulationActivity.class.getName();

    /**
     * Read once in onCreate and reused by loadImages and the click listener to choose drawables
     * and the next activity.
     */
    private boolean isTablet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so that whatever it changes in the resources is already in
        // place when the layout is inflated.
        LanguageController.configureLanguage(getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE),
                getResources());

        setContentView(R.layout.samsung_fragment);
        isTablet = getResources().getBoolean(R.bool.isTablet);

        // Binding must follow setContentView, since the generated binding searches the window's
        // decor view for the ids.
        ButterKnife.bind(this);

        loadImages();

        mWatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tablets go to MainActivity and phones to TVActivityPhone, the same choice the
                // later button of the welcome screen makes.
                Class clss = isTablet ? MainActivity.class : TVActivityPhone.class;
                startActivity(new Intent(SamsungCongratulationActivity.this, clss));
            }
        });
    }

    private void loadImages() {

        // Below API 16 the background drawable is loaded straight into the mBackground ImageView.
        // From API 16 on it is loaded as a bitmap and set as the background of the scroll view
        // instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            PicassoHelper.INSTANCE.load(isTablet ? R.drawable.samsung_background : R.drawable.samsung_background_phone).into(mBackground);
        }
        else {
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // mScrollView is optional in the binding and is null when the inflated layout
                    // has no scroll id. In that case the loaded bitmap is simply not shown.
                    if (mScrollView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mScrollView.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                    }
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    // A failed load is only logged, so the screen keeps whatever background the
                    // layout defines.
                    Log.d(TAG, "onBitmapFailed: ");
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    Log.d(TAG, "onPrepareLoad: ");

                }
            };
            PicassoHelper.INSTANCE.load(isTablet ? R.drawable.samsung_background : R.drawable.samsung_background_phone).into(target);
        }

        // The logos load the same way on every API level, picking the phone variants when isTablet
        // is false.
        PicassoHelper.INSTANCE.load(isTablet ? R.drawable.oll_tv_logo : R.drawable.oll_tv_logo_phone)
                .into(mOLLLogo);
        PicassoHelper.INSTANCE.load(isTablet ? R.drawable.samsung_logo : R.drawable.samsung_logo_phone)
                .into(mSamsungLogo);
    }
}
