/*
 * Activity that registers itself with OllTvApplication as the current activity each time it
 * starts, before the superclass onStart runs; its onStop only calls the superclass.
 */
package ua.solletec.olltv.ui.common.activity;

import androidx.appcompat.app.AppCompatActivity;

import ua.solletec.olltv.application.OllTvApplication;

public class ErrorHandlerActivity extends AppCompatActivity {

    @Override
    protected void onStart() {
        OllTvApplication application = (OllTvApplication) getApplication();
        OllTvApplication.setCurrentActivity(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
