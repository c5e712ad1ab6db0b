/*
 * Describes every serialized field of the Adv model to a generic mapping layer, which can then
 * build Adv instances and arrays, fill them from JSON, write them to and read them from a Parcel,
 * and copy one Adv into another. fill puts one anonymous JacksonJsoner.FieldInfo per field into
 * the caller's map, keyed by the field's short name. Each entry's JSON read, parcel read, parcel
 * write and clone all act on that same field. Single strings are interned after reading, and int
 * and boolean fields use direct Parcel calls. Nested objects and arrays are handed to
 * JacksonJsoner, Serializer and Copier. The class keeps no state, so everything fill produces
 * lives in the map that was passed in.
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
import ru.valvonex.models.adv.Adv;
import ru.valvonex.models.adv.IAdvStatistics;
import ru.valvonex.models.files.MediaFile;
import ru.valvonex.models.rpc.RpcAdvContext;

/**
 * Holds no fields. Each call to fill creates fresh FieldInfo instances and writes them into the
 * caller's map, keyed by field name.
 */
public final class AdvObjectMap extends ObjectMap<String, IFieldInfo> {
	/**
	 * Returns the same fixed value on every call. Nothing in fill derives it, so adding, removing
	 * or reordering the entries below leaves the reported value as it is.
	 */
	@Override
	public int getCurrentVersion() {
		return -740543006;
	}

	/**
	 * Builds a new Adv with its no-argument constructor, whatever class is passed. Because of
	 * erasure, the cast to T is not checked here. A ClassCastException only appears where a caller
	 * assigns the result to a type that Adv does not fit.
	 */
	@Override
	public <T> T create(Class<T> cl) {
		return (T) new ru.valvonex.models.adv.Adv();
	}

	/**
	 * Allocates an Adv array of the requested length with every slot null. A size of 0 gives an
	 * empty array, and a negative size throws NegativeArraySizeException. The runtime component
	 * type is Adv, so storing any other kind of object into it throws ArrayStoreException.
	 */
	@Override
	public <T> T[] createArray(int size) {
		return (T[]) new ru.valvonex.models.adv.Adv[size];
	}

	// Registers JSON, parcel and copy accessors for every serialized Adv field
	@Override
	public void fill(Map<String, IFieldInfo> hash) {
		// Keys are put in ASCII order (adId before addClick because 'I' sorts before 'd'), and all
		// 55 are distinct, so no Map.put replaces an earlier entry. For each String entry, both
		// reads store the value and then intern it, write sends the reference unchanged, clone
		// shares it, and getName returns the package-qualified class name plus the key.
		hash.put("adId", new JacksonJsoner.FieldInfo<Adv, String>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				// getValueAsString returns the text of a string token and the text form of other
				// scalars, so the JSON number 42 becomes "42". For a null, object or array token
				// it returns null, leaving adId null. Only the parser is used; node is ignored in
				// this path.
				object.adId = jp.getValueAsString();
				// intern swaps the parsed string for the JVM's canonical instance, so equal values
				// read from many ads share one object. The null check is required because calling
				// intern on null throws NullPointerException.
				object.adId = (object.adId != null) ? object.adId.intern() : null;
			}

			// Reads back what the write below stores, then interns it the same way as the JSON
			// path. An Adv rebuilt from a parcel therefore holds the same canonical strings as one
			// parsed from JSON.
			@Override
			public void read(Adv object, Parcel in) {
				object.adId = in.readString();
				object.adId = (object.adId != null) ? object.adId.intern() : null;
			}

			// Passes the current reference as it is, including null. The read side above already
			// copes with a null coming back.
			@Override
			public void write(Adv object, Parcel out) {
				out.writeString(object.adId);
			}

			// Sharing the reference is enough because String is immutable. Later assigning a new
			// value to copyTo.adId only rebinds that field and leaves copyFrom unchanged.
			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				copyTo.adId = copyFrom.adId;
			}

