/*
 * Builds the popups of a one-click subscription flow on one shared layout: a subscribe
 * confirmation showing price and duration, an unsubscribe confirmation naming the tariff, and a
 * single-button notice that the request was sent. The two confirmations call the caller's
 * ICallback when OK is pressed and then dismiss; their cancel button only dismisses. None of the
 * factories shows the dialog; callers do that.
 */
package ua.solletec.olltv.ui.common.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.settings.tarrifs.TariffsPhoneEntity;
import ua.solletec.olltv.utils.StringUtils;

public class OneClickDialog extends SafeDialog {

	public OneClickDialog(Context context) {
		super(context, R.style.Theme_ApplicationDialogTheme);
	}

	public static OneClickDialog createSubscribePopup(final Context context, final TariffsPhoneEntity entity, final ICallback callback) {
		final OneClickDialog exitDialog = new OneClickDialog(context);
		exitDialog.setCanceledOnTouchOutside(false);
		exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		exitDialog.setContentView(R.layout.one_click_dialog_notification);
		final TextView title = (TextView) exitDialog.findViewById(R.id.notification_title);
		final TextView text = (TextView) exitDialog.findViewById(R.id.notification_text);
		final TextView bt_ok = (TextView) exitDialog.findViewById(R.id.ok_button);
		final TextView bt_cancel = (TextView) exitDialog.findViewById(R.id.dismiss_button);

		// An empty title resource hides the title view instead of leaving a blank line; the
		// unsubscribe popup repeats the same check.
		if (TextUtils.isEmpty(context.getString(R.string.str_one_click_notification_title))) {
			title.setVisibility(View.GONE);
		} else {
			title.setText(R.string.str_one_click_notification_title);
		}
		// The price template takes two arguments: the entity's price first, then a day phrase from
		// StringUtils for the duration. A 30-day tariff, for example, passes its price and the
		// phrase built for 30.
		String price = context.getString(R.string.str_one_click_notification_text_subscribe_price);
		price = String.format(price,entity.getPrice(),
				StringUtils.getDaysForMatchCardWithNonBreakSpace(entity.getDurationInDays(), context.getResources()));
		// The final text is the fixed notification sentence, one space, then the formatted price
		// line.
		text.setText(context.getString(R.string.str_one_click_notification_text) + " " + price);
		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback runs before dismiss; the cancel button never calls it.
				callback.onAcceptClick();
				exitDialog.dismiss();
			}
		});
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				exitDialog.dismiss();
			}
		});
		// Forced visible, whatever the layout's default is.
		bt_cancel.setVisibility(View.VISIBLE);
		return exitDialog;
	}

	public static OneClickDialog createUnSubscribePopup(final Context context, final TariffsPhoneEntity entity, final ICallback callback) {
		final OneClickDialog exitDialog = new OneClickDialog(context);
		exitDialog.setCanceledOnTouchOutside(false);
		exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		exitDialog.setContentView(R.layout.one_click_dialog_notification);
		final TextView tv_title = (TextView) exitDialog.findViewById(R.id.notification_title);
		final TextView tv_text = (TextView) exitDialog.findViewById(R.id.notification_text);
		final TextView bt_ok = (TextView) exitDialog.findViewById(R.id.ok_button);
		final TextView bt_cancel = (TextView) exitDialog.findViewById(R.id.dismiss_button);
		if (TextUtils.isEmpty(context.getString(R.string.str_one_click_notification_title))) {
			tv_title.setVisibility(View.GONE);
		} else {
			tv_title.setText(R.string.str_one_click_notification_title);
		}
		// Here the template's single argument is the tariff name.
		tv_text.setText(String.format(context.getString(R.string.str_one_click_notification_text_un_subscribe), entity.getName()));
		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onAcceptClick();
				exitDialog.dismiss();
			}
		});
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				exitDialog.dismiss();
			}
		});
		bt_cancel.setVisibility(View.VISIBLE);
		return exitDialog;
	}

	/**
	 * Implemented by the caller to carry out the subscribe or unsubscribe once the user accepts.
	 */
	public interface ICallback {
		void onAcceptClick();
	}

	public static OneClickDialog createSubscribeSentPopup(final Context context, final OnPaymentFlowFinishedListener listener) {
		final OneClickDialog exitDialog = new OneClickDialog(context);
		exitDialog.setCanceledOnTouchOutside(false);
		exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		exitDialog.setContentView(R.layout.one_click_dialog_notification);
		final TextView title = (TextView) exitDialog.findViewById(R.id.notification_title);
		final TextView text = (TextView) exitDialog.findViewById(R.id.notification_text);
		final TextView bt_ok = (TextView) exitDialog.findViewById(R.id.ok_button);
		// Only the OK button gets a listener in this popup, so the dismiss button keeps whatever
		// state the layout gives it.
		bt_ok.setText(R.string.str_one_click_notification_button_ok);
		title.setText(R.string.str_one_click_notification_title);
		text.setText(R.string.str_one_click_notification_text_subscribe_sent);
		// New params replace the ones from the layout and drop any positioning rules it set; the
		// rule below then centres the button horizontally. getDimension returns pixels as a float
		// and the cast truncates, so 48.75 becomes 48.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				(int) context.getResources().getDimension(R.dimen.one_click_btn_height));
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bt_ok.setLayoutParams(lp);
		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// OK only dismisses, and no callback runs for this notice.
				exitDialog.dismiss();
			}
		});
		return exitDialog;
	}

	public interface OnPaymentFlowFinishedListener {
		void onPaymentFlowFinished();
	}

}
