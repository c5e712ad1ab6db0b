/*
 * Shows a program's description, taken from the launching Intent's "Description" extra, under a
 * toolbar titled with the about-program string. The toolbar's navigation button finishes the
 * activity. Each resume records this activity as the app's current one.
 */
package ua.solletec.olltv.ui.phone.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;

public class TVProgramDescriptionActivity extends AppCompatActivity {

    @BindView(tv.xtra.app.R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.channel_description)
    TextView channelDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.phone_program_description);
        // Must follow setContentView so the bound toolbar and text view exist before they are
        // configured.
        ButterKnife.bind(this);

        mToolbar.setTitle(getResources().getString(R.string.menu_about_program));

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mToolbar.setNavigationIcon(R.drawable.home_icon);

        fillContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        OllTvApplication.setCurrentActivity(this);
    }

    private void fillContent() {
        Bundle bundle = getIntent().getExtras();
        // Only the "Description" extra is read; this screen has no category view.
        channelDescription.setText(bundle.getString("Description"));
    }

}
