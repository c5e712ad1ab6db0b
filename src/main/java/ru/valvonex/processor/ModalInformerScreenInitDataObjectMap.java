/*
 * Registers five field handlers for ModalInformerScreenInitData under their JSON names, so the
 * mapping layer can read it from JSON, move it through a Parcel and copy it. The int field uses
 * readInt and writeInt, the boolean uses a one-byte 1/0 flag, and the two strings are interned
 * after reading. modalInformerType is the one field handed to generic helpers. Its handler calls
 * JacksonJsoner.readObject, Serializer.read and write, and Copier.cloneObject with the
 * ModalInformerTypes class, so those helpers decide how it is parsed, stored and copied.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.constants.ModalInformerTypes;
import ru.valvonex.mapping.Copier;
import ru.valvonex.mapping.IFieldInfo;
import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.ObjectMap;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.screen.initdata.ModalInformerScreenInitData;

public final class ModalInformerScreenInitDataObjectMap extends ObjectMap<String,IFieldInfo> {

	/**
	 * A constant value that does not depend on which handlers fill registers.
	 */
	@Override public int getCurrentVersion() {
		return -2077687133;
	}

	/**
	 * Returns a new ModalInformerScreenInitData whatever class is passed. The unchecked cast is
	 * checked only where the caller uses the result.
	 */
	@Override public <T> T create(Class<T> type) {
		return (T) new ModalInformerScreenInitData();
	}

	/**
	 * Array elements start as null; a negative size throws NegativeArraySizeException.
	 */
	@Override public <T> T[] createArray(int size) {
		return (T[]) new ModalInformerScreenInitData[size];
	}

	/**
	 * Adds contentId, isCompilation, modalInformerType, parentUiId and parentUiTitle. Any existing
	 * entries under the same keys are replaced.
	 */
	@Override
	public void fill(Map map) {
		JacksonJsoner.FieldInfoInt<ModalInformerScreenInitData> contentIdField =
			new JacksonJsoner.FieldInfoInt<ModalInformerScreenInitData>() {
			@Override
			public void read(ModalInformerScreenInitData object, JsonParser jp, JsonNode node) throws IOException {
				// tryParseInteger decides how the current JSON token becomes an int.
				object.contentId = JacksonJsoner.tryParseInteger(jp);
			}
			@Override
			public void read(ModalInformerScreenInitData object, Parcel parcel) {
				object.contentId = parcel.readInt();
			}
			@Override
			public void write(ModalInformerScreenInitData object, Parcel parcel) {
				parcel.writeInt(object.contentId);
			}
			@Override
			public void clone(ModalInformerScreenInitData to, ModalInformerScreenInitData from) {
				to.contentId = from.contentId;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.screen.initdata.ModalInformerScreenInitData.contentId";
			}
		};

		map.put("contentId", contentIdField);

		JacksonJsoner.FieldInfoBoolean<ModalInformerScreenInitData> isCompilationField =
			new JacksonJsoner.FieldInfoBoolean<ModalInformerScreenInitData>() {
			@Override
			public void read(ModalInformerScreenInitData object, JsonParser jp, JsonNode node) throws IOException {
				object.isCompilation = JacksonJsoner.tryParseBoolean(jp);
			}
			@Override
			public void read(ModalInformerScreenInitData object, Parcel parcel) {
				// Reads true only for byte 1, which is what write emits for true; write emits 0
				// otherwise.
				object.isCompilation = parcel.readByte() == 1;
			}
			@Override
			public void write(ModalInformerScreenInitData object, Parcel parcel) {
				parcel.writeByte(object.isCompilation ? (byte) 1 : (byte) 0);
			}
			@Override
			public void clone(ModalInformerScreenInitData to, ModalInformerScreenInitData from) {
				to.isCompilation = from.isCompilation;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.screen.initdata.ModalInformerScreenInitData.isCompilation";
			}
		};

		map.put("isCompilation", isCompilationField);

		JacksonJsoner.FieldInfo<ModalInformerScreenInitData,ru.valvonex.constants.ModalInformerTypes> modalInformerTypeField =
			new JacksonJsoner.FieldInfo<ModalInformerScreenInitData,ru.valvonex.constants.ModalInformerTypes>() {
			@Override
			public void read(ModalInformerScreenInitData object, JsonParser jp, JsonNode node) throws IOException {
				// Unlike the scalar fields, this passes both the parser and the node on to
				// readObject together with the target class.
				object.modalInformerType = JacksonJsoner.readObject(jp, node, ModalInformerTypes.class);
			}
			@Override
			public void read(ModalInformerScreenInitData object, Parcel parcel) {
				// Serializer.read and Serializer.write both take ModalInformerTypes.class, and
				// this read must stay paired with that write so the Parcel contents agree.
				object.modalInformerType = Serializer.read(parcel, ModalInformerTypes.class);
			}
			@Override
			public void write(ModalInformerScreenInitData object, Parcel parcel) {
				Serializer.write(parcel, object.modalInformerType, ModalInformerTypes.class);
			}
			@Override
			public void clone(ModalInformerScreenInitData to, ModalInformerScreenInitData from) {
				// Delegates to Copier.cloneObject instead of assigning the reference as the other
				// four handlers do. Copier decides how deep that copy goes.
				to.modalInformerType = Copier.cloneObject(from.modalInformerType, ModalInformerTypes.class);
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.screen.initdata.ModalInformerScreenInitData.modalInformerType";
			}
		};

		map.put("modalInformerType", modalInformerTypeField);

		JacksonJsoner.FieldInfo<ModalInformerScreenInitData,java.lang.String> parentUiIdField =
			new JacksonJsoner.FieldInfo<ModalInformerScreenInitData,java.lang.String>() {
			@Override
			public void read(ModalInformerScreenInitData object, JsonParser jp, JsonNode node) throws IOException {
				object.parentUiId = jp.getValueAsString();
				// Interned when non-null; a JSON null leaves parentUiId null.
				if (object.parentUiId != null) object.parentUiId = object.parentUiId.intern();
			}
			@Override
			public void read(ModalInformerScreenInitData object, Parcel parcel) {
				object.parentUiId = parcel.readString();
				if (object.parentUiId != null) object.parentUiId = object.parentUiId.intern();
			}
			@Override
			public void write(ModalInformerScreenInitData object, Parcel parcel) {
				parcel.writeString(object.parentUiId);
			}
			@Override
			public void clone(ModalInformerScreenInitData to, ModalInformerScreenInitData from) {
				to.parentUiId = from.parentUiId;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.screen.initdata.ModalInformerScreenInitData.parentUiId";
			}
		};

		map.put("parentUiId", parentUiIdField);

		JacksonJsoner.FieldInfo<ModalInformerScreenInitData,java.lang.String> parentUiTitleField =
			new JacksonJsoner.FieldInfo<ModalInformerScreenInitData,java.lang.String>() {
			@Override
			public void read(ModalInformerScreenInitData object, JsonParser jp, JsonNode node) throws IOException {
				object.parentUiTitle = jp.getValueAsString();
				if (object.parentUiTitle != null) object.parentUiTitle = object.parentUiTitle.intern();
			}
			@Override
			public void read(ModalInformerScreenInitData object, Parcel parcel) {
				object.parentUiTitle = parcel.readString();
				if (object.parentUiTitle != null) object.parentUiTitle = object.parentUiTitle.intern();
			}
			@Override
			public void write(ModalInformerScreenInitData object, Parcel parcel) {
				parcel.writeString(object.parentUiTitle);
			}
			@Override
			public void clone(ModalInformerScreenInitData to, ModalInformerScreenInitData from) {
				// A plain reference copy, which is enough because String is immutable.
				to.parentUiTitle = from.parentUiTitle;
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.screen.initdata.ModalInformerScreenInitData.parentUiTitle";
			}
		};

		// Last registration; fill adds nothing after this.
		map.put("parentUiTitle", parentUiTitleField);
	}

}
