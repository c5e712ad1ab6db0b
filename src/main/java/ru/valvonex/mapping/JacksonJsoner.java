/*
 * Turns JSON into model objects. The top-level readers parse a body into a tree, pull out the
 * "error" and "result" parts, and hand each node to readObject on a tree parser. readObject
 * dispatches on the target class to the scalar parsers, to enums or to the class's ObjectMap,
 * whose field handlers readFields feeds; readArray repeats this per element, with optional
 * de-duplication. The value map, enum token map and unique fields map are static, set through the
 * setters and copied into locals on each use, so they must be set before models are read; without
 * a ValueMap every model class reads as null.
 */
package ru.valvonex.mapping;

import androidx.core.util.Pair;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.valvonex.mapping.value.EnumTokensMap;
import ru.valvonex.mapping.value.IUniqueFieldsMap;
import ru.valvonex.mapping.value.ResponseData;
import ru.valvonex.mapping.value.ValueMap;

/**
 * Reads models from JSON with Jackson's streaming parser and the field tables of the ValueMap. A
 * model is read by creating it through its ObjectMap and handing every known key to that key's
 * handler; unknown keys are skipped.
 */
public final class JacksonJsoner {
    private static final String RESULT = "result";
    private static final String ERROR = "error";
    /**
     * One ObjectMapper serves both tree reading and tree traversal; FACTORY, taken from it,
     * creates streaming parsers for plain strings.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final JsonFactory FACTORY = MAPPER.getFactory();
    /**
     * Groups 1-3 are year, month and day; 4-6 are the optional hour, minute and second; 7 is the
     * fraction digits after a dot or comma; 8 is the zone, either Z or a sign with two hour digits
     * and optional minutes, with or without a colon.
     */
    private static final Pattern ISO_8601 = Pattern.compile(
            "(\\d{4})-(\\d{2})-(\\d{2})(?:[T ](\\d{2}):(\\d{2})(?::(\\d{2})(?:[.,](\\d+))?)?)?\\s*(Z|[+-]\\d{2}(?::?\\d{2})?)?");

    /**
     * Volatile, so values set on one thread are visible to parsing threads; readers copy each into
     * a local before use.
     */
    private static volatile ValueMap sValueMap;
    private static volatile EnumTokensMap sEnumTokensMap;
    private static volatile IUniqueFieldsMap sUniqueFieldsMap;

    private JacksonJsoner() {
    }

    /** Handler of one field of T whose value has type V. */
    public abstract static class FieldInfo<T, V> implements IFieldInfo<T> {
    }

    public abstract static class FieldInfoInt<T> extends FieldInfo<T, Integer> {
    }

    public abstract static class FieldInfoLong<T> extends FieldInfo<T, Long> {
    }

    public abstract static class FieldInfoFloat<T> extends FieldInfo<T, Float> {
    }

    public abstract static class FieldInfoDouble<T> extends FieldInfo<T, Double> {
    }

    public abstract static class FieldInfoBoolean<T> extends FieldInfo<T, Boolean> {
    }

    public static void setValueMap(ValueMap valueMap) {
        sValueMap = valueMap;
    }

    /**
     * fill runs before the map is published, so readers never see an unfilled map.
     */
    public static void setEnumTokenMap(EnumTokensMap enumTokensMap) {
        if (enumTokensMap != null) {
            enumTokensMap.fill();
        }
        sEnumTokensMap = enumTokensMap;
    }

    public static void setUniqueFieldsMap(IUniqueFieldsMap uniqueFieldsMap) {
        sUniqueFieldsMap = uniqueFieldsMap;
    }

    /**
     * Gives null when no ValueMap is set or the class has no table; Copier also uses this as its
     * fallback lookup.
     */
    static ObjectMap<String, IFieldInfo> getObjectMap(Class<?> cl) {
        final ValueMap valueMap = sValueMap;
        return valueMap != null ? valueMap.get(cl) : null;
    }

    static JsonParser createParser(String json) throws IOException {
        return FACTORY.createParser(json);
    }

