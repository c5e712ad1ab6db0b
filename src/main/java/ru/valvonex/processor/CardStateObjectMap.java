/*
 * Supplies the field table for CardState: new instances and arrays, plus one handler per field for
 * JSON reading, Parcel reading and writing, copying and naming. Its seven fields mix interned
 * strings, two booleans sent as one byte each, and a long identifier. All of them are read and
 * written directly on the CardState passed in.
 */
package ru.valvonex.processor;

import java.util.Map;

import ru.valvonex.mapping.IFieldInfo;
import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.ObjectMap;
import ru.valvonex.models.screen.state.CardState;

public final class CardStateObjectMap extends ObjectMap<String,IFieldInfo> {
	/**
	 * Returns a new CardState whatever class is passed in, through an unchecked cast.
	 */
	@Override
	public <T> T create(Class<T> type) {
		return (T)(new CardState());
	}

	/**
	 * The array comes back with every slot null; a negative length throws
	 * NegativeArraySizeException.
	 */
	@Override
	public <T> T[] createArray(int length) {
		return (T[])new CardState[length];
	}

	/**
	 * A fixed constant, distinct from the one ButtonsStateObjectMap returns, and returned
	 * unchanged on every call. Treat it as opaque.
	 */
	@Override
	public int getCurrentVersion() {
		return -1164075312;
	}

