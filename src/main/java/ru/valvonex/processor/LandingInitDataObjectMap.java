/*
 * Describes how each field of a LandingInitData moves between JSON, a Parcel and another instance.
 * fill registers one handler per field under its JSON key. Each handler reads the value from a
 * Jackson parser, reads or writes it in a Parcel, copies it from one instance to another, and
 * reports a fully qualified name. create and createArray supply the fresh instances and arrays
 * that the mapping code fills. Int and boolean fields use matching Parcel calls, strings are
 * interned after reading, and from goes through the enum helpers.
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
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.screen.initdata.ChatInitData;
import ru.valvonex.models.screen.initdata.LandingInitData;

public final class LandingInitDataObjectMap extends ObjectMap<String,IFieldInfo> {

	/**
	 * Returns a fixed constant on every call. It is not computed from the fields registered in
	 * fill, so adding or removing a field does not change it by itself.
	 */
	@Override public int getCurrentVersion() {
		return -826311828;
	}

	/**
	 * Ignores the type argument and always builds a new LandingInitData with default field values.
	 * Because the cast is unchecked, a caller expecting an unrelated class gets a
	 * ClassCastException only where the result is used.
	 */
	@Override public <T> T create(Class<T> type) {
		return (T) new LandingInitData();
	}

	/**
	 * The new array holds nulls and is LandingInitData[] at runtime whatever T the caller expects.
	 * A negative size throws NegativeArraySizeException.
	 */
	@Override public <T> T[] createArray(int size) {
		return (T[]) new LandingInitData[size];
	}

	/**
	 * Puts eight handlers into the supplied map, keyed by JSON property name. A key that is
	 * already present is overwritten, and because the map is raw, nothing checks the type of the
	 * values.
	 */
	@Override
	public void fill(Map map) {
		JacksonJsoner.FieldInfoInt<LandingInitData> contentIdField =
			new JacksonJsoner.FieldInfoInt<LandingInitData>() {
			@Override
			public void read(LandingInitData object, JsonParser jp, JsonNode node) throws IOException {
				// Converting the current token is left to tryParseInteger, including non-numeric
				// input; its result is stored in a primitive int.
				object.contentId = JacksonJsoner.tryParseInteger(jp);
			}
			@Override
			public void read(LandingInitData object, Parcel parcel) {
				// Must stay paired with writeInt in write below so that a value written to a
				// Parcel reads back unchanged.
				object.contentId = parcel.readInt();
			}
			@Override
			public void write(LandingInitData object, Parcel parcel) {
				parcel.writeInt(object.contentId);
			}
			@Override
			public void clone(LandingInitData to, LandingInitData from) {
				to.contentId = from.contentId;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.screen.initdata.LandingInitData.contentId";
			}
		};

		map.put("contentId", contentIdField);

		JacksonJsoner.FieldInfo<LandingInitData,java.lang.String> contentTypeField =
			new JacksonJsoner.FieldInfo<LandingInitData,java.lang.String>() {
			@Override
			public void read(LandingInitData object, JsonParser jp, JsonNode node) throws IOException {
				object.contentType = jp.getValueAsString();
				// Interning makes repeated values share one instance. The null check is needed
				// because calling intern on a JSON null would throw NullPointerException.
				if (object.contentType != null) object.contentType = object.contentType.intern();
			}
			@Override
			public void read(LandingInitData object, Parcel parcel) {
				object.contentType = parcel.readString();
				if (object.contentType != null) object.contentType = object.contentType.intern();
			}
			@Override
			public void write(LandingInitData object, Parcel parcel) {
				parcel.writeString(object.contentType);
			}
			@Override
			public void clone(LandingInitData to, LandingInitData from) {
				to.contentType = from.contentType;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.screen.initdata.LandingInitData.contentType";
			}
		};

		map.put("contentType", contentTypeField);

		JacksonJsoner.FieldInfo<LandingInitData,ChatInitData.From> fromField =
			new JacksonJsoner.FieldInfo<LandingInitData,ChatInitData.From>() {
			@Override
			public void read(LandingInitData object, JsonParser jp, JsonNode node) throws IOException {
				// readEnum maps the JSON text to a ChatInitData.From constant, and it decides how
				// unknown names or a null are treated.
				object.from = JacksonJsoner.readEnum(jp.getValueAsString(), ChatInitData.From.class);
			}
			@Override
			public void read(LandingInitData object, Parcel parcel) {
				object.from = Serializer.readEnum(parcel, ChatInitData.From.class);
			}
			@Override
			public void write(LandingInitData object, Parcel parcel) {
				// Serializer.writeEnum and Serializer.readEnum form a pair, so the stored form of
				// the constant cannot change on one side alone.
				Serializer.writeEnum(parcel, object.from);
			}
			@Override
			public void clone(LandingInitData to, LandingInitData from) {
				// Enum constants are singletons, so copying the reference is a complete copy.
				to.from = from.from;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.screen.initdata.LandingInitData.from";
			}
		};

		map.put("from", fromField);

		JacksonJsoner.FieldInfoBoolean<LandingInitData> isForSubscribersField =
			new JacksonJsoner.FieldInfoBoolean<LandingInitData>() {
			@Override
			public void read(LandingInitData object, JsonParser jp, JsonNode node) throws IOException {
				object.isForSubscribers = JacksonJsoner.tryParseBoolean(jp);
			}
			@Override
			public void read(LandingInitData object, Parcel parcel) {
				// Only the byte 1 reads as true; any other byte reads as false.
				object.isForSubscribers = parcel.readByte() == 1;
			}
			@Override
			public void write(LandingInitData object, Parcel parcel) {
				// Emits exactly 1 or 0, so true round-trips as 1 and false as 0 through the check
				// above.
				parcel.writeByte(object.isForSubscribers ? (byte) 1 : (byte) 0);
			}
			@Override
			public void clone(LandingInitData to, LandingInitData from) {
				to.isForSubscribers = from.isForSubscribers;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.screen.initdata.LandingInitData.isForSubscribers";
			}
		};

		map.put("isForSubscribers", isForSubscribersField);

		JacksonJsoner.FieldInfoBoolean<LandingInitData> isStartPopupField =
			new JacksonJsoner.FieldInfoBoolean<LandingInitData>() {
			@Override
			public void read(LandingInitData object, JsonParser jp, JsonNode node) throws IOException {
				object.isStartPopup = JacksonJsoner.tryParseBoolean(jp);
			}
			@Override
			public void read(LandingInitData object, Parcel parcel) {
				// Uses the same one-byte flag as isForSubscribers: a stored 0 gives false and a
				// stored 1 gives true.
				object.isStartPopup = parcel.readByte() == 1;
			}
			@Override
			public void write(LandingInitData object, Parcel parcel) {
				parcel.writeByte(object.isStartPopup ? (byte) 1 : (byte) 0);
			}
			@Override
			public void clone(LandingInitData to, LandingInitData from) {
				to.isStartPopup = from.isStartPopup;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.screen.initdata.LandingInitData.isStartPopup";
			}
		};

		map.put("isStartPopup", isStartPopupField);

		JacksonJsoner.FieldInfo<LandingInitData,java.lang.String> parentUiIdField =
			new JacksonJsoner.FieldInfo<LandingInitData,java.lang.String>() {
			@Override
			public void read(LandingInitData object, JsonParser jp, JsonNode node) throws IOException {
				object.parentUiId = jp.getValueAsString();
				// Interned like contentType; a JSON null leaves parentUiId null.
				if (object.parentUiId != null) object.parentUiId = object.parentUiId.intern();
			}
			@Override
			public void read(LandingInitData object, Parcel parcel) {
				object.parentUiId = parcel.readString();
				if (object.parentUiId != null) object.parentUiId = object.parentUiId.intern();
			}
			@Override
			public void write(LandingInitData object, Parcel parcel) {
				parcel.writeString(object.parentUiId);
			}
			@Override
			public void clone(LandingInitData to, LandingInitData from) {
				// String is immutable, so the two objects can share one reference.
				to.parentUiId = from.parentUiId;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.screen.initdata.LandingInitData.parentUiId";
			}
		};

		map.put("parentUiId", parentUiIdField);

		JacksonJsoner.FieldInfo<LandingInitData,java.lang.String> parentUiTitleField =
			new JacksonJsoner.FieldInfo<LandingInitData,java.lang.String>() {
			@Override
			public void read(LandingInitData object, JsonParser jp, JsonNode node) throws IOException {
				object.parentUiTitle = jp.getValueAsString();
				if (object.parentUiTitle != null) object.parentUiTitle = object.parentUiTitle.intern();
			}
			@Override
			public void read(LandingInitData object, Parcel parcel) {
				object.parentUiTitle = parcel.readString();
				if (object.parentUiTitle != null) object.parentUiTitle = object.parentUiTitle.intern();
			}
			@Override
			public void write(LandingInitData object, Parcel parcel) {
				parcel.writeString(object.parentUiTitle);
			}
			@Override
			public void clone(LandingInitData to, LandingInitData from) {
				to.parentUiTitle = from.parentUiTitle;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.screen.initdata.LandingInitData.parentUiTitle";
			}
		};

		map.put("parentUiTitle", parentUiTitleField);

		JacksonJsoner.FieldInfoInt<LandingInitData> siteSectionField =
			new JacksonJsoner.FieldInfoInt<LandingInitData>() {
			@Override
			public void read(LandingInitData object, JsonParser jp, JsonNode node) throws IOException {
				// Handled like contentId: tryParseInteger for JSON, and readInt and writeInt for
				// the Parcel.
				object.siteSection = JacksonJsoner.tryParseInteger(jp);
			}
			@Override
			public void read(LandingInitData object, Parcel parcel) {
				object.siteSection = parcel.readInt();
			}
			@Override
			public void write(LandingInitData object, Parcel parcel) {
				parcel.writeInt(object.siteSection);
			}
			@Override
			public void clone(LandingInitData to, LandingInitData from) {
				to.siteSection = from.siteSection;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.screen.initdata.LandingInitData.siteSection";
			}
		};

		// Registered last. Since every key differs, the order of the put calls does not affect
		// which handler a key finds.
		map.put("siteSection", siteSectionField);
	}

}
