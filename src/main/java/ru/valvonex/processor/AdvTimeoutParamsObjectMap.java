/*
 * Maps each JSON key of AdvTimeoutParams to a handler that reads, writes and copies one int field.
 * fill registers five handlers, each parsing JSON through JacksonJsoner.tryParseInteger and moving
 * the value through a Parcel with readInt and writeInt. create and createArray supply new
 * instances and arrays, and getCurrentVersion returns a fixed constant.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.IFieldInfo;
import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.ObjectMap;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.adv.AdvTimeoutParams;

public final class AdvTimeoutParamsObjectMap extends ObjectMap<String, IFieldInfo> {
    /**
     * Ignores cl and always builds an AdvTimeoutParams with default field values. The unchecked
     * cast only holds when T is that class or a supertype.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new AdvTimeoutParams();
    }

    /**
     * The array holds size null entries. A negative size throws NegativeArraySizeException, and
     * assigning the result to an unrelated array type fails with ClassCastException.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new AdvTimeoutParams[size];
    }

    /**
     * Returns the same constant on every call; nothing in this class computes it.
     */
    @Override
    public int getCurrentVersion() {
        return -206963537;
    }

    /**
     * The keys are snake_case, matching the field names exactly. A JSON field whose name differs,
     * even by case, finds no handler in this map.
     */
    @Override
    public void fill(Map<String, IFieldInfo> map) {
        // Each Parcel read mirrors its write. For example, a value of 30 passed to writeInt is
        // restored as 30 by readInt.
        map.put("adv_request_wait_time", new JacksonJsoner.FieldInfoInt<AdvTimeoutParams>() {
            @Override
            public void read(AdvTimeoutParams object, JsonParser parser, JsonNode node) throws IOException {
                // Parsing of the current token is left entirely to tryParseInteger; the node
                // argument is not consulted.
                object.adv_request_wait_time = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(AdvTimeoutParams object, Parcel parcel) {
                object.adv_request_wait_time = parcel.readInt();
            }

            @Override
            public void write(AdvTimeoutParams object, Parcel parcel) {
                parcel.writeInt(object.adv_request_wait_time);
            }

            @Override
            public void clone(AdvTimeoutParams to, AdvTimeoutParams from) {
                // A primitive copy, so to and from stay independent afterwards.
                to.adv_request_wait_time = from.adv_request_wait_time;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.adv.AdvTimeoutParams.adv_request_wait_time";
            }
        });

        map.put("adv_show_wait_time", new JacksonJsoner.FieldInfoInt<AdvTimeoutParams>() {
            @Override
            public void read(AdvTimeoutParams object, JsonParser parser, JsonNode node) throws IOException {
                object.adv_show_wait_time = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(AdvTimeoutParams object, Parcel parcel) {
                object.adv_show_wait_time = parcel.readInt();
            }

            @Override
            public void write(AdvTimeoutParams object, Parcel parcel) {
                parcel.writeInt(object.adv_show_wait_time);
            }

            @Override
            public void clone(AdvTimeoutParams to, AdvTimeoutParams from) {
                to.adv_show_wait_time = from.adv_show_wait_time;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.adv.AdvTimeoutParams.adv_show_wait_time";
            }
        });

        // adv_wait_time is stored under a key distinct from adv_request_wait_time and
        // adv_show_wait_time. Each of the three keeps its own field and handler.
        map.put("adv_wait_time", new JacksonJsoner.FieldInfoInt<AdvTimeoutParams>() {
            @Override
            public void read(AdvTimeoutParams object, JsonParser parser, JsonNode node) throws IOException {
                object.adv_wait_time = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(AdvTimeoutParams object, Parcel parcel) {
                object.adv_wait_time = parcel.readInt();
            }

            @Override
            public void write(AdvTimeoutParams object, Parcel parcel) {
                parcel.writeInt(object.adv_wait_time);
            }

            @Override
            public void clone(AdvTimeoutParams to, AdvTimeoutParams from) {
                to.adv_wait_time = from.adv_wait_time;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.adv.AdvTimeoutParams.adv_wait_time";
            }
        });

        // number_of_attempts uses the same int pattern: JSON through tryParseInteger, the Parcel
        // through readInt and writeInt, clone by value.
        map.put("number_of_attempts", new JacksonJsoner.FieldInfoInt<AdvTimeoutParams>() {
            @Override
            public void read(AdvTimeoutParams object, JsonParser parser, JsonNode node) throws IOException {
                object.number_of_attempts = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(AdvTimeoutParams object, Parcel parcel) {
                object.number_of_attempts = parcel.readInt();
            }

            @Override
            public void write(AdvTimeoutParams object, Parcel parcel) {
                parcel.writeInt(object.number_of_attempts);
            }

            @Override
            public void clone(AdvTimeoutParams to, AdvTimeoutParams from) {
                to.number_of_attempts = from.number_of_attempts;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.adv.AdvTimeoutParams.number_of_attempts";
            }
        });

        // player_next_adv_request_delay is the last handler registered; new fields of
        // AdvTimeoutParams need a matching put after it.
        map.put("player_next_adv_request_delay", new JacksonJsoner.FieldInfoInt<AdvTimeoutParams>() {
            @Override
            public void read(AdvTimeoutParams object, JsonParser parser, JsonNode node) throws IOException {
                object.player_next_adv_request_delay = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(AdvTimeoutParams object, Parcel parcel) {
                object.player_next_adv_request_delay = parcel.readInt();
            }

            @Override
            public void write(AdvTimeoutParams object, Parcel parcel) {
                parcel.writeInt(object.player_next_adv_request_delay);
            }

            @Override
            public void clone(AdvTimeoutParams to, AdvTimeoutParams from) {
                to.player_next_adv_request_delay = from.player_next_adv_request_delay;
            }

            @Override
            public String getName() {
                // A literal string that must be edited by hand if the field or class is renamed.
                return "ru.valvonex.models.adv.AdvTimeoutParams.player_next_adv_request_delay";
            }
        });
    }
}
