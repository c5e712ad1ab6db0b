/*
 * Holds one billing certificate offer. The `@Value` annotations map most fields straight to JSON
 * keys, while `read` and `write` handle `finish_time` by hand: they parse it from an ISO-8601
 * string into epoch milliseconds and format it back. `content` has no annotation, so it is carried
 * only in memory. `getTestCertificate` builds a filled-in sample subscription certificate.
 */
package ru.valvonex.models.billing;

import java.io.IOException;

import org.json.JSONException;

import ru.valvonex.mapping.CustomJsonable;
import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.JsonableReader;
import ru.valvonex.mapping.JsonableWriter;
import ru.valvonex.models.Action;
import ru.valvonex.models.BaseValue;
import ru.valvonex.models.Control;
import ru.valvonex.models.Controls;
import ru.valvonex.processor.Value;
import ru.valvonex.utils.DateUtils;
import ru.valvonex.utils.StringUtils;

public final class IviCertificate extends BaseValue implements CustomJsonable {
    private static final String PRICE = "price";
    private static final String FINISH_TIME = "finish_time";
    private static final String SUBTITLE = "subtitle";
    private static final String DISCOUNT_PROGRAM = "discount_program";
    private static final String CERTIFICATE_TYPE = "certificate_type";
    private static final String OBJECT_TYPE = "object_type";
    private static final String TEXT = "text";
    private static final String CONTROLS = "controls";
    private static final String KEY = "key";
    private static final String OBJECT_ID = "object_id";
    private static final String CURRENCY = "currency";
    private static final String CURRENCY_SYMBOL = "currency_symbol";
    private static final String DURATION_DAYS = "duration_days";
    private static final String OWNERSHIP_TYPE = "ownership_type";
    private static final String СREDIT_CASH = "credit_cash";
    @Value(jsonKey = TEXT) public String[] text;
    @Value(jsonKey = SUBTITLE) public String subtitle;
    // Используется только клиентом, не сериализуется
    public Object content;
    @Deprecated
    @Value(jsonKey = PRICE) public float price;
    @Value(jsonKey = DISCOUNT_PROGRAM) public Discount discount_program;
    @Value(jsonKey = CERTIFICATE_TYPE, fieldIsEnum = true) public CertificateType certificate_type;
    @Value(jsonKey = OBJECT_TYPE, fieldIsEnum = true) public ObjectType object_type;
    /**
     * Has no `jsonKey`; `read` and `write` move it under the `FINISH_TIME` key instead.
     */
    @Value(serverField = true) public long finish_time;
    @Value(jsonKey = CONTROLS) public Controls controls;
    @Value(jsonKey = CURRENCY) public String currency;
    @Value(jsonKey = CURRENCY_SYMBOL) public String currency_symbol;
    @Value(jsonKey = DURATION_DAYS) public int duration_days;
    @Value(jsonKey = KEY) public String key;
    @Value(jsonKey = OBJECT_ID) public int object_id;
    @Value(jsonKey = OWNERSHIP_TYPE, fieldIsEnum = true) public OwnershipType ownership_type;

    @Value(jsonKey= СREDIT_CASH) public float credit_cash;

    @Override
    public void read(final JsonableReader reader) throws IOException {
        // Converts the server's ISO-8601 string into the epoch-millisecond long kept in
        // `finish_time`.
        finish_time = JacksonJsoner.tryParseIso8601Timestamp(reader.readString(FINISH_TIME));
    }

    @Override
    public void write(JsonableWriter writer) throws JSONException {
        // Output is added only when the writer is not in `AllFields` mode.
        if (!writer.AllFields) {
            // Zero means unset, so the key is left out rather than written as the epoch start.
            if (finish_time != 0) {
                writer.writeString(FINISH_TIME, DateUtils.formatIso8601Date(finish_time));
            }
        }
    }

    public boolean isSubscription() {
        // The constant sits on the left, so a null `object_type` simply yields false.
        return ObjectType.SUBSCRIPTION == object_type;
    }

    public IviCertificate setContent(Object content) {
        // Returns this so the call can be chained right after construction or parsing.
        this.content = content;
        return this;
    }

    public String getFormattedText() {
        // Joins the `text` lines with newline separators into one displayable block.
        return StringUtils.concat("\n", text) ;
    }

    public static IviCertificate getTestCertificate() {
        IviCertificate c = new IviCertificate();
        c.price = 300;
        // Expires 30 seconds (30 * 1000 = 30000 ms) after creation, so timer-driven expiry paths
        // can be seen quickly.
        c.finish_time = System.currentTimeMillis() + 30 * 1000;
        c.discount_program = new Discount();
        c.object_type = ObjectType.SUBSCRIPTION;
        // The main control opens the user action and the cancel control goes to the index, so both
        // buttons have something to do.
        Controls ctrl = new Controls();
        ctrl.main = new Control();
        ctrl.main.caption = "Действие (тест)";
        ctrl.main.action = Action.USER_OPEN;
        Control control = new Control();
        control.caption = "На главную (тест)";
        control.action = Action.INDEX;
        ctrl.cancel = control;
        c.controls = ctrl;
        return c;
    }
}
