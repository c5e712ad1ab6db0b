/*
 * Hosts ConfirmLicenseFragment inside the root_view container of license_activity and passes the
 * "email_key" intent extra on to the fragment as an argument under the same key.
 */
package ua.solletec.olltv.ui.common.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ua.solletec.olltv.R;
import ua.solletec.olltv.ui.common.fragments.login.ConfirmLicenseFragment;

public class LicenseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.license_activity);

        // If the extra is absent, the value is null and is stored in the arguments as null.
        String email  = getIntent().getStringExtra("email_key");
        Bundle args = new Bundle();
        args.putString("email_key", email);

        ConfirmLicenseFragment fragment = new ConfirmLicenseFragment();
        fragment.setArguments(args);

        getSupportFragmentManager().beginTransaction().add(R.id.root_view, fragment).commit();
    }
}
