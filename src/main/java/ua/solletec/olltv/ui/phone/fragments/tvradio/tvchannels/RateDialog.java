/*
 * Builds the rating prompt entirely in code through the createPopup factory, since the constructor
 * is private. It is a padded vertical layout with the app's label as title above a row of two
 * buttons. The confirm button sets AppRater.CANCEL_KEY in shared preferences, then tries the store
 * app and falls back to the web store page.
 */
package ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ua.solletec.olltv.R;
import ua.solletec.olltv.ui.common.view.dialog.SafeDialog;
import ua.solletec.olltv.utils.AppRater;

/**
 * Asks the user to rate the app. "OK" opens the app's store page and stops further asking; "later"
 * only closes, so AppRater may ask again.
 */
public class RateDialog extends SafeDialog {

    private RateDialog(Context context) {
        super(context);
    }

    public static RateDialog createPopup(final Context context) {
        final RateDialog dialog = new RateDialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp of padding, converted to pixels for the display density.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(context);
        // The title is the application's label as declared for the package, not a string resource.
        title.setText(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        root.addView(title);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button later = new Button(context);
        later.setText(R.string.later);
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button rate = new Button(context);
        rate.setText(R.string.ok);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag goes into the same preferences file BannerManager uses. It is written
                // before the store is opened, so it stays set even if opening the store throws;
                // dismiss runs only after openStorePage returns.
                context.getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE).edit()
                        .putBoolean(AppRater.CANCEL_KEY, true).apply();
                openStorePage(context);
                dialog.dismiss();
            }
        });
        buttons.addView(later);
        buttons.addView(rate);
        root.addView(buttons);
        dialog.setContentView(root);
        return dialog;
    }

    private static void openStorePage(Context context) {
        String packageName = context.getPackageName();
        // The market: scheme targets an installed store app; NEW_TASK lets this start from a
        // context that is not an Activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