			// The returned text is the map key prefixed with the Adv class name. Renaming the
			// field means changing the key, every field access in this entry and this string
			// together.
			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.adId";
			}
		});

		// Uses the same interned-string handling as adId. A JSON object or array here leaves
		// addClick null, and clone shares the immutable string.
		hash.put("addClick", new JacksonJsoner.FieldInfo<Adv, String>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				object.addClick = jp.getValueAsString();
				object.addClick = (object.addClick != null) ? object.addClick.intern() : null;
			}

			@Override
			public void read(Adv object, Parcel in) {
				object.addClick = in.readString();
				object.addClick = (object.addClick != null) ? object.addClick.intern() : null;
			}

			@Override
			public void write(Adv object, Parcel out) {
				out.writeString(object.addClick);
			}

			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				copyTo.addClick = copyFrom.addClick;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.addClick";
			}
		});

		// Uses the same string pattern. A numeric JSON value such as 7 is stored as the interned
		// text "7", not rejected.
		hash.put("adriverPixel", new JacksonJsoner.FieldInfo<Adv, String>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				object.adriverPixel = jp.getValueAsString();
				object.adriverPixel = (object.adriverPixel != null) ? object.adriverPixel.intern() : null;
			}

			@Override
			public void read(Adv object, Parcel in) {
				object.adriverPixel = in.readString();
				object.adriverPixel = (object.adriverPixel != null) ? object.adriverPixel.intern() : null;
			}

			@Override
			public void write(Adv object, Parcel out) {
				out.writeString(object.adriverPixel);
			}

			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				copyTo.adriverPixel = copyFrom.adriverPixel;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.adriverPixel";
			}
		});

		// Object-valued pattern. JSON goes through JacksonJsoner.readObject with both the parser
		// and the already-read node. The parcel path goes through Serializer with the declared
		// type IAdvStatistics. clone asks Copier.cloneObject for the value instead of assigning
		// the reference as the String entries do.
		hash.put("advStatistics", new JacksonJsoner.FieldInfo<Adv, IAdvStatistics>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				object.advStatistics = JacksonJsoner.readObject(jp, node, ru.valvonex.models.adv.IAdvStatistics.class);
			}

			@Override
			public void read(Adv object, Parcel in) {
				// The class literal passed here must be the same one the write below passes to
				// Serializer.write, so both sides of the parcel agree on the type being handled.
				object.advStatistics = Serializer.read(in, ru.valvonex.models.adv.IAdvStatistics.class);
			}

			@Override
			public void write(Adv object, Parcel out) {
				Serializer.write(out, object.advStatistics, ru.valvonex.models.adv.IAdvStatistics.class);
			}

			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				// Copying goes through Copier with the same IAdvStatistics type used for JSON and
				// parcel, keeping all four operations on one declared type.
				copyTo.advStatistics = Copier.cloneObject(copyFrom.advStatistics, ru.valvonex.models.adv.IAdvStatistics.class);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.advStatistics";
			}
		});

		// Uses the same string pattern as adId. Both the JSON and parcel reads intern the value,
		// and a null result is kept as null.
		hash.put("adv_network_logo_url", new JacksonJsoner.FieldInfo<Adv, String>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				object.adv_network_logo_url = jp.getValueAsString();
				object.adv_network_logo_url = (object.adv_network_logo_url != null) ? object.adv_network_logo_url.intern() : null;
			}

			@Override
			public void read(Adv object, Parcel in) {
				object.adv_network_logo_url = in.readString();
				object.adv_network_logo_url = (object.adv_network_logo_url != null) ? object.adv_network_logo_url.intern() : null;
			}

			@Override
			public void write(Adv object, Parcel out) {
				out.writeString(object.adv_network_logo_url);
			}

			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				copyTo.adv_network_logo_url = copyFrom.adv_network_logo_url;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.adv_network_logo_url";
			}
		});

		// Uses the same string pattern. Keep the key, the field and the getName suffix identical
		// when editing.
		hash.put("adv_network_title", new JacksonJsoner.FieldInfo<Adv, String>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				object.adv_network_title = jp.getValueAsString();
				object.adv_network_title = (object.adv_network_title != null) ? object.adv_network_title.intern() : null;
			}

			@Override
			public void read(Adv object, Parcel in) {
				object.adv_network_title = in.readString();
				object.adv_network_title = (object.adv_network_title != null) ? object.adv_network_title.intern() : null;
			}

			@Override
			public void write(Adv object, Parcel out) {
				out.writeString(object.adv_network_title);
			}

			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				copyTo.adv_network_title = copyFrom.adv_network_title;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.adv_network_title";
			}
		});

		// Int pattern. JSON goes through JacksonJsoner.tryParseInteger, and the parcel path calls
		// readInt and writeInt directly. No intern or copy step applies, and clone copies the
		// primitive value.
		hash.put("campaign_id", new JacksonJsoner.FieldInfoInt<Adv>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				// Whatever tryParseInteger returns for a missing or non-numeric token is decided
				// inside JacksonJsoner. This line just stores the result, and the node argument is
				// not used.
				object.campaign_id = JacksonJsoner.tryParseInteger(jp);;
			}

			@Override
			public void read(Adv object, Parcel in) {
				// Must stay paired with the writeInt below. A value of 30 written here reads back
				// as 30 as long as the order of Parcel reads matches the order of writes.
				object.campaign_id = in.readInt();
			}

			@Override
			public void write(Adv object, Parcel out) {
				out.writeInt(object.campaign_id);
			}

			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				copyTo.campaign_id = copyFrom.campaign_id;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.campaign_id";
			}
		});

		// Boolean pattern. JSON goes through JacksonJsoner.tryParseBoolean, and the parcel form is
		// one byte: 1 for true, 0 for false.
		hash.put("can_skip", new JacksonJsoner.FieldInfoBoolean<Adv>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				object.can_skip = JacksonJsoner.tryParseBoolean(jp);;
			}

			@Override
			public void read(Adv object, Parcel in) {
				// Only a byte equal to 1 reads as true, so 0, 2 or -1 all give false. The write
				// below only ever emits 1 or 0, so a value it wrote reads back unchanged.
				object.can_skip = in.readByte() == 1;
			}

			@Override
			public void write(Adv object, Parcel out) {
				// The cast on 1 gives the conditional a byte type; the 0 literal is a constant
				// that fits in a byte, so the whole expression is a byte without a further cast.
				out.writeByte(object.can_skip ? (byte)1 : 0);
			}

			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				copyTo.can_skip = copyFrom.can_skip;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.can_skip";
			}
		});

		// String-array pattern. JSON is read as a list of String through JacksonJsoner.readArray
		// and copied into a new String[]. The parcel path uses Serializer's string-array helpers,
		// and clone passes the array to Copier.cloneArray instead of assigning it.
		hash.put("clickTracking", new JacksonJsoner.FieldInfo<Adv, String[]>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				// toArray(new String[0]) allocates a result of exactly the list's size, so a JSON
				// array of three entries gives a String[3] in the same order. The elements are not
				// interned, unlike single String fields.
				object.clickTracking = JacksonJsoner.readArray(jp, node, String.class).toArray(new String[0]);
			}

			@Override
			public void read(Adv object, Parcel in) {
				object.clickTracking = Serializer.readStringArray(in);
			}

			@Override
			public void write(Adv object, Parcel out) {
				Serializer.writeStringArray(out, object.clickTracking);
			}

			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				// The array goes through Copier rather than plain assignment, because a shared
				// array would let a change to an element in one Adv show up in the other.
				copyTo.clickTracking = Copier.cloneArray(copyFrom.clickTracking, String.class);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.clickTracking";
			}
		});

		// Uses the same one-byte boolean encoding as can_skip: true is written as 1, and any byte
		// other than 1 reads as false.
		hash.put("clicked", new JacksonJsoner.FieldInfoBoolean<Adv>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				object.clicked = JacksonJsoner.tryParseBoolean(jp);;
			}

			@Override
			public void read(Adv object, Parcel in) {
				object.clicked = in.readByte() == 1;
			}

			@Override
			public void write(Adv object, Parcel out) {
				out.writeByte(object.clicked ? (byte)1 : 0);
			}

			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				copyTo.clicked = copyFrom.clicked;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.clicked";
			}
		});

		// Uses the same one-byte boolean encoding. JSON is read through tryParseBoolean, and clone
		// copies the primitive.
		hash.put("closeAct", new JacksonJsoner.FieldInfoBoolean<Adv>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				object.closeAct = JacksonJsoner.tryParseBoolean(jp);;
			}

			@Override
			public void read(Adv object, Parcel in) {
				object.closeAct = in.readByte() == 1;
			}

			@Override
			public void write(Adv object, Parcel out) {
				out.writeByte(object.closeAct ? (byte)1 : 0);
			}

			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				copyTo.closeAct = copyFrom.closeAct;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.closeAct";
			}
		});

		// Uses the same interned-string pattern as adId. Note that this is a single string, while
		// the px_audit entries further down include string arrays.
		hash.put("close_px_audit", new JacksonJsoner.FieldInfo<Adv, String>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				object.close_px_audit = jp.getValueAsString();
				object.close_px_audit = (object.close_px_audit != null) ? object.close_px_audit.intern() : null;
			}

			@Override
			public void read(Adv object, Parcel in) {
				object.close_px_audit = in.readString();
				object.close_px_audit = (object.close_px_audit != null) ? object.close_px_audit.intern() : null;
			}

			@Override
			public void write(Adv object, Parcel out) {
				out.writeString(object.close_px_audit);
			}

			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				copyTo.close_px_audit = copyFrom.close_px_audit;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.close_px_audit";
			}
		});

		// Uses the same string pattern. A JSON string such as "video" is stored as its interned
		// instance, so equal values across ads share one object.
		hash.put("content_type", new JacksonJsoner.FieldInfo<Adv, String>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				object.content_type = jp.getValueAsString();
				object.content_type = (object.content_type != null) ? object.content_type.intern() : null;
			}

			@Override
			public void read(Adv object, Parcel in) {
				object.content_type = in.readString();
				object.content_type = (object.content_type != null) ? object.content_type.intern() : null;
			}

			@Override
			public void write(Adv object, Parcel out) {
				out.writeString(object.content_type);
			}

			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				copyTo.content_type = copyFrom.content_type;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.content_type";
			}
		});

		// Uses the same int pattern as campaign_id: tryParseInteger for JSON and readInt/writeInt
		// for the parcel.
		hash.put("duration", new JacksonJsoner.FieldInfoInt<Adv>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				object.duration = JacksonJsoner.tryParseInteger(jp);;
			}

			@Override
			public void read(Adv object, Parcel in) {
				object.duration = in.readInt();
			}

			@Override
			public void write(Adv object, Parcel out) {
				out.writeInt(object.duration);
			}

			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				copyTo.duration = copyFrom.duration;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.duration";
			}
		});

		// Uses the same string-array pattern as clickTracking. A JSON array becomes a fresh
		// String[] of matching length, and clone goes through Copier.cloneArray.
		hash.put("errorPixels", new JacksonJsoner.FieldInfo<Adv, String[]>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				object.errorPixels = JacksonJsoner.readArray(jp, node, String.class).toArray(new String[0]);
			}

			@Override
			public void read(Adv object, Parcel in) {
				object.errorPixels = Serializer.readStringArray(in);
			}

			@Override
			public void write(Adv object, Parcel out) {
				Serializer.writeStringArray(out, object.errorPixels);
			}

			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				copyTo.errorPixels = Copier.cloneArray(copyFrom.errorPixels, String.class);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.errorPixels";
			}
		});

		// MediaFile arrays use the typed readArray, writeArray and cloneArray calls with
		// MediaFile.class. The String[] entries use Serializer's string-specific helpers instead.
		// The JSON list is copied into a MediaFile[] of exactly its size.
		hash.put("files", new JacksonJsoner.FieldInfo<Adv, MediaFile[]>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				object.files = JacksonJsoner.readArray(jp, node, MediaFile.class).toArray(new MediaFile[0]);
			}

			@Override
			public void read(Adv object, Parcel in) {
				// Serializer.readArray gets the same MediaFile.class as the write below, so the
				// element type agrees on both sides of the parcel.
				object.files = Serializer.readArray(in, MediaFile.class);
			}

			@Override
			public void write(Adv object, Parcel out) {
				Serializer.writeArray(out, object.files, MediaFile.class);
			}

			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				copyTo.files = Copier.cloneArray(copyFrom.files, MediaFile.class);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.files";
			}
		});

		// Uses the same interned-string pattern. Only the parser is consulted for JSON, and a
		// non-scalar token leaves the field null.
		hash.put("fiveSecondPoint", new JacksonJsoner.FieldInfo<Adv, String>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				object.fiveSecondPoint = jp.getValueAsString();
				object.fiveSecondPoint = (object.fiveSecondPoint != null) ? object.fiveSecondPoint.intern() : null;
			}

			@Override
			public void read(Adv object, Parcel in) {
				object.fiveSecondPoint = in.readString();
				object.fiveSecondPoint = (object.fiveSecondPoint != null) ? object.fiveSecondPoint.intern() : null;
			}

			@Override
			public void write(Adv object, Parcel out) {
				out.writeString(object.fiveSecondPoint);
			}

			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				copyTo.fiveSecondPoint = copyFrom.fiveSecondPoint;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.fiveSecondPoint";
			}
		});

		// Uses the same int pattern. The parcel read and write for id must stay mirrored so the
		// value round-trips.
		hash.put("id", new JacksonJsoner.FieldInfoInt<Adv>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				object.id = JacksonJsoner.tryParseInteger(jp);;
			}

			@Override
			public void read(Adv object, Parcel in) {
				object.id = in.readInt();
			}

			@Override
			public void write(Adv object, Parcel out) {
				out.writeInt(object.id);
			}

			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				copyTo.id = copyFrom.id;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.id";
			}
		});

		// The value type is Boolean, and it goes through the generic object calls of readObject,
		// Serializer and Copier. It does not use the 1/0 byte used by can_skip and the other
		// boolean entries, so its parcel form is whatever Serializer produces for Boolean.
		hash.put("isClickable", new JacksonJsoner.FieldInfo<Adv, Boolean>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				object.isClickable = JacksonJsoner.readObject(jp, node, Boolean.class);
			}

			@Override
			public void read(Adv object, Parcel in) {
				// Reads with the same Boolean.class the write below uses. Switching this field to
				// the one-byte form would require changing both sides together.
				object.isClickable = Serializer.read(in, Boolean.class);
			}

			@Override
			public void write(Adv object, Parcel out) {
				Serializer.write(out, object.isClickable, Boolean.class);
			}

			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				copyTo.isClickable = Copier.cloneObject(copyFrom.isClickable, Boolean.class);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.isClickable";
			}
		});

		// Uses the same one-byte boolean pattern as can_skip. A parcel byte of 1 means true, and
		// anything else means false.
		hash.put("isVpaid", new JacksonJsoner.FieldInfoBoolean<Adv>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				object.isVpaid = JacksonJsoner.tryParseBoolean(jp);;
			}

			@Override
			public void read(Adv object, Parcel in) {
				object.isVpaid = in.readByte() == 1;
			}

			@Override
			public void write(Adv object, Parcel out) {
				out.writeByte(object.isVpaid ? (byte)1 : 0);
			}

			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				copyTo.isVpaid = copyFrom.isVpaid;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.isVpaid";
			}
		});

		// Uses the same interned-string pattern. The parcel write sends the reference unchanged,
		// and the read interns what comes back.
		hash.put("link", new JacksonJsoner.FieldInfo<Adv, String>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				object.link = jp.getValueAsString();
				object.link = (object.link != null) ? object.link.intern() : null;
			}

			@Override
			public void read(Adv object, Parcel in) {
				object.link = in.readString();
				object.link = (object.link != null) ? object.link.intern() : null;
			}

			@Override
			public void write(Adv object, Parcel out) {
				out.writeString(object.link);
			}

			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				copyTo.link = copyFrom.link;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.link";
			}
		});

		// Uses the same string pattern as link. JSON input such as a number is kept as its text.
		hash.put("linkText", new JacksonJsoner.FieldInfo<Adv, String>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				object.linkText = jp.getValueAsString();
				object.linkText = (object.linkText != null) ? object.linkText.intern() : null;
			}

			@Override
			public void read(Adv object, Parcel in) {
				object.linkText = in.readString();
				object.linkText = (object.linkText != null) ? object.linkText.intern() : null;
			}

			@Override
			public void write(Adv object, Parcel out) {
				out.writeString(object.linkText);
			}

			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				copyTo.linkText = copyFrom.linkText;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.linkText";
			}
		});

		// Uses the same string pattern. A null read from either source stays null because the
		// ternary skips intern.
		hash.put("marker", new JacksonJsoner.FieldInfo<Adv, String>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				object.marker = jp.getValueAsString();
				object.marker = (object.marker != null) ? object.marker.intern() : null;
			}

			@Override
			public void read(Adv object, Parcel in) {
				object.marker = in.readString();
				object.marker = (object.marker != null) ? object.marker.intern() : null;
			}

			@Override
			public void write(Adv object, Parcel out) {
				out.writeString(object.marker);
			}

			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				copyTo.marker = copyFrom.marker;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.marker";
			}
		});

		// Single nested object of type Vast.AdvMediaFile, handled with the same object pattern as
		// advStatistics. The fully qualified nested class name is used in all four calls, so all
		// of them refer to the same type.
		hash.put("mraidFile", new JacksonJsoner.FieldInfo<Adv, ru.valvonex.models.adv.Vast.AdvMediaFile>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				object.mraidFile = JacksonJsoner.readObject(jp, node, ru.valvonex.models.adv.Vast.AdvMediaFile.class);
			}

			@Override
			public void read(Adv object, Parcel in) {
				object.mraidFile = Serializer.read(in, ru.valvonex.models.adv.Vast.AdvMediaFile.class);
			}

			@Override
			public void write(Adv object, Parcel out) {
				Serializer.write(out, object.mraidFile, ru.valvonex.models.adv.Vast.AdvMediaFile.class);
			}

			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				// Copying goes through Copier.cloneObject with the nested type rather than sharing
				// the reference.
				copyTo.mraidFile = Copier.cloneObject(copyFrom.mraidFile, ru.valvonex.models.adv.Vast.AdvMediaFile.class);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.mraidFile";
			}
		});

		// Uses the same interned-string pattern as adId. It is distinct from mraidFile, which
		// holds a nested object.
		hash.put("mraidUrl", new JacksonJsoner.FieldInfo<Adv, String>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				object.mraidUrl = jp.getValueAsString();
				object.mraidUrl = (object.mraidUrl != null) ? object.mraidUrl.intern() : null;
			}

			@Override
			public void read(Adv object, Parcel in) {
				object.mraidUrl = in.readString();
				object.mraidUrl = (object.mraidUrl != null) ? object.mraidUrl.intern() : null;
			}

			@Override
			public void write(Adv object, Parcel out) {
				out.writeString(object.mraidUrl);
			}

			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				copyTo.mraidUrl = copyFrom.mraidUrl;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.mraidUrl";
			}
		});

		// Uses the same one-byte boolean pattern. clone copies the primitive, so the two Adv
		// objects stay independent.
		hash.put("needShowControls", new JacksonJsoner.FieldInfoBoolean<Adv>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				object.needShowControls = JacksonJsoner.tryParseBoolean(jp);;
			}

			@Override
			public void read(Adv object, Parcel in) {
				object.needShowControls = in.readByte() == 1;
			}

			@Override
			public void write(Adv object, Parcel out) {
				out.writeByte(object.needShowControls ? (byte)1 : 0);
			}

			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				copyTo.needShowControls = copyFrom.needShowControls;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.needShowControls";
			}
		});

		// Uses the same int pattern. The JSON read ignores node and relies only on
		// tryParseInteger's handling of the current token.
		hash.put("order_id", new JacksonJsoner.FieldInfoInt<Adv>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				object.order_id = JacksonJsoner.tryParseInteger(jp);;
			}

			@Override
			public void read(Adv object, Parcel in) {
				object.order_id = in.readInt();
			}

			@Override
			public void write(Adv object, Parcel out) {
				out.writeInt(object.order_id);
			}

			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				copyTo.order_id = copyFrom.order_id;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.order_id";
			}
		});

		// Uses the same int pattern. A JSON value of 75 is stored as the int 75 and written to the
		// parcel with writeInt.
		hash.put("percent_to_mark", new JacksonJsoner.FieldInfoInt<Adv>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				object.percent_to_mark = JacksonJsoner.tryParseInteger(jp);;
			}

			@Override
			public void read(Adv object, Parcel in) {
				object.percent_to_mark = in.readInt();
			}

			@Override
			public void write(Adv object, Parcel out) {
				out.writeInt(object.percent_to_mark);
			}

			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				copyTo.percent_to_mark = copyFrom.percent_to_mark;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.percent_to_mark";
			}
		});

		// Uses the same interned-string pattern. A numeric JSON value becomes its text form rather
		// than an int.
		hash.put("phone", new JacksonJsoner.FieldInfo<Adv, String>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				object.phone = jp.getValueAsString();
				object.phone = (object.phone != null) ? object.phone.intern() : null;
			}

			@Override
			public void read(Adv object, Parcel in) {
				object.phone = in.readString();
				object.phone = (object.phone != null) ? object.phone.intern() : null;
			}

			@Override
			public void write(Adv object, Parcel out) {
				out.writeString(object.phone);
			}

			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				copyTo.phone = copyFrom.phone;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.phone";
			}
		});

		// String-array pattern, as with clickTracking. This and the four pxVastAudit variants that
		// follow differ only in the field they touch.
		hash.put("pxVastAudit", new JacksonJsoner.FieldInfo<Adv, String[]>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				object.pxVastAudit = JacksonJsoner.readArray(jp, node, String.class).toArray(new String[0]);
			}

			@Override
			public void read(Adv object, Parcel in) {
				object.pxVastAudit = Serializer.readStringArray(in);
			}

			@Override
			public void write(Adv object, Parcel out) {
				Serializer.writeStringArray(out, object.pxVastAudit);
			}

			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				copyTo.pxVastAudit = Copier.cloneArray(copyFrom.pxVastAudit, String.class);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.pxVastAudit";
			}
		});

		// Uses the same string-array pattern. A JSON list becomes a new String[] of its exact
		// size, and clone delegates to Copier.cloneArray.
		hash.put("pxVastAuditMute", new JacksonJsoner.FieldInfo<Adv, String[]>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				object.pxVastAuditMute = JacksonJsoner.readArray(jp, node, String.class).toArray(new String[0]);
			}

			@Override
			public void read(Adv object, Parcel in) {
				object.pxVastAuditMute = Serializer.readStringArray(in);
			}

			@Override
			public void write(Adv object, Parcel out) {
				Serializer.writeStringArray(out, object.pxVastAuditMute);
			}

			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				copyTo.pxVastAuditMute = Copier.cloneArray(copyFrom.pxVastAuditMute, String.class);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.pxVastAuditMute";
			}
		});

		// Uses the same string-array pattern. Serializer.readStringArray and writeStringArray must
		// remain the paired calls for this field.
		hash.put("pxVastAuditPause", new JacksonJsoner.FieldInfo<Adv, String[]>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				object.pxVastAuditPause = JacksonJsoner.readArray(jp, node, String.class).toArray(new String[0]);
			}

			@Override
			public void read(Adv object, Parcel in) {
				object.pxVastAuditPause = Serializer.readStringArray(in);
			}

			@Override
			public void write(Adv object, Parcel out) {
				Serializer.writeStringArray(out, object.pxVastAuditPause);
			}

			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				copyTo.pxVastAuditPause = Copier.cloneArray(copyFrom.pxVastAuditPause, String.class);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.pxVastAuditPause";
			}
		});

		// Uses the same string-array pattern. The elements are stored as read, without interning.
		hash.put("pxVastAuditResume", new JacksonJsoner.FieldInfo<Adv, String[]>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				object.pxVastAuditResume = JacksonJsoner.readArray(jp, node, String.class).toArray(new String[0]);
			}

			@Override
			public void read(Adv object, Parcel in) {
				object.pxVastAuditResume = Serializer.readStringArray(in);
			}

			@Override
			public void write(Adv object, Parcel out) {
				Serializer.writeStringArray(out, object.pxVastAuditResume);
			}

			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				copyTo.pxVastAuditResume = Copier.cloneArray(copyFrom.pxVastAuditResume, String.class);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.pxVastAuditResume";
			}
		});

		// Uses the same string-array pattern as the other pxVastAudit entries.
		hash.put("pxVastAuditUnmute", new JacksonJsoner.FieldInfo<Adv, String[]>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				object.pxVastAuditUnmute = JacksonJsoner.readArray(jp, node, String.class).toArray(new String[0]);
			}

			@Override
			public void read(Adv object, Parcel in) {
				object.pxVastAuditUnmute = Serializer.readStringArray(in);
			}

			@Override
			public void write(Adv object, Parcel out) {
				Serializer.writeStringArray(out, object.pxVastAuditUnmute);
			}

			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				copyTo.pxVastAuditUnmute = Copier.cloneArray(copyFrom.pxVastAuditUnmute, String.class);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.pxVastAuditUnmute";
			}
		});

		// px_audit holds a String[], while px_audit_100, _25, _50, _75 and _click below each hold
		// a single String. Each group uses its own pattern, so a new entry must follow the pattern
		// of its field's type.
		hash.put("px_audit", new JacksonJsoner.FieldInfo<Adv, String[]>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				object.px_audit = JacksonJsoner.readArray(jp, node, String.class).toArray(new String[0]);
			}

			@Override
			public void read(Adv object, Parcel in) {
				object.px_audit = Serializer.readStringArray(in);
			}

			@Override
			public void write(Adv object, Parcel out) {
				Serializer.writeStringArray(out, object.px_audit);
			}

			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				copyTo.px_audit = Copier.cloneArray(copyFrom.px_audit, String.class);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.px_audit";
			}
		});

		// Single-string pattern with interning, unlike the px_audits_100 array further down. A
		// JSON array supplied here would leave the field null.
		hash.put("px_audit_100", new JacksonJsoner.FieldInfo<Adv, String>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				object.px_audit_100 = jp.getValueAsString();
				object.px_audit_100 = (object.px_audit_100 != null) ? object.px_audit_100.intern() : null;
			}

			@Override
			public void read(Adv object, Parcel in) {
				object.px_audit_100 = in.readString();
				object.px_audit_100 = (object.px_audit_100 != null) ? object.px_audit_100.intern() : null;
			}

			@Override
			public void write(Adv object, Parcel out) {
				out.writeString(object.px_audit_100);
			}

			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				copyTo.px_audit_100 = copyFrom.px_audit_100;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.px_audit_100";
			}
		});

		// Uses the same single-string pattern as px_audit_100.
		hash.put("px_audit_25", new JacksonJsoner.FieldInfo<Adv, String>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				object.px_audit_25 = jp.getValueAsString();
				object.px_audit_25 = (object.px_audit_25 != null) ? object.px_audit_25.intern() : null;
			}

			@Override
			public void read(Adv object, Parcel in) {
				object.px_audit_25 = in.readString();
				object.px_audit_25 = (object.px_audit_25 != null) ? object.px_audit_25.intern() : null;
			}

			@Override
			public void write(Adv object, Parcel out) {
				out.writeString(object.px_audit_25);
			}

			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				copyTo.px_audit_25 = copyFrom.px_audit_25;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.px_audit_25";
			}
		});

		// Uses the same single-string pattern. Parcel read and write are the plain
		// readString/writeString pair.
		hash.put("px_audit_50", new JacksonJsoner.FieldInfo<Adv, String>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				object.px_audit_50 = jp.getValueAsString();
				object.px_audit_50 = (object.px_audit_50 != null) ? object.px_audit_50.intern() : null;
			}

			@Override
			public void read(Adv object, Parcel in) {
				object.px_audit_50 = in.readString();
				object.px_audit_50 = (object.px_audit_50 != null) ? object.px_audit_50.intern() : null;
			}

			@Override
			public void write(Adv object, Parcel out) {
				out.writeString(object.px_audit_50);
			}

			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				copyTo.px_audit_50 = copyFrom.px_audit_50;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.px_audit_50";
			}
		});

		// Uses the same single-string pattern. clone shares the immutable reference.
		hash.put("px_audit_75", new JacksonJsoner.FieldInfo<Adv, String>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				object.px_audit_75 = jp.getValueAsString();
				object.px_audit_75 = (object.px_audit_75 != null) ? object.px_audit_75.intern() : null;
			}

			@Override
			public void read(Adv object, Parcel in) {
				object.px_audit_75 = in.readString();
				object.px_audit_75 = (object.px_audit_75 != null) ? object.px_audit_75.intern() : null;
			}

			@Override
			public void write(Adv object, Parcel out) {
				out.writeString(object.px_audit_75);
			}

			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				copyTo.px_audit_75 = copyFrom.px_audit_75;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.px_audit_75";
			}
		});

		// Uses the same single-string pattern. It is the last of the px_audit_ single strings; the
		// px_audits_ arrays follow.
		hash.put("px_audit_click", new JacksonJsoner.FieldInfo<Adv, String>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				object.px_audit_click = jp.getValueAsString();
				object.px_audit_click = (object.px_audit_click != null) ? object.px_audit_click.intern() : null;
			}

			@Override
			public void read(Adv object, Parcel in) {
				object.px_audit_click = in.readString();
				object.px_audit_click = (object.px_audit_click != null) ? object.px_audit_click.intern() : null;
			}

			@Override
			public void write(Adv object, Parcel out) {
				out.writeString(object.px_audit_click);
			}

			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				copyTo.px_audit_click = copyFrom.px_audit_click;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.px_audit_click";
			}
		});

		// String-array pattern for the plural px_audits_ names. A JSON list of two URLs becomes a
		// String[2], and clone goes through Copier.cloneArray.
		hash.put("px_audits_100", new JacksonJsoner.FieldInfo<Adv, String[]>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				object.px_audits_100 = JacksonJsoner.readArray(jp, node, String.class).toArray(new String[0]);
			}

			@Override
			public void read(Adv object, Parcel in) {
				object.px_audits_100 = Serializer.readStringArray(in);
			}

			@Override
			public void write(Adv object, Parcel out) {
				Serializer.writeStringArray(out, object.px_audits_100);
			}

			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				copyTo.px_audits_100 = Copier.cloneArray(copyFrom.px_audits_100, String.class);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.px_audits_100";
			}
		});

		// Uses the same string-array pattern as px_audits_100.
		hash.put("px_audits_25", new JacksonJsoner.FieldInfo<Adv, String[]>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				object.px_audits_25 = JacksonJsoner.readArray(jp, node, String.class).toArray(new String[0]);
			}

			@Override
			public void read(Adv object, Parcel in) {
				object.px_audits_25 = Serializer.readStringArray(in);
			}

			@Override
			public void write(Adv object, Parcel out) {
				Serializer.writeStringArray(out, object.px_audits_25);
			}

			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				copyTo.px_audits_25 = Copier.cloneArray(copyFrom.px_audits_25, String.class);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.px_audits_25";
			}
		});

		// Uses the same string-array pattern. The read and write use Serializer's string-array
		// helpers as a pair.
		hash.put("px_audits_50", new JacksonJsoner.FieldInfo<Adv, String[]>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				object.px_audits_50 = JacksonJsoner.readArray(jp, node, String.class).toArray(new String[0]);
			}

			@Override
			public void read(Adv object, Parcel in) {
				object.px_audits_50 = Serializer.readStringArray(in);
			}

			@Override
			public void write(Adv object, Parcel out) {
				Serializer.writeStringArray(out, object.px_audits_50);
			}

			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				copyTo.px_audits_50 = Copier.cloneArray(copyFrom.px_audits_50, String.class);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.px_audits_50";
			}
		});

		// Uses the same string-array pattern as the other px_audits_ entries.
		hash.put("px_audits_75", new JacksonJsoner.FieldInfo<Adv, String[]>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				object.px_audits_75 = JacksonJsoner.readArray(jp, node, String.class).toArray(new String[0]);
			}

			@Override
			public void read(Adv object, Parcel in) {
				object.px_audits_75 = Serializer.readStringArray(in);
			}

			@Override
			public void write(Adv object, Parcel out) {
				Serializer.writeStringArray(out, object.px_audits_75);
			}

			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				copyTo.px_audits_75 = Copier.cloneArray(copyFrom.px_audits_75, String.class);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.px_audits_75";
			}
		});

		// Object pattern as with advStatistics, using the imported RpcAdvContext type for JSON,
		// parcel and clone.
		hash.put("rpcAdvContext", new JacksonJsoner.FieldInfo<Adv, RpcAdvContext>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				object.rpcAdvContext = JacksonJsoner.readObject(jp, node, RpcAdvContext.class);
			}

			@Override
			public void read(Adv object, Parcel in) {
				// Uses the same RpcAdvContext.class as the write below, so both sides of the
				// parcel agree on the type.
				object.rpcAdvContext = Serializer.read(in, RpcAdvContext.class);
			}

			@Override
			public void write(Adv object, Parcel out) {
				Serializer.write(out, object.rpcAdvContext, RpcAdvContext.class);
			}

			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				copyTo.rpcAdvContext = Copier.cloneObject(copyFrom.rpcAdvContext, RpcAdvContext.class);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.rpcAdvContext";
			}
		});

		// Uses the same one-byte boolean pattern as can_skip: 1 or 0 on write, and only 1 reads
		// back as true.
		hash.put("save_show", new JacksonJsoner.FieldInfoBoolean<Adv>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				object.save_show = JacksonJsoner.tryParseBoolean(jp);;
			}

			@Override
			public void read(Adv object, Parcel in) {
				object.save_show = in.readByte() == 1;
			}

			@Override
			public void write(Adv object, Parcel out) {
				out.writeByte(object.save_show ? (byte)1 : 0);
			}

			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				copyTo.save_show = copyFrom.save_show;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.save_show";
			}
		});

		// Uses the same int pattern. The primitive copy in clone needs no helper.
		hash.put("sec_to_mark", new JacksonJsoner.FieldInfoInt<Adv>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				object.sec_to_mark = JacksonJsoner.tryParseInteger(jp);;
			}

			@Override
			public void read(Adv object, Parcel in) {
				object.sec_to_mark = in.readInt();
			}

			@Override
			public void write(Adv object, Parcel out) {
				out.writeInt(object.sec_to_mark);
			}

			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				copyTo.sec_to_mark = copyFrom.sec_to_mark;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.sec_to_mark";
			}
		});

		// Uses the same one-byte boolean pattern. The JSON value is converted by tryParseBoolean.
		hash.put("show_move_adv_site", new JacksonJsoner.FieldInfoBoolean<Adv>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				object.show_move_adv_site = JacksonJsoner.tryParseBoolean(jp);;
			}

			@Override
			public void read(Adv object, Parcel in) {
				object.show_move_adv_site = in.readByte() == 1;
			}

			@Override
			public void write(Adv object, Parcel out) {
				out.writeByte(object.show_move_adv_site ? (byte)1 : 0);
			}

			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				copyTo.show_move_adv_site = copyFrom.show_move_adv_site;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.show_move_adv_site";
			}
		});

		// Interned-string pattern, even though the neighbouring skipTime entries are ints. Check
		// the field type before copying an entry as a template.
		hash.put("skipAdv", new JacksonJsoner.FieldInfo<Adv, String>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				object.skipAdv = jp.getValueAsString();
				object.skipAdv = (object.skipAdv != null) ? object.skipAdv.intern() : null;
			}

			@Override
			public void read(Adv object, Parcel in) {
				object.skipAdv = in.readString();
				object.skipAdv = (object.skipAdv != null) ? object.skipAdv.intern() : null;
			}

			@Override
			public void write(Adv object, Parcel out) {
				out.writeString(object.skipAdv);
			}

			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				copyTo.skipAdv = copyFrom.skipAdv;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.skipAdv";
			}
		});

		// Uses the same int pattern. A JSON value of 5 is stored as 5 and sent to the parcel with
		// writeInt.
		hash.put("skipTime", new JacksonJsoner.FieldInfoInt<Adv>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				object.skipTime = JacksonJsoner.tryParseInteger(jp);;
			}

			@Override
			public void read(Adv object, Parcel in) {
				object.skipTime = in.readInt();
			}

			@Override
			public void write(Adv object, Parcel out) {
				out.writeInt(object.skipTime);
			}

			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				copyTo.skipTime = copyFrom.skipTime;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.skipTime";
			}
		});

		// Uses the same int pattern as skipTime, applied to a separate field.
		hash.put("skipTime2", new JacksonJsoner.FieldInfoInt<Adv>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				object.skipTime2 = JacksonJsoner.tryParseInteger(jp);;
			}

			@Override
			public void read(Adv object, Parcel in) {
				object.skipTime2 = in.readInt();
			}

			@Override
			public void write(Adv object, Parcel out) {
				out.writeInt(object.skipTime2);
			}

			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				copyTo.skipTime2 = copyFrom.skipTime2;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.skipTime2";
			}
		});

		// Uses the same int pattern. The read and write must remain the readInt/writeInt pair.
		hash.put("startTime", new JacksonJsoner.FieldInfoInt<Adv>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				object.startTime = JacksonJsoner.tryParseInteger(jp);;
			}

			@Override
			public void read(Adv object, Parcel in) {
				object.startTime = in.readInt();
			}

			@Override
			public void write(Adv object, Parcel out) {
				out.writeInt(object.startTime);
			}

			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				copyTo.startTime = copyFrom.startTime;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.startTime";
			}
		});

		// Uses the same interned-string pattern. A missing or non-scalar JSON value leaves the
		// link null.
		hash.put("third_party_adv_xml_link", new JacksonJsoner.FieldInfo<Adv, String>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				object.third_party_adv_xml_link = jp.getValueAsString();
				object.third_party_adv_xml_link = (object.third_party_adv_xml_link != null) ? object.third_party_adv_xml_link.intern() : null;
			}

			@Override
			public void read(Adv object, Parcel in) {
				object.third_party_adv_xml_link = in.readString();
				object.third_party_adv_xml_link = (object.third_party_adv_xml_link != null) ? object.third_party_adv_xml_link.intern() : null;
			}

			@Override
			public void write(Adv object, Parcel out) {
				out.writeString(object.third_party_adv_xml_link);
			}

			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				copyTo.third_party_adv_xml_link = copyFrom.third_party_adv_xml_link;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.third_party_adv_xml_link";
			}
		});

		// Uses the same interned-string pattern. Equal titles read from different ads end up as
		// one shared String instance.
		hash.put("title", new JacksonJsoner.FieldInfo<Adv, String>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				object.title = jp.getValueAsString();
				object.title = (object.title != null) ? object.title.intern() : null;
			}

			@Override
			public void read(Adv object, Parcel in) {
				object.title = in.readString();
				object.title = (object.title != null) ? object.title.intern() : null;
			}

			@Override
			public void write(Adv object, Parcel out) {
				out.writeString(object.title);
			}

			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				copyTo.title = copyFrom.title;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.title";
			}
		});

		// Last entry, with the same interned-string pattern. Because Map.put replaces the value
		// for an existing key, any new entry needs a key that none of the 55 above use.
		hash.put("type", new JacksonJsoner.FieldInfo<Adv, String>() {
			@Override
			public void read(Adv object, JsonParser jp, JsonNode node) throws IOException {
				object.type = jp.getValueAsString();
				object.type = (object.type != null) ? object.type.intern() : null;
			}

			@Override
			public void read(Adv object, Parcel in) {
				object.type = in.readString();
				object.type = (object.type != null) ? object.type.intern() : null;
			}

			@Override
			public void write(Adv object, Parcel out) {
				out.writeString(object.type);
			}

			@Override
			public void clone(Adv copyTo, Adv copyFrom) {
				copyTo.type = copyFrom.type;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.Adv.type";
			}
		});
	}
}
