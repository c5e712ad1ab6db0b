/*
 * Describes Promo to the mapping layer with one handler per field, each stored in the map under
 * its key. Every handler follows the same shape: read from a JSON parser, read from a Parcel,
 * write to a Parcel, copy from one Promo to another, and report the qualified field name. Strings
 * are interned on read and share their reference on copy. Ints and the boolean are copied by
 * value. Nested objects and arrays go through JacksonJsoner, Serializer and Copier, each given the
 * element or target class. The object_info field is registered both as a plain Object and as three
 * typed variants, each with its own key and field.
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
import ru.valvonex.models.AdditionalData;
import ru.valvonex.models.Control;
import ru.valvonex.models.content.CollectionInfo;
import ru.valvonex.models.content.PromoCatalogFilters;
import ru.valvonex.models.content.UserlistContent;
import ru.valvonex.models.promo.Promo;
import ru.valvonex.models.promo.PromoImage;

public final class PromoObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        // cl is ignored, so every call returns a new Promo.
        return (T) new Promo();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        // A negative size throws NegativeArraySizeException.
        return (T[]) new Promo[size];
    }

    @Override
    public int getCurrentVersion() {
        return 1993942165;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        // additionalData is a nested model. The JSON read hands the current node to readObject,
        // and the Parcel paths pass AdditionalData.class to Serializer.
        map.put("additionalData", new JacksonJsoner.FieldInfo<Promo, AdditionalData>() {
            @Override
            public void read(Promo object, JsonParser parser, JsonNode node) throws IOException {
                object.additionalData = JacksonJsoner.readObject(parser, node, AdditionalData.class);
            }

            @Override
            public void read(Promo object, Parcel parcel) {
                object.additionalData = Serializer.read(parcel, AdditionalData.class);
            }

            @Override
            public void write(Promo object, Parcel parcel) {
                Serializer.write(parcel, object.additionalData, AdditionalData.class);
            }

            @Override
            public void clone(Promo to, Promo from) {
                // Unlike the String fields, which share their reference, the copy goes through
                // Copier with the class token. Whatever it returns replaces to.additionalData
                // completely.
                to.additionalData = Copier.cloneObject(from.additionalData, AdditionalData.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.promo.Promo.additionalData";
            }
        });

        map.put("autoplay", new JacksonJsoner.FieldInfoBoolean<Promo>() {
            @Override
            public void read(Promo object, JsonParser parser, JsonNode node) throws IOException {
                // The result of tryParseBoolean goes straight into the primitive field, so
                // autoplay has no null state.
                object.autoplay = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(Promo object, Parcel parcel) {
                // Only a byte equal to 1 reads as true. A 0, or any other value such as 2, reads
                // as false. This matches write below, which only ever emits 1 or 0.
                object.autoplay = parcel.readByte() == 1;
            }

            @Override
            public void write(Promo object, Parcel parcel) {
                parcel.writeByte((byte) (object.autoplay ? 1 : 0));
            }

            @Override
            public void clone(Promo to, Promo from) {
                to.autoplay = from.autoplay;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.promo.Promo.autoplay";
            }
        });

        map.put("click_audit", new JacksonJsoner.FieldInfo<Promo, String[]>() {
            @Override
            public void read(Promo object, JsonParser parser, JsonNode node) throws IOException {
                // readArray returns a list of Strings, and toArray copies it into a String[].
                // Passing a zero-length array lets toArray allocate one of the exact size: three
                // JSON strings give a String[3].
                object.click_audit = JacksonJsoner.readArray(parser, node, String.class).toArray(new String[0]);
            }

            @Override
            public void read(Promo object, Parcel parcel) {
                // String arrays use dedicated Serializer helpers, not the class-based readArray
                // that images uses.
                object.click_audit = Serializer.readStringArray(parcel);
            }

            @Override
            public void write(Promo object, Parcel parcel) {
                Serializer.writeStringArray(parcel, object.click_audit);
            }

            @Override
            public void clone(Promo to, Promo from) {
                // Array fields are copied through Copier.cloneArray with their element class,
                // where String fields simply share the reference.
                to.click_audit = Copier.cloneArray(from.click_audit, String.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.promo.Promo.click_audit";
            }
        });

        map.put("id", new JacksonJsoner.FieldInfoInt<Promo>() {
            @Override
            public void read(Promo object, JsonParser parser, JsonNode node) throws IOException {
                // id is a primitive int. readInt and writeInt below are its matched Parcel pair.
                object.id = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(Promo object, Parcel parcel) {
                object.id = parcel.readInt();
            }

            @Override
            public void write(Promo object, Parcel parcel) {
                parcel.writeInt(object.id);
            }

            @Override
            public void clone(Promo to, Promo from) {
                to.id = from.id;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.promo.Promo.id";
            }
        });

        map.put("images", new JacksonJsoner.FieldInfo<Promo, PromoImage[]>() {
            @Override
            public void read(Promo object, JsonParser parser, JsonNode node) throws IOException {
                // Each JSON element is read as a PromoImage. The list is then copied into a
                // PromoImage[] that toArray sizes to match; two elements give a PromoImage[2].
                object.images = JacksonJsoner.readArray(parser, node, PromoImage.class).toArray(new PromoImage[0]);
            }

            @Override
            public void read(Promo object, Parcel parcel) {
                object.images = Serializer.readArray(parcel, PromoImage.class);
            }

            @Override
            public void write(Promo object, Parcel parcel) {
                // Both Parcel sides pass PromoImage.class, so the element type written here is the
                // one readArray above expects.
                Serializer.writeArray(parcel, object.images, PromoImage.class);
            }

            @Override
            public void clone(Promo to, Promo from) {
                // Copier gets the element class, so it can produce an array of PromoImage for the
                // copy.
                to.images = Copier.cloneArray(from.images, PromoImage.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.promo.Promo.images";
            }
        });

        map.put("link", new JacksonJsoner.FieldInfo<Promo, String>() {
            @Override
            public void read(Promo object, JsonParser parser, JsonNode node) throws IOException {
                object.link = parser.getValueAsString();
                // As with every String field here, a null value skips intern, and link stays null.
                if (object.link != null) object.link = object.link.intern();
            }

            @Override
            public void read(Promo object, Parcel parcel) {
                object.link = parcel.readString();
                if (object.link != null) object.link = object.link.intern();
            }

            @Override
            public void write(Promo object, Parcel parcel) {
                parcel.writeString(object.link);
            }

            @Override
            public void clone(Promo to, Promo from) {
                // String is immutable, so sharing the reference is enough.
                to.link = from.link;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.promo.Promo.link";
            }
        });

        map.put("main_action", new JacksonJsoner.FieldInfo<Promo, Control>() {
            @Override
            public void read(Promo object, JsonParser parser, JsonNode node) throws IOException {
                // main_action is handled like additionalData, with Control as the target class for
                // JSON, Parcel and Copier.
                object.main_action = JacksonJsoner.readObject(parser, node, Control.class);
            }

            @Override
            public void read(Promo object, Parcel parcel) {
                object.main_action = Serializer.read(parcel, Control.class);
            }

            @Override
            public void write(Promo object, Parcel parcel) {
                Serializer.write(parcel, object.main_action, Control.class);
            }

            @Override
            public void clone(Promo to, Promo from) {
                // The copy comes from Copier rather than sharing from's Control reference.
                to.main_action = Copier.cloneObject(from.main_action, Control.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.promo.Promo.main_action";
            }
        });

        map.put("object_id", new JacksonJsoner.FieldInfoInt<Promo>() {
            @Override
            public void read(Promo object, JsonParser parser, JsonNode node) throws IOException {
                // object_id follows the same primitive int pattern as id. The map key and the
                // field name are both "object_id".
                object.object_id = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(Promo object, Parcel parcel) {
                object.object_id = parcel.readInt();
            }

            @Override
            public void write(Promo object, Parcel parcel) {
                parcel.writeInt(object.object_id);
            }

            @Override
            public void clone(Promo to, Promo from) {
                to.object_id = from.object_id;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.promo.Promo.object_id";
            }
        });

        map.put("object_info", new JacksonJsoner.FieldInfo<Promo, Object>() {
            @Override
            public void read(Promo object, JsonParser parser, JsonNode node) throws IOException {
                // The field is declared as Object, so all three paths pass Object.class. What is
                // actually built is left to JacksonJsoner, Serializer and Copier.
                object.object_info = JacksonJsoner.readObject(parser, node, Object.class);
            }

            @Override
            public void read(Promo object, Parcel parcel) {
                object.object_info = Serializer.read(parcel, Object.class);
            }

            @Override
            public void write(Promo object, Parcel parcel) {
                Serializer.write(parcel, object.object_info, Object.class);
            }

            @Override
            public void clone(Promo to, Promo from) {
                to.object_info = Copier.cloneObject(from.object_info, Object.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.promo.Promo.object_info";
            }
        });

        // This typed variant has its own key and field. The handler reads and writes only
        // object_info_CollectionInfo and never touches object_info.
        map.put("object_info_CollectionInfo", new JacksonJsoner.FieldInfo<Promo, CollectionInfo>() {
            @Override
            public void read(Promo object, JsonParser parser, JsonNode node) throws IOException {
                object.object_info_CollectionInfo = JacksonJsoner.readObject(parser, node, CollectionInfo.class);
            }

            @Override
            public void read(Promo object, Parcel parcel) {
                object.object_info_CollectionInfo = Serializer.read(parcel, CollectionInfo.class);
            }

            @Override
            public void write(Promo object, Parcel parcel) {
                Serializer.write(parcel, object.object_info_CollectionInfo, CollectionInfo.class);
            }

            @Override
            public void clone(Promo to, Promo from) {
                // The copy replaces only this typed field. The other object_info variants are
                // copied by their own handlers.
                to.object_info_CollectionInfo = Copier.cloneObject(from.object_info_CollectionInfo, CollectionInfo.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.promo.Promo.object_info_CollectionInfo";
            }
        });

        // Another typed variant under its own key, read as PromoCatalogFilters and independent of
        // object_info and the other variants.
        map.put("object_info_PromoCatalogFilters", new JacksonJsoner.FieldInfo<Promo, PromoCatalogFilters>() {
            @Override
            public void read(Promo object, JsonParser parser, JsonNode node) throws IOException {
                object.object_info_PromoCatalogFilters = JacksonJsoner.readObject(parser, node, PromoCatalogFilters.class);
            }

            @Override
            public void read(Promo object, Parcel parcel) {
                object.object_info_PromoCatalogFilters = Serializer.read(parcel, PromoCatalogFilters.class);
            }

            @Override
            public void write(Promo object, Parcel parcel) {
                Serializer.write(parcel, object.object_info_PromoCatalogFilters, PromoCatalogFilters.class);
            }

            @Override
            public void clone(Promo to, Promo from) {
                to.object_info_PromoCatalogFilters = Copier.cloneObject(from.object_info_PromoCatalogFilters, PromoCatalogFilters.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.promo.Promo.object_info_PromoCatalogFilters";
            }
        });

        // The third typed variant, holding UserlistContent. It follows the same readObject,
        // Serializer and Copier pattern as the other nested fields.
        map.put("object_info_UserlistContent", new JacksonJsoner.FieldInfo<Promo, UserlistContent>() {
            @Override
            public void read(Promo object, JsonParser parser, JsonNode node) throws IOException {
                object.object_info_UserlistContent = JacksonJsoner.readObject(parser, node, UserlistContent.class);
            }

            @Override
            public void read(Promo object, Parcel parcel) {
                object.object_info_UserlistContent = Serializer.read(parcel, UserlistContent.class);
            }

            @Override
            public void write(Promo object, Parcel parcel) {
                Serializer.write(parcel, object.object_info_UserlistContent, UserlistContent.class);
            }

            @Override
            public void clone(Promo to, Promo from) {
                to.object_info_UserlistContent = Copier.cloneObject(from.object_info_UserlistContent, UserlistContent.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.promo.Promo.object_info_UserlistContent";
            }
        });

        map.put("px_audit", new JacksonJsoner.FieldInfo<Promo, String[]>() {
            @Override
            public void read(Promo object, JsonParser parser, JsonNode node) throws IOException {
                // Handled the same way as click_audit: a list of Strings is turned into an exactly
                // sized String[].
                object.px_audit = JacksonJsoner.readArray(parser, node, String.class).toArray(new String[0]);
            }

            @Override
            public void read(Promo object, Parcel parcel) {
                object.px_audit = Serializer.readStringArray(parcel);
            }

            @Override
            public void write(Promo object, Parcel parcel) {
                // This must stay paired with readStringArray above so the array written can be
                // read back as a String[].
                Serializer.writeStringArray(parcel, object.px_audit);
            }

            @Override
            public void clone(Promo to, Promo from) {
                to.px_audit = Copier.cloneArray(from.px_audit, String.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.promo.Promo.px_audit";
            }
        });

        // The key uses camelCase, like the field, while keys such as "object_id" use underscores.
        // Each key is matched as written.
        map.put("seasonCompilationId", new JacksonJsoner.FieldInfoInt<Promo>() {
            @Override
            public void read(Promo object, JsonParser parser, JsonNode node) throws IOException {
                // The result of tryParseInteger is stored directly in the primitive field.
                object.seasonCompilationId = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(Promo object, Parcel parcel) {
                object.seasonCompilationId = parcel.readInt();
            }

            @Override
            public void write(Promo object, Parcel parcel) {
                parcel.writeInt(object.seasonCompilationId);
            }

            @Override
            public void clone(Promo to, Promo from) {
                to.seasonCompilationId = from.seasonCompilationId;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.promo.Promo.seasonCompilationId";
            }
        });

        // seasonNumber follows the same int pattern as seasonCompilationId, with readInt and
        // writeInt as its Parcel pair.
        map.put("seasonNumber", new JacksonJsoner.FieldInfoInt<Promo>() {
            @Override
            public void read(Promo object, JsonParser parser, JsonNode node) throws IOException {
                object.seasonNumber = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(Promo object, Parcel parcel) {
                object.seasonNumber = parcel.readInt();
            }

            @Override
            public void write(Promo object, Parcel parcel) {
                parcel.writeInt(object.seasonNumber);
            }

            @Override
            public void clone(Promo to, Promo from) {
                to.seasonNumber = from.seasonNumber;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.promo.Promo.seasonNumber";
            }
        });

        map.put("title", new JacksonJsoner.FieldInfo<Promo, String>() {
            @Override
            public void read(Promo object, JsonParser parser, JsonNode node) throws IOException {
                object.title = parser.getValueAsString();
                // The null guard comes before intern; a null value leaves title null.
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void read(Promo object, Parcel parcel) {
                object.title = parcel.readString();
                // Titles read from a Parcel are interned too, so equal titles from either source
                // share one instance.
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void write(Promo object, Parcel parcel) {
                parcel.writeString(object.title);
            }

            @Override
            public void clone(Promo to, Promo from) {
                to.title = from.title;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.promo.Promo.title";
            }
        });

        // type is kept as interned raw text. Unlike the From field in the onboarding init data, no
        // enum conversion happens here.
        map.put("type", new JacksonJsoner.FieldInfo<Promo, String>() {
            @Override
            public void read(Promo object, JsonParser parser, JsonNode node) throws IOException {
                object.type = parser.getValueAsString();
                if (object.type != null) object.type = object.type.intern();
            }

            @Override
            public void read(Promo object, Parcel parcel) {
                object.type = parcel.readString();
                if (object.type != null) object.type = object.type.intern();
            }

            @Override
            public void write(Promo object, Parcel parcel) {
                parcel.writeString(object.type);
            }

            @Override
            public void clone(Promo to, Promo from) {
                // String is immutable, so both Promo objects can share this reference.
                to.type = from.type;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.promo.Promo.type";
            }
        });
    }
}
