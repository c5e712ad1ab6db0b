/*
 * Builds a title-less congratulation dialog whose text includes a caller-supplied date string,
 * with one button that closes it.
 */
package ua.solletec.olltv.ui.common.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import ua.solletec.olltv.R;

public class CongratulationDialog extends SafeDialog {

    public CongratulationDialog(final Context context) {
        super(context);
    }

    /**
     * Static factory that returns the dialog unshown.
     */
    public static CongratulationDialog createCongratulationDialog(final Context context, final String date) {
        final CongratulationDialog congratDialog = new CongratulationDialog(context);
        congratDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        congratDialog.setContentView(R.layout.congrat_dialog);
        FrameLayout button = (FrameLayout) congratDialog.findViewById(R.id.flNext);
        TextView textDuration = (TextView) congratDialog.findViewById(R.id.tvTextDuration);
        // The date string fills the placeholder in the congrat_text format resource.
        textDuration.setText(String.format(context.getString(R.string.congrat_text), date) );
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                congratDialog.dismiss();
            }
        });
        // Tapping outside is ignored, so the button is the on-screen way to close it.
        congratDialog.setCanceledOnTouchOutside(false);
        return congratDialog;
    }
}
