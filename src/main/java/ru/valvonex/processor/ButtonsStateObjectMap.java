/*
 * Builds the field table that lets a ButtonsState be read from JSON, written to and read from a
 * Parcel, and copied field by field. create and createArray supply blank instances and arrays.
 * fill registers one handler per field, 13 in all, each an anonymous FieldInfo subclass keyed by
 * the field's short name. Each handler works directly on the fields of the ButtonsState it is
 * given, which must be public because this class sits in another package. String fields are
 * interned after every read, and booleans travel on a Parcel as a single byte.
 */
package ru.valvonex.processor;

import java.util.Map;

import ru.valvonex.mapping.IFieldInfo;
import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.ObjectMap;
import ru.valvonex.models.screen.ContentButtonState;
import ru.valvonex.models.screen.state.ButtonsState;
import ru.valvonex.models.screen.state.InformerState;

public final class ButtonsStateObjectMap extends ObjectMap<String,IFieldInfo> {
	/**
	 * Ignores the type argument and always builds a ButtonsState. Because the cast is unchecked, a
	 * caller asking for an unrelated type gets a ClassCastException only where the result is used,
	 * not here.
	 */
	@Override
	public <T> T create(Class<T> type) {
		return (T)(new ButtonsState());
	}

	/**
	 * Allocates a ButtonsState array of the given length with every slot null. The cast to T[] is
	 * unchecked, so the caller's T must be ButtonsState or a supertype, or using the result throws
	 * ClassCastException. A length of 0 yields an empty array, and a negative length throws
	 * NegativeArraySizeException.
	 */
	@Override
	public <T> T[] createArray(int length) {
		return (T[])new ButtonsState[length];
	}

	/**
	 * Returns the same fixed constant on every call; nothing here derives it, so treat it as an
	 * opaque value.
	 */
	@Override
	public int getCurrentVersion() {
		return -474329973;
	}

