package ua.solletec.olltv.ui.common.view.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import ua.solletec.olltv.R;

/**
 * Tells the user that Google Play services are missing or outdated. The action button opens their
 * store page; cancel closes the popup. The content is built in code with the ids its binding
 * expects.
 */
public class PlayServicesAreRequiredPopup extends SafeDialog {

    private static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    TextView tvDescription;
    TextView tvActionButton;

    public PlayServicesAreRequiredPopup(Activity activity, String message) {
        super(activity, R.style.Theme_ApplicationDialogTheme);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        int padding = Math.round(16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        root.addView(textView(activity, ru.valvonex.adv.R.id.text, message, Gravity.START));
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.END);
        buttons.addView(textView(activity, R.id.cancel_button, activity.getString(R.string.close), Gravity.CENTER));
        buttons.addView(textView(activity, R.id.action_button, activity.getString(R.string.update), Gravity.CENTER));
        root.addView(buttons);
        setContentView(root);
        ButterKnife.bind(this);
    }

    private static TextView textView(Activity activity, int id, String text, int gravity) {
        TextView view = new TextView(activity);
        view.setId(id);
        view.setText(text);
        view.setGravity(gravity);
        int padding = Math.round(8 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    void onClick(View view) {
        if (view.getId() == R.id.action_button) {
            try {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + PLAY_SERVICES_PACKAGE)));
            } catch (ActivityNotFoundException e) {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + PLAY_SERVICES_PACKAGE)));
            }
        }
        dismiss();
    }
}
