/*
 * Builds a one-off notice explaining why content is unavailable. createPopup inflates the
 * notification layout, has the upsell utility fill the title and text from the subscription and
 * content type, and wires a Later button that dismisses. If the layout has a details button, it
 * opens the feature manager's settings screen with the connection instructions flag.
 */
package ua.solletec.olltv.ui.common.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.SubscriptionEntity;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.utils.UpsellUtils;

/**
 * Upsell dialog which shows info about current availability of content;
 */
public class UpsellDialog extends SafeDialog {

    private UpsellDialog(Context context) {
        super(context, R.style.Theme_ApplicationDialogTheme);
    }

    /*
    *   Shows info about content and its availability;
    * */
    public static UpsellDialog createPopup(final Context context, SubscriptionEntity subscriptionEntity, ContentType contentType) {
        final UpsellDialog notificationDialog = new UpsellDialog(context);
        // An outside touch does not close this dialog, though it stays cancelable by Back.
        notificationDialog.setCanceledOnTouchOutside(false);
        notificationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        notificationDialog.setContentView(R.layout.player_popup_notification);

        TextView messageTitle = notificationDialog.findViewById(R.id.notification_title);
        TextView messageText = notificationDialog.findViewById(R.id.notification_text);
        Button okButton = notificationDialog.findViewById(R.id.ok_button);

        // setting texts depends on content type and subscription info
        UpsellUtils.setUpsellMessages(messageTitle, messageText, subscriptionEntity, contentType, context);

        // The only always-present button is relabeled Later and simply dismisses.
        okButton.setText(context.getResources().getString(R.string.later));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notificationDialog.dismiss();
            }
        });

        // "details" button is not present in every layout variant
        Button details = notificationDialog.findViewById(R.id.details);
        if (details != null) {
            details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The settings activity class comes from the feature manager; the howToConnect
                    // extra is set to true, and the dialog closes after starting it.
                    Intent intent = new Intent(context, AppFactory.getFeatureManager().getSettingClass());
                    intent.putExtra("howToConnect", true);
                    context.startActivity(intent);
                    notificationDialog.dismiss();
                }
            });
        }

        return notificationDialog;
    }
}
