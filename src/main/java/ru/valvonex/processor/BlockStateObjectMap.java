/*
 * Builds a BlockState without reflection by registering one handler per field, keyed by the JSON
 * property name. Each handler covers four paths for its field: reading from a Jackson parser,
 * reading from a Parcel, writing to a Parcel, and copying from one BlockState into another. create
 * and createArray supply the empty instances and arrays those handlers fill. A field's Parcel read
 * must consume exactly what its Parcel write produced, because nothing in the stream marks where
 * one field ends and the next begins.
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
import ru.valvonex.models.BlockType;
import ru.valvonex.models.screen.state.BlockState;
import ru.valvonex.models.screen.state.SectionItemScreenState;
import ru.valvonex.utils.ArrayUtils;

/**
 * Holds no fields of its own. Every instance therefore fills an identical map, and one instance
 * can serve any number of objects.
 */
public final class BlockStateObjectMap extends ObjectMap<String, IFieldInfo> {

    /**
     * The cls argument is ignored, so the result is always a new BlockState. Because the cast is
     * unchecked, a caller that asks for another class gets a ClassCastException where it assigns
     * the result, not here.
     */
    @Override
    public <T> T create(Class<T> cls) {
        return (T) new BlockState();
    }

    /**
     * Returns a BlockState array of the given length with every slot null. A count of 0 gives an
     * empty array, and a negative count throws NegativeArraySizeException.
     */
    @Override
    public <T> T[] createArray(int count) {
        return (T[]) new BlockState[count];
    }

