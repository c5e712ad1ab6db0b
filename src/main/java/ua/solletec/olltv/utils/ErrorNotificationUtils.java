/*
 * Turns a failed network request into an error notice for the user, in the form chosen by the
 * feature manager. In DIALOG mode the RequestFailed goes straight to an explicit dialog. In SILENT
 * mode a plain-text report is built first and handed to an implicit dialog. Any other mode shows
 * nothing. The report mixes device and build facts, account values from the shared
 * ApiParamsHolder, and a short error code. That code and the "kind" line both classify the error
 * by the same instanceof order: IOException first, then HttpException, then everything else.
 */
package ua.solletec.olltv.utils;

import android.content.Context;

import com.google.gson.stream.MalformedJsonException;

import java.io.EOFException;
import java.io.IOException;
import java.util.Date;

import retrofit2.HttpException;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.event.RequestFailed;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.ui.common.Constants;
import ua.solletec.olltv.ui.common.view.dialog.ExplicitErrorDialog;
import ua.solletec.olltv.ui.common.view.dialog.ImplicitErrorDialog;

/**
 * Class used for constructing proper error dialog
 */
public class ErrorNotificationUtils {

    private static final String TAG = "ErrorNotificationUtils";

    /**
     * Either factory may return null, and then nothing is shown.
     */
    public static void notify(Context applicationContext, RequestFailed requestFailed) {
        Constants.ErrorNotificationType errorNotificationType = AppFactory.getFeatureManager().getErrorNotificationType();

        if (errorNotificationType.equals(Constants.ErrorNotificationType.DIALOG)) {
            ExplicitErrorDialog explicitErrorDialog = ExplicitErrorDialog.getErrorDialog(applicationContext, requestFailed);
            if (explicitErrorDialog != null) {
                explicitErrorDialog.show();
            }
        } else if (errorNotificationType.equals(Constants.ErrorNotificationType.SILENT)) {
            // The text report is only built on the silent path, so the explicit dialog never pays
            // for collecting device details.
            ImplicitErrorDialog implicitErrorDialog = ImplicitErrorDialog.getErrorDialog(
                    applicationContext,
                    buildErrorMessage(applicationContext, requestFailed));
            if (implicitErrorDialog != null) {
                implicitErrorDialog.show();
            }
        }
    }

    /**
     * The code starts with a prefix looked up by request code; a code missing from the map appends
     * the text "null". Then comes "-" and a kind part: "20" for IOException, "30" for other
     * non-HTTP errors. For HttpException it is "4", an optional digit, and then the error body.
     * For example, if the map gives "X" and an HttpException has an EOFException three causes
     * deep, the result is "X-41" followed by the body's toString.
     */
    private static String formatErrorCode(RequestFailed requestFailed) {
        String errorPart = ua.solletec.olltv.datalayer.error.Error.errorsMap.get(requestFailed.getRequestCode());
        StringBuilder sb = new StringBuilder();
        sb.append(errorPart).append("-");

        if (requestFailed.getError() instanceof IOException) {
            sb.append("20");
        } else if (requestFailed.getError() instanceof HttpException) {
            HttpException exception = (HttpException) requestFailed.getError();
            sb.append("4");
            // The digit is taken from the third cause in the chain; if any link is null, no digit
            // is added and the code stays at "4".
            if (requestFailed.getError() != null
                    && requestFailed.getError().getCause() != null
                    && requestFailed.getError().getCause().getCause() != null
                    && requestFailed.getError().getCause().getCause().getCause() != null) {

                Throwable causeForFormat = requestFailed.getError().getCause().getCause().getCause();
                if (causeForFormat instanceof EOFException) {
                    sb.append("1");
                } else if (causeForFormat instanceof MalformedJsonException) {
                    sb.append("2");
                } else if (causeForFormat instanceof IllegalStateException) {
                    sb.append("3");
                } else {
                    sb.append("4");
                }
            }

            if (exception.response().errorBody() != null) {
                sb.append(exception.response().errorBody());
            }
        } else {
            sb.append("30");
        }

        return sb.toString();
    }

    /**
     * Builds a multi-line "key = value" report meant to be shown to the user in the implicit
     * dialog. errorCode is computed early, but it is appended after the device and account lines.
     */
    public static String buildErrorMessage(Context context, RequestFailed requestFailed) {

        StringBuilder sb = new StringBuilder();
        sb.append("Error report").append(" \n");
        sb.append(" \n");
        sb.append("contract number  = ").append(ApiParamsHolder.getHolder().getContractNumber()).append("\n");
        sb.append("time = ").append(new Date().toString()).append("\n");
        sb.append("OS = ").append("android").append(" \n");
        sb.append("version = ").append(android.os.Build.VERSION.SDK_INT).append("\n");
        sb.append("manufacturer = ").append(android.os.Build.MANUFACTURER).append("\n");
        sb.append("model = ").append(android.os.Build.MODEL).append("\n");
        // The tablet flag comes from a boolean resource, so it follows the resource qualifiers
        // rather than a runtime check.
        boolean isTablet = context.getResources().getBoolean(R.bool.isTablet);
        sb.append("device type = ").append(isTablet? "tablet" : "smartphone").append("\n");
        sb.append("API method = ").append(requestFailed.getRequestCode()).append("\n");
        String errorCode = formatErrorCode(requestFailed);
        sb.append("mac = ").append(ApiParamsHolder.getHolder().getMac()).append("\n");
        sb.append("provider = ").append(ApiParamsHolder.getHolder().getProvider()).append("\n");
        sb.append("android id = ").append(ApiParamsHolder.getHolder().getAndroidId()).append("\n");
        sb.append("build number = ").append(ApiParamsManager.getBuildNumber()).append("\n");
        sb.append("error code = ").append(errorCode).append("\n");
        sb.append("request code = ").append(requestFailed.getRequestCode()).append("\n");
        sb.append("kind = ").append(getKindOfException(requestFailed)).append("\n");
        // The message, status and request URL lines are only added when the error has a message.
        // An error without one gives a report with just the kind and cause lines at the end.
        if (requestFailed.getError().getMessage() != null) {
            sb.append("message = ").append(requestFailed.getError().getLocalizedMessage()).append("\n");
            sb.append("status = ").append(requestFailed.getError().toString()).append("\n");
            sb.append("\n");
            sb.append("request = ").append(requestFailed.getCall().request().url()).append("\n");
        }
        sb.append("\n");
        sb.append("cause = ").append(requestFailed.getError().getCause()).append("\n");

        return sb.toString();
    }

    /**
     * Keeps the same order of tests as formatErrorCode, so "NETWORK" pairs with "-20", "HTTP" with
     * "-4…" and "UNEXPECTED" with "-30".
     */
    private static String getKindOfException(RequestFailed requestFailed) {
        if (requestFailed.getError() instanceof IOException) {
            return "NETWORK";
        } else if (requestFailed.getError() instanceof HttpException) {
            return "HTTP";
        } else {
            //represents all other exceptions
            return "UNEXPECTED";
        }
    }
}