	/**
	 * Registers seven handlers keyed by the short field name. The raw Map accepts any value, and
	 * repeating a key would replace the earlier handler.
	 */
	@Override
	public void fill(Map map) {
		// Uses the same null-guarded interning as the button texts, since getValueAsString returns
		// null for a JSON null or a structured token.
		map.put("bank", new JacksonJsoner.FieldInfo<CardState, String>() {
			@Override
			public void read(CardState object, com.fasterxml.jackson.core.JsonParser parser, com.fasterxml.jackson.databind.JsonNode node) throws java.io.IOException {
				object.bank = parser.getValueAsString();
				if (object.bank != null) { object.bank = object.bank.intern();
				};
			}

			@Override
			public void read(CardState object, ru.valvonex.mapping.Parcel parcel) {
				object.bank = parcel.readString();
				if (object.bank != null) { object.bank = object.bank.intern();
				};
			}

			@Override
			public void write(CardState object, ru.valvonex.mapping.Parcel parcel) {
				parcel.writeString(object.bank);
			}

			@Override
			public void clone(CardState to, CardState from) {
				to.bank = from.bank;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.screen.state.CardState.bank";
			}
		});
		// A JSON string token and a JSON number token both end up as text here, because
		// getValueAsString returns the textual form of any scalar value.
		map.put("cardNumber", new JacksonJsoner.FieldInfo<CardState, String>() {
			@Override
			public void read(CardState object, com.fasterxml.jackson.core.JsonParser parser, com.fasterxml.jackson.databind.JsonNode node) throws java.io.IOException {
				object.cardNumber = parser.getValueAsString();
				if (object.cardNumber != null) { object.cardNumber = object.cardNumber.intern();
				};
			}

			@Override
			public void read(CardState object, ru.valvonex.mapping.Parcel parcel) {
				object.cardNumber = parcel.readString();
				if (object.cardNumber != null) { object.cardNumber = object.cardNumber.intern();
				};
			}

			@Override
			public void write(CardState object, ru.valvonex.mapping.Parcel parcel) {
				parcel.writeString(object.cardNumber);
			}

			// Sharing the immutable String reference is a full copy of this field.
			@Override
			public void clone(CardState to, CardState from) {
				to.cardNumber = from.cardNumber;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.screen.state.CardState.cardNumber";
			}
		});
		map.put("cardSystem", new JacksonJsoner.FieldInfo<CardState, String>() {
			@Override
			public void read(CardState object, com.fasterxml.jackson.core.JsonParser parser, com.fasterxml.jackson.databind.JsonNode node) throws java.io.IOException {
				object.cardSystem = parser.getValueAsString();
				if (object.cardSystem != null) { object.cardSystem = object.cardSystem.intern();
				};
			}

			@Override
			public void read(CardState object, ru.valvonex.mapping.Parcel parcel) {
				object.cardSystem = parcel.readString();
				if (object.cardSystem != null) { object.cardSystem = object.cardSystem.intern();
				};
			}

			@Override
			public void write(CardState object, ru.valvonex.mapping.Parcel parcel) {
				parcel.writeString(object.cardSystem);
			}

			@Override
			public void clone(CardState to, CardState from) {
				to.cardSystem = from.cardSystem;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.screen.state.CardState.cardSystem";
			}
		});
		// Only a stored byte of 1 reads back as true; any other byte gives false.
		map.put("expired", new JacksonJsoner.FieldInfoBoolean<CardState>() {
			@Override
			public void read(CardState object, com.fasterxml.jackson.core.JsonParser parser, com.fasterxml.jackson.databind.JsonNode node) throws java.io.IOException {
				object.expired = JacksonJsoner.tryParseBoolean(parser);
			}

			@Override
			public void read(CardState object, ru.valvonex.mapping.Parcel parcel) {
				object.expired =   parcel.readByte() == 1;
			}

			@Override
			public void write(CardState object, ru.valvonex.mapping.Parcel parcel) {
				parcel.writeByte((byte) (object.expired ? 1 : 0));
			}

			@Override
			public void clone(CardState to, CardState from) {
				to.expired = from.expired;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.screen.state.CardState.expired";
			}
		});
		// Stored independently of expired; nothing in this handler keeps the two flags consistent
		// with each other.
		map.put("expiring", new JacksonJsoner.FieldInfoBoolean<CardState>() {
			@Override
			public void read(CardState object, com.fasterxml.jackson.core.JsonParser parser, com.fasterxml.jackson.databind.JsonNode node) throws java.io.IOException {
				object.expiring = JacksonJsoner.tryParseBoolean(parser);
			}

			@Override
			public void read(CardState object, ru.valvonex.mapping.Parcel parcel) {
				object.expiring =   parcel.readByte() == 1;
			}

			@Override
			public void write(CardState object, ru.valvonex.mapping.Parcel parcel) {
				parcel.writeByte((byte) (object.expiring ? 1 : 0));
			}

			@Override
			public void clone(CardState to, CardState from) {
				to.expiring = from.expiring;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.screen.state.CardState.expiring";
			}
		});
		// Kept as plain text, with no date parsing or validation on either read path.
		map.put("expiryDate", new JacksonJsoner.FieldInfo<CardState, String>() {
			@Override
			public void read(CardState object, com.fasterxml.jackson.core.JsonParser parser, com.fasterxml.jackson.databind.JsonNode node) throws java.io.IOException {
				object.expiryDate = parser.getValueAsString();
				if (object.expiryDate != null) { object.expiryDate = object.expiryDate.intern();
				};
			}

			@Override
			public void read(CardState object, ru.valvonex.mapping.Parcel parcel) {
				object.expiryDate = parcel.readString();
				if (object.expiryDate != null) { object.expiryDate = object.expiryDate.intern();
				};
			}

			@Override
			public void write(CardState object, ru.valvonex.mapping.Parcel parcel) {
				parcel.writeString(object.expiryDate);
			}

			@Override
			public void clone(CardState to, CardState from) {
				to.expiryDate = from.expiryDate;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.screen.state.CardState.expiryDate";
			}
		});
		// The only long field. An id such as 3000000000, above the int maximum of 2147483647, fits
		// here, so the Parcel side must keep using readLong and writeLong rather than the int
		// pair.
		map.put("id", new JacksonJsoner.FieldInfoLong<CardState>() {
			@Override
			public void read(CardState object, com.fasterxml.jackson.core.JsonParser parser, com.fasterxml.jackson.databind.JsonNode node) throws java.io.IOException {
				object.id = JacksonJsoner.tryParseLong(parser);
			}

			@Override
			public void read(CardState object, ru.valvonex.mapping.Parcel parcel) {
				object.id =   parcel.readLong();
			}

			@Override
			public void write(CardState object, ru.valvonex.mapping.Parcel parcel) {
				parcel.writeLong(object.id);
			}

			@Override
			public void clone(CardState to, CardState from) {
				to.id = from.id;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.screen.state.CardState.id";
			}
		});
	}
}
