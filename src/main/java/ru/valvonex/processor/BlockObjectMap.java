/*
 * Registers field handlers for Block, keyed by property names as they appear in JSON, snake_case
 * ones included. Generic mapping code uses them to read Block from JSON or a Parcel, write it to a
 * Parcel and copy it between instances. fill adds eleven handlers: one for a Control array, two
 * for the nested GrootParams and BlockRequestParams, one for the BlockType enum, four for ints and
 * three for Strings. Each handler's Parcel read mirrors its write, call for call, or later values
 * are misaligned. Strings are interned on read, and ints arrive from JSON through tryParseInteger.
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
import ru.valvonex.models.Block;
import ru.valvonex.models.BlockRequestParams;
import ru.valvonex.models.BlockType;
import ru.valvonex.models.Control;
import ru.valvonex.models.GrootParams;

public final class BlockObjectMap extends ObjectMap<String, IFieldInfo> {
	/**
	 * Returns a fixed constant, not derived from the eleven fields registered in fill.
	 */
	public int getCurrentVersion() {
		return 1594555710;
	}

	/**
	 * Ignores clazz and always builds a Block behind an unchecked cast.
	 */
	public <T>T create(Class<T> clazz) {
		return (T)new Block();
	}

	/**
	 * Slots start null; a negative count throws NegativeArraySizeException.
	 */
	public <T>T[] createArray(int count) {
		return (T[])new Block[count];
	}

	/**
	 * Adds eleven entries keyed exactly as written, for example enable_items rather than a
	 * camelCase form; put replaces any entry with the same key.
	 */
	public void fill(Map infos) {
		// The only array field; every path uses the array helpers with Control.class as the
		// element type.
		infos.put("controls", new JacksonJsoner.FieldInfo<Block, Control[]>() {
			public String getName() {
				return "ru.valvonex.models.Block.controls";
			}
			public void clone(Block holder, Block from) {
				// Passed through Copier.cloneArray with the element class instead of assigning the
				// reference from the source Block.
				holder.controls = Copier.cloneArray(from.controls, Control.class);
			}
			public void write(Block holder, Parcel parcel) {
				Serializer.writeArray(parcel, holder.controls, Control.class);
			}
			public void read(Block holder, Parcel parcel) {
				holder.controls = Serializer.readArray(parcel, Control.class);
			}
			public void read(Block holder, JsonParser parser, JsonNode node) throws IOException {
				// toArray turns the parsed sequence into a Control[]; the empty Control[0] only
				// fixes the runtime type, and toArray allocates an array of the right size, so
				// three parsed controls give a Control[3].
				holder.controls = JacksonJsoner.readArray(parser, node, Control.class).toArray(new Control[0]);
			}
		});
		infos.put("description", new JacksonJsoner.FieldInfo<Block, String>() {
			public String getName() {
				return "ru.valvonex.models.Block.description";
			}
			public void write(Block holder, Parcel parcel) {
				parcel.writeString(holder.description);
			}
			public void read(Block holder, JsonParser parser, JsonNode node) throws IOException {
				// A JSON null or non-scalar token yields null here, and the check below leaves it
				// uninterned.
				holder.description = parser.getValueAsString();
				if(holder.description != null) {holder.description = holder.description.intern();}
			}
			public void read(Block holder, Parcel parcel) {
				holder.description = parcel.readString();
				if(holder.description != null) {holder.description = holder.description.intern();}
			}
			public void clone(Block holder, Block from) {
				holder.description = from.description;
			}
		});
		// An int field: writeInt and readInt are its Parcel pair, and tryParseInteger reads the
		// JSON token.
		infos.put("enable_items", new JacksonJsoner.FieldInfoInt<Block>() {
			public String getName() {
				return "ru.valvonex.models.Block.enable_items";
			}
			public void write(Block holder, Parcel parcel) {
				parcel.writeInt(holder.enable_items);
			}
			public void read(Block holder, JsonParser parser, JsonNode node) throws IOException {
				holder.enable_items = JacksonJsoner.tryParseInteger(parser);
			}
			public void read(Block holder, Parcel parcel) {
				holder.enable_items = parcel.readInt();
			}
			public void clone(Block holder, Block from) {
				holder.enable_items = from.enable_items;
			}
		});
		infos.put("groot_params", new JacksonJsoner.FieldInfo<Block, GrootParams>() {
			public String getName() {
				return "ru.valvonex.models.Block.groot_params";
			}
			public void clone(Block holder, Block from) {
				// Copied through Copier.cloneObject with its class token, the same way
				// request_params is below.
				holder.groot_params = Copier.cloneObject(from.groot_params, GrootParams.class);
			}
			public void write(Block holder, Parcel parcel) {
				Serializer.write(parcel, holder.groot_params, GrootParams.class);
			}
			public void read(Block holder, Parcel parcel) {
				holder.groot_params = Serializer.read(parcel, GrootParams.class);
			}
			public void read(Block holder, JsonParser parser, JsonNode node) throws IOException {
				holder.groot_params = JacksonJsoner.readObject(parser, node, GrootParams.class);
			}
		});
		// Handled like description: a Parcel string pair, with interning on both read paths.
		infos.put("hru", new JacksonJsoner.FieldInfo<Block, String>() {
			public String getName() {
				return "ru.valvonex.models.Block.hru";
			}
			public void write(Block holder, Parcel parcel) {
				parcel.writeString(holder.hru);
			}
			public void read(Block holder, JsonParser parser, JsonNode node) throws IOException {
				holder.hru = parser.getValueAsString();
				if(holder.hru != null) {holder.hru = holder.hru.intern();}
			}
			public void read(Block holder, Parcel parcel) {
				holder.hru = parcel.readString();
				if(holder.hru != null) {holder.hru = holder.hru.intern();}
			}
			public void clone(Block holder, Block from) {
				holder.hru = from.hru;
			}
		});
		// This id is an int, unlike the long id in BankCardInitData, so its Parcel pair is
		// writeInt and readInt.
		infos.put("id", new JacksonJsoner.FieldInfoInt<Block>() {
			public String getName() {
				return "ru.valvonex.models.Block.id";
			}
			public void write(Block holder, Parcel parcel) {
				parcel.writeInt(holder.id);
			}
			public void read(Block holder, JsonParser parser, JsonNode node) throws IOException {
				holder.id = JacksonJsoner.tryParseInteger(parser);
			}
			public void read(Block holder, Parcel parcel) {
				holder.id = parcel.readInt();
			}
			public void clone(Block holder, Block from) {
				holder.id = from.id;
			}
		});
		// Same int pattern as enable_items; changing only one side of the Parcel pair misaligns
		// every value read after it.
		infos.put("limit", new JacksonJsoner.FieldInfoInt<Block>() {
			public String getName() {
				return "ru.valvonex.models.Block.limit";
			}
			public void write(Block holder, Parcel parcel) {
				parcel.writeInt(holder.limit);
			}
			public void read(Block holder, JsonParser parser, JsonNode node) throws IOException {
				holder.limit = JacksonJsoner.tryParseInteger(parser);
			}
			public void read(Block holder, Parcel parcel) {
				holder.limit = parcel.readInt();
			}
			public void clone(Block holder, Block from) {
				holder.limit = from.limit;
			}
		});
		// Follows the same nested-object path as groot_params, with BlockRequestParams.class on
		// all four calls.
		infos.put("request_params", new JacksonJsoner.FieldInfo<Block, BlockRequestParams>() {
			public String getName() {
				return "ru.valvonex.models.Block.request_params";
			}
			public void clone(Block holder, Block from) {
				holder.request_params = Copier.cloneObject(from.request_params, BlockRequestParams.class);
			}
			public void write(Block holder, Parcel parcel) {
				Serializer.write(parcel, holder.request_params, BlockRequestParams.class);
			}
			public void read(Block holder, Parcel parcel) {
				holder.request_params = Serializer.read(parcel, BlockRequestParams.class);
			}
			public void read(Block holder, JsonParser parser, JsonNode node) throws IOException {
				holder.request_params = JacksonJsoner.readObject(parser, node, BlockRequestParams.class);
			}
		});
		// Same String pattern as description, including interning after both reads.
		infos.put("title", new JacksonJsoner.FieldInfo<Block, String>() {
			public String getName() {
				return "ru.valvonex.models.Block.title";
			}
			public void write(Block holder, Parcel parcel) {
				parcel.writeString(holder.title);
			}
			public void read(Block holder, JsonParser parser, JsonNode node) throws IOException {
				holder.title = parser.getValueAsString();
				if(holder.title != null) {holder.title = holder.title.intern();}
			}
			public void read(Block holder, Parcel parcel) {
				holder.title = parcel.readString();
				if(holder.title != null) {holder.title = holder.title.intern();}
			}
			public void clone(Block holder, Block from) {
				holder.title = from.title;
			}
		});
		// The only enum field. The Parcel path uses writeEnum and readEnum, and the JSON path
		// reads the token as text and passes it to readEnum with BlockType.class.
		infos.put("type", new JacksonJsoner.FieldInfo<Block, BlockType>() {
			public String getName() {
				return "ru.valvonex.models.Block.type";
			}
			public void write(Block holder, Parcel parcel) {
				Serializer.writeEnum(parcel, holder.type);
			}
			public void read(Block holder, JsonParser parser, JsonNode node) throws IOException {
				holder.type = JacksonJsoner.readEnum(parser.getValueAsString(), BlockType.class);
			}
			public void read(Block holder, Parcel parcel) {
				holder.type = Serializer.readEnum(parcel, BlockType.class);
			}
			public void clone(Block holder, Block from) {
				// Enum constants are singletons, so assigning the reference is a complete copy.
				holder.type = from.type;
			}
		});
		// An int field of Block handled like limit; nothing here links it to the constant returned
		// by getCurrentVersion.
		infos.put("version", new JacksonJsoner.FieldInfoInt<Block>() {
			public String getName() {
				return "ru.valvonex.models.Block.version";
			}
			public void write(Block holder, Parcel parcel) {
				parcel.writeInt(holder.version);
			}
			public void read(Block holder, JsonParser parser, JsonNode node) throws IOException {
				holder.version = JacksonJsoner.tryParseInteger(parser);
			}
			public void read(Block holder, Parcel parcel) {
				holder.version = parcel.readInt();
			}
			public void clone(Block holder, Block from) {
				holder.version = from.version;
			}
		});
	}
}