    /**
     * The map is raw, so keys and values go in unchecked. Keys are JSON property names and values
     * are anonymous FieldInfo subclasses. Because put replaces any earlier value for the same key,
     * calling fill twice on one map leaves one handler per field.
     */
    @Override
    public void fill(Map map) {
        // getValueAsString yields null for a JSON null, and that null is stored as it is. Any
        // other value is interned, so equal URLs repeated across many blocks share one String
        // instance.
        map.put("backgroundUrl", new JacksonJsoner.FieldInfo<BlockState,String>() {
                @Override
                public void read(BlockState object, JsonParser parser, JsonNode node) throws IOException {
                    object.backgroundUrl = parser.getValueAsString();
                    if(object.backgroundUrl != null) {
                        object.backgroundUrl = object.backgroundUrl.intern();
                    }
                }

                @Override
                public void read(BlockState object, Parcel parcel) {
                    // The null check repeats here because write passes a null field straight to
                    // writeString, and readString hands that null back.
                    object.backgroundUrl = parcel.readString();
                    if(object.backgroundUrl != null) {
                        object.backgroundUrl = object.backgroundUrl.intern();
                    }
                }

                @Override
                public void write(BlockState object, Parcel parcel) {
                    parcel.writeString(object.backgroundUrl);
                }

                @Override
                public void clone(BlockState to, BlockState from) {
                    // A reference copy is enough because a String cannot change after creation.
                    to.backgroundUrl = from.backgroundUrl;
                }

                @Override
                public String getName() { return "ru.valvonex.models.screen.state.BlockState.backgroundUrl"; }
            });
        // An int field travels through the Parcel as writeInt and comes back as readInt. The two
        // calls must stay paired, or every field read after this one shifts.
        map.put("blockId", new JacksonJsoner.FieldInfoInt<BlockState>() {
                @Override
                public void read(BlockState object, JsonParser parser, JsonNode node) throws IOException {
                    // The conversion from the JSON token to an int is left entirely to
                    // JacksonJsoner.tryParseInteger.
                    object.blockId = JacksonJsoner.tryParseInteger(parser);
                }

                @Override
                public void read(BlockState object, Parcel parcel) {
                    object.blockId = parcel.readInt();
                }

                @Override
                public void write(BlockState object, Parcel parcel) {
                    parcel.writeInt(object.blockId);
                }

                @Override
                public void clone(BlockState to, BlockState from) {
                    to.blockId = from.blockId;
                }

                @Override
                public String getName() { return "ru.valvonex.models.screen.state.BlockState.blockId"; }
            });
        // Handled exactly like blockId: a JSON integer is parsed, and the value is copied by value
        // through the Parcel and through clone.
        map.put("blockRequestParamsId", new JacksonJsoner.FieldInfoInt<BlockState>() {
                @Override
                public void read(BlockState object, JsonParser parser, JsonNode node) throws IOException {
                    object.blockRequestParamsId = JacksonJsoner.tryParseInteger(parser);
                }

                @Override
                public void read(BlockState object, Parcel parcel) {
                    object.blockRequestParamsId = parcel.readInt();
                }

                @Override
                public void write(BlockState object, Parcel parcel) {
                    parcel.writeInt(object.blockRequestParamsId);
                }

                @Override
                public void clone(BlockState to, BlockState from) {
                    to.blockRequestParamsId = from.blockRequestParamsId;
                }

                @Override
                public String getName() { return "ru.valvonex.models.screen.state.BlockState.blockRequestParamsId"; }
            });
        // Same int handling as blockId, stored under its own field.
        map.put("blockVersion", new JacksonJsoner.FieldInfoInt<BlockState>() {
                @Override
                public void read(BlockState object, JsonParser parser, JsonNode node) throws IOException {
                    object.blockVersion = JacksonJsoner.tryParseInteger(parser);
                }

                @Override
                public void read(BlockState object, Parcel parcel) {
                    object.blockVersion = parcel.readInt();
                }

                @Override
                public void write(BlockState object, Parcel parcel) {
                    parcel.writeInt(object.blockVersion);
                }

                @Override
                public void clone(BlockState to, BlockState from) {
                    to.blockVersion = from.blockVersion;
                }

                @Override
                public String getName() { return "ru.valvonex.models.screen.state.BlockState.blockVersion"; }
            });
        // A boolean is written to the Parcel as a single byte, 1 for true and 0 for false.
        map.put("enableBlockScroll", new JacksonJsoner.FieldInfoBoolean<BlockState>() {
                @Override
                public void read(BlockState object, JsonParser parser, JsonNode node) throws IOException {
                    object.enableBlockScroll = JacksonJsoner.tryParseBoolean(parser);
                }

                @Override
                public void read(BlockState object, Parcel parcel) {
                    // Only a byte equal to 1 reads back as true. Any other byte value becomes
                    // false, so write and read agree only while write emits exactly 1 or 0.
                    object.enableBlockScroll = parcel.readByte() == 1;
                }

                @Override
                public void write(BlockState object, Parcel parcel) {
                    // Writes exactly 1 or 0, which is the pair the read above expects.
                    parcel.writeByte(object.enableBlockScroll ? (byte)1 : (byte)0);
                }

                @Override
                public void clone(BlockState to, BlockState from) {
                    to.enableBlockScroll = from.enableBlockScroll;
                }

                @Override
                public String getName() { return "ru.valvonex.models.screen.state.BlockState.enableBlockScroll"; }
            });
        // This field is an int, so it uses the four-byte writeInt/readInt pair rather than the
        // one-byte flag used by the boolean handlers around it.
        map.put("enableItems", new JacksonJsoner.FieldInfoInt<BlockState>() {
                @Override
                public void read(BlockState object, JsonParser parser, JsonNode node) throws IOException {
                    object.enableItems = JacksonJsoner.tryParseInteger(parser);
                }

                @Override
                public void read(BlockState object, Parcel parcel) {
                    object.enableItems = parcel.readInt();
                }

                @Override
                public void write(BlockState object, Parcel parcel) {
                    parcel.writeInt(object.enableItems);
                }

                @Override
                public void clone(BlockState to, BlockState from) {
                    to.enableItems = from.enableItems;
                }

                @Override
                public String getName() { return "ru.valvonex.models.screen.state.BlockState.enableItems"; }
            });
        // Same one-byte boolean encoding as enableBlockScroll: true is written as 1, and only 1
        // reads back as true.
        map.put("isEmpty", new JacksonJsoner.FieldInfoBoolean<BlockState>() {
                @Override
                public void read(BlockState object, JsonParser parser, JsonNode node) throws IOException {
                    object.isEmpty = JacksonJsoner.tryParseBoolean(parser);
                }

                @Override
                public void read(BlockState object, Parcel parcel) {
                    object.isEmpty = parcel.readByte() == 1;
                }

                @Override
                public void write(BlockState object, Parcel parcel) {
                    parcel.writeByte(object.isEmpty ? (byte)1 : (byte)0);
                }

                @Override
                public void clone(BlockState to, BlockState from) {
                    to.isEmpty = from.isEmpty;
                }

                @Override
                public String getName() { return "ru.valvonex.models.screen.state.BlockState.isEmpty"; }
            });
        // Same one-byte boolean encoding as the other flags.
        map.put("isError", new JacksonJsoner.FieldInfoBoolean<BlockState>() {
                @Override
                public void read(BlockState object, JsonParser parser, JsonNode node) throws IOException {
                    object.isError = JacksonJsoner.tryParseBoolean(parser);
                }

                @Override
                public void read(BlockState object, Parcel parcel) {
                    object.isError = parcel.readByte() == 1;
                }

                @Override
                public void write(BlockState object, Parcel parcel) {
                    parcel.writeByte(object.isError ? (byte)1 : (byte)0);
                }

                @Override
                public void clone(BlockState to, BlockState from) {
                    to.isError = from.isError;
                }

                @Override
                public String getName() { return "ru.valvonex.models.screen.state.BlockState.isError"; }
            });
        // Same one-byte boolean encoding as the other flags.
        map.put("isLoading", new JacksonJsoner.FieldInfoBoolean<BlockState>() {
                @Override
                public void read(BlockState object, JsonParser parser, JsonNode node) throws IOException {
                    object.isLoading = JacksonJsoner.tryParseBoolean(parser);
                }

                @Override
                public void read(BlockState object, Parcel parcel) {
                    object.isLoading = parcel.readByte() == 1;
                }

                @Override
                public void write(BlockState object, Parcel parcel) {
                    parcel.writeByte(object.isLoading ? (byte)1 : (byte)0);
                }

                @Override
                public void clone(BlockState to, BlockState from) {
                    to.isLoading = from.isLoading;
                }

                @Override
                public String getName() { return "ru.valvonex.models.screen.state.BlockState.isLoading"; }
            });
        // Same one-byte boolean encoding as the other flags.
        map.put("isShowMotivation", new JacksonJsoner.FieldInfoBoolean<BlockState>() {
                @Override
                public void read(BlockState object, JsonParser parser, JsonNode node) throws IOException {
                    object.isShowMotivation = JacksonJsoner.tryParseBoolean(parser);
                }

                @Override
                public void read(BlockState object, Parcel parcel) {
                    object.isShowMotivation = parcel.readByte() == 1;
                }

                @Override
                public void write(BlockState object, Parcel parcel) {
                    parcel.writeByte(object.isShowMotivation ? (byte)1 : (byte)0);
                }

                @Override
                public void clone(BlockState to, BlockState from) {
                    to.isShowMotivation = from.isShowMotivation;
                }

                @Override
                public String getName() { return "ru.valvonex.models.screen.state.BlockState.isShowMotivation"; }
            });
        // Same one-byte boolean encoding as the other flags.
        map.put("isShowNewYearDecoration", new JacksonJsoner.FieldInfoBoolean<BlockState>() {
                @Override
                public void read(BlockState object, JsonParser parser, JsonNode node) throws IOException {
                    object.isShowNewYearDecoration = JacksonJsoner.tryParseBoolean(parser);
                }

                @Override
                public void read(BlockState object, Parcel parcel) {
                    object.isShowNewYearDecoration = parcel.readByte() == 1;
                }

                @Override
                public void write(BlockState object, Parcel parcel) {
                    parcel.writeByte(object.isShowNewYearDecoration ? (byte)1 : (byte)0);
                }

                @Override
                public void clone(BlockState to, BlockState from) {
                    to.isShowNewYearDecoration = from.isShowNewYearDecoration;
                }

                @Override
                public String getName() { return "ru.valvonex.models.screen.state.BlockState.isShowNewYearDecoration"; }
            });
        // Same one-byte boolean encoding as the other flags.
        map.put("isSingleBlock", new JacksonJsoner.FieldInfoBoolean<BlockState>() {
                @Override
                public void read(BlockState object, JsonParser parser, JsonNode node) throws IOException {
                    object.isSingleBlock = JacksonJsoner.tryParseBoolean(parser);
                }

                @Override
                public void read(BlockState object, Parcel parcel) {
                    object.isSingleBlock = parcel.readByte() == 1;
                }

                @Override
                public void write(BlockState object, Parcel parcel) {
                    parcel.writeByte(object.isSingleBlock ? (byte)1 : (byte)0);
                }

                @Override
                public void clone(BlockState to, BlockState from) {
                    to.isSingleBlock = from.isSingleBlock;
                }

                @Override
                public String getName() { return "ru.valvonex.models.screen.state.BlockState.isSingleBlock"; }
            });
        // An array field whose elements may be subclasses of SectionItemScreenState. The Parcel
        // form is therefore a class name followed by the array, and the read must consume them in
        // that order.
        map.put("items", new JacksonJsoner.FieldInfo<BlockState,SectionItemScreenState[]>() {
                @Override
                public void read(BlockState object, JsonParser parser, JsonNode node) throws IOException {
                    // readArray returns a collection of SectionItemScreenState. Passing a
                    // zero-length array to toArray lets it allocate a result of the right size, so
                    // a JSON array of three items gives an array of length 3.
                    object.items = JacksonJsoner.readArray(parser, node, SectionItemScreenState.class).toArray(new SectionItemScreenState[0]);
                }

                @Override
                public void read(BlockState object, Parcel parcel) {
                    // The class name that write stored before the array is read back first, so
                    // that the array is decoded with the same element class it was encoded with.
                    final String type = parcel.readString();
                    Class<SectionItemScreenState> clazz = SectionItemScreenState.class;
                    try {
                        // If the name cannot be resolved, for example when it is null or names a
                        // class that cannot be loaded, the exception is swallowed and clazz stays
                        // SectionItemScreenState.
                        clazz = (Class<SectionItemScreenState>) Class.forName(type);
                    } catch (Exception ignored) { }
                    // The assignment relies on Serializer.readArray returning an array of the
                    // element type it was given.
                    object.items = Serializer.readArray(parcel, clazz);
                }

                @Override
                public void write(BlockState object, Parcel parcel) {
                    // The runtime class of element 0 stands for the element class of the whole
                    // array. When ArrayUtils.isEmpty reports the array empty, the base class
                    // SectionItemScreenState is used instead.
                    Class<? extends SectionItemScreenState> clazz = ArrayUtils.isEmpty(object.items) ? SectionItemScreenState.class : object.items[0].getClass();
                    // The class name goes out before the array because the Parcel read resolves
                    // the element class before it reads any element.
                    parcel.writeString(clazz.getName());
                    // The same clazz value is passed here and its name is written above, so the
                    // name stored in the Parcel always matches the class used to write the
                    // elements.
                    Serializer.writeArray(parcel, object.items, clazz);
                }

                @Override
                public void clone(BlockState to, BlockState from) {
                    // Uses the same rule as write to choose the element class: the class of the
                    // first element, or the base class when the array is empty. Copier.cloneArray
                    // then builds the copy with that class.
                    final Class<? extends SectionItemScreenState> clazz = ArrayUtils.isEmpty(from.items) ? SectionItemScreenState.class : from.items[0].getClass();
                    to.items = Copier.cloneArray(from.items,clazz);
                }

                @Override
                public String getName() { return "ru.valvonex.models.screen.state.BlockState.items"; }
            });
        map.put("motivationButtonText", new JacksonJsoner.FieldInfo<BlockState,String>() {
                @Override
                public void read(BlockState object, JsonParser parser, JsonNode node) throws IOException {
                    // Same handling as backgroundUrl: a JSON null stays null, and any other value
                    // is interned.
                    object.motivationButtonText = parser.getValueAsString();
                    if(object.motivationButtonText != null) {
                        object.motivationButtonText = object.motivationButtonText.intern();
                    }
                }

                @Override
                public void read(BlockState object, Parcel parcel) {
                    // The Parcel path also interns, so text read from a Parcel shares instances
                    // with text read from JSON.
                    object.motivationButtonText = parcel.readString();
                    if(object.motivationButtonText != null) {
                        object.motivationButtonText = object.motivationButtonText.intern();
                    }
                }

                @Override
                public void write(BlockState object, Parcel parcel) {
                    parcel.writeString(object.motivationButtonText);
                }

                @Override
                public void clone(BlockState to, BlockState from) {
                    // A reference copy is enough because String is immutable.
                    to.motivationButtonText = from.motivationButtonText;
                }

                @Override
                public String getName() { return "ru.valvonex.models.screen.state.BlockState.motivationButtonText"; }
            });
        map.put("motivationDescription", new JacksonJsoner.FieldInfo<BlockState,String>() {
                @Override
                public void read(BlockState object, JsonParser parser, JsonNode node) throws IOException {
                    // Same null-then-intern handling as the other string fields.
                    object.motivationDescription = parser.getValueAsString();
                    if(object.motivationDescription != null) {
                        object.motivationDescription = object.motivationDescription.intern();
                    }
                }

                @Override
                public void read(BlockState object, Parcel parcel) {
                    object.motivationDescription = parcel.readString();
                    if(object.motivationDescription != null) {
                        object.motivationDescription = object.motivationDescription.intern();
                    }
                }

                @Override
                public void write(BlockState object, Parcel parcel) {
                    parcel.writeString(object.motivationDescription);
                }

                @Override
                public void clone(BlockState to, BlockState from) {
                    to.motivationDescription = from.motivationDescription;
                }

                @Override
                public String getName() { return "ru.valvonex.models.screen.state.BlockState.motivationDescription"; }
            });
        map.put("title", new JacksonJsoner.FieldInfo<BlockState,String>() {
                @Override
                public void read(BlockState object, JsonParser parser, JsonNode node) throws IOException {
                    // Same null-then-intern handling as the other string fields.
                    object.title = parser.getValueAsString();
                    if(object.title != null) {
                        object.title = object.title.intern();
                    }
                }

                @Override
                public void read(BlockState object, Parcel parcel) {
                    object.title = parcel.readString();
                    if(object.title != null) {
                        object.title = object.title.intern();
                    }
                }

                @Override
                public void write(BlockState object, Parcel parcel) {
                    parcel.writeString(object.title);
                }

                @Override
                public void clone(BlockState to, BlockState from) {
                    to.title = from.title;
                }

                @Override
                public String getName() { return "ru.valvonex.models.screen.state.BlockState.title"; }
            });
        // The value type is written fully qualified here, although BlockType is also imported, so
        // either name refers to the same enum.
        map.put("type", new JacksonJsoner.FieldInfo<BlockState,ru.valvonex.models.BlockType>() {
                @Override
                public void read(BlockState object, JsonParser parser, JsonNode node) throws IOException {
                    // The JSON token is read as text and turned into a constant by
                    // JacksonJsoner.readEnum. How it treats unknown or null names is decided
                    // inside readEnum.
                    object.type = JacksonJsoner.readEnum(parser.getValueAsString(), BlockType.class);
                }

                @Override
                public void read(BlockState object, Parcel parcel) {
                    // Must stay paired with Serializer.writeEnum in write below, since the Parcel
                    // form of the enum is whatever those two helpers agree on.
                    object.type = Serializer.readEnum(parcel, BlockType.class);
                }

                @Override
                public void write(BlockState object, Parcel parcel) {
                    Serializer.writeEnum(parcel, object.type);
                }

                @Override
                public void clone(BlockState to, BlockState from) {
                    // Enum constants are single shared instances, so copying the reference copies
                    // the value.
                    to.type = from.type;
                }

                @Override
                public String getName() { return "ru.valvonex.models.screen.state.BlockState.type"; }
            });
    }

    /**
     * Returns a fixed constant. Nothing computes it from the handlers registered in fill, so
     * adding, removing or reordering fields does not change it on its own.
     */
    @Override
    public int getCurrentVersion() {
        return 1854889883;
    }
}
