/*
 * Field table for CatalogScreenInitData. Its single registered field is the int categoryId, which
 * is parsed from JSON, sent as an int on a Parcel, and copied by value.
 */
package ru.valvonex.processor;

import java.util.Map;

import ru.valvonex.mapping.IFieldInfo;
import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.ObjectMap;
import ru.valvonex.models.screen.initdata.CatalogScreenInitData;

public final class CatalogScreenInitDataObjectMap extends ObjectMap<String,IFieldInfo> {
	@Override
	public <T> T create(Class<T> type) {
		return (T)(new CatalogScreenInitData());
	}

	@Override
	public <T> T[] createArray(int length) {
		return (T[])new CatalogScreenInitData[length];
	}

	/**
	 * Returns a fixed constant on every call; treat it as opaque.
	 */
	@Override
	public int getCurrentVersion() {
		return 104431;
	}

	@Override
	public void fill(Map map) {
		// fill adds just this one key, so no other field of CatalogScreenInitData gets a handler
		// from this map.
		map.put("categoryId", new JacksonJsoner.FieldInfoInt<CatalogScreenInitData>() {
			@Override
			public void read(CatalogScreenInitData object, com.fasterxml.jackson.core.JsonParser parser, com.fasterxml.jackson.databind.JsonNode node) throws java.io.IOException {
				object.categoryId = JacksonJsoner.tryParseInteger(parser);
			}

			@Override
			public void read(CatalogScreenInitData object, ru.valvonex.mapping.Parcel parcel) {
				object.categoryId =   parcel.readInt();
			}

			@Override
			public void write(CatalogScreenInitData object, ru.valvonex.mapping.Parcel parcel) {
				parcel.writeInt(object.categoryId);
			}

			@Override
			public void clone(CatalogScreenInitData to, CatalogScreenInitData from) {
				// Ints copy by value, so changing either object afterwards leaves the other one
				// unchanged.
				to.categoryId = from.categoryId;
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.screen.initdata.CatalogScreenInitData.categoryId";
			}
		});
	}
}
