/*
 * Registers handlers for the two string fields of LoginCodeCheckResult, device and session, under
 * their JSON names. Both fields are read with getValueAsString or readString, interned when not
 * null, written with writeString and copied by reference. create and createArray supply the
 * instances and arrays that the mapping code fills.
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
import ru.valvonex.models.loginbycode.LoginCodeCheckResult;

public final class LoginCodeCheckResultObjectMap extends ObjectMap<String,IFieldInfo> {

	/**
	 * A fixed constant, not derived from the two registered fields.
	 */
	@Override public int getCurrentVersion() {
		return -95092022;
	}

	/**
	 * The type argument is not consulted; every call returns a new LoginCodeCheckResult.
	 */
	@Override public <T> T create(Class<T> type) {
		return (T) new LoginCodeCheckResult();
	}

	@Override public <T> T[] createArray(int size) {
		return (T[]) new LoginCodeCheckResult[size];
	}

	@Override
	public void fill(Map map) {
		JacksonJsoner.FieldInfo<LoginCodeCheckResult,java.lang.String> deviceField =
			new JacksonJsoner.FieldInfo<LoginCodeCheckResult,java.lang.String>() {
			@Override
			public void read(LoginCodeCheckResult object, JsonParser jp, JsonNode node) throws IOException {
				object.device = jp.getValueAsString();
				// Interns only a non-null value, since a JSON null yields null and calling intern
				// on it would throw.
				if (object.device != null) object.device = object.device.intern();
			}
			@Override
			public void read(LoginCodeCheckResult object, Parcel parcel) {
				object.device = parcel.readString();
				if (object.device != null) object.device = object.device.intern();
			}
			@Override
			public void write(LoginCodeCheckResult object, Parcel parcel) {
				parcel.writeString(object.device);
			}
			@Override
			public void clone(LoginCodeCheckResult to, LoginCodeCheckResult from) {
				to.device = from.device;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.loginbycode.LoginCodeCheckResult.device";
			}
		};

		map.put("device", deviceField);

		JacksonJsoner.FieldInfo<LoginCodeCheckResult,java.lang.String> sessionField =
			new JacksonJsoner.FieldInfo<LoginCodeCheckResult,java.lang.String>() {
			@Override
			public void read(LoginCodeCheckResult object, JsonParser jp, JsonNode node) throws IOException {
				object.session = jp.getValueAsString();
				if (object.session != null) object.session = object.session.intern();
			}
			@Override
			public void read(LoginCodeCheckResult object, Parcel parcel) {
				object.session = parcel.readString();
				// The Parcel path interns as well, so a value read from JSON and one read from a
				// Parcel with the same text end up as the same String instance.
				if (object.session != null) object.session = object.session.intern();
			}
			@Override
			public void write(LoginCodeCheckResult object, Parcel parcel) {
				parcel.writeString(object.session);
			}
			@Override
			public void clone(LoginCodeCheckResult to, LoginCodeCheckResult from) {
				to.session = from.session;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.loginbycode.LoginCodeCheckResult.session";
			}
		};

		// Second and last put. Unless these keys were already present, fill leaves the map with
		// two more entries.
		map.put("session", sessionField);
	}

}
