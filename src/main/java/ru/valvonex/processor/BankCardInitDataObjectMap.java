/*
 * Registers one field handler for each serialized field of BankCardInitData, keyed by the JSON
 * property name. Generic mapping code uses these handlers to read the object from JSON, write it
 * to and read it from a Parcel, and copy it between instances. create and createArray supply empty
 * instances and arrays, and fill puts the handlers into the map it is given. Each handler's Parcel
 * read must mirror its write, call for call, or the bytes left for later fields are misread.
 * Strings are interned after every read, booleans travel as one byte, and the nested PaymentOption
 * is handed with its class token to Serializer, Copier and JacksonJsoner.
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
import ru.valvonex.models.billing.PaymentOption;
import ru.valvonex.models.screen.initdata.BankCardInitData;

public final class BankCardInitDataObjectMap extends ObjectMap<String, IFieldInfo> {
	/**
	 * Returns a fixed constant, not computed from the fields registered in fill, so changing the
	 * field set does not change it.
	 */
	public int getCurrentVersion() {
		return -1592533737;
	}

	/**
	 * Ignores clazz and always builds a BankCardInitData behind an unchecked cast to T; a caller
	 * asking for another class only fails where the result is used as that type.
	 */
	public <T>T create(Class<T> clazz) {
		return (T)new BankCardInitData();
	}

	/**
	 * Allocates count slots that all start null; a negative count throws
	 * NegativeArraySizeException, as Java array creation does.
	 */
	public <T>T[] createArray(int count) {
		return (T[])new BankCardInitData[count];
	}

	/**
	 * Adds nine entries to the raw Map, keyed by the short property names, while each handler's
	 * getName returns the fully qualified field name; put replaces any entry already under the
	 * same key.
	 */
	public void fill(Map infos) {
		// The nested PaymentOption is the only non-scalar field here, so all four paths pass
		// PaymentOption.class to a helper instead of touching the value directly.
		infos.put("activatePaymentOption", new JacksonJsoner.FieldInfo<BankCardInitData, PaymentOption>() {
			public String getName() {
				return "ru.valvonex.models.screen.initdata.BankCardInitData.activatePaymentOption";
			}
			public void clone(BankCardInitData holder, BankCardInitData from) {
				// Goes through Copier.cloneObject rather than the plain assignment used for the
				// String and primitive fields.
				holder.activatePaymentOption = Copier.cloneObject(from.activatePaymentOption, PaymentOption.class);
			}
			public void write(BankCardInitData holder, Parcel parcel) {
				Serializer.write(parcel, holder.activatePaymentOption, PaymentOption.class);
			}
			public void read(BankCardInitData holder, Parcel parcel) {
				holder.activatePaymentOption = Serializer.read(parcel, PaymentOption.class);
			}
			public void read(BankCardInitData holder, JsonParser parser, JsonNode node) throws IOException {
				holder.activatePaymentOption = JacksonJsoner.readObject(parser, node, PaymentOption.class);
			}
		});
		infos.put("bank", new JacksonJsoner.FieldInfo<BankCardInitData, String>() {
			public String getName() {
				return "ru.valvonex.models.screen.initdata.BankCardInitData.bank";
			}
			public void write(BankCardInitData holder, Parcel parcel) {
				// writeString here and readString below form a matched pair; replacing only one of
				// them shifts every value read from the Parcel after this field.
				parcel.writeString(holder.bank);
			}
			public void read(BankCardInitData holder, JsonParser parser, JsonNode node) throws IOException {
				// getValueAsString yields null for a JSON null or a non-scalar token, and the null
				// check that follows keeps intern from being called on it.
				holder.bank = parser.getValueAsString();
				// Interning makes equal bank values read from many records share one String
				// instance.
				if(holder.bank != null) {holder.bank = holder.bank.intern();}
			}
			public void read(BankCardInitData holder, Parcel parcel) {
				holder.bank = parcel.readString();
				if(holder.bank != null) {holder.bank = holder.bank.intern();}
			}
			public void clone(BankCardInitData holder, BankCardInitData from) {
				// Clone only copies the reference; Strings are immutable, so holder and from then
				// share one instance that neither can change.
				holder.bank = from.bank;
			}
		});
		infos.put("cardNumber", new JacksonJsoner.FieldInfo<BankCardInitData, String>() {
			public String getName() {
				return "ru.valvonex.models.screen.initdata.BankCardInitData.cardNumber";
			}
			public void write(BankCardInitData holder, Parcel parcel) {
				parcel.writeString(holder.cardNumber);
			}
			// Same read-then-intern pattern as bank; both read paths intern, so JSON and Parcel
			// input end up equally shared.
			public void read(BankCardInitData holder, JsonParser parser, JsonNode node) throws IOException {
				holder.cardNumber = parser.getValueAsString();
				if(holder.cardNumber != null) {holder.cardNumber = holder.cardNumber.intern();}
			}
			public void read(BankCardInitData holder, Parcel parcel) {
				holder.cardNumber = parcel.readString();
				if(holder.cardNumber != null) {holder.cardNumber = holder.cardNumber.intern();}
			}
			public void clone(BankCardInitData holder, BankCardInitData from) {
				holder.cardNumber = from.cardNumber;
			}
		});
		infos.put("cardSystem", new JacksonJsoner.FieldInfo<BankCardInitData, String>() {
			public String getName() {
				return "ru.valvonex.models.screen.initdata.BankCardInitData.cardSystem";
			}
			public void write(BankCardInitData holder, Parcel parcel) {
				parcel.writeString(holder.cardSystem);
			}
			// Same read-then-intern pattern as bank; both read paths intern, so JSON and Parcel
			// input end up equally shared.
			public void read(BankCardInitData holder, JsonParser parser, JsonNode node) throws IOException {
				holder.cardSystem = parser.getValueAsString();
				if(holder.cardSystem != null) {holder.cardSystem = holder.cardSystem.intern();}
			}
			public void read(BankCardInitData holder, Parcel parcel) {
				holder.cardSystem = parcel.readString();
				if(holder.cardSystem != null) {holder.cardSystem = holder.cardSystem.intern();}
			}
			public void clone(BankCardInitData holder, BankCardInitData from) {
				holder.cardSystem = from.cardSystem;
			}
		});
		// Booleans are written as a single byte, 1 for true and 0 for false.
		infos.put("expired", new JacksonJsoner.FieldInfoBoolean<BankCardInitData>() {
			public String getName() {
				return "ru.valvonex.models.screen.initdata.BankCardInitData.expired";
			}
			public void write(BankCardInitData holder, Parcel parcel) {
				parcel.writeByte(holder.expired?(byte)1:(byte)0);
			}
			public void read(BankCardInitData holder, JsonParser parser, JsonNode node) throws IOException {
				holder.expired = JacksonJsoner.tryParseBoolean(parser);
			}
			public void read(BankCardInitData holder, Parcel parcel) {
				// Only a byte equal to 1 reads as true. For example, true is written as 1 and
				// reads back as true, false is written as 0 and reads back as false, and any other
				// byte also reads as false.
				holder.expired = parcel.readByte() == (byte)1;
			}
			public void clone(BankCardInitData holder, BankCardInitData from) {
				holder.expired = from.expired;
			}
		});
		// Same one-byte encoding as expired, under its own key and field.
		infos.put("expiring", new JacksonJsoner.FieldInfoBoolean<BankCardInitData>() {
			public String getName() {
				return "ru.valvonex.models.screen.initdata.BankCardInitData.expiring";
			}
			public void write(BankCardInitData holder, Parcel parcel) {
				parcel.writeByte(holder.expiring?(byte)1:(byte)0);
			}
			public void read(BankCardInitData holder, JsonParser parser, JsonNode node) throws IOException {
				holder.expiring = JacksonJsoner.tryParseBoolean(parser);
			}
			public void read(BankCardInitData holder, Parcel parcel) {
				holder.expiring = parcel.readByte() == (byte)1;
			}
			public void clone(BankCardInitData holder, BankCardInitData from) {
				holder.expiring = from.expiring;
			}
		});
		// Stored as a String, so whatever text the JSON carries is kept as-is; no date parsing
		// happens here.
		infos.put("expiryDate", new JacksonJsoner.FieldInfo<BankCardInitData, String>() {
			public String getName() {
				return "ru.valvonex.models.screen.initdata.BankCardInitData.expiryDate";
			}
			public void write(BankCardInitData holder, Parcel parcel) {
				parcel.writeString(holder.expiryDate);
			}
			public void read(BankCardInitData holder, JsonParser parser, JsonNode node) throws IOException {
				holder.expiryDate = parser.getValueAsString();
				if(holder.expiryDate != null) {holder.expiryDate = holder.expiryDate.intern();}
			}
			public void read(BankCardInitData holder, Parcel parcel) {
				holder.expiryDate = parcel.readString();
				if(holder.expiryDate != null) {holder.expiryDate = holder.expiryDate.intern();}
			}
			public void clone(BankCardInitData holder, BankCardInitData from) {
				holder.expiryDate = from.expiryDate;
			}
		});
		// The only long field, so the Parcel pair is writeLong and readLong, and the JSON side
		// goes through tryParseLong.
		infos.put("id", new JacksonJsoner.FieldInfoLong<BankCardInitData>() {
			public String getName() {
				return "ru.valvonex.models.screen.initdata.BankCardInitData.id";
			}
			public void write(BankCardInitData holder, Parcel parcel) {
				parcel.writeLong(holder.id);
			}
			public void read(BankCardInitData holder, JsonParser parser, JsonNode node) throws IOException {
				holder.id = JacksonJsoner.tryParseLong(parser);
			}
			public void read(BankCardInitData holder, Parcel parcel) {
				holder.id = parcel.readLong();
			}
			public void clone(BankCardInitData holder, BankCardInitData from) {
				holder.id = from.id;
			}
		});
		// Same flag name and byte encoding as in BankCardItemStateObjectMap, but this entry reads
		// and writes the BankCardInitData field.
		infos.put("isUsedForSubscription", new JacksonJsoner.FieldInfoBoolean<BankCardInitData>() {
			public String getName() {
				return "ru.valvonex.models.screen.initdata.BankCardInitData.isUsedForSubscription";
			}
			public void write(BankCardInitData holder, Parcel parcel) {
				parcel.writeByte(holder.isUsedForSubscription?(byte)1:(byte)0);
			}
			public void read(BankCardInitData holder, JsonParser parser, JsonNode node) throws IOException {
				holder.isUsedForSubscription = JacksonJsoner.tryParseBoolean(parser);
			}
			public void read(BankCardInitData holder, Parcel parcel) {
				holder.isUsedForSubscription = parcel.readByte() == (byte)1;
			}
			public void clone(BankCardInitData holder, BankCardInitData from) {
				holder.isUsedForSubscription = from.isUsedForSubscription;
			}
		});
	}
}
