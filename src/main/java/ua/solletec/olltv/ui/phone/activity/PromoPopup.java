/*
 * Provides a dialog for redeeming a promo code. createPromoPopup builds it from the promo_popup
 * layout and wires its buttons: dismiss closes it, and OK sends the typed code to the server and
 * reacts to the result. A successful activation shows a congratulation popup, posts
 * ActivatedPromoEvent on the bus and closes the dialog. A rejection shows an error popup and
 * leaves the dialog open for another try.
 */
package ua.solletec.olltv.ui.phone.activity;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.UserService;
import ua.solletec.olltv.entities.NameEntity;
import ua.solletec.olltv.entities.PromoEntity;
import ua.solletec.olltv.event.ActivatedPromoEvent;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.view.dialog.LoginDialog;
import ua.solletec.olltv.ui.common.view.dialog.SafeDialog;
import ua.solletec.olltv.utils.StringUtils;

public class PromoPopup extends SafeDialog {

    /**
     * Context this popup was constructed with.
     */
    private Context mContext;

    public PromoPopup(Context context) {
        super(context, R.style.Theme_ApplicationDialogTheme);
        mContext = context;
    }

    /**
     * Only builds the popup; callers must call show() on the returned instance.
     */
    public static PromoPopup createPromoPopup(Context context) {
        final PromoPopup popup = new PromoPopup(context);
        final Context mContext = context;
        popup.setContentView(R.layout.promo_popup);
        // Taps outside the dialog do not close it.
        popup.setCanceledOnTouchOutside(false);
        final EditText promoField = (EditText) popup
                .findViewById(R.id.promo_field);
        TextView dimissButton = (TextView) popup
                .findViewById(R.id.dismiss_button);
        TextView okButton = (TextView) popup.findViewById(R.id.ok_button);
        final ProgressBar cardProgress = (ProgressBar) popup.findViewById(R.id.cardProgress);
        dimissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String promo = promoField.getText().toString();
                UserService service = ServiceGenerator
                        .createService(UserService.class);
                // A null or empty entry shows a hint toast and sends no request.
                if (StringUtils.nullOrEmpty(promo)) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.promo_field_title), Toast.LENGTH_SHORT).show();
                } else {
                    // The spinner is hidden again in every callback path, success, rejection and
                    // network failure.
                    cardProgress.setVisibility(View.VISIBLE);
                    service.activatePromo(promo).enqueue(
                            new Callback<PromoEntity>() {
                                @Override
                                public void onResponse(
                                        Call<PromoEntity> call,
                                        Response<PromoEntity> response) {
                                    PromoEntity promo = response
                                            .body();
                                    // Success requires both a body and isOk(). The message text is
                                    // built from the first purchase entry, so a successful
                                    // response is expected to carry at least one purchase.
                                    if (promo != null && promo.isOk()) {
                                        cardProgress.setVisibility(View.GONE);
                                        String text = mContext.getResources().getString(R.string.promo)+" "+promo.getPurchases().get(0).getPromoName()+" "+
                                                mContext.getResources().getString(R.string.promo_activated)+" "+
                                                promo.getPurchases().get(0).getPromoNameCropped()+" "+
                                                mContext.getResources().getString(R.string.promo_activated2);
                                        LoginDialog.createErrorPopup(
                                                mContext,
                                                mContext.getResources().getString(R.string.promo_congratulations), text).show();
                                        BusWrapper.INSTANCE
                                                .post(new ActivatedPromoEvent());
                                        popup.dismiss();
                                    } else {
                                        cardProgress.setVisibility(View.GONE);
                                        // Prefers the server's own message. Without a body or a
                                        // message, a generic incorrect-code text is shown.
                                        if ((promo != null) && (promo.getMessage() != null)) {
                                            LoginDialog.createErrorPopup(
                                                    mContext,
                                                    mContext.getResources().getString(R.string.error),
                                                    promo.getMessage()).show();
                                        } else {
                                            LoginDialog.createErrorPopup(
                                                    mContext,
                                                    mContext.getResources().getString(R.string.error),
                                                    mContext.getResources().getString(R.string.promo_incorrect)).show();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(
                                        Call<PromoEntity> call,
                                        Throwable t) {
                                    // A network failure only hides the spinner; no error is shown
                                    // and the dialog stays open.
                                    cardProgress.setVisibility(View.GONE);
                                }
                            });
                }
            }
        });
        return popup;
    }
}