    /**
     * The returned parser stands before the first token, so the caller must call nextToken before
     * reading.
     */
    static JsonParser traverse(JsonNode node) {
        return node.traverse(MAPPER);
    }

    // region top level

    public static <T> T read(String json, Class<T> cl) throws IOException {
        if (json == null) {
            return null;
        }
        try (JsonParser parser = createParser(json)) {
            // An empty string yields no first token and so gives null; otherwise the parser stands
            // on the first token, as readObject expects.
            return parser.nextToken() == null ? null : readObject(parser, null, cl);
        }
    }

    private static JsonNode readTree(ResponseData data) throws IOException {
        // Null data, null bytes or a zero-length body give null, which every caller turns into a
        // null result and a null error.
        final byte[] bytes = data != null ? data.getData() : null;
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return MAPPER.readTree(bytes);
    }

    private static <E> E readError(JsonNode root, Class<E> errorClass) throws IOException {
        // Only an object root is searched; an array or scalar root, or an explicit JSON null under
        // "error", gives no error.
        final JsonNode error = root != null && root.isObject() ? root.get(ERROR) : null;
        return error == null || error.isNull() ? null : readObject(error, errorClass);
    }

    /** Reads {"result": T} or {"error": E}; both parts are null when the body is empty. */
    public static <T, E> Pair<T, E> readResultObjectOrError(ResponseData data, Class<T> cl, Class<E> errorClass) throws IOException {
        final JsonNode root = readTree(data);
        // The error is read even when "result" is also present, so both parts of the pair can be
        // filled.
        final E error = readError(root, errorClass);
        final JsonNode result = root != null && root.isObject() ? root.get(RESULT) : null;
        return new Pair<>(result != null ? readObject(result, cl) : null, error);
    }

    /** Reads {"result": [T...]} or {"error": E}. */
    public static <T, E> Pair<T[], E> readResultArrayOrError(ResponseData data, Class<T> cl, Class<E> errorClass) throws IOException {
        final JsonNode root = readTree(data);
        final E error = readError(root, errorClass);
        final JsonNode result = root != null && root.isObject() ? root.get(RESULT) : null;
        return new Pair<>(result != null ? readArray(result, cl) : null, error);
    }

    /** Reads a bare T, or E when the body is an object with an "error" key. */
    public static <T, E> Pair<T, E> readObjectOrError(ResponseData data, Class<T> cl, Class<E> errorClass) throws IOException {
        final JsonNode root = readTree(data);
        final E error = readError(root, errorClass);
        // Example: {"error":{...}} yields (null, E), while {"id":1} has no error key and is read
        // whole as T, yielding (T, null).
        return new Pair<>(root != null && error == null ? readObject(root, cl) : null, error);
    }

    /** Reads a bare array of T, or E when the body is an object with an "error" key. */
    public static <T, E> Pair<T[], E> readArrayOrError(ResponseData data, Class<T> cl, Class<E> errorClass) throws IOException {
        final JsonNode root = readTree(data);
        final E error = readError(root, errorClass);
        return new Pair<>(root != null && error == null ? readArray(root, cl) : null, error);
    }

    static <T> T readObject(JsonNode node, Class<T> cl) throws IOException {
        if (node == null) {
            return null;
        }
        // traverse leaves the parser before the root, so nextToken is needed to stand on it as the
        // streaming readObject requires.
        try (JsonParser parser = traverse(node)) {
            parser.nextToken();
            return readObject(parser, node, cl);
        }
    }

    static <T> T[] readArray(JsonNode node, Class<T> cl) throws IOException {
        if (node == null) {
            return null;
        }
        try (JsonParser parser = traverse(node)) {
            parser.nextToken();
            // The streaming readArray builds a list, which toArray turns into an array sized to
            // it.
            return toArray(readArray(parser, node, cl), cl);
        }
    }

