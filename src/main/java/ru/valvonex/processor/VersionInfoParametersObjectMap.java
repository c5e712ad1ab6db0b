/*
 * Registers, for each JSON key of the VersionInfoParameters model, a handler that moves one field
 * between the model and three forms: a Jackson token stream, a Parcel, and another model instance.
 * fill is the entry point and puts one anonymous handler per key into the caller's map. Each
 * handler's two read methods, write and clone touch only its own field, so the caller chooses
 * which keys are visited and in what order. create and createArray supply the empty instances and
 * arrays that the handlers fill. Integer and boolean fields use the FieldInfoInt and
 * FieldInfoBoolean bases, string fields are interned after reading, and array fields go through
 * the Serializer and Copier helpers.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.Copier;
import ru.valvonex.mapping.IFieldInfo;
import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.ObjectMap;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.PartnerData;
import ru.valvonex.models.VersionInfoParameters;
import ru.valvonex.models.adv.AdvCampaign;

/**
 * Field table for VersionInfoParameters: ObjectMap is keyed by String and valued by IFieldInfo,
 * and this subclass supplies the instance factory, the array factory, the version constant and the
 * per-key handlers that fill registers.
 */
public final class VersionInfoParametersObjectMap extends ObjectMap<String, IFieldInfo> {

	/**
	 * Ignores c and always builds a VersionInfoParameters. The cast to T is unchecked and erased
	 * at run time, so a caller asking for another class gets no error here; a ClassCastException
	 * appears only where the result is used as that other class.
	 */
	@Override
	public <T> T create(Class<T> c) {
		return (T) new VersionInfoParameters();
	}

	/**
	 * Builds a VersionInfoParameters array whatever T is, with every slot null for the caller to
	 * fill. A size of 0 gives an empty array and a negative size throws
	 * NegativeArraySizeException. Because of the unchecked cast, a caller expecting another
	 * element type fails at its own assignment, not here.
	 */
	@Override
	public <T> T[] createArray(int size) {
		return (T[]) new VersionInfoParameters[size];
	}

	/**
	 * Returns a fixed constant with no state behind it; nothing in this class derives it from the
	 * entries registered in fill, so adding, removing or reordering handlers does not change it by
	 * itself.
	 */
	@Override
	public int getCurrentVersion() {
		return 1385262132;
	}

