/*
 * Factory methods for a notification popup built on one layout; they differ in where the message
 * comes from and in what the extra buttons do. The int/int forms hide the details view and can run
 * an action before closing. The string form wires an optional details button to a settings screen.
 * createVFPopup shows a tariff details button and an upsell link for a subscription entity. Each
 * method returns a dialog that the caller must show.
 */
package ua.solletec.olltv.ui.common.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import ua.solletec.olltv.R;
import ua.solletec.olltv.TariffDetailsActivity;
import ua.solletec.olltv.entities.SubscriptionEntity;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.ui.tablet.activity.SettingsActivity;

public class NotificationDialog extends SafeDialog {

    /**
     * Private, so the static factories are the only way to get an instance.
     */
    private NotificationDialog(Context context) {
        super(context, R.style.Theme_ApplicationDialogTheme);
    }

    public static NotificationDialog createPopup(final Context context, int title, int message) {

        // Delegates with no action, so OK only dismisses.
        return createPopup(context,title, message, null);
    }

    public static NotificationDialog createPopup(final Context context, int title, int message, final Runnable action) {
        final NotificationDialog popup = new NotificationDialog(context);
        popup.setCanceledOnTouchOutside(false);
        popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popup.setContentView(R.layout.player_popup_notification);
        final TextView titleTV = (TextView) popup.findViewById(R.id.notification_title);
        final TextView messageTV = (TextView) popup.findViewById(R.id.notification_text);
        final Button okButton = (Button) popup.findViewById(R.id.ok_button);
        final Button details = (Button) popup.findViewById(R.id.details);
        // Hidden here because these two forms never give it a listener.
        details.setVisibility(View.GONE);

        titleTV.setText(context.getString(title));
        messageTV.setText(context.getString(message));
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The action runs before dismiss; with a null action the button just closes the
                // popup.
                if(action!=null) {
                    action.run();
                }
                popup.dismiss();
            }
        });

        return popup;
    }

    public static NotificationDialog createPopup(final Context context, int title, final String message) {
        final NotificationDialog popup = new NotificationDialog(context);
        popup.setCanceledOnTouchOutside(false);
        popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popup.setContentView(R.layout.player_popup_notification);
        final TextView titleTV = (TextView) popup.findViewById(R.id.notification_title);
        final TextView messageTV = (TextView) popup.findViewById(R.id.notification_text);
        final Button okButton = (Button) popup.findViewById(R.id.ok_button);

        titleTV.setText(context.getString(title));
        messageTV.setText(message);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        //can be null
        final Button details = (Button) popup.findViewById(R.id.details);
        // In this form the details button keeps the layout's own visibility, unlike the int/int
        // forms that hide it.
        if (details != null) {
            details.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent parentIntent;
                    // Tablets always open SettingsActivity; other devices use whichever settings
                    // class the feature manager supplies.
                    if (context.getResources().getBoolean(R.bool.isTablet)) {
                        parentIntent = new Intent(context, SettingsActivity.class);
                    } else {
                        parentIntent = new Intent(context, AppFactory.getFeatureManager().getSettingClass());
                    }
                    // Flag read by the settings screen; the key string must match the one read
                    // there.
                    parentIntent.putExtra("howToConnect", true);
                    context.startActivity(parentIntent);
                    popup.dismiss();

                }
            });
        }

        return popup;
    }

    public static NotificationDialog createVFPopup(final Context context, int title, final String message, final SubscriptionEntity entity, boolean hideDetailsBtn) {
        final NotificationDialog popup = new NotificationDialog(context);
        popup.setCanceledOnTouchOutside(false);
        popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popup.setContentView(R.layout.player_popup_notification);
        final TextView titleTV = (TextView) popup.findViewById(R.id.notification_title);
        final TextView messageTV = (TextView) popup.findViewById(R.id.notification_text);
        final Button okButton = (Button) popup.findViewById(R.id.ok_button);

        titleTV.setText(context.getString(title));
        messageTV.setText(message);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        //can be null
        final Button details = (Button) popup.findViewById(R.id.details_button);
        if (details != null) {
            // Shown by default here and hidden again below when hideDetailsBtn is true; the
            // listener is set either way.
            details.setVisibility(View.VISIBLE);
            details.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent tariffDetailsIntent = new Intent(context, TariffDetailsActivity.class);
                    // The entity is cast to Parcelable only when the button is clicked, so it must
                    // be Parcelable by then or the click throws.
                    tariffDetailsIntent.putExtra(TariffDetailsActivity.TARIFF_ENTITY, (Parcelable) entity);
                    context.startActivity(tariffDetailsIntent);
                    popup.dismiss();

                }
            });
        }

        // Only visibility changes here; with hideDetailsBtn true and no such button, nothing
        // happens.
        if (hideDetailsBtn && details != null) {
            details.setVisibility(View.GONE);
        }

        // A different view id from the tariff button: this link, if the layout has it, passes the
        // entity to the solution manager's upsell handler instead.
        final Button detailsLink = (Button) popup.findViewById(R.id.details);
        if(detailsLink != null) {
            detailsLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppFactory.getSolutionManager().onUpsellBunnerClicked(context, entity);
                    popup.dismiss();
                }
            });
        }
        return popup;
    }

}