	/**
	 * Adds one entry per ButtonsState field. The map is raw, so nothing checks the value type, and
	 * a put with a key already present silently replaces the earlier handler, so every key must
	 * stay distinct.
	 */
	@Override
	public void fill(Map map) {
		// InformerState is a nested object, so JSON reading goes through JacksonJsoner.readObject
		// with both the parser and the JsonNode. The Parcel side hands the whole object to
		// Serializer, with the class passed in explicitly for both read and write.
		map.put("firstButtonInformerState", new JacksonJsoner.FieldInfo<ButtonsState, InformerState>() {
			@Override
			public void read(ButtonsState object, com.fasterxml.jackson.core.JsonParser parser, com.fasterxml.jackson.databind.JsonNode node) throws java.io.IOException {
				object.firstButtonInformerState = JacksonJsoner.readObject(parser, node, InformerState.class);
			}

			@Override
			public void read(ButtonsState object, ru.valvonex.mapping.Parcel parcel) {
				object.firstButtonInformerState = ru.valvonex.mapping.Serializer.read(parcel, InformerState.class);
			}

			@Override
			public void write(ButtonsState object, ru.valvonex.mapping.Parcel parcel) {
				ru.valvonex.mapping.Serializer.write(parcel, object.firstButtonInformerState, InformerState.class);
			}

			// Unlike the string, enum and primitive fields, this field is copied through
			// Copier.cloneObject rather than by sharing one reference between the two ButtonsState
			// instances.
			@Override
			public void clone(ButtonsState to, ButtonsState from) {
				to.firstButtonInformerState = ru.valvonex.mapping.Copier.cloneObject(from.firstButtonInformerState, InformerState.class);
			}

			// Returns the fully qualified field name, package and class included, while the map
			// key is only the short name; both must name the same field.
			@Override
			public String getName() {
				return "ru.valvonex.models.screen.state.ButtonsState.firstButtonInformerState";
			}
		});
		// The enum is read from JSON as text via getValueAsString and mapped by
		// JacksonJsoner.readEnum. On a Parcel it goes through Serializer.readEnum and writeEnum,
		// which must stay paired so that what is written is what is read back.
		map.put("firstButtonState", new JacksonJsoner.FieldInfo<ButtonsState, ContentButtonState>() {
			@Override
			public void read(ButtonsState object, com.fasterxml.jackson.core.JsonParser parser, com.fasterxml.jackson.databind.JsonNode node) throws java.io.IOException {
				object.firstButtonState = JacksonJsoner.readEnum(parser.getValueAsString(), ContentButtonState.class);
			}

			@Override
			public void read(ButtonsState object, ru.valvonex.mapping.Parcel parcel) {
				object.firstButtonState = ru.valvonex.mapping.Serializer.readEnum(parcel, ContentButtonState.class);
			}

			@Override
			public void write(ButtonsState object, ru.valvonex.mapping.Parcel parcel) {
				ru.valvonex.mapping.Serializer.writeEnum(parcel, object.firstButtonState);
			}

			// Copying the reference is enough here because enum constants are single shared
			// instances.
			@Override
			public void clone(ButtonsState to, ButtonsState from) {
				to.firstButtonState = from.firstButtonState;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.screen.state.ButtonsState.firstButtonState";
			}
		});
		map.put("firstButtonSubTitle", new JacksonJsoner.FieldInfo<ButtonsState, String>() {
			@Override
			public void read(ButtonsState object, com.fasterxml.jackson.core.JsonParser parser, com.fasterxml.jackson.databind.JsonNode node) throws java.io.IOException {
				// getValueAsString yields null when the current token is JSON null or a structured
				// value such as an object or array, so the null check before intern is needed to
				// avoid a NullPointerException.
				object.firstButtonSubTitle = parser.getValueAsString();
				// intern returns one canonical instance for equal contents, so the same title read
				// into many ButtonsState objects is held only once in memory.
				if (object.firstButtonSubTitle != null) { object.firstButtonSubTitle = object.firstButtonSubTitle.intern();
				};
			}

			@Override
			public void read(ButtonsState object, ru.valvonex.mapping.Parcel parcel) {
				// This read must mirror write below. readString pairs with writeString, and
				// changing either side to another encoding would make the read no longer match
				// what write produced.
				object.firstButtonSubTitle = parcel.readString();
				if (object.firstButtonSubTitle != null) { object.firstButtonSubTitle = object.firstButtonSubTitle.intern();
				};
			}

			@Override
			public void write(ButtonsState object, ru.valvonex.mapping.Parcel parcel) {
				parcel.writeString(object.firstButtonSubTitle);
			}

			@Override
			public void clone(ButtonsState to, ButtonsState from) {
				// Strings are immutable, so sharing the reference between the two objects is
				// enough for a copy.
				to.firstButtonSubTitle = from.firstButtonSubTitle;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.screen.state.ButtonsState.firstButtonSubTitle";
			}
		});
		map.put("firstButtonTitle", new JacksonJsoner.FieldInfo<ButtonsState, String>() {
			@Override
			public void read(ButtonsState object, com.fasterxml.jackson.core.JsonParser parser, com.fasterxml.jackson.databind.JsonNode node) throws java.io.IOException {
				object.firstButtonTitle = parser.getValueAsString();
				if (object.firstButtonTitle != null) { object.firstButtonTitle = object.firstButtonTitle.intern();
				};
			}

			@Override
			public void read(ButtonsState object, ru.valvonex.mapping.Parcel parcel) {
				object.firstButtonTitle = parcel.readString();
				if (object.firstButtonTitle != null) { object.firstButtonTitle = object.firstButtonTitle.intern();
				};
			}

			@Override
			public void write(ButtonsState object, ru.valvonex.mapping.Parcel parcel) {
				parcel.writeString(object.firstButtonTitle);
			}

			@Override
			public void clone(ButtonsState to, ButtonsState from) {
				to.firstButtonTitle = from.firstButtonTitle;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.screen.state.ButtonsState.firstButtonTitle";
			}
		});
		// Booleans use FieldInfoBoolean and travel on a Parcel as a single byte rather than as a
		// string or int.
		map.put("isButtonsStubVisible", new JacksonJsoner.FieldInfoBoolean<ButtonsState>() {
			@Override
			public void read(ButtonsState object, com.fasterxml.jackson.core.JsonParser parser, com.fasterxml.jackson.databind.JsonNode node) throws java.io.IOException {
				// The result of tryParseBoolean goes into a primitive field, so the field holds
				// true or false, never null.
				object.isButtonsStubVisible = JacksonJsoner.tryParseBoolean(parser);
			}

			@Override
			public void read(ButtonsState object, ru.valvonex.mapping.Parcel parcel) {
				// Only the byte 1 reads back as true. A 0, or any other value such as 2, reads as
				// false, which matches write emitting only 1 or 0.
				object.isButtonsStubVisible =   parcel.readByte() == 1;
			}

			@Override
			public void write(ButtonsState object, ru.valvonex.mapping.Parcel parcel) {
				parcel.writeByte((byte) (object.isButtonsStubVisible ? 1 : 0));
			}

			@Override
			public void clone(ButtonsState to, ButtonsState from) {
				to.isButtonsStubVisible = from.isButtonsStubVisible;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.screen.state.ButtonsState.isButtonsStubVisible";
			}
		});
		map.put("isLoading", new JacksonJsoner.FieldInfoBoolean<ButtonsState>() {
			@Override
			public void read(ButtonsState object, com.fasterxml.jackson.core.JsonParser parser, com.fasterxml.jackson.databind.JsonNode node) throws java.io.IOException {
				object.isLoading = JacksonJsoner.tryParseBoolean(parser);
			}

			@Override
			public void read(ButtonsState object, ru.valvonex.mapping.Parcel parcel) {
				object.isLoading =   parcel.readByte() == 1;
			}

			@Override
			public void write(ButtonsState object, ru.valvonex.mapping.Parcel parcel) {
				parcel.writeByte((byte) (object.isLoading ? 1 : 0));
			}

			@Override
			public void clone(ButtonsState to, ButtonsState from) {
				to.isLoading = from.isLoading;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.screen.state.ButtonsState.isLoading";
			}
		});
		// Prices are kept as strings, not numbers, so they pass through unchanged apart from the
		// null-guarded interning the titles also get.
		map.put("priceForFirstButton", new JacksonJsoner.FieldInfo<ButtonsState, String>() {
			@Override
			public void read(ButtonsState object, com.fasterxml.jackson.core.JsonParser parser, com.fasterxml.jackson.databind.JsonNode node) throws java.io.IOException {
				object.priceForFirstButton = parser.getValueAsString();
				if (object.priceForFirstButton != null) { object.priceForFirstButton = object.priceForFirstButton.intern();
				};
			}

			@Override
			public void read(ButtonsState object, ru.valvonex.mapping.Parcel parcel) {
				object.priceForFirstButton = parcel.readString();
				if (object.priceForFirstButton != null) { object.priceForFirstButton = object.priceForFirstButton.intern();
				};
			}

			@Override
			public void write(ButtonsState object, ru.valvonex.mapping.Parcel parcel) {
				parcel.writeString(object.priceForFirstButton);
			}

			@Override
			public void clone(ButtonsState to, ButtonsState from) {
				to.priceForFirstButton = from.priceForFirstButton;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.screen.state.ButtonsState.priceForFirstButton";
			}
		});
		map.put("priceForSecondButton", new JacksonJsoner.FieldInfo<ButtonsState, String>() {
			@Override
			public void read(ButtonsState object, com.fasterxml.jackson.core.JsonParser parser, com.fasterxml.jackson.databind.JsonNode node) throws java.io.IOException {
				object.priceForSecondButton = parser.getValueAsString();
				if (object.priceForSecondButton != null) { object.priceForSecondButton = object.priceForSecondButton.intern();
				};
			}

			@Override
			public void read(ButtonsState object, ru.valvonex.mapping.Parcel parcel) {
				object.priceForSecondButton = parcel.readString();
				if (object.priceForSecondButton != null) { object.priceForSecondButton = object.priceForSecondButton.intern();
				};
			}

			@Override
			public void write(ButtonsState object, ru.valvonex.mapping.Parcel parcel) {
				parcel.writeString(object.priceForSecondButton);
			}

			@Override
			public void clone(ButtonsState to, ButtonsState from) {
				to.priceForSecondButton = from.priceForSecondButton;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.screen.state.ButtonsState.priceForSecondButton";
			}
		});
		// The icon is a primitive int. tryParseInteger fills it from JSON, and on a Parcel
		// writeInt and readInt carry the value unchanged.
		map.put("secondButtonIcon", new JacksonJsoner.FieldInfoInt<ButtonsState>() {
			@Override
			public void read(ButtonsState object, com.fasterxml.jackson.core.JsonParser parser, com.fasterxml.jackson.databind.JsonNode node) throws java.io.IOException {
				object.secondButtonIcon = JacksonJsoner.tryParseInteger(parser);
			}

			@Override
			public void read(ButtonsState object, ru.valvonex.mapping.Parcel parcel) {
				object.secondButtonIcon =   parcel.readInt();
			}

			@Override
			public void write(ButtonsState object, ru.valvonex.mapping.Parcel parcel) {
				parcel.writeInt(object.secondButtonIcon);
			}

			@Override
			public void clone(ButtonsState to, ButtonsState from) {
				to.secondButtonIcon = from.secondButtonIcon;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.screen.state.ButtonsState.secondButtonIcon";
			}
		});
		// The second button's informer mirrors the first one: the same readObject, Serializer and
		// Copier calls, differing only in the field they touch.
		map.put("secondButtonInformerState", new JacksonJsoner.FieldInfo<ButtonsState, InformerState>() {
			@Override
			public void read(ButtonsState object, com.fasterxml.jackson.core.JsonParser parser, com.fasterxml.jackson.databind.JsonNode node) throws java.io.IOException {
				object.secondButtonInformerState = JacksonJsoner.readObject(parser, node, InformerState.class);
			}

			@Override
			public void read(ButtonsState object, ru.valvonex.mapping.Parcel parcel) {
				object.secondButtonInformerState = ru.valvonex.mapping.Serializer.read(parcel, InformerState.class);
			}

			@Override
			public void write(ButtonsState object, ru.valvonex.mapping.Parcel parcel) {
				ru.valvonex.mapping.Serializer.write(parcel, object.secondButtonInformerState, InformerState.class);
			}

			@Override
			public void clone(ButtonsState to, ButtonsState from) {
				to.secondButtonInformerState = ru.valvonex.mapping.Copier.cloneObject(from.secondButtonInformerState, InformerState.class);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.screen.state.ButtonsState.secondButtonInformerState";
			}
		});
		// Uses the same enum handling as firstButtonState. The two keys must stay distinct, or one
		// handler would overwrite the other in the map.
		map.put("secondButtonState", new JacksonJsoner.FieldInfo<ButtonsState, ContentButtonState>() {
			@Override
			public void read(ButtonsState object, com.fasterxml.jackson.core.JsonParser parser, com.fasterxml.jackson.databind.JsonNode node) throws java.io.IOException {
				object.secondButtonState = JacksonJsoner.readEnum(parser.getValueAsString(), ContentButtonState.class);
			}

			@Override
			public void read(ButtonsState object, ru.valvonex.mapping.Parcel parcel) {
				object.secondButtonState = ru.valvonex.mapping.Serializer.readEnum(parcel, ContentButtonState.class);
			}

			@Override
			public void write(ButtonsState object, ru.valvonex.mapping.Parcel parcel) {
				ru.valvonex.mapping.Serializer.writeEnum(parcel, object.secondButtonState);
			}

			@Override
			public void clone(ButtonsState to, ButtonsState from) {
				to.secondButtonState = from.secondButtonState;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.screen.state.ButtonsState.secondButtonState";
			}
		});
		map.put("secondButtonSubTitle", new JacksonJsoner.FieldInfo<ButtonsState, String>() {
			@Override
			public void read(ButtonsState object, com.fasterxml.jackson.core.JsonParser parser, com.fasterxml.jackson.databind.JsonNode node) throws java.io.IOException {
				object.secondButtonSubTitle = parser.getValueAsString();
				if (object.secondButtonSubTitle != null) { object.secondButtonSubTitle = object.secondButtonSubTitle.intern();
				};
			}

			@Override
			public void read(ButtonsState object, ru.valvonex.mapping.Parcel parcel) {
				object.secondButtonSubTitle = parcel.readString();
				if (object.secondButtonSubTitle != null) { object.secondButtonSubTitle = object.secondButtonSubTitle.intern();
				};
			}

			@Override
			public void write(ButtonsState object, ru.valvonex.mapping.Parcel parcel) {
				parcel.writeString(object.secondButtonSubTitle);
			}

			@Override
			public void clone(ButtonsState to, ButtonsState from) {
				to.secondButtonSubTitle = from.secondButtonSubTitle;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.screen.state.ButtonsState.secondButtonSubTitle";
			}
		});
		// The last entry follows the same null-guarded interning as the other string fields, on
		// both the JSON and the Parcel read path.
		map.put("secondButtonTitle", new JacksonJsoner.FieldInfo<ButtonsState, String>() {
			@Override
			public void read(ButtonsState object, com.fasterxml.jackson.core.JsonParser parser, com.fasterxml.jackson.databind.JsonNode node) throws java.io.IOException {
				object.secondButtonTitle = parser.getValueAsString();
				if (object.secondButtonTitle != null) { object.secondButtonTitle = object.secondButtonTitle.intern();
				};
			}

			@Override
			public void read(ButtonsState object, ru.valvonex.mapping.Parcel parcel) {
				object.secondButtonTitle = parcel.readString();
				if (object.secondButtonTitle != null) { object.secondButtonTitle = object.secondButtonTitle.intern();
				};
			}

			@Override
			public void write(ButtonsState object, ru.valvonex.mapping.Parcel parcel) {
				parcel.writeString(object.secondButtonTitle);
			}

			@Override
			public void clone(ButtonsState to, ButtonsState from) {
				to.secondButtonTitle = from.secondButtonTitle;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.screen.state.ButtonsState.secondButtonTitle";
			}
		});
	}
}
