/*
 * Gives the mapping layer the two field handlers of MainState, a boolean isBeta and a string
 * versionInfo, keyed by their JSON names. Each handler reads the value from a Jackson parser or a
 * Parcel, writes it to a Parcel, and copies it between two instances. create and createArray
 * supply fresh objects and arrays.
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
import ru.valvonex.models.screen.state.MainState;

public final class MainStateObjectMap extends ObjectMap<String,IFieldInfo> {

	@Override public int getCurrentVersion() {
		return 2035045005;
	}

	@Override public <T> T create(Class<T> type) {
		return (T) new MainState();
	}

	@Override public <T> T[] createArray(int size) {
		return (T[]) new MainState[size];
	}

	@Override
	public void fill(Map map) {
		JacksonJsoner.FieldInfoBoolean<MainState> isBetaField =
			new JacksonJsoner.FieldInfoBoolean<MainState>() {
			@Override
			public void read(MainState object, JsonParser jp, JsonNode node) throws IOException {
				object.isBeta = JacksonJsoner.tryParseBoolean(jp);
			}
			@Override
			public void read(MainState object, Parcel parcel) {
				// A stored byte of 1 gives true and every other byte gives false. This matches
				// write, which only emits 1 or 0.
				object.isBeta = parcel.readByte() == 1;
			}
			@Override
			public void write(MainState object, Parcel parcel) {
				parcel.writeByte(object.isBeta ? (byte) 1 : (byte) 0);
			}
			@Override
			public void clone(MainState to, MainState from) {
				to.isBeta = from.isBeta;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.screen.state.MainState.isBeta";
			}
		};

		map.put("isBeta", isBetaField);

		JacksonJsoner.FieldInfo<MainState,java.lang.String> versionInfoField =
			new JacksonJsoner.FieldInfo<MainState,java.lang.String>() {
			@Override
			public void read(MainState object, JsonParser jp, JsonNode node) throws IOException {
				object.versionInfo = jp.getValueAsString();
				// Interned when present, so equal version strings share one instance; a null
				// passes through untouched.
				if (object.versionInfo != null) object.versionInfo = object.versionInfo.intern();
			}
			@Override
			public void read(MainState object, Parcel parcel) {
				object.versionInfo = parcel.readString();
				if (object.versionInfo != null) object.versionInfo = object.versionInfo.intern();
			}
			@Override
			public void write(MainState object, Parcel parcel) {
				parcel.writeString(object.versionInfo);
			}
			@Override
			public void clone(MainState to, MainState from) {
				// Copying the reference is enough because String is immutable.
				to.versionInfo = from.versionInfo;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.screen.state.MainState.versionInfo";
			}
		};

		map.put("versionInfo", versionInfoField);
	}

}
