/*
 * Maps every persisted field of an OfflineFile onto a handler that fills it from a Jackson JSON
 * parser, reads it from or writes it to a Parcel, copies it from another OfflineFile and reports a
 * qualified name. The class plugs into ObjectMap by supplying a version constant, factories for
 * one instance and for arrays, and fill, which puts the handlers into a caller-supplied map under
 * each field's key. For any field, the Parcel write and the Parcel read must use the same
 * encoding, or the value read back differs from the one written. Handlers keep no state and touch
 * only the objects passed to them, so one filled map can serve any number of OfflineFile
 * instances.
 */
package ru.valvonex.processor;

import static ru.valvonex.mapping.JacksonJsoner.readArray;
import static ru.valvonex.mapping.JacksonJsoner.readEnum;
import static ru.valvonex.mapping.JacksonJsoner.readEnumArray;
import static ru.valvonex.mapping.JacksonJsoner.readIntArray;
import static ru.valvonex.mapping.JacksonJsoner.readObject;
import static ru.valvonex.mapping.JacksonJsoner.tryParseBoolean;
import static ru.valvonex.mapping.JacksonJsoner.tryParseFloat;
import static ru.valvonex.mapping.JacksonJsoner.tryParseInteger;
import static ru.valvonex.mapping.JacksonJsoner.tryParseLong;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import ru.valvonex.mapping.Copier;
import ru.valvonex.mapping.IFieldInfo;
import ru.valvonex.mapping.JacksonJsoner.FieldInfo;
import ru.valvonex.mapping.JacksonJsoner.FieldInfoBoolean;
import ru.valvonex.mapping.JacksonJsoner.FieldInfoFloat;
import ru.valvonex.mapping.JacksonJsoner.FieldInfoInt;
import ru.valvonex.mapping.JacksonJsoner.FieldInfoLong;
import ru.valvonex.mapping.ObjectMap;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.DownloadErrorType;
import ru.valvonex.models.OfflineFile;
import ru.valvonex.models.Property;
import ru.valvonex.models.billing.ProductOptions;
import ru.valvonex.models.content.ContentPaidType;
import ru.valvonex.models.content.Rating;
import ru.valvonex.models.content.SeasonExtraInfo;
import ru.valvonex.models.files.Localization;
import ru.valvonex.models.files.MediaFile;
import ru.valvonex.models.files.SubtitlesFile;
import ru.valvonex.models.format.ContentQuality;
import ru.valvonex.models.rpc.RpcContext;

/**
 * Keys are the field names used by fill and values are the per-field handlers. The class declares
 * no fields, so what its methods return depends only on their arguments.
 */
public final class OfflineFileObjectMap extends ObjectMap<String, IFieldInfo> {
	/**
	 * Returns the same constant on every call. Nothing here derives it from the set of handlers,
	 * so adding, removing or re-encoding a field in fill leaves it unchanged until it is edited by
	 * hand.
	 */
	@Override
	public int getCurrentVersion() {
		return -1455290914;
	}
	
	/**
	 * The requested class is ignored and a new OfflineFile comes back each time. The cast to T is
	 * unchecked, so if a caller binds T to a type that OfflineFile does not fit, the
	 * ClassCastException appears in the caller where the result is used, not here.
	 */
	@Override
	public <T> T create(final Class<T> cl) {
		return (T) new OfflineFile();
	}
	
	/**
	 * Allocates an array of the given length with every slot null; a negative size throws
	 * NegativeArraySizeException and zero gives an empty array. Its runtime component type is
	 * always OfflineFile, so storing any other kind of element through the returned T[] throws
	 * ArrayStoreException.
	 */
	@Override
	public <T> T[] createArray(int size) {
		return (T[]) new OfflineFile[size];
	}
	
