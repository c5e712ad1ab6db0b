/*
 * Registers field handlers for BankCardItemState, keyed by JSON property name, so generic mapping
 * code can read the object from JSON or a Parcel, write it to a Parcel and copy it. create and
 * createArray supply instances and arrays. fill adds three handlers: the nested CardState goes
 * with its class token to Serializer, Copier and JacksonJsoner, and two boolean flags each travel
 * as a single byte whose read must mirror its write.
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
import ru.valvonex.models.screen.state.BankCardItemState;
import ru.valvonex.models.screen.state.CardState;

public final class BankCardItemStateObjectMap extends ObjectMap<String, IFieldInfo> {
	/**
	 * Returns a fixed constant; it differs from the constants of the other maps here and is not
	 * derived from the fields.
	 */
	public int getCurrentVersion() {
		return 621744489;
	}

	/**
	 * Ignores clazz and returns a new BankCardItemState behind an unchecked cast.
	 */
	public <T>T create(Class<T> clazz) {
		return (T)new BankCardItemState();
	}

	/**
	 * Array slots start null; a negative count throws NegativeArraySizeException.
	 */
	public <T>T[] createArray(int count) {
		return (T[])new BankCardItemState[count];
	}

	public void fill(Map infos) {
		infos.put("cardState", new JacksonJsoner.FieldInfo<BankCardItemState, CardState>() {
			public String getName() {
				return "ru.valvonex.models.screen.state.BankCardItemState.cardState";
			}
			public void clone(BankCardItemState holder, BankCardItemState from) {
				// Unlike the boolean fields, which are copied by value, cardState is passed
				// through Copier.cloneObject rather than assigned.
				holder.cardState = Copier.cloneObject(from.cardState, CardState.class);
			}
			public void write(BankCardItemState holder, Parcel parcel) {
				Serializer.write(parcel, holder.cardState, CardState.class);
			}
			public void read(BankCardItemState holder, Parcel parcel) {
				holder.cardState = Serializer.read(parcel, CardState.class);
			}
			public void read(BankCardItemState holder, JsonParser parser, JsonNode node) throws IOException {
				holder.cardState = JacksonJsoner.readObject(parser, node, CardState.class);
			}
		});
		infos.put("isUsedForSubscription", new JacksonJsoner.FieldInfoBoolean<BankCardItemState>() {
			public String getName() {
				return "ru.valvonex.models.screen.state.BankCardItemState.isUsedForSubscription";
			}
			public void write(BankCardItemState holder, Parcel parcel) {
				// true becomes byte 1 and false becomes byte 0; the matching read below treats
				// only 1 as true.
				parcel.writeByte(holder.isUsedForSubscription?(byte)1:(byte)0);
			}
			public void read(BankCardItemState holder, JsonParser parser, JsonNode node) throws IOException {
				holder.isUsedForSubscription = JacksonJsoner.tryParseBoolean(parser);
			}
			public void read(BankCardItemState holder, Parcel parcel) {
				// Only byte 1 maps to true; 0, and any other value, reads as false.
				holder.isUsedForSubscription = parcel.readByte() == (byte)1;
			}
			public void clone(BankCardItemState holder, BankCardItemState from) {
				holder.isUsedForSubscription = from.isUsedForSubscription;
			}
		});
		infos.put("showActivate", new JacksonJsoner.FieldInfoBoolean<BankCardItemState>() {
			public String getName() {
				return "ru.valvonex.models.screen.state.BankCardItemState.showActivate";
			}
			// Same one-byte encoding; this write and its read must stay paired so the Parcel
			// fields that follow stay aligned.
			public void write(BankCardItemState holder, Parcel parcel) {
				parcel.writeByte(holder.showActivate?(byte)1:(byte)0);
			}
			public void read(BankCardItemState holder, JsonParser parser, JsonNode node) throws IOException {
				holder.showActivate = JacksonJsoner.tryParseBoolean(parser);
			}
			public void read(BankCardItemState holder, Parcel parcel) {
				holder.showActivate = parcel.readByte() == (byte)1;
			}
			public void clone(BankCardItemState holder, BankCardItemState from) {
				holder.showActivate = from.showActivate;
			}
		});
	}
}