    /**
     * Reads the array stored under key of node. Elements may be objects or strings holding JSON
     * text of the object; a missing key or a value that is not an array gives an empty list, and
     * an element that does not parse is skipped.
     */
    public static <T> List<T> readStringArrayCollection(JsonNode node, String key, Class<T> cl) {
        final List<T> result = new ArrayList<>();
        final JsonNode array = node != null ? node.get(key) : null;
        if (array == null || !array.isArray()) {
            return result;
        }
        for (JsonNode element : array) {
            JsonNode value = element;
            // Text is parsed as JSON only when the target is not String; for String targets the
            // text itself is the value. Example: with elements "{\"id\":1}" and {"id":2}, both are
            // read as T.
            if (element.isTextual() && cl != String.class) {
                try {
                    value = MAPPER.readTree(element.textValue());
                } catch (IOException e) {
                    continue;
                }
            }
            try {
                final T item = readObject(value, cl);
                // Null items, such as those of a class without a field table, are left out.
                if (item != null) {
                    result.add(item);
                }
            } catch (IOException e) {
                // an element that does not parse is skipped
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    static <T> T[] toArray(List<T> list, Class<T> cl) {
        // Array.newInstance builds an array whose runtime component class is exactly cl, matching
        // the T[] the callers expect.
        return list.toArray((T[]) Array.newInstance(cl, list.size()));
    }

    // endregion

    // region values

    /**
     * Reads the value the parser stands on as cl. Scalars, boxed numbers, strings and enums are read
     * directly, other classes through their field table. A class without a table, or a value of the
     * wrong shape, is skipped and gives null. The parser is left on the last token of the value.
     */
    @SuppressWarnings("unchecked")
    public static <T> T readObject(JsonParser parser, JsonNode node, Class<T> cl) throws IOException {
        final JsonToken token = parser.currentToken();
        // A missing token at end of input, or JSON null, gives null for every class, primitives
        // included, before any conversion.
        if (token == null || token == JsonToken.VALUE_NULL) {
            return null;
        }
        if (cl == String.class) {
            // An object or array asked for as String comes back as its JSON text, e.g. the object
            // {"a":1} becomes the string {"a":1}.
            if (token.isStructStart()) {
                final JsonNode tree = parser.readValueAsTree();
                return (T) tree.toString();
            }
            return (T) parser.getValueAsString();
        }
        if (cl == Integer.class || cl == int.class) {
            // Primitive and boxed classes are both returned boxed, and the tryParse helpers turn
            // unexpected values into 0 or false rather than null.
            return (T) Integer.valueOf(tryParseInteger(parser));
        }
        if (cl == Long.class || cl == long.class) {
            return (T) Long.valueOf(tryParseLong(parser));
        }
        if (cl == Float.class || cl == float.class) {
            return (T) Float.valueOf(tryParseFloat(parser));
        }
        if (cl == Double.class || cl == double.class) {
            return (T) Double.valueOf(tryParseDouble(parser));
        }
        if (cl == Boolean.class || cl == boolean.class) {
            return (T) Boolean.valueOf(tryParseBoolean(parser));
        }
        if (cl == JsonNode.class) {
            return (T) parser.readValueAsTree();
        }
        if (cl.isEnum()) {
            // Only scalars are looked up as tokens. skipChildren then steps over an object or
            // array so the parser ends on its last token; on a scalar it does nothing.
            final T value = token.isScalarValue() ? (T) readEnum(parser.getValueAsString(), (Class) cl) : null;
            parser.skipChildren();
            return value;
        }
        final ObjectMap<String, IFieldInfo> map = getObjectMap(cl);
        if (map == null || token != JsonToken.START_OBJECT) {
            // Skipping keeps the caller's parser on the skipped value's last token, so an
            // enclosing field or array loop stays aligned.
            parser.skipChildren();
            return null;
        }
        final T object = map.create(cl);
        JsonParser fieldsParser = parser;
        JsonNode tree = null;
        // A CustomJsonable needs the whole object as a tree for its own read. The object is
        // therefore taken from the stream as a tree, and its fields are read from a second parser
        // over that tree; other objects are read straight from the stream and get a null tree.
        if (object instanceof CustomJsonable) {
            tree = parser.readValueAsTree();
            fieldsParser = traverse(tree);
            fieldsParser.nextToken();
        }
        try {
            readFields(fieldsParser, tree, object, map.inherited(cl, null).fields);
        } finally {
            // Only the tree parser opened here is closed; the caller's parser stays open and ends
            // on the object's closing brace.
            if (fieldsParser != parser) {
                fieldsParser.close();
            }
        }
        if (object instanceof CustomJsonable) {
            ((CustomJsonable) object).read(new JsonableReader(tree));
        }
        // afterRead runs last, after both the mapped fields and any CustomJsonable read.
        if (object instanceof CustomAfterRead) {
            ((CustomAfterRead) object).afterRead();
        }
        return object;
    }

    /**
     * Hands every known key's value to its handler. An object or array value is first taken whole
     * from the parser and given to the handler on a parser of its own, so whatever the handler
     * consumes, the next key is found.
     */
    @SuppressWarnings("unchecked")
    private static void readFields(JsonParser parser, JsonNode tree, Object object, Map<String, IFieldInfo> fields) throws IOException {
        // The loop stops on the closing brace, or on null at end of input, leaving the parser on
        // the object's last token.
        while (parser.nextToken() == JsonToken.FIELD_NAME) {
            final String name = parser.getCurrentName();
            final JsonToken token = parser.nextToken();
            final IFieldInfo info = fields.get(name);
            if (info == null) {
                // skipChildren steps over a whole object or array under an unknown key; a scalar
                // is a single token and needs nothing more.
                parser.skipChildren();
            } else if (token != null && token.isStructStart()) {
                final JsonNode value = parser.readValueAsTree();
                try (JsonParser valueParser = traverse(value)) {
                    valueParser.nextToken();
                    // The handler gets the tree of the enclosing CustomJsonable object, or null
                    // for other objects, and its sub-parser is closed once it returns.
                    info.read(object, valueParser, tree);
                }
            } else {
                // Scalars are handed over on the outer parser itself, so a handler must not move
                // past the scalar's token or the next key would be lost.
                info.read(object, parser, tree);
            }
        }
    }

    /**
     * Reads the array the parser stands on. A single value in place of an array gives a list of
     * that one value, null gives an empty list. Elements of classes with unique fields are kept
     * once per key.
     */
    public static <T> ArrayList<T> readArray(JsonParser parser, JsonNode node, Class<T> cl) throws IOException {
        final ArrayList<T> result = new ArrayList<>();
        final JsonToken token = parser.currentToken();
        if (token == null || token == JsonToken.VALUE_NULL) {
            return result;
        }
        // Example: "x" read as a String array gives a one-element list ["x"]; a value that reads
        // as null gives an empty list.
        if (token != JsonToken.START_ARRAY) {
            final T value = readObject(parser, node, cl);
            if (value != null) {
                result.add(value);
            }
            return result;
        }
        final IUniqueFieldsMap unique = sUniqueFieldsMap;
        // De-duplication applies only when a unique fields map is set, and elements whose key is
        // null are always kept.
        final Set<String> keys = unique != null ? new HashSet<>() : null;
        // The null check ends the loop on truncated input, which never reaches the closing
        // bracket.
        while (parser.nextToken() != JsonToken.END_ARRAY && parser.currentToken() != null) {
            final T value = readObject(parser, node, cl);
            if (value == null) {
                continue;
            }
            final String key = unique != null ? unique.getUniqueKey(value, cl) : null;
            // Example: three elements with keys a, b, a keep the first two; the later duplicate is
            // dropped, so the first occurrence wins.
            if (key == null || keys.add(key)) {
                result.add(value);
            }
        }
        return result;
    }

    public static int[] readIntArray(JsonParser parser) throws IOException {
        final JsonToken token = parser.currentToken();
        if (token != JsonToken.START_ARRAY) {
            parser.skipChildren();
            // A non-array value is stepped over first. Null or JSON null gives null, and any other
            // value gives a one-element array: "5" gives [5], and an object gives [0].
            return token == null || token == JsonToken.VALUE_NULL ? null : new int[]{tryParseInteger(parser)};
        }
        // The buffer starts with 8 slots and doubles when full, so the 9th value grows it to 16;
        // the result is trimmed to the count read.
        int[] values = new int[8];
        int size = 0;
        while (parser.nextToken() != JsonToken.END_ARRAY && parser.currentToken() != null) {
            // Nested objects or arrays inside the array are skipped and add no value.
            if (parser.currentToken().isStructStart()) {
                parser.skipChildren();
                continue;
            }
            if (size == values.length) {
                values = java.util.Arrays.copyOf(values, size * 2);
            }
            values[size++] = tryParseInteger(parser);
        }
        return java.util.Arrays.copyOf(values, size);
    }

    /** Unknown tokens are dropped from the result. */
    @SuppressWarnings("unchecked")
    public static <E extends Enum<E>> E[] readEnumArray(JsonParser parser, Class<E> cl) throws IOException {
        final ArrayList<E> values = new ArrayList<>();
        final JsonToken token = parser.currentToken();
        // Null or JSON null gives null, whereas a scalar whose token maps to no constant gives an
        // empty array.
        if (token == null || token == JsonToken.VALUE_NULL) {
            return null;
        }
        if (token != JsonToken.START_ARRAY) {
            final E value = token.isScalarValue() ? readEnum(parser.getValueAsString(), cl) : null;
            parser.skipChildren();
            if (value != null) {
                values.add(value);
            }
        } else {
            while (parser.nextToken() != JsonToken.END_ARRAY && parser.currentToken() != null) {
                if (parser.currentToken().isStructStart()) {
                    parser.skipChildren();
                    continue;
                }
                final E value = readEnum(parser.getValueAsString(), cl);
                if (value != null) {
                    values.add(value);
                }
            }
        }
        return values.toArray((E[]) Array.newInstance(cl, values.size()));
    }

    /**
     * Finds the constant for a token: TokenizedEnum constants by token, others by name, ignoring
     * case. An unknown token gives the TokenizedEnum default, or null.
     */
    public static <E extends Enum<E>> E readEnum(String token, Class<E> cl) {
        EnumTokensMap map = sEnumTokensMap;
        if (map == null) {
            // Without a set map, the shared DefaultTokens instance answers; its fill adds nothing
            // and is never called here.
            map = DefaultTokens.INSTANCE;
        }
        return map.fromToken(token, cl);
    }

    private static final class DefaultTokens extends EnumTokensMap {
        static final DefaultTokens INSTANCE = new DefaultTokens();

        @Override
        public void fill() {
        }
    }

    // endregion

    // region scalars

    private static String scalarText(JsonParser parser) throws IOException {
        final JsonToken token = parser.currentToken();
        // Only scalar tokens yield text; an object or array is skipped whole so the parser ends on
        // its closing token, and null is returned.
        if (token == null || !token.isScalarValue()) {
            parser.skipChildren();
            return null;
        }
        return parser.getValueAsString();
    }

    /** Numbers, numeric strings and booleans (1/0) give an int; anything else gives 0. */
    public static int tryParseInteger(JsonParser parser) throws IOException {
        final JsonToken token = parser.currentToken();
        if (token == JsonToken.VALUE_NUMBER_INT || token == JsonToken.VALUE_NUMBER_FLOAT) {
            return parser.getValueAsInt();
        }
        if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
            return token == JsonToken.VALUE_TRUE ? 1 : 0;
        }
        final String text = scalarText(parser);
        if (text != null) {
            try {
                return Integer.parseInt(text.trim());
            } catch (NumberFormatException e) {
                try {
                    // Text that is not a plain integer is tried as a double and cast: " 2.7 "
                    // gives 2, "9999999999" is clamped by the cast to 2147483647, and text failing
                    // both gives 0.
                    return (int) Double.parseDouble(text.trim());
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return 0;
    }

    public static long tryParseLong(JsonParser parser) throws IOException {
        final JsonToken token = parser.currentToken();
        if (token == JsonToken.VALUE_NUMBER_INT || token == JsonToken.VALUE_NUMBER_FLOAT) {
            return parser.getValueAsLong();
        }
        if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
            return token == JsonToken.VALUE_TRUE ? 1 : 0;
        }
        final String text = scalarText(parser);
        if (text != null) {
            try {
                return Long.parseLong(text.trim());
            } catch (NumberFormatException e) {
                try {
                    // Example: "1e3" fails Long.parseLong and gives 1000 through
                    // Double.parseDouble; text that fails both gives 0.
                    return (long) Double.parseDouble(text.trim());
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return 0;
    }

    public static float tryParseFloat(JsonParser parser) throws IOException {
        // Read as a double and narrowed, so the same inputs are accepted, and doubles beyond the
        // float range become infinity.
        return (float) tryParseDouble(parser);
    }

    public static double tryParseDouble(JsonParser parser) throws IOException {
        final JsonToken token = parser.currentToken();
        if (token == JsonToken.VALUE_NUMBER_INT || token == JsonToken.VALUE_NUMBER_FLOAT) {
            return parser.getValueAsDouble();
        }
        if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
            return token == JsonToken.VALUE_TRUE ? 1 : 0;
        }
        final String text = scalarText(parser);
        if (text != null) {
            try {
                // A comma decimal separator is accepted, e.g. "3,14" gives 3.14; every comma is
                // replaced, so "1,000,5" fails and gives 0.
                return Double.parseDouble(text.trim().replace(',', '.'));
            } catch (NumberFormatException ignored) {
            }
        }
        return 0;
    }

    /** true, non-zero numbers and the texts "true", "1" and "yes" give true. */
    public static boolean tryParseBoolean(JsonParser parser) throws IOException {
        final JsonToken token = parser.currentToken();
        if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
            return token == JsonToken.VALUE_TRUE;
        }
        if (token == JsonToken.VALUE_NUMBER_INT || token == JsonToken.VALUE_NUMBER_FLOAT) {
            // Example: 0.0 gives false and -2 gives true.
            return parser.getValueAsDouble() != 0;
        }
        final String text = scalarText(parser);
        if (text == null) {
            return false;
        }
        final String t = text.trim();
        // Example: " YES " gives true, while "2" and "on" give false.
        return "true".equalsIgnoreCase(t) || "1".equals(t) || "yes".equalsIgnoreCase(t);
    }

    /**
     * Parses an ISO 8601 date or date-time into epoch milliseconds. A time without an offset is
     * taken as local time. null or text that is not such a date gives 0.
     */
    public static long tryParseIso8601Timestamp(Object value) {
        if (value == null) {
            return 0;
        }
        // The whole trimmed text must match, so any trailing extra character gives 0.
        final Matcher m = ISO_8601.matcher(value.toString().trim());
        if (!m.matches()) {
            return 0;
        }
        final String zone = m.group(8);
        // Z maps to UTC and an offset becomes a custom GMT zone id, e.g. +0530 becomes GMT+05:30;
        // with no offset the device default zone is used.
        final TimeZone tz = zone == null ? TimeZone.getDefault()
                : TimeZone.getTimeZone("Z".equals(zone) ? "UTC" : "GMT" + normalizeOffset(zone));
        final Calendar c = Calendar.getInstance(tz);
        // clear resets every field, including milliseconds, which would otherwise keep the current
        // time's value.
        c.clear();
        // Calendar months are zero-based, hence the minus one; an absent hour, minute or second
        // defaults to 0.
        c.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)),
                m.group(4) != null ? Integer.parseInt(m.group(4)) : 0,
                m.group(5) != null ? Integer.parseInt(m.group(5)) : 0,
                m.group(6) != null ? Integer.parseInt(m.group(6)) : 0);
        int millis = 0;
        if (m.group(7) != null) {
            // The fraction is padded and cut to three digits as milliseconds: "5" gives 500, "12"
            // gives 120 and "123456" gives 123.
            final String fraction = (m.group(7) + "00").substring(0, 3);
            millis = Integer.parseInt(fraction);
        }
        return c.getTimeInMillis() + millis;
    }

    private static String normalizeOffset(String offset) {
        final String digits = offset.substring(1).replace(":", "");
        final String hours = digits.substring(0, 2);
        final String minutes = digits.length() >= 4 ? digits.substring(2, 4) : "00";
        // Examples: +05 gives +05:00, -0330 gives -03:30 and +05:30 stays +05:30.
        return offset.charAt(0) + hours + ":" + minutes;
    }

    // endregion
}