	/**
	 * Takes a raw Map, so the compiler checks neither key nor value types. Map.put replaces any
	 * handler already stored under the same key, so each key must stay distinct or the later entry
	 * silently wins. The handlers hold no fields of their own: each read sets one field of the
	 * target, write emits that field, and clone copies that field from source to target.
	 */
	@Override
	public void fill(Map map) {
		// The key's spelling differs from the field it fills, google_play_billing_rules. Lookups
		// go by the key, so incoming JSON must use this exact spelling, and getName reports the
		// key form rather than the field name.
		map.put("GooglePlay_billing_rules", new JacksonJsoner.FieldInfo<VersionInfoParameters, String[]>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				// readArray returns a collection of strings. Passing a zero-length array to
				// toArray makes it allocate a String array of exactly the collection's size, so a
				// JSON value of ["a","b"] ends up as a String[2] holding both items in order.
				to.google_play_billing_rules = JacksonJsoner.readArray(jp, from, String.class).toArray(new String[0]);
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				// Reads back what writeStringArray in write produced. The two Serializer calls
				// form a pair and must stay matched, because each side fixes the layout the other
				// expects.
				to.google_play_billing_rules = Serializer.readStringArray(from);
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				Serializer.writeStringArray(to, from.google_play_billing_rules);
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				// Goes through Copier.cloneArray with the element class instead of assigning the
				// reference, unlike the int, boolean and String fields in this map, which are
				// copied by plain assignment.
				to.google_play_billing_rules = Copier.cloneArray(from.google_play_billing_rules, String.class);
			}

			@Override
			public String getName() {
				// The name reported for this handler is the model's fully qualified class name
				// plus the JSON key, not the Java field name.
				return "ru.valvonex.models.VersionInfoParameters.GooglePlay_billing_rules";
			}
		});
		// String handler pattern, repeated for the other scalar String fields below: read the
		// text, intern it when present, then write and clone it as a plain reference.
		map.put("abtest_exoplayer_for_mp4", new JacksonJsoner.FieldInfo<VersionInfoParameters, String>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				// getValueAsString returns the token's text for a JSON string or any other scalar,
				// so a number such as 42 arrives as "42". JSON null, an object start or an array
				// start yields null.
				to.abtest_exoplayer_for_mp4 = jp.getValueAsString();
				// Interning makes equal values share one String instance. The null check is
				// required because calling intern on a null reference would throw a
				// NullPointerException.
				if (to.abtest_exoplayer_for_mp4 != null) to.abtest_exoplayer_for_mp4 = to.abtest_exoplayer_for_mp4.intern();
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				// Parcel form of the same field. readString pairs with the writeString in write,
				// and the result is interned the same way as on the JSON path.
				to.abtest_exoplayer_for_mp4 = from.readString();
				if (to.abtest_exoplayer_for_mp4 != null) to.abtest_exoplayer_for_mp4 = to.abtest_exoplayer_for_mp4.intern();
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				// The field goes to writeString as it is, with no null check here; the read side
				// checks for null before interning.
				to.writeString(from.abtest_exoplayer_for_mp4);
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				// Copying the reference is enough because String objects are immutable, so the
				// source and the target can share it without affecting each other.
				to.abtest_exoplayer_for_mp4 = from.abtest_exoplayer_for_mp4;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.VersionInfoParameters.abtest_exoplayer_for_mp4";
			}
		});
		// Integer handlers extend FieldInfoInt and share one shape: JSON through tryParseInteger,
		// the Parcel as a single int, and clone as a value copy.
		map.put("adv_request_wait_time", new JacksonJsoner.FieldInfoInt<VersionInfoParameters>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				// Whatever tryParseInteger returns is stored directly. This handler adds no range
				// check, so 0, negative values or any other int the parser yields are accepted.
				to.adv_request_wait_time = JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				// readInt must mirror the writeInt in write, one int per field, so that a Parcel
				// round trip restores the same value.
				to.adv_request_wait_time = from.readInt();
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				to.writeInt(from.adv_request_wait_time);
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				// A primitive copy, so source and target stay independent after clone returns.
				to.adv_request_wait_time = from.adv_request_wait_time;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.VersionInfoParameters.adv_request_wait_time";
			}
		});
		// Same integer shape as adv_request_wait_time, but it touches only adv_show_wait_time; the
		// two keys are read and written separately.
		map.put("adv_show_wait_time", new JacksonJsoner.FieldInfoInt<VersionInfoParameters>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				to.adv_show_wait_time = JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				to.adv_show_wait_time = from.readInt();
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				to.writeInt(from.adv_show_wait_time);
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				to.adv_show_wait_time = from.adv_show_wait_time;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.VersionInfoParameters.adv_show_wait_time";
			}
		});
		// Third wait-time integer. Its key matches its field exactly, so getName and the field
		// name agree here.
		map.put("adv_wait_time", new JacksonJsoner.FieldInfoInt<VersionInfoParameters>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				to.adv_wait_time = JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				to.adv_wait_time = from.readInt();
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				to.writeInt(from.adv_wait_time);
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				to.adv_wait_time = from.adv_wait_time;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.VersionInfoParameters.adv_wait_time";
			}
		});
		// Boolean handlers extend FieldInfoBoolean and store the flag in the Parcel as one byte
		// rather than as an int.
		map.put("allow_sms_registration", new JacksonJsoner.FieldInfoBoolean<VersionInfoParameters>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				// The result of tryParseBoolean is stored as returned; this handler does not
				// inspect the token itself.
				to.allow_sms_registration = JacksonJsoner.tryParseBoolean(jp);
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				// Only the byte value 1 reads as true. A 0 or any other byte reads as false, so an
				// unexpected byte never throws here but turns the flag off.
				to.allow_sms_registration = from.readByte() == 1;
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				// Writes 1 for true and 0 for false, the two values the read side maps back
				// exactly, so a write followed by a read restores the flag.
				to.writeByte((byte) (from.allow_sms_registration ? 1 : 0));
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				to.allow_sms_registration = from.allow_sms_registration;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.VersionInfoParameters.allow_sms_registration";
			}
		});
		// Boolean handler for authorize_on_entry, with the same one-byte Parcel encoding as
		// allow_sms_registration.
		map.put("authorize_on_entry", new JacksonJsoner.FieldInfoBoolean<VersionInfoParameters>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				to.authorize_on_entry = JacksonJsoner.tryParseBoolean(jp);
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				to.authorize_on_entry = from.readByte() == 1;
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				to.writeByte((byte) (from.authorize_on_entry ? 1 : 0));
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				to.authorize_on_entry = from.authorize_on_entry;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.VersionInfoParameters.authorize_on_entry";
			}
		});
		// Integer handler for a count. No upper or lower limit is applied here, so a JSON value of
		// -1 is stored as -1.
		map.put("broadcasting_max_number_of_tries", new JacksonJsoner.FieldInfoInt<VersionInfoParameters>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				to.broadcasting_max_number_of_tries = JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				to.broadcasting_max_number_of_tries = from.readInt();
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				to.writeInt(from.broadcasting_max_number_of_tries);
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				to.broadcasting_max_number_of_tries = from.broadcasting_max_number_of_tries;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.VersionInfoParameters.broadcasting_max_number_of_tries";
			}
		});
		// Integer handler for broadcasting_one_try_timeout. It is linked to the previous key only
		// by name; each field is read, written and copied on its own.
		map.put("broadcasting_one_try_timeout", new JacksonJsoner.FieldInfoInt<VersionInfoParameters>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				to.broadcasting_one_try_timeout = JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				to.broadcasting_one_try_timeout = from.readInt();
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				to.writeInt(from.broadcasting_one_try_timeout);
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				to.broadcasting_one_try_timeout = from.broadcasting_one_try_timeout;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.VersionInfoParameters.broadcasting_one_try_timeout";
			}
		});
		// Array-of-objects handler. The element class AdvCampaign is passed to each helper so that
		// JSON, Parcel and copy all produce AdvCampaign elements.
		map.put("campaigns", new JacksonJsoner.FieldInfo<VersionInfoParameters, AdvCampaign[]>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				// toArray(new AdvCampaign[0]) sizes the result to the parsed collection, so two
				// campaign objects in JSON give an AdvCampaign[2].
				to.campaigns = JacksonJsoner.readArray(jp, from, AdvCampaign.class).toArray(new AdvCampaign[0]);
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				// Serializer.readArray receives the element class, and writeArray in write
				// receives the same class; the two must name the same type for the elements to
				// come back as AdvCampaign.
				to.campaigns = Serializer.readArray(from, AdvCampaign.class);
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				Serializer.writeArray(to, from.campaigns, AdvCampaign.class);
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				// Uses Copier.cloneArray with AdvCampaign as the element class, as the string
				// arrays do, rather than sharing the source array reference.
				to.campaigns = Copier.cloneArray(from.campaigns, AdvCampaign.class);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.VersionInfoParameters.campaigns";
			}
		});
		// Boolean handler; readByte and writeByte must stay together so that the single byte
		// round-trips.
		map.put("chromecast_disabled", new JacksonJsoner.FieldInfoBoolean<VersionInfoParameters>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				to.chromecast_disabled = JacksonJsoner.tryParseBoolean(jp);
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				to.chromecast_disabled = from.readByte() == 1;
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				to.writeByte((byte) (from.chromecast_disabled ? 1 : 0));
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				to.chromecast_disabled = from.chromecast_disabled;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.VersionInfoParameters.chromecast_disabled";
			}
		});
		// Boolean handler for confirm_email_trial. The key and the field have the same name.
		map.put("confirm_email_trial", new JacksonJsoner.FieldInfoBoolean<VersionInfoParameters>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				to.confirm_email_trial = JacksonJsoner.tryParseBoolean(jp);
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				to.confirm_email_trial = from.readByte() == 1;
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				to.writeByte((byte) (from.confirm_email_trial ? 1 : 0));
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				to.confirm_email_trial = from.confirm_email_trial;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.VersionInfoParameters.confirm_email_trial";
			}
		});
		// Integer handler for cookie_lifetime. The number is stored as a plain int; no unit
		// conversion happens in this code.
		map.put("cookie_lifetime", new JacksonJsoner.FieldInfoInt<VersionInfoParameters>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				to.cookie_lifetime = JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				to.cookie_lifetime = from.readInt();
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				to.writeInt(from.cookie_lifetime);
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				to.cookie_lifetime = from.cookie_lifetime;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.VersionInfoParameters.cookie_lifetime";
			}
		});
		// Boolean handler for critical_update; like the other flags, its Parcel form is one byte.
		map.put("critical_update", new JacksonJsoner.FieldInfoBoolean<VersionInfoParameters>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				to.critical_update = JacksonJsoner.tryParseBoolean(jp);
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				to.critical_update = from.readByte() == 1;
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				to.writeByte((byte) (from.critical_update ? 1 : 0));
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				to.critical_update = from.critical_update;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.VersionInfoParameters.critical_update";
			}
		});
		// Integer day-count handler. The value is stored as received, with no check for negative
		// counts.
		map.put("day_count_for_mastercard", new JacksonJsoner.FieldInfoInt<VersionInfoParameters>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				to.day_count_for_mastercard = JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				to.day_count_for_mastercard = from.readInt();
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				to.writeInt(from.day_count_for_mastercard);
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				to.day_count_for_mastercard = from.day_count_for_mastercard;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.VersionInfoParameters.day_count_for_mastercard";
			}
		});
		// A second day-count integer, separate from the previous one; neither handler reads or
		// writes the other's field.
		map.put("day_count_for_trial_for_buyers", new JacksonJsoner.FieldInfoInt<VersionInfoParameters>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				to.day_count_for_trial_for_buyers = JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				to.day_count_for_trial_for_buyers = from.readInt();
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				to.writeInt(from.day_count_for_trial_for_buyers);
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				to.day_count_for_trial_for_buyers = from.day_count_for_trial_for_buyers;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.VersionInfoParameters.day_count_for_trial_for_buyers";
			}
		});
		// String handler for default_lang_code, following the read, intern, write and
		// reference-copy pattern of abtest_exoplayer_for_mp4.
		map.put("default_lang_code", new JacksonJsoner.FieldInfo<VersionInfoParameters, String>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				to.default_lang_code = jp.getValueAsString();
				if (to.default_lang_code != null) to.default_lang_code = to.default_lang_code.intern();
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				// The Parcel read interns too, so values restored from a Parcel share instances
				// with equal values parsed from JSON.
				to.default_lang_code = from.readString();
				if (to.default_lang_code != null) to.default_lang_code = to.default_lang_code.intern();
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				to.writeString(from.default_lang_code);
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				to.default_lang_code = from.default_lang_code;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.VersionInfoParameters.default_lang_code";
			}
		});
		// Registered as a boolean handler, so default_mediaplayer holds a true or false flag, not
		// a player identifier.
		map.put("default_mediaplayer", new JacksonJsoner.FieldInfoBoolean<VersionInfoParameters>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				to.default_mediaplayer = JacksonJsoner.tryParseBoolean(jp);
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				to.default_mediaplayer = from.readByte() == 1;
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				to.writeByte((byte) (from.default_mediaplayer ? 1 : 0));
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				to.default_mediaplayer = from.default_mediaplayer;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.VersionInfoParameters.default_mediaplayer";
			}
		});
		// Boolean handler. The flag is stored as named; no inversion is applied when reading or
		// writing.
		map.put("disable_fake_bufs_filter", new JacksonJsoner.FieldInfoBoolean<VersionInfoParameters>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				to.disable_fake_bufs_filter = JacksonJsoner.tryParseBoolean(jp);
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				to.disable_fake_bufs_filter = from.readByte() == 1;
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				to.writeByte((byte) (from.disable_fake_bufs_filter ? 1 : 0));
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				to.disable_fake_bufs_filter = from.disable_fake_bufs_filter;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.VersionInfoParameters.disable_fake_bufs_filter";
			}
		});
		// Boolean handler for disable_mad, with the same one-byte encoding and value copy in
		// clone.
		map.put("disable_mad", new JacksonJsoner.FieldInfoBoolean<VersionInfoParameters>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				to.disable_mad = JacksonJsoner.tryParseBoolean(jp);
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				to.disable_mad = from.readByte() == 1;
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				to.writeByte((byte) (from.disable_mad ? 1 : 0));
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				to.disable_mad = from.disable_mad;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.VersionInfoParameters.disable_mad";
			}
		});
		// Boolean handler for disabled_rebilling. Key and field names match, so getName agrees
		// with the field.
		map.put("disabled_rebilling", new JacksonJsoner.FieldInfoBoolean<VersionInfoParameters>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				to.disabled_rebilling = JacksonJsoner.tryParseBoolean(jp);
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				to.disabled_rebilling = from.readByte() == 1;
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				to.writeByte((byte) (from.disabled_rebilling ? 1 : 0));
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				to.disabled_rebilling = from.disabled_rebilling;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.VersionInfoParameters.disabled_rebilling";
			}
		});
		// The key enable_easter_egg fills a differently named field, show_new_year_decoration.
		map.put("enable_easter_egg", new JacksonJsoner.FieldInfoBoolean<VersionInfoParameters>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				// Both read paths, write and clone all use show_new_year_decoration, so renaming
				// the field means editing this entry in four places, while the key stays as the
				// JSON name.
				to.show_new_year_decoration = JacksonJsoner.tryParseBoolean(jp);
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				to.show_new_year_decoration = from.readByte() == 1;
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				to.writeByte((byte) (from.show_new_year_decoration ? 1 : 0));
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				to.show_new_year_decoration = from.show_new_year_decoration;
			}

			@Override
			public String getName() {
				// getName is built from the key, so here it does not name the field the handler
				// fills.
				return "ru.valvonex.models.VersionInfoParameters.enable_easter_egg";
			}
		});
		// Boolean handler for enable_mraid with the standard byte encoding.
		map.put("enable_mraid", new JacksonJsoner.FieldInfoBoolean<VersionInfoParameters>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				to.enable_mraid = JacksonJsoner.tryParseBoolean(jp);
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				to.enable_mraid = from.readByte() == 1;
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				to.writeByte((byte) (from.enable_mraid ? 1 : 0));
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				to.enable_mraid = from.enable_mraid;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.VersionInfoParameters.enable_mraid";
			}
		});
		// Boolean handler for enable_vigo; a Parcel byte other than 1 turns it off.
		map.put("enable_vigo", new JacksonJsoner.FieldInfoBoolean<VersionInfoParameters>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				to.enable_vigo = JacksonJsoner.tryParseBoolean(jp);
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				to.enable_vigo = from.readByte() == 1;
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				to.writeByte((byte) (from.enable_vigo ? 1 : 0));
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				to.enable_vigo = from.enable_vigo;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.VersionInfoParameters.enable_vigo";
			}
		});
		// Integer handler for endscreen_nextvideo_timer, stored without clamping.
		map.put("endscreen_nextvideo_timer", new JacksonJsoner.FieldInfoInt<VersionInfoParameters>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				to.endscreen_nextvideo_timer = JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				to.endscreen_nextvideo_timer = from.readInt();
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				to.writeInt(from.endscreen_nextvideo_timer);
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				to.endscreen_nextvideo_timer = from.endscreen_nextvideo_timer;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.VersionInfoParameters.endscreen_nextvideo_timer";
			}
		});
		// Integer handler for endscreen_rating_timer, independent of the timer above.
		map.put("endscreen_rating_timer", new JacksonJsoner.FieldInfoInt<VersionInfoParameters>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				to.endscreen_rating_timer = JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				to.endscreen_rating_timer = from.readInt();
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				to.writeInt(from.endscreen_rating_timer);
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				to.endscreen_rating_timer = from.endscreen_rating_timer;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.VersionInfoParameters.endscreen_rating_timer";
			}
		});
		// Registered as an integer, so endscreen_variant is a numeric selector. No set of allowed
		// values is checked here; any int is kept.
		map.put("endscreen_variant", new JacksonJsoner.FieldInfoInt<VersionInfoParameters>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				to.endscreen_variant = JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				to.endscreen_variant = from.readInt();
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				to.writeInt(from.endscreen_variant);
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				to.endscreen_variant = from.endscreen_variant;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.VersionInfoParameters.endscreen_variant";
			}
		});
		// The key ends in _users but fills the field extended_logging, which is a boolean rather
		// than a list of users.
		map.put("extended_logging_users", new JacksonJsoner.FieldInfoBoolean<VersionInfoParameters>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				to.extended_logging = JacksonJsoner.tryParseBoolean(jp);
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				to.extended_logging = from.readByte() == 1;
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				to.writeByte((byte) (from.extended_logging ? 1 : 0));
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				to.extended_logging = from.extended_logging;
			}

			@Override
			public String getName() {
				// getName follows the key, extended_logging_users, not the field extended_logging.
				return "ru.valvonex.models.VersionInfoParameters.extended_logging_users";
			}
		});
		// Boolean handler for failed_version: a flag, not a version number.
		map.put("failed_version", new JacksonJsoner.FieldInfoBoolean<VersionInfoParameters>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				to.failed_version = JacksonJsoner.tryParseBoolean(jp);
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				to.failed_version = from.readByte() == 1;
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				to.writeByte((byte) (from.failed_version ? 1 : 0));
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				to.failed_version = from.failed_version;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.VersionInfoParameters.failed_version";
			}
		});
		// Boolean handler whose key and field share the name fz_show_payment_credentials_form.
		map.put("fz_show_payment_credentials_form", new JacksonJsoner.FieldInfoBoolean<VersionInfoParameters>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				to.fz_show_payment_credentials_form = JacksonJsoner.tryParseBoolean(jp);
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				to.fz_show_payment_credentials_form = from.readByte() == 1;
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				to.writeByte((byte) (from.fz_show_payment_credentials_form ? 1 : 0));
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				to.fz_show_payment_credentials_form = from.fz_show_payment_credentials_form;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.VersionInfoParameters.fz_show_payment_credentials_form";
			}
		});
		// The key carries a _button suffix, while the field it fills is fz_show_payment_statement.
		map.put("fz_show_payment_statement_button", new JacksonJsoner.FieldInfoBoolean<VersionInfoParameters>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				to.fz_show_payment_statement = JacksonJsoner.tryParseBoolean(jp);
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				to.fz_show_payment_statement = from.readByte() == 1;
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				to.writeByte((byte) (from.fz_show_payment_statement ? 1 : 0));
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				to.fz_show_payment_statement = from.fz_show_payment_statement;
			}

			@Override
			public String getName() {
				// getName keeps the _button suffix from the key.
				return "ru.valvonex.models.VersionInfoParameters.fz_show_payment_statement_button";
			}
		});
		// String handler for ga_id. Interning applies here as for the other strings, and a JSON
		// null leaves the field null.
		map.put("ga_id", new JacksonJsoner.FieldInfo<VersionInfoParameters, String>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				to.ga_id = jp.getValueAsString();
				if (to.ga_id != null) to.ga_id = to.ga_id.intern();
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				to.ga_id = from.readString();
				if (to.ga_id != null) to.ga_id = to.ga_id.intern();
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				to.writeString(from.ga_id);
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				to.ga_id = from.ga_id;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.VersionInfoParameters.ga_id";
			}
		});
		// Integer handler for hit_lifetime, stored as a plain int in both the JSON and the Parcel
		// form.
		map.put("hit_lifetime", new JacksonJsoner.FieldInfoInt<VersionInfoParameters>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				to.hit_lifetime = JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				to.hit_lifetime = from.readInt();
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				to.writeInt(from.hit_lifetime);
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				to.hit_lifetime = from.hit_lifetime;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.VersionInfoParameters.hit_lifetime";
			}
		});
		// Boolean handler for is_gdpr with the same one-byte encoding.
		map.put("is_gdpr", new JacksonJsoner.FieldInfoBoolean<VersionInfoParameters>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				to.is_gdpr = JacksonJsoner.tryParseBoolean(jp);
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				to.is_gdpr = from.readByte() == 1;
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				to.writeByte((byte) (from.is_gdpr ? 1 : 0));
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				to.is_gdpr = from.is_gdpr;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.VersionInfoParameters.is_gdpr";
			}
		});
		// Registered as an integer handler, so new_movies_collection holds a single int, not a
		// collection of items.
		map.put("new_movies_collection", new JacksonJsoner.FieldInfoInt<VersionInfoParameters>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				to.new_movies_collection = JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				to.new_movies_collection = from.readInt();
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				to.writeInt(from.new_movies_collection);
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				to.new_movies_collection = from.new_movies_collection;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.VersionInfoParameters.new_movies_collection";
			}
		});
		// Integer handler for number_of_attempts. A value of 0 is stored as is; nothing here
		// substitutes a default.
		map.put("number_of_attempts", new JacksonJsoner.FieldInfoInt<VersionInfoParameters>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				to.number_of_attempts = JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				to.number_of_attempts = from.readInt();
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				to.writeInt(from.number_of_attempts);
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				to.number_of_attempts = from.number_of_attempts;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.VersionInfoParameters.number_of_attempts";
			}
		});
		// Despite the key partner_ids, the field holds PartnerData objects, and each helper
		// receives PartnerData.class as the element type.
		map.put("partner_ids", new JacksonJsoner.FieldInfo<VersionInfoParameters, PartnerData[]>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				// The parsed collection is copied into a PartnerData array of exactly its size, so
				// three entries give a PartnerData[3].
				to.partner_ids = JacksonJsoner.readArray(jp, from, PartnerData.class).toArray(new PartnerData[0]);
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				to.partner_ids = Serializer.readArray(from, PartnerData.class);
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				Serializer.writeArray(to, from.partner_ids, PartnerData.class);
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				// Same cloneArray path as the other array fields, with PartnerData as the element
				// class.
				to.partner_ids = Copier.cloneArray(from.partner_ids, PartnerData.class);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.VersionInfoParameters.partner_ids";
			}
		});
		// A second string-array handler, built exactly like the first entry: readArray plus
		// toArray for JSON, the string-array Serializer pair for the Parcel, and cloneArray for
		// copies.
		map.put("player_black_screen_devices", new JacksonJsoner.FieldInfo<VersionInfoParameters, String[]>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				to.player_black_screen_devices = JacksonJsoner.readArray(jp, from, String.class).toArray(new String[0]);
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				to.player_black_screen_devices = Serializer.readStringArray(from);
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				Serializer.writeStringArray(to, from.player_black_screen_devices);
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				to.player_black_screen_devices = Copier.cloneArray(from.player_black_screen_devices, String.class);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.VersionInfoParameters.player_black_screen_devices";
			}
		});
		// Integer handler for player_log_level. No range of levels is enforced here.
		map.put("player_log_level", new JacksonJsoner.FieldInfoInt<VersionInfoParameters>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				to.player_log_level = JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				to.player_log_level = from.readInt();
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				to.writeInt(from.player_log_level);
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				to.player_log_level = from.player_log_level;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.VersionInfoParameters.player_log_level";
			}
		});
		// Integer handler for player_next_adv_request_delay, separate from the adv_*_wait_time
		// integers.
		map.put("player_next_adv_request_delay", new JacksonJsoner.FieldInfoInt<VersionInfoParameters>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				to.player_next_adv_request_delay = JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				to.player_next_adv_request_delay = from.readInt();
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				to.writeInt(from.player_next_adv_request_delay);
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				to.player_next_adv_request_delay = from.player_next_adv_request_delay;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.VersionInfoParameters.player_next_adv_request_delay";
			}
		});
		// Boolean handler for profile_watching_disabled with the one-byte Parcel encoding.
		map.put("profile_watching_disabled", new JacksonJsoner.FieldInfoBoolean<VersionInfoParameters>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				to.profile_watching_disabled = JacksonJsoner.tryParseBoolean(jp);
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				to.profile_watching_disabled = from.readByte() == 1;
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				to.writeByte((byte) (from.profile_watching_disabled ? 1 : 0));
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				to.profile_watching_disabled = from.profile_watching_disabled;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.VersionInfoParameters.profile_watching_disabled";
			}
		});
		// Boolean handler for replace_lang_checkbox: a plain flag, independent of
		// default_lang_code.
		map.put("replace_lang_checkbox", new JacksonJsoner.FieldInfoBoolean<VersionInfoParameters>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				to.replace_lang_checkbox = JacksonJsoner.tryParseBoolean(jp);
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				to.replace_lang_checkbox = from.readByte() == 1;
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				to.writeByte((byte) (from.replace_lang_checkbox ? 1 : 0));
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				to.replace_lang_checkbox = from.replace_lang_checkbox;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.VersionInfoParameters.replace_lang_checkbox";
			}
		});
		// Integer handler for series_endscreen_variant. It has its own field and does not read or
		// fall back to endscreen_variant.
		map.put("series_endscreen_variant", new JacksonJsoner.FieldInfoInt<VersionInfoParameters>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				to.series_endscreen_variant = JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				to.series_endscreen_variant = from.readInt();
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				to.writeInt(from.series_endscreen_variant);
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				to.series_endscreen_variant = from.series_endscreen_variant;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.VersionInfoParameters.series_endscreen_variant";
			}
		});
		// Boolean handler for show_adv_refusing_button.
		map.put("show_adv_refusing_button", new JacksonJsoner.FieldInfoBoolean<VersionInfoParameters>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				to.show_adv_refusing_button = JacksonJsoner.tryParseBoolean(jp);
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				to.show_adv_refusing_button = from.readByte() == 1;
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				to.writeByte((byte) (from.show_adv_refusing_button ? 1 : 0));
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				to.show_adv_refusing_button = from.show_adv_refusing_button;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.VersionInfoParameters.show_adv_refusing_button";
			}
		});
		// Boolean handler for show_login_by_code. Key and field names match.
		map.put("show_login_by_code", new JacksonJsoner.FieldInfoBoolean<VersionInfoParameters>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				to.show_login_by_code = JacksonJsoner.tryParseBoolean(jp);
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				to.show_login_by_code = from.readByte() == 1;
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				to.writeByte((byte) (from.show_login_by_code ? 1 : 0));
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				to.show_login_by_code = from.show_login_by_code;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.VersionInfoParameters.show_login_by_code";
			}
		});
		// Boolean handler for sport_enabled, encoded as one byte in the Parcel.
		map.put("sport_enabled", new JacksonJsoner.FieldInfoBoolean<VersionInfoParameters>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				to.sport_enabled = JacksonJsoner.tryParseBoolean(jp);
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				to.sport_enabled = from.readByte() == 1;
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				to.writeByte((byte) (from.sport_enabled ? 1 : 0));
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				to.sport_enabled = from.sport_enabled;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.VersionInfoParameters.sport_enabled";
			}
		});
		// Integer handler for start_auth_motivation_period, stored without a range check.
		map.put("start_auth_motivation_period", new JacksonJsoner.FieldInfoInt<VersionInfoParameters>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				to.start_auth_motivation_period = JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				to.start_auth_motivation_period = from.readInt();
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				to.writeInt(from.start_auth_motivation_period);
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				to.start_auth_motivation_period = from.start_auth_motivation_period;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.VersionInfoParameters.start_auth_motivation_period";
			}
		});
		// Registered as an integer, so start_guide_content_id is limited to the int range; what
		// happens with larger JSON numbers is up to tryParseInteger.
		map.put("start_guide_content_id", new JacksonJsoner.FieldInfoInt<VersionInfoParameters>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				to.start_guide_content_id = JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				to.start_guide_content_id = from.readInt();
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				to.writeInt(from.start_guide_content_id);
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				to.start_guide_content_id = from.start_guide_content_id;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.VersionInfoParameters.start_guide_content_id";
			}
		});
		// String handler for start_guide_first_frame, following the same intern pattern as the
		// other strings.
		map.put("start_guide_first_frame", new JacksonJsoner.FieldInfo<VersionInfoParameters, String>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				to.start_guide_first_frame = jp.getValueAsString();
				// The if spans two lines but guards only the interning assignment, just like the
				// one-line null checks elsewhere.
				if (to.start_guide_first_frame != null)
					to.start_guide_first_frame = to.start_guide_first_frame.intern();
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				to.start_guide_first_frame = from.readString();
				// The same null guard on the Parcel path keeps a null read from reaching intern.
				if (to.start_guide_first_frame != null)
					to.start_guide_first_frame = to.start_guide_first_frame.intern();
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				to.writeString(from.start_guide_first_frame);
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				to.start_guide_first_frame = from.start_guide_first_frame;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.VersionInfoParameters.start_guide_first_frame";
			}
		});
		// Integer handler for startscreen_promo_period.
		map.put("startscreen_promo_period", new JacksonJsoner.FieldInfoInt<VersionInfoParameters>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				to.startscreen_promo_period = JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				to.startscreen_promo_period = from.readInt();
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				to.writeInt(from.startscreen_promo_period);
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				to.startscreen_promo_period = from.startscreen_promo_period;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.VersionInfoParameters.startscreen_promo_period";
			}
		});
		// Integer handler for trial_availability_period, independent of the two day-count integers
		// above.
		map.put("trial_availability_period", new JacksonJsoner.FieldInfoInt<VersionInfoParameters>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				to.trial_availability_period = JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				to.trial_availability_period = from.readInt();
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				to.writeInt(from.trial_availability_period);
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				to.trial_availability_period = from.trial_availability_period;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.VersionInfoParameters.trial_availability_period";
			}
		});
		// String handler for trial_for_buyers_certificate_key. The value is read as text and
		// interned, with no further parsing or checking here.
		map.put("trial_for_buyers_certificate_key", new JacksonJsoner.FieldInfo<VersionInfoParameters, String>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				to.trial_for_buyers_certificate_key = jp.getValueAsString();
				if (to.trial_for_buyers_certificate_key != null)
					to.trial_for_buyers_certificate_key = to.trial_for_buyers_certificate_key.intern();
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				to.trial_for_buyers_certificate_key = from.readString();
				if (to.trial_for_buyers_certificate_key != null)
					to.trial_for_buyers_certificate_key = to.trial_for_buyers_certificate_key.intern();
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				to.writeString(from.trial_for_buyers_certificate_key);
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				to.trial_for_buyers_certificate_key = from.trial_for_buyers_certificate_key;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.VersionInfoParameters.trial_for_buyers_certificate_key";
			}
		});
		// String handler for the second certificate key, with the same intern-when-present steps
		// as the previous one.
		map.put("trial_for_mastercard_certificate_key", new JacksonJsoner.FieldInfo<VersionInfoParameters, String>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				to.trial_for_mastercard_certificate_key = jp.getValueAsString();
				if (to.trial_for_mastercard_certificate_key != null)
					to.trial_for_mastercard_certificate_key = to.trial_for_mastercard_certificate_key.intern();
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				to.trial_for_mastercard_certificate_key = from.readString();
				if (to.trial_for_mastercard_certificate_key != null)
					to.trial_for_mastercard_certificate_key = to.trial_for_mastercard_certificate_key.intern();
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				to.writeString(from.trial_for_mastercard_certificate_key);
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				to.trial_for_mastercard_certificate_key = from.trial_for_mastercard_certificate_key;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.VersionInfoParameters.trial_for_mastercard_certificate_key";
			}
		});
		// Registered as a boolean handler, so turn_off_cards_on_version holds a flag, not a
		// version value.
		map.put("turn_off_cards_on_version", new JacksonJsoner.FieldInfoBoolean<VersionInfoParameters>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				to.turn_off_cards_on_version = JacksonJsoner.tryParseBoolean(jp);
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				to.turn_off_cards_on_version = from.readByte() == 1;
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				to.writeByte((byte) (from.turn_off_cards_on_version ? 1 : 0));
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				to.turn_off_cards_on_version = from.turn_off_cards_on_version;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.VersionInfoParameters.turn_off_cards_on_version";
			}
		});
		// Boolean handler for tvchannels_enabled.
		map.put("tvchannels_enabled", new JacksonJsoner.FieldInfoBoolean<VersionInfoParameters>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				to.tvchannels_enabled = JacksonJsoner.tryParseBoolean(jp);
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				to.tvchannels_enabled = from.readByte() == 1;
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				to.writeByte((byte) (from.tvchannels_enabled ? 1 : 0));
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				to.tvchannels_enabled = from.tvchannels_enabled;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.VersionInfoParameters.tvchannels_enabled";
			}
		});
		// Boolean handler for use_content_onboarding, with the byte encoding shared by the other
		// flags.
		map.put("use_content_onboarding", new JacksonJsoner.FieldInfoBoolean<VersionInfoParameters>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				to.use_content_onboarding = JacksonJsoner.tryParseBoolean(jp);
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				to.use_content_onboarding = from.readByte() == 1;
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				to.writeByte((byte) (from.use_content_onboarding ? 1 : 0));
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				to.use_content_onboarding = from.use_content_onboarding;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.VersionInfoParameters.use_content_onboarding";
			}
		});
		// Last entry: a String handler for userecho_token that follows the same read, intern,
		// write and reference-copy steps as the other scalar strings.
		map.put("userecho_token", new JacksonJsoner.FieldInfo<VersionInfoParameters, String>() {
			@Override
			public void read(VersionInfoParameters to, JsonParser jp, JsonNode from) throws IOException {
				to.userecho_token = jp.getValueAsString();
				if (to.userecho_token != null) to.userecho_token = to.userecho_token.intern();
			}

			@Override
			public void read(VersionInfoParameters to, Parcel from) {
				to.userecho_token = from.readString();
				if (to.userecho_token != null) to.userecho_token = to.userecho_token.intern();
			}

			@Override
			public void write(VersionInfoParameters from, Parcel to) {
				to.writeString(from.userecho_token);
			}

			@Override
			public void clone(VersionInfoParameters to, VersionInfoParameters from) {
				// A reference copy, so both instances share the same immutable token String after
				// clone.
				to.userecho_token = from.userecho_token;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.VersionInfoParameters.userecho_token";
			}
		});
	}
}