	/**
	 * Puts 65 handlers into the map, one per key, and each key is spelled exactly like the
	 * OfflineFile field it serves. Map.put replaces a handler already stored under the same key,
	 * so filling a map that already holds some of these keys overwrites them and leaves other keys
	 * untouched. Keys are added in code-point order, which is why iviDuration comes before
	 * ivi_rating_10 and seasonExtraInfo before seasons: an uppercase letter sorts below both the
	 * underscore and lowercase letters.
	 */
	@Override
	public void fill(final Map<String, IFieldInfo> fieldInfos) {
		// A long field: JSON goes through tryParseLong, the Parcel carries it with the writeLong
		// and readLong pair, and clone copies the primitive. getName here, as in every handler
		// below, returns the package-qualified class name, a dot and the key, so "bytes" becomes
		// ru.valvonex.models.OfflineFile.bytes.
		fieldInfos.put("bytes", new FieldInfoLong<OfflineFile>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				// The parser must already sit on this key's value token. typeInfo goes unused
				// here; only the handlers for nested objects and object arrays pass it on.
				to.bytes = tryParseLong(in);
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				// Must stay the mirror of write below: readLong answers writeLong, and switching
				// either side to another width breaks the round trip for this field.
				to.bytes = in.readLong();
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				out.writeLong(from.bytes);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.bytes = from.bytes;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.bytes";
			}
		});
		// An int array field. The Parcel side uses Serializer's int-array pair, while the JSON
		// side calls readIntArray imported statically from JacksonJsoner, a different method from
		// Serializer.readIntArray despite the shared name.
		fieldInfos.put("categories", new FieldInfo<OfflineFile, int[]>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.categories = readIntArray(in);
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.categories = Serializer.readIntArray(in);
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				Serializer.writeIntArray(out, from.categories);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				// Arrays.copyOf gives the target its own array, so writing into one object's
				// categories later does not change the other's; a null source stays null rather
				// than throwing. For example {4, 9} becomes a new two-element array holding 4 and
				// 9.
				to.categories = from.categories == null ? null : Arrays.copyOf(from.categories, from.categories.length);
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.categories";
			}
		});
		// Int field, read from JSON through tryParseInteger and carried on the Parcel as one int
		// in each direction; clone copies the value.
		fieldInfos.put("compilation", new FieldInfoInt<OfflineFile>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.compilation = tryParseInteger(in);
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.compilation = in.readInt();
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				out.writeInt(from.compilation);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.compilation = from.compilation;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.compilation";
			}
		});
		// A String field. Both read paths intern the decoded text, while write and clone pass the
		// reference through unchanged.
		fieldInfos.put("compilationTitle", new FieldInfo<OfflineFile, String>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				// getValueAsString yields the token's text: a JSON string as it stands, a number
				// or boolean as its textual form, and JSON null as null.
				to.compilationTitle = in.getValueAsString();
				// The null check is needed because calling intern on a null reference throws
				// NullPointerException.
				if (to.compilationTitle != null) {
					// intern returns the pooled instance, so equal titles decoded from many
					// records end up sharing one String object.
					to.compilationTitle = to.compilationTitle.intern();
				}
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				// The same guard runs on this path, so a null from readString is stored as null
				// instead of reaching intern.
				to.compilationTitle = in.readString();
				if (to.compilationTitle != null) {
					to.compilationTitle = to.compilationTitle.intern();
				}
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				out.writeString(from.compilationTitle);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				// Copying the reference is enough because a String cannot be changed in place.
				to.compilationTitle = from.compilationTitle;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.compilationTitle";
			}
		});
		// An array of ContentPaidType constants. Each step passes ContentPaidType.class along with
		// the data; the readers need it to pick which enum's constants to build.
		fieldInfos.put("content_paid_types", new FieldInfo<OfflineFile, ContentPaidType[]>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.content_paid_types = readEnumArray(in, ContentPaidType.class);
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.content_paid_types = Serializer.readEnumArray(in, ContentPaidType.class);
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				Serializer.writeEnumArray(out, from.content_paid_types, ContentPaidType.class);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				// Goes through Copier.cloneArray instead of assigning the reference, the route
				// every enum or object array in this map takes; only the two int arrays use
				// Arrays.copyOf.
				to.content_paid_types = Copier.cloneArray(from.content_paid_types, ContentPaidType.class);
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.content_paid_types";
			}
		});
		// Int field with the same JSON, Parcel and copy path as compilation; only the target field
		// differs.
		fieldInfos.put("country", new FieldInfoInt<OfflineFile>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.country = tryParseInteger(in);
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.country = in.readInt();
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				out.writeInt(from.country);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.country = from.country;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.country";
			}
		});
		// Text field handled like compilationTitle. Because both read paths intern, a description
		// read from JSON and an equal one read from a Parcel end up as the very same String
		// object.
		fieldInfos.put("description", new FieldInfo<OfflineFile, String>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.description = in.getValueAsString();
				if (to.description != null) {
					to.description = to.description.intern();
				}
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.description = in.readString();
				if (to.description != null) {
					to.description = to.description.intern();
				}
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				out.writeString(from.description);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.description = from.description;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.description";
			}
		});
		// Long field handled like bytes; the long pair on the Parcel side is what separates it
		// from int fields such as downloadProgress next to it.
		fieldInfos.put("downloadDurationTime", new FieldInfoLong<OfflineFile>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.downloadDurationTime = tryParseLong(in);
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.downloadDurationTime = in.readLong();
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				out.writeLong(from.downloadDurationTime);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.downloadDurationTime = from.downloadDurationTime;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.downloadDurationTime";
			}
		});
		// Int field; its Parcel write and read use the int pair, so changing it to a long would
		// mean editing both sides together.
		fieldInfos.put("downloadProgress", new FieldInfoInt<OfflineFile>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.downloadProgress = tryParseInteger(in);
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.downloadProgress = in.readInt();
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				out.writeInt(from.downloadProgress);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.downloadProgress = from.downloadProgress;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.downloadProgress";
			}
		});
		// Long field on the same path as downloadStartTime and downloadDurationTime; the three are
		// separate keys and clone copies each one on its own.
		fieldInfos.put("downloadResumeTime", new FieldInfoLong<OfflineFile>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.downloadResumeTime = tryParseLong(in);
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.downloadResumeTime = in.readLong();
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				out.writeLong(from.downloadResumeTime);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.downloadResumeTime = from.downloadResumeTime;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.downloadResumeTime";
			}
		});
		// Long field read from JSON by tryParseLong and copied by plain assignment on clone.
		fieldInfos.put("downloadStartTime", new FieldInfoLong<OfflineFile>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.downloadStartTime = tryParseLong(in);
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.downloadStartTime = in.readLong();
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				out.writeLong(from.downloadStartTime);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.downloadStartTime = from.downloadStartTime;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.downloadStartTime";
			}
		});
		// Int field carried as one int on the Parcel.
		fieldInfos.put("duration", new FieldInfoInt<OfflineFile>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.duration = tryParseInteger(in);
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.duration = in.readInt();
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				out.writeInt(from.duration);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.duration = from.duration;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.duration";
			}
		});
		// A separate int key from duration; neither handler reads or writes the other's field, so
		// nothing in this map keeps the two consistent.
		fieldInfos.put("duration_minutes", new FieldInfoInt<OfflineFile>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.duration_minutes = tryParseInteger(in);
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.duration_minutes = in.readInt();
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				out.writeInt(from.duration_minutes);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.duration_minutes = from.duration_minutes;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.duration_minutes";
			}
		});
		// Int field; it and episodes below differ by one letter but are two distinct keys bound to
		// two distinct fields.
		fieldInfos.put("episode", new FieldInfoInt<OfflineFile>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.episode = tryParseInteger(in);
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.episode = in.readInt();
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				out.writeInt(from.episode);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.episode = from.episode;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.episode";
			}
		});
		// Int field, read by tryParseInteger and written with writeInt, independent of episode
		// above.
		fieldInfos.put("episodes", new FieldInfoInt<OfflineFile>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.episodes = tryParseInteger(in);
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.episodes = in.readInt();
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				out.writeInt(from.episodes);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.episodes = from.episodes;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.episodes";
			}
		});
		// Array of MediaFile objects. JSON reading passes typeInfo on to readArray, while the
		// Parcel and clone sides pass MediaFile.class so the elements are handled as that type.
		fieldInfos.put("files", new FieldInfo<OfflineFile, MediaFile[]>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				// toArray with a zero-length MediaFile array makes the collection allocate a
				// result of the right size and element type; three parsed entries give a
				// MediaFile[3].
				to.files = readArray(in, typeInfo, MediaFile.class).toArray(new MediaFile[0]);
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				// Serializer.readArray returns the array itself, so this path needs no conversion
				// step, unlike the JSON path above.
				to.files = Serializer.readArray(in, MediaFile.class);
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				Serializer.writeArray(out, from.files, MediaFile.class);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				// Copier.cloneArray handles the copy, with MediaFile.class naming the element
				// type.
				to.files = Copier.cloneArray(from.files, MediaFile.class);
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.files";
			}
		});
		// Long field on the usual long path: tryParseLong, the writeLong and readLong pair, direct
		// copy.
		fieldInfos.put("finishTime", new FieldInfoLong<OfflineFile>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.finishTime = tryParseLong(in);
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.finishTime = in.readLong();
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				out.writeLong(from.finishTime);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.finishTime = from.finishTime;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.finishTime";
			}
		});
		// Long field, kept apart from finishTime; each handler touches only its own field.
		fieldInfos.put("firstPlayTime", new FieldInfoLong<OfflineFile>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.firstPlayTime = tryParseLong(in);
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.firstPlayTime = in.readLong();
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				out.writeLong(from.firstPlayTime);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.firstPlayTime = from.firstPlayTime;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.firstPlayTime";
			}
		});
		// Int array handled like categories, so clone gives the target its own genres array rather
		// than sharing the source's.
		fieldInfos.put("genres", new FieldInfo<OfflineFile, int[]>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.genres = readIntArray(in);
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.genres = Serializer.readIntArray(in);
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				Serializer.writeIntArray(out, from.genres);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				// A null genres stays null; {1, 2, 3} becomes a fresh array of length 3 with the
				// same values.
				to.genres = from.genres == null ? null : Arrays.copyOf(from.genres, from.genres.length);
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.genres";
			}
		});
		// Int field carried as an int on the Parcel, unlike profileId and userId further down,
		// which use the long pair.
		fieldInfos.put("id", new FieldInfoInt<OfflineFile>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.id = tryParseInteger(in);
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.id = in.readInt();
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				out.writeInt(from.id);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.id = from.id;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.id";
			}
		});
		// Float field: JSON through tryParseFloat, Parcel through writeFloat and readFloat, and
		// clone by plain assignment, which copies the exact float value, NaN included.
		fieldInfos.put("imdb_rating", new FieldInfoFloat<OfflineFile>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.imdb_rating = tryParseFloat(in);
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.imdb_rating = in.readFloat();
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				out.writeFloat(from.imdb_rating);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.imdb_rating = from.imdb_rating;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.imdb_rating";
			}
		});
		// Boolean field stored on the Parcel as one byte.
		fieldInfos.put("isDownloaded", new FieldInfoBoolean<OfflineFile>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.isDownloaded = tryParseBoolean(in);
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				// Only a byte equal to 1 reads as true; 0 reads as false, and so would any other
				// value such as 2, so write below must keep emitting exactly 1 for true.
				to.isDownloaded = in.readByte() == 1;
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				// Writes 1 for true and 0 for false, the two values the read above is built
				// around.
				out.writeByte(from.isDownloaded ? (byte) 1 : (byte) 0);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.isDownloaded = from.isDownloaded;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.isDownloaded";
			}
		});
		// Same one-byte flag encoding as isDownloaded, with JSON going through tryParseBoolean.
		fieldInfos.put("isEpisodesReverseOrder", new FieldInfoBoolean<OfflineFile>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.isEpisodesReverseOrder = tryParseBoolean(in);
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.isEpisodesReverseOrder = in.readByte() == 1;
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				out.writeByte(from.isEpisodesReverseOrder ? (byte) 1 : (byte) 0);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.isEpisodesReverseOrder = from.isEpisodesReverseOrder;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.isEpisodesReverseOrder";
			}
		});
		// Flag field encoded as a single byte; it is kept apart from lastExceptionType, and
		// neither handler reads the other's field.
		fieldInfos.put("isError", new FieldInfoBoolean<OfflineFile>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.isError = tryParseBoolean(in);
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.isError = in.readByte() == 1;
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				out.writeByte(from.isError ? (byte) 1 : (byte) 0);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.isError = from.isError;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.isError";
			}
		});
		// One-byte flag; clone copies the boolean directly because a primitive carries no shared
		// state.
		fieldInfos.put("isExpired", new FieldInfoBoolean<OfflineFile>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.isExpired = tryParseBoolean(in);
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.isExpired = in.readByte() == 1;
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				out.writeByte(from.isExpired ? (byte) 1 : (byte) 0);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.isExpired = from.isExpired;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.isExpired";
			}
		});
		// Flag encoded as byte 1 or 0 on the Parcel, like the other boolean fields.
		fieldInfos.put("isOnSdCard", new FieldInfoBoolean<OfflineFile>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.isOnSdCard = tryParseBoolean(in);
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.isOnSdCard = in.readByte() == 1;
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				out.writeByte(from.isOnSdCard ? (byte) 1 : (byte) 0);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.isOnSdCard = from.isOnSdCard;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.isOnSdCard";
			}
		});
		// A round trip of true: write emits 1, the read compares 1 == 1 and sets isPaused to true;
		// false goes out as 0 and comes back false.
		fieldInfos.put("isPaused", new FieldInfoBoolean<OfflineFile>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.isPaused = tryParseBoolean(in);
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.isPaused = in.readByte() == 1;
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				out.writeByte(from.isPaused ? (byte) 1 : (byte) 0);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.isPaused = from.isPaused;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.isPaused";
			}
		});
		// Flag field on the byte encoding, filled from JSON by tryParseBoolean.
		fieldInfos.put("isVerimatrixUser", new FieldInfoBoolean<OfflineFile>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.isVerimatrixUser = tryParseBoolean(in);
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.isVerimatrixUser = in.readByte() == 1;
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				out.writeByte(from.isVerimatrixUser ? (byte) 1 : (byte) 0);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.isVerimatrixUser = from.isVerimatrixUser;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.isVerimatrixUser";
			}
		});
		// Flag field; its Parcel read and write sit in this handler and have to be changed
		// together.
		fieldInfos.put("isVideo", new FieldInfoBoolean<OfflineFile>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.isVideo = tryParseBoolean(in);
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.isVideo = in.readByte() == 1;
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				out.writeByte(from.isVideo ? (byte) 1 : (byte) 0);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.isVideo = from.isVideo;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.isVideo";
			}
		});
		// Last of the flag fields in key order, using the same byte pattern, with read and write
		// paired inside the one handler.
		fieldInfos.put("isVirtualSeason", new FieldInfoBoolean<OfflineFile>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.isVirtualSeason = tryParseBoolean(in);
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.isVirtualSeason = in.readByte() == 1;
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				out.writeByte(from.isVirtualSeason ? (byte) 1 : (byte) 0);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.isVirtualSeason = from.isVirtualSeason;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.isVirtualSeason";
			}
		});
		// Stored as a String, not a number: a JSON number such as 5400 arrives through
		// getValueAsString as the text "5400" and is then interned.
		fieldInfos.put("iviDuration", new FieldInfo<OfflineFile, String>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.iviDuration = in.getValueAsString();
				if (to.iviDuration != null) {
					to.iviDuration = to.iviDuration.intern();
				}
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.iviDuration = in.readString();
				if (to.iviDuration != null) {
					to.iviDuration = to.iviDuration.intern();
				}
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				out.writeString(from.iviDuration);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.iviDuration = from.iviDuration;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.iviDuration";
			}
		});
		// Float field on the same path as imdb_rating, read by tryParseFloat and carried by the
		// float pair.
		fieldInfos.put("ivi_rating_10", new FieldInfoFloat<OfflineFile>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.ivi_rating_10 = tryParseFloat(in);
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.ivi_rating_10 = in.readFloat();
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				out.writeFloat(from.ivi_rating_10);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.ivi_rating_10 = from.ivi_rating_10;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.ivi_rating_10";
			}
		});
		// Int field read by tryParseInteger and carried as one int.
		fieldInfos.put("kind", new FieldInfoInt<OfflineFile>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.kind = tryParseInteger(in);
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.kind = in.readInt();
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				out.writeInt(from.kind);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.kind = from.kind;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.kind";
			}
		});
		// Float field; clone copies it by assignment like the other float values.
		fieldInfos.put("kp_rating", new FieldInfoFloat<OfflineFile>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.kp_rating = tryParseFloat(in);
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.kp_rating = in.readFloat();
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				out.writeFloat(from.kp_rating);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.kp_rating = from.kp_rating;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.kp_rating";
			}
		});
		// String field interned on both read paths.
		fieldInfos.put("lang", new FieldInfo<OfflineFile, String>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.lang = in.getValueAsString();
				if (to.lang != null) {
					to.lang = to.lang.intern();
				}
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.lang = in.readString();
				if (to.lang != null) {
					to.lang = to.lang.intern();
				}
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				out.writeString(from.lang);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.lang = from.lang;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.lang";
			}
		});
		// Separate String key from lang; each is interned on its own read and neither is derived
		// from the other here.
		fieldInfos.put("langShort", new FieldInfo<OfflineFile, String>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.langShort = in.getValueAsString();
				if (to.langShort != null) {
					to.langShort = to.langShort.intern();
				}
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.langShort = in.readString();
				if (to.langShort != null) {
					to.langShort = to.langShort.intern();
				}
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				out.writeString(from.langShort);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.langShort = from.langShort;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.langShort";
			}
		});
		// Single enum value. JSON passes the token's text to readEnum along with
		// DownloadErrorType.class, and the Parcel side uses Serializer's enum pair.
		fieldInfos.put("lastExceptionType", new FieldInfo<OfflineFile, DownloadErrorType>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				// A JSON null reaches readEnum as a null string, because getValueAsString returns
				// null for that token.
				to.lastExceptionType = readEnum(in.getValueAsString(), DownloadErrorType.class);
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.lastExceptionType = Serializer.readEnum(in, DownloadErrorType.class);
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				// writeEnum takes only the value, while the read needs DownloadErrorType.class to
				// turn what was written back into a constant.
				Serializer.writeEnum(out, from.lastExceptionType);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				// Enum constants are single shared instances, so copying the reference is a
				// complete copy.
				to.lastExceptionType = from.lastExceptionType;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.lastExceptionType";
			}
		});
		// Int field carried as one int in each direction.
		fieldInfos.put("lastPlayedSec", new FieldInfoInt<OfflineFile>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.lastPlayedSec = tryParseInteger(in);
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.lastPlayedSec = in.readInt();
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				out.writeInt(from.lastPlayedSec);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.lastPlayedSec = from.lastPlayedSec;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.lastPlayedSec";
			}
		});
		// Key and field both use the underscore spelling, like content_paid_types and
		// duration_minutes; the mixed styles stand as they are, since each key matches its field
		// name.
		fieldInfos.put("last_episode", new FieldInfoInt<OfflineFile>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.last_episode = tryParseInteger(in);
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.last_episode = in.readInt();
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				out.writeInt(from.last_episode);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.last_episode = from.last_episode;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.last_episode";
			}
		});
		// Long field on the usual long path, spelled with an underscore like its key.
		fieldInfos.put("license_timestamp", new FieldInfoLong<OfflineFile>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.license_timestamp = tryParseLong(in);
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.license_timestamp = in.readLong();
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				out.writeLong(from.license_timestamp);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.license_timestamp = from.license_timestamp;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.license_timestamp";
			}
		});
		// Long field; the long pair on the Parcel keeps it distinct from the int-sized fields.
		fieldInfos.put("lightFileSize", new FieldInfoLong<OfflineFile>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.lightFileSize = tryParseLong(in);
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.lightFileSize = in.readLong();
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				out.writeLong(from.lightFileSize);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.lightFileSize = from.lightFileSize;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.lightFileSize";
			}
		});
		// Nested RpcContext object. JSON reading hands typeInfo to readObject, while Parcel and
		// clone go through Serializer and Copier with RpcContext.class.
		fieldInfos.put("localRpcContext", new FieldInfo<OfflineFile, RpcContext>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.localRpcContext = readObject(in, typeInfo, RpcContext.class);
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.localRpcContext = Serializer.read(in, RpcContext.class);
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				Serializer.write(out, from.localRpcContext, RpcContext.class);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				// Copier.cloneObject is used instead of assigning the reference, so how a nested
				// object is copied is decided in Copier, not here.
				to.localRpcContext = Copier.cloneObject(from.localRpcContext, RpcContext.class);
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.localRpcContext";
			}
		});
		// String field with the usual interning on both read paths.
		fieldInfos.put("localization_title", new FieldInfo<OfflineFile, String>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.localization_title = in.getValueAsString();
				if (to.localization_title != null) {
					to.localization_title = to.localization_title.intern();
				}
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.localization_title = in.readString();
				if (to.localization_title != null) {
					to.localization_title = to.localization_title.intern();
				}
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				out.writeString(from.localization_title);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.localization_title = from.localization_title;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.localization_title";
			}
		});
		// Array of Localization objects, read from JSON as a collection and turned into an array
		// like files.
		fieldInfos.put("localizations", new FieldInfo<OfflineFile, Localization[]>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				// The zero-length Localization array fixes the element type of the result; two
				// parsed entries give a Localization[2].
				to.localizations = readArray(in, typeInfo, Localization.class).toArray(new Localization[0]);
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.localizations = Serializer.readArray(in, Localization.class);
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				Serializer.writeArray(out, from.localizations, Localization.class);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.localizations = Copier.cloneArray(from.localizations, Localization.class);
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.localizations";
			}
		});
		// String field interned on read and shared by reference on clone.
		fieldInfos.put("posterOriginal", new FieldInfo<OfflineFile, String>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.posterOriginal = in.getValueAsString();
				if (to.posterOriginal != null) {
					to.posterOriginal = to.posterOriginal.intern();
				}
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.posterOriginal = in.readString();
				if (to.posterOriginal != null) {
					to.posterOriginal = to.posterOriginal.intern();
				}
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				out.writeString(from.posterOriginal);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.posterOriginal = from.posterOriginal;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.posterOriginal";
			}
		});
		// Nested ProductOptions object on the same path as localRpcContext: readObject with
		// typeInfo, then Serializer and Copier with the class.
		fieldInfos.put("productOptions", new FieldInfo<OfflineFile, ProductOptions>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.productOptions = readObject(in, typeInfo, ProductOptions.class);
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.productOptions = Serializer.read(in, ProductOptions.class);
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				Serializer.write(out, from.productOptions, ProductOptions.class);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.productOptions = Copier.cloneObject(from.productOptions, ProductOptions.class);
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.productOptions";
			}
		});
		// Long field carried by the long pair, unlike the int-sized id.
		fieldInfos.put("profileId", new FieldInfoLong<OfflineFile>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.profileId = tryParseLong(in);
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.profileId = in.readLong();
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				out.writeLong(from.profileId);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.profileId = from.profileId;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.profileId";
			}
		});
		// Array of Property objects, copied through Copier.cloneArray and read from JSON through
		// readArray with typeInfo.
		fieldInfos.put("properties", new FieldInfo<OfflineFile, Property[]>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.properties = readArray(in, typeInfo, Property.class).toArray(new Property[0]);
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.properties = Serializer.readArray(in, Property.class);
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				Serializer.writeArray(out, from.properties, Property.class);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.properties = Copier.cloneArray(from.properties, Property.class);
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.properties";
			}
		});
		// Single ContentQuality enum, read from the token's text; it is a separate field from the
		// int selectedQuality further down.
		fieldInfos.put("quality", new FieldInfo<OfflineFile, ContentQuality>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				// The token's text, or null for a JSON null, is what readEnum turns into a
				// constant.
				to.quality = readEnum(in.getValueAsString(), ContentQuality.class);
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.quality = Serializer.readEnum(in, ContentQuality.class);
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				Serializer.writeEnum(out, from.quality);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.quality = from.quality;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.quality";
			}
		});
		// Nested Rating object, separate from the float fields imdb_rating, kp_rating and
		// ivi_rating_10; it goes through readObject, Serializer and Copier.
		fieldInfos.put("rating", new FieldInfo<OfflineFile, Rating>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.rating = readObject(in, typeInfo, Rating.class);
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.rating = Serializer.read(in, Rating.class);
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				Serializer.write(out, from.rating, Rating.class);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.rating = Copier.cloneObject(from.rating, Rating.class);
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.rating";
			}
		});
		// Int field; restrictType below is its own key and is never touched by this handler.
		fieldInfos.put("restrict", new FieldInfoInt<OfflineFile>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.restrict = tryParseInteger(in);
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.restrict = in.readInt();
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				out.writeInt(from.restrict);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.restrict = from.restrict;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.restrict";
			}
		});
		// Int field read with tryParseInteger and carried as one int.
		fieldInfos.put("restrictType", new FieldInfoInt<OfflineFile>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.restrictType = tryParseInteger(in);
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.restrictType = in.readInt();
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				out.writeInt(from.restrictType);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.restrictType = from.restrictType;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.restrictType";
			}
		});
		// Int field; season, seasonExtraInfo and seasons are three separate keys with separate
		// handlers.
		fieldInfos.put("season", new FieldInfoInt<OfflineFile>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.season = tryParseInteger(in);
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.season = in.readInt();
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				out.writeInt(from.season);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.season = from.season;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.season";
			}
		});
		// Nested SeasonExtraInfo object, read with typeInfo and copied through Copier.cloneObject.
		fieldInfos.put("seasonExtraInfo", new FieldInfo<OfflineFile, SeasonExtraInfo>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.seasonExtraInfo = readObject(in, typeInfo, SeasonExtraInfo.class);
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.seasonExtraInfo = Serializer.read(in, SeasonExtraInfo.class);
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				Serializer.write(out, from.seasonExtraInfo, SeasonExtraInfo.class);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.seasonExtraInfo = Copier.cloneObject(from.seasonExtraInfo, SeasonExtraInfo.class);
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.seasonExtraInfo";
			}
		});
		// Int field, distinct from season above.
		fieldInfos.put("seasons", new FieldInfoInt<OfflineFile>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.seasons = tryParseInteger(in);
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.seasons = in.readInt();
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				out.writeInt(from.seasons);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.seasons = from.seasons;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.seasons";
			}
		});
		// Int field carried as one int on the Parcel.
		fieldInfos.put("selectedLanguage", new FieldInfoInt<OfflineFile>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.selectedLanguage = tryParseInteger(in);
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.selectedLanguage = in.readInt();
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				out.writeInt(from.selectedLanguage);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.selectedLanguage = from.selectedLanguage;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.selectedLanguage";
			}
		});
		// Int field, unrelated in this map to the ContentQuality enum stored under quality.
		fieldInfos.put("selectedQuality", new FieldInfoInt<OfflineFile>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.selectedQuality = tryParseInteger(in);
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.selectedQuality = in.readInt();
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				out.writeInt(from.selectedQuality);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.selectedQuality = from.selectedQuality;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.selectedQuality";
			}
		});
		// Array of SubtitlesFile objects on the same array path as files and localizations.
		fieldInfos.put("subtitles", new FieldInfo<OfflineFile, SubtitlesFile[]>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				// Zero subtitles in the JSON give an empty SubtitlesFile array, since toArray
				// sizes the result to the collection.
				to.subtitles = readArray(in, typeInfo, SubtitlesFile.class).toArray(new SubtitlesFile[0]);
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.subtitles = Serializer.readArray(in, SubtitlesFile.class);
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				Serializer.writeArray(out, from.subtitles, SubtitlesFile.class);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.subtitles = Copier.cloneArray(from.subtitles, SubtitlesFile.class);
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.subtitles";
			}
		});
		// String field interned on both read paths.
		fieldInfos.put("thumbOriginal", new FieldInfo<OfflineFile, String>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.thumbOriginal = in.getValueAsString();
				if (to.thumbOriginal != null) {
					to.thumbOriginal = to.thumbOriginal.intern();
				}
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.thumbOriginal = in.readString();
				if (to.thumbOriginal != null) {
					to.thumbOriginal = to.thumbOriginal.intern();
				}
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				out.writeString(from.thumbOriginal);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.thumbOriginal = from.thumbOriginal;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.thumbOriginal";
			}
		});
		// Long field using the long pair on the Parcel.
		fieldInfos.put("timestampCreation", new FieldInfoLong<OfflineFile>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.timestampCreation = tryParseLong(in);
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.timestampCreation = in.readLong();
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				out.writeLong(from.timestampCreation);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.timestampCreation = from.timestampCreation;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.timestampCreation";
			}
		});
		// String field; title and titleString below are two keys, each interned on its own.
		fieldInfos.put("title", new FieldInfo<OfflineFile, String>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.title = in.getValueAsString();
				if (to.title != null) {
					to.title = to.title.intern();
				}
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.title = in.readString();
				if (to.title != null) {
					to.title = to.title.intern();
				}
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				out.writeString(from.title);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.title = from.title;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.title";
			}
		});
		// String field handled like title, with no link between the two here.
		fieldInfos.put("titleString", new FieldInfo<OfflineFile, String>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.titleString = in.getValueAsString();
				if (to.titleString != null) {
					to.titleString = to.titleString.intern();
				}
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.titleString = in.readString();
				if (to.titleString != null) {
					to.titleString = to.titleString.intern();
				}
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				out.writeString(from.titleString);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.titleString = from.titleString;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.titleString";
			}
		});
		// String field interned on read, so equal url texts share one object.
		fieldInfos.put("url", new FieldInfo<OfflineFile, String>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.url = in.getValueAsString();
				if (to.url != null) {
					to.url = to.url.intern();
				}
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.url = in.readString();
				if (to.url != null) {
					to.url = to.url.intern();
				}
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				out.writeString(from.url);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.url = from.url;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.url";
			}
		});
		// Long field, read by tryParseLong and carried by writeLong and readLong.
		fieldInfos.put("userId", new FieldInfoLong<OfflineFile>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.userId = tryParseLong(in);
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.userId = in.readLong();
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				out.writeLong(from.userId);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.userId = from.userId;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.userId";
			}
		});
		// Final handler, an int field; read and write use the int pair.
		fieldInfos.put("year", new FieldInfoInt<OfflineFile>() {
			@Override
			public void read(final OfflineFile to, final JsonParser in, final JsonNode typeInfo) throws IOException {
				to.year = tryParseInteger(in);
			}
			@Override
			public void read(final OfflineFile to, final Parcel in) {
				to.year = in.readInt();
			}
			@Override
			public void write(final OfflineFile from, final Parcel out) {
				out.writeInt(from.year);
			}
			@Override
			public void clone(final OfflineFile to, final OfflineFile from) {
				to.year = from.year;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.OfflineFile.year";
			}
		});
	}
}
