/*
 * Shows a channel's genre name and description, both read from the launching Intent's extras,
 * under a toolbar whose navigation button closes the screen. onCreate inflates the layout, binds
 * the views, sets up the toolbar and then fills the text. On each resume the activity registers
 * itself as the app's current activity. When the feature manager enables trial banners, it also
 * subscribes a single lazily created BannerManager, which onPause unsubscribes.
 */
package ua.solletec.olltv.ui.phone.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.utils.BannerManager;

public class TVChannelDescriptionActivity extends AppCompatActivity {

    private static final String TAG = "TVChannelDescriptionActivity";
    private BannerManager bannerManager;

    @BindView(R.id.channel_description_root)
    RelativeLayout rootLayout;

    @BindView(tv.xtra.app.R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.category)
    TextView category;

    @BindView(R.id.channel_description)
    TextView channelDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("21280", "onCreate: ");

        setContentView(R.layout.phone_channel_description);
        // Binding must follow setContentView because the @BindView fields are looked up in the
        // inflated layout; until then they are null and the toolbar calls below would fail.
        ButterKnife.bind(this);


        mToolbar.setTitle(getResources().getString(R.string.menu_about_channel));

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("21280", "finish onClick: ");

                finish();
            }
        });
        mToolbar.setNavigationIcon(R.drawable.home_icon);


        fillContent();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The manager exists only if trial banners were enabled on some earlier resume, so it may
        // still be null here.
        if (bannerManager != null) {
            bannerManager.unsubscribe();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        OllTvApplication.setCurrentActivity(this);

        if (AppFactory.getFeatureManager().trialBannerEnabled()) {
            if (bannerManager == null) {
                // The manager is created once and reused on later resumes, attached to the
                // window's content view.
                bannerManager = new BannerManager(this, ((ViewGroup) findViewById(android.R.id.content)));
            }
            bannerManager.subscribe();
        }
    }

    private void fillContent() {
        // The launcher is expected to supply string extras under "GenreName" and "Description";
        // the two keys are read separately.
        Bundle bundle = getIntent().getExtras();
        category.setText(bundle.getString("GenreName"));
        channelDescription.setText(bundle.getString("Description"));
    }
}
