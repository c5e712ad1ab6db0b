/*
 * Holds the retry count and the ad timeouts. The three wait times are kept in milliseconds in
 * memory but read and written as seconds, while the next-request delay stays in milliseconds
 * throughout. DEFAULT and TEST are fixed presets, read fills an instance from JSON, and
 * getFromVersionInfo builds one from the server parameters in VersionInfo. The
 * seconds-to-milliseconds conversion multiplies by 1000 on the way in, and write divides by 1000
 * on the way out.
 */
package ru.valvonex.models.adv;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONException;

import ru.valvonex.mapping.CustomJsonable;
import ru.valvonex.mapping.JsonableReader;
import ru.valvonex.mapping.JsonableWriter;
import ru.valvonex.models.BaseValue;
import ru.valvonex.models.VersionInfo;
import ru.valvonex.processor.Value;

public final class AdvTimeoutParams extends BaseValue implements CustomJsonable, Serializable {
    /**
     * The wait times here are in seconds, the attempts are a count, and the delay is already in
     * milliseconds.
     */
    private static final int DEFAULT_NUMBER_OF_ATTEMPTS = 5;
    private static final int DEFAULT_ADV_WAIT_TIME = 10;
    private static final int DEFAULT_ADV_SHOW_WAIT_TIME = 5;
    private static final int DEFAULT_ADV_REQUEST_WAIT_TIME = 5;
    private static final int DEFAULT_PLAYER_NEXT_ADV_REQUEST_DELAY = 1000;

    private static final int TEST_NUMBER_OF_ATTEMPTS = 5;
    private static final int TEST_ADV_WAIT_TIME = 10;
    private static final int TEST_ADV_SHOW_WAIT_TIME = 5;
    /**
     * After conversion this becomes 50,000,000 ms, which still fits in an int.
     */
    private static final int TEST_ADV_REQUEST_WAIT_TIME = 50000;
    private static final int TEST_PLAYER_NEXT_ADV_REQUEST_DELAY = 1000;

    public static final AdvTimeoutParams DEFAULT = new AdvTimeoutParams(DEFAULT_NUMBER_OF_ATTEMPTS,
            DEFAULT_ADV_WAIT_TIME, DEFAULT_ADV_SHOW_WAIT_TIME, DEFAULT_ADV_REQUEST_WAIT_TIME,
            DEFAULT_PLAYER_NEXT_ADV_REQUEST_DELAY);
    public static final AdvTimeoutParams TEST = new AdvTimeoutParams(TEST_NUMBER_OF_ATTEMPTS,
            TEST_ADV_WAIT_TIME, TEST_ADV_SHOW_WAIT_TIME, TEST_ADV_REQUEST_WAIT_TIME,
            TEST_PLAYER_NEXT_ADV_REQUEST_DELAY);

    /**
     * JSON keys that read and write use in place of field-based mapping.
     */
    private static final String NUMBER_OF_ATTEMPTS = "number_of_attempts";
    private static final String ADV_WAIT_TIME = "adv_wait_time";
    private static final String ADV_SHOW_WAIT_TIME = "adv_show_wait_time";
    private static final String ADV_REQUEST_WAIT_TIME = "adv_request_wait_time";
    private static final String PLAYER_NEXT_ADV_REQUEST_DELAY = "player_next_adv_request_delay";

    // Количество попыток
    @Value(serverField = true)
    public int number_of_attempts;

    // Время ожидания загрузки рекламы (в мс)
    @Value(serverField = true)
    public int adv_wait_time;

    // Время ожидания показа рекламы (в мс)
    @Value(serverField = true)
    public int adv_show_wait_time;

    // Время ожидания ответа на запрос рекламы (в мс)
    @Value(serverField = true)
    public int adv_request_wait_time;

    @Value(serverField = true)
    public int player_next_adv_request_delay; // время задержки повторного запроса следующей рекламы в миллисекундах

    /**
     * Leaves every field at zero until read fills them.
     */
    public AdvTimeoutParams() {
    }

    /**
     * Wait times are given in seconds and stored in milliseconds, with the multiplication done in
     * long arithmetic before the cast. Example: 5 becomes 5000. Inputs above about 2,147,483
     * seconds wrap when cast back to int.
     */
    private AdvTimeoutParams(int numberOfAttempts, int advWaitTime, int advShowWaitTime,
                             int advRequestWaitTime, int playerNextAdvRequestDelay) {
        number_of_attempts = numberOfAttempts;
        adv_wait_time = (int) (advWaitTime * 1000L);
        adv_show_wait_time = (int) (advShowWaitTime * 1000L);
        adv_request_wait_time = adv_request_wait_time = (int) (advRequestWaitTime * 1000L);
        player_next_adv_request_delay = playerNextAdvRequestDelay;
    }

    @Override
    public void read(JsonableReader jr) throws IOException {
        // Each default constant is passed as the fallback in seconds and converted like a read
        // value, so a fallback of 10 also ends up as 10000 ms.
        number_of_attempts = jr.readInt(NUMBER_OF_ATTEMPTS, DEFAULT_NUMBER_OF_ATTEMPTS);
        adv_wait_time = (int) (jr.readInt(ADV_WAIT_TIME, DEFAULT_ADV_WAIT_TIME) * 1000L);
        adv_show_wait_time = (int) (jr.readInt(ADV_SHOW_WAIT_TIME, DEFAULT_ADV_SHOW_WAIT_TIME) * 1000L);
        adv_request_wait_time = (int) (jr.readInt(ADV_REQUEST_WAIT_TIME, DEFAULT_ADV_REQUEST_WAIT_TIME) * 1000L);
        final int timeout = jr.readInt(PLAYER_NEXT_ADV_REQUEST_DELAY, DEFAULT_PLAYER_NEXT_ADV_REQUEST_DELAY);
        // Only the delay rejects non-positive values: 0 or -5 becomes 1000. A wait time of 0 stays
        // 0.
        player_next_adv_request_delay = timeout > 0 ? timeout : DEFAULT_PLAYER_NEXT_ADV_REQUEST_DELAY;
    }

    @Override
    public void write(JsonableWriter jw) throws JSONException {
        // Writes nothing when AllFields is set. Integer division truncates, so 1500 ms is written
        // as 1, and reading that back gives 1000.
        if (!jw.AllFields) {
            jw.writeInt(NUMBER_OF_ATTEMPTS, number_of_attempts);
            jw.writeInt(PLAYER_NEXT_ADV_REQUEST_DELAY, player_next_adv_request_delay);
            jw.writeInt(ADV_WAIT_TIME, (int) (adv_wait_time / 1000L));
            jw.writeInt(ADV_SHOW_WAIT_TIME, (int) (adv_show_wait_time / 1000L));
            jw.writeInt(ADV_REQUEST_WAIT_TIME, (int) (adv_request_wait_time / 1000L));
        }
    }

    /**
     * Treats the VersionInfo wait times as seconds and the delay as milliseconds. The delay does
     * not go through the greater-than-zero fallback that read applies. A null versionInfo or
     * parameters throws NullPointerException.
     */
    public static AdvTimeoutParams getFromVersionInfo(final VersionInfo versionInfo) {
        return new AdvTimeoutParams(versionInfo.parameters.number_of_attempts,
                versionInfo.parameters.adv_wait_time, versionInfo.parameters.adv_show_wait_time,
                versionInfo.parameters.adv_request_wait_time,
                versionInfo.parameters.player_next_adv_request_delay);
    }
}
