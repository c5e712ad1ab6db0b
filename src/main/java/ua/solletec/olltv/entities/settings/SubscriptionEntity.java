/*
 * Holds one subscription as Gson reads it, with dates kept as "yyyy-MM-dd" strings and the
 * expiration also given as a numeric timestamp. The formatted getters parse those strings and add
 * the offset from DateUtils.getGsmOfset() to the parsed time in milliseconds. They then print the
 * result as "dd.MM.yyyy". Connection and disconnection dates also act as flags: a non-empty value
 * marks a delayed connection or disconnection.
 */
package ua.solletec.olltv.entities.settings;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import ua.solletec.olltv.utils.DateUtils;

public class SubscriptionEntity implements Serializable {
    @SerializedName("name")
    private String mName;
    @SerializedName("connection_date")
    private String connectionDate;
    @SerializedName("disconnection_date")
    private String disconnectionDate;
    @SerializedName("start_date")
    private String mStartDate;
    @SerializedName("expiration_date")
    private String mExpirationDate;
    @SerializedName("extend_expiration_date")
    private String mExtendExpirationDate;
    @SerializedName("is_bundle")
    private String mIsBundle;
    @SerializedName("sub_state")
    private String subState;

    @SerializedName("expiration_date_ts")
    private long expirationDateTs;

    public String getName() {
        return mName;
    }

    public String getConnectionDate() {
        return connectionDate;
    }

    public String getDisconnectionDate() {
        return disconnectionDate;
    }

    public String getExpirationDate() {
        return mExpirationDate;
    }

    public String getExtendExpirationDate() {
        return mExtendExpirationDate;
    }

    public String getIsBundle() {
        return mIsBundle;
    }

    public String getSubState() {
        return subState;
    }

    /**
     * Unlike the other two formatters this one has no empty check, so a null or unparseable value
     * makes parse fail. With a zero offset, year-month-day simply comes back reordered as
     * day.month.year.
     */
    public String getFormattedExtendExpirationDate() throws ParseException {
        // SimpleDateFormat keeps mutable state and is not thread-safe, so fresh formatters are
        // built on every call rather than shared.
        SimpleDateFormat formatSource = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat formatDestination = new SimpleDateFormat("dd.MM.yyyy");
        Date extendDate = formatSource.parse(getExtendExpirationDate());
        int gsmOffset = DateUtils.getGsmOfset();
        return formatDestination.format(new Date(extendDate.getTime() + gsmOffset));
    }

    public String getFormattedConnectionDate() throws ParseException {
        // A null or empty value is returned unchanged, so callers get null or "" back rather than
        // a parse attempt.
        String connectionDate = getConnectionDate();
        if (connectionDate != null && !connectionDate.isEmpty()) {
            SimpleDateFormat formatSource = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat formatDestination = new SimpleDateFormat("dd.MM.yyyy");
            Date extendDate = formatSource.parse(connectionDate);
            int gsmOffset = DateUtils.getGsmOfset();
            connectionDate = formatDestination.format(new Date(extendDate.getTime() + gsmOffset));
        }
        return connectionDate;
    }

    public String getFormattedDisconnectionDate() throws ParseException {
        // Same rule as the connection date: a null or empty value passes through unformatted.
        String disconnectionDate = getDisconnectionDate();
        if (disconnectionDate != null && !disconnectionDate.isEmpty()) {
            SimpleDateFormat formatSource = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat formatDestination = new SimpleDateFormat("dd.MM.yyyy");
            Date extendDate = formatSource.parse(disconnectionDate);
            int gsmOffset = DateUtils.getGsmOfset();
            disconnectionDate = formatDestination.format(new Date(extendDate.getTime() + gsmOffset));
        }
        return disconnectionDate;
    }

    public long getExpirationDateTs() {
        return expirationDateTs;
    }

    /**
     * True whenever a connection date was sent at all; the date itself is never compared with the
     * current time.
     */
    public boolean isDelayedConnection() {
        return connectionDate != null && !connectionDate.isEmpty();
    }

    public boolean isDelayedDisconection() {
        return disconnectionDate != null && !disconnectionDate.isEmpty();
    }

    /**
     * The label is fixed text and includes only the name and expiration date.
     */
    @Override
    public String toString() {
        return "Entity2244{" +
                "mName='" + mName + '\'' +
                ", mExpirationDate=" + mExpirationDate +
                '}';
    }
}
