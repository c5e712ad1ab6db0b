/*
 * Describes how IviCertificate objects are built, read, written and copied one field at a time.
 * create and createArray make new instances and arrays. fill puts into the given map one handler
 * per field, keyed by the field's name. Each handler reads its field from a Jackson parser, reads
 * or writes it on a Parcel, copies it between two IviCertificate instances, and returns the
 * field's fully qualified name. Primitive fields use FieldInfoInt, FieldInfoLong or
 * FieldInfoFloat, while strings, enums, nested objects and the String array use the generic
 * FieldInfo.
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
import ru.valvonex.models.Controls;
import ru.valvonex.models.billing.CertificateType;
import ru.valvonex.models.billing.Discount;
import ru.valvonex.models.billing.IviCertificate;
import ru.valvonex.models.billing.ObjectType;
import ru.valvonex.models.billing.OwnershipType;

public final class IviCertificateObjectMap extends ObjectMap<String, IFieldInfo> {
   /**
    * The clazz argument plays no part: each call yields a new IviCertificate, cast to T without a
    * check.
    */
   @Override
   public <T> T create(Class<T> clazz) {
      return (T)(new IviCertificate());
   }

   /**
    * The array starts with every element null, and the unchecked cast to T[] holds only for T
    * equal to IviCertificate or a supertype.
    */
   @Override
   public <T> T[] createArray(int size) {
      return (T[])(new IviCertificate[size]);
   }

   /**
    * Fifteen handlers are registered, one per key; a key put twice would keep only the later
    * handler.
    */
   @Override
   public void fill(Map map) {
      map.put("certificate_type", new JacksonJsoner.FieldInfo<IviCertificate, CertificateType>() {
         @Override
         public void read(IviCertificate object, JsonParser jp, JsonNode node) throws IOException {
            // The enum is looked up from the token's text, which is null for a JSON null token;
            // readEnum decides which constant, if any, that text or an unknown name turns into.
            object.certificate_type = JacksonJsoner.readEnum(jp.getValueAsString(), CertificateType.class);
         }

         @Override
         public void read(IviCertificate object, Parcel parcel) {
            // Serializer.readEnum and writeEnum form a pair, so the enum's Parcel encoding is
            // whatever those two agree on and neither should be swapped alone.
            object.certificate_type = Serializer.readEnum(parcel, CertificateType.class);
         }

         @Override
         public void write(IviCertificate object, Parcel parcel) {
            Serializer.writeEnum(parcel, object.certificate_type);
         }

         @Override
         public void clone(IviCertificate to, IviCertificate from) {
            // Enum constants are singletons, so copying the reference fully copies the value.
            to.certificate_type = from.certificate_type;
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.billing.IviCertificate.certificate_type";
         }
      });
      map.put("controls", new JacksonJsoner.FieldInfo<IviCertificate, Controls>() {
         @Override
         public void read(IviCertificate object, JsonParser jp, JsonNode node) throws IOException {
            // The nested Controls object is built by JacksonJsoner.readObject from both the parser
            // and the already-read node.
            object.controls = JacksonJsoner.readObject(jp, node, Controls.class);
         }

         @Override
         public void read(IviCertificate object, Parcel parcel) {
            object.controls = Serializer.read(parcel, Controls.class);
         }

         @Override
         public void write(IviCertificate object, Parcel parcel) {
            Serializer.write(parcel, object.controls, Controls.class);
         }

         @Override
         public void clone(IviCertificate to, IviCertificate from) {
            // Unlike the enum and String fields, the nested object goes through Copier.cloneObject
            // instead of plain assignment.
            to.controls = Copier.cloneObject(from.controls, Controls.class);
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.billing.IviCertificate.controls";
         }
      });
      map.put("credit_cash", new JacksonJsoner.FieldInfoFloat<IviCertificate>() {
         @Override
         public void read(IviCertificate object, JsonParser jp, JsonNode node) throws IOException {
            // The field is a primitive float, so unlike the String handlers there is no null
            // branch; tryParseFloat alone decides the stored value.
            object.credit_cash = JacksonJsoner.tryParseFloat(jp);
         }

         @Override
         public void read(IviCertificate object, Parcel parcel) {
            // readFloat pairs with writeFloat in write; the two must keep the same type if the
            // field ever changes.
            object.credit_cash = parcel.readFloat();
         }

         @Override
         public void write(IviCertificate object, Parcel parcel) {
            parcel.writeFloat(object.credit_cash);
         }

         @Override
         public void clone(IviCertificate to, IviCertificate from) {
            // Primitive assignment copies the value itself, so later changes to from do not reach
            // to.
            to.credit_cash = from.credit_cash;
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.billing.IviCertificate.credit_cash";
         }
      });
      map.put("currency", new JacksonJsoner.FieldInfo<IviCertificate, String>() {
         @Override
         public void read(IviCertificate object, JsonParser jp, JsonNode node) throws IOException {
            // A JSON null token yields null here, and the null value is kept in the field.
            object.currency = jp.getValueAsString();
            if(object.currency != null) {
               // Interning lets equal currency strings read for many certificates share one
               // instance; the preceding check keeps intern from being called on null.
               object.currency = object.currency.intern();
            }

         }

         @Override
         public void read(IviCertificate object, Parcel parcel) {
            // The Parcel path interns the same way as the JSON path, so a currency read either way
            // ends up canonical.
            object.currency = parcel.readString();
            if(object.currency != null) {
               object.currency = object.currency.intern();
            }

         }

         @Override
         public void write(IviCertificate object, Parcel parcel) {
            parcel.writeString(object.currency);
         }

         @Override
         public void clone(IviCertificate to, IviCertificate from) {
            to.currency = from.currency;
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.billing.IviCertificate.currency";
         }
      });
      map.put("currency_symbol", new JacksonJsoner.FieldInfo<IviCertificate, String>() {
         @Override
         public void read(IviCertificate object, JsonParser jp, JsonNode node) throws IOException {
            // Same null-safe read-then-intern pattern as currency, applied to the symbol text.
            object.currency_symbol = jp.getValueAsString();
            if(object.currency_symbol != null) {
               object.currency_symbol = object.currency_symbol.intern();
            }

         }

         @Override
         public void read(IviCertificate object, Parcel parcel) {
            object.currency_symbol = parcel.readString();
            if(object.currency_symbol != null) {
               object.currency_symbol = object.currency_symbol.intern();
            }

         }

         @Override
         public void write(IviCertificate object, Parcel parcel) {
            parcel.writeString(object.currency_symbol);
         }

         @Override
         public void clone(IviCertificate to, IviCertificate from) {
            to.currency_symbol = from.currency_symbol;
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.billing.IviCertificate.currency_symbol";
         }
      });
      map.put("discount_program", new JacksonJsoner.FieldInfo<IviCertificate, Discount>() {
         @Override
         public void read(IviCertificate object, JsonParser jp, JsonNode node) throws IOException {
            // The nested Discount is read through JacksonJsoner.readObject, written through
            // Serializer.write and copied through Copier.cloneObject, with each handler naming the
            // class explicitly.
            object.discount_program = JacksonJsoner.readObject(jp, node, Discount.class);
         }

         @Override
         public void read(IviCertificate object, Parcel parcel) {
            object.discount_program = Serializer.read(parcel, Discount.class);
         }

         @Override
         public void write(IviCertificate object, Parcel parcel) {
            Serializer.write(parcel, object.discount_program, Discount.class);
         }

         @Override
         public void clone(IviCertificate to, IviCertificate from) {
            to.discount_program = Copier.cloneObject(from.discount_program, Discount.class);
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.billing.IviCertificate.discount_program";
         }
      });
      map.put("duration_days", new JacksonJsoner.FieldInfoInt<IviCertificate>() {
         @Override
         public void read(IviCertificate object, JsonParser jp, JsonNode node) throws IOException {
            // tryParseInteger feeds a primitive int, so the stored day count can never be null.
            object.duration_days = JacksonJsoner.tryParseInteger(jp);
         }

         @Override
         public void read(IviCertificate object, Parcel parcel) {
            object.duration_days = parcel.readInt();
         }

         @Override
         public void write(IviCertificate object, Parcel parcel) {
            parcel.writeInt(object.duration_days);
         }

         @Override
         public void clone(IviCertificate to, IviCertificate from) {
            to.duration_days = from.duration_days;
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.billing.IviCertificate.duration_days";
         }
      });
      map.put("finish_time", new JacksonJsoner.FieldInfoLong<IviCertificate>() {
         @Override
         public void read(IviCertificate object, JsonParser jp, JsonNode node) throws IOException {
            // finish_time is a long on every path (tryParseLong, readLong, writeLong), so values
            // beyond the int range survive; for example, 5000000000 exceeds Integer.MAX_VALUE of
            // 2147483647 but is kept intact.
            object.finish_time = JacksonJsoner.tryParseLong(jp);
         }

         @Override
         public void read(IviCertificate object, Parcel parcel) {
            object.finish_time = parcel.readLong();
         }

         @Override
         public void write(IviCertificate object, Parcel parcel) {
            parcel.writeLong(object.finish_time);
         }

         @Override
         public void clone(IviCertificate to, IviCertificate from) {
            to.finish_time = from.finish_time;
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.billing.IviCertificate.finish_time";
         }
      });
      map.put("key", new JacksonJsoner.FieldInfo<IviCertificate, String>() {
         @Override
         public void read(IviCertificate object, JsonParser jp, JsonNode node) throws IOException {
            object.key = jp.getValueAsString();
            if(object.key != null) {
               // key is interned like the other strings, so equal key texts share one instance
               // once read.
               object.key = object.key.intern();
            }

         }

         @Override
         public void read(IviCertificate object, Parcel parcel) {
            object.key = parcel.readString();
            if(object.key != null) {
               object.key = object.key.intern();
            }

         }

         @Override
         public void write(IviCertificate object, Parcel parcel) {
            parcel.writeString(object.key);
         }

         @Override
         public void clone(IviCertificate to, IviCertificate from) {
            to.key = from.key;
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.billing.IviCertificate.key";
         }
      });
      map.put("object_id", new JacksonJsoner.FieldInfoInt<IviCertificate>() {
         @Override
         public void read(IviCertificate object, JsonParser jp, JsonNode node) throws IOException {
            // object_id stays an int through JSON, Parcel and clone; a value beyond the int range
            // has nowhere to go in this field.
            object.object_id = JacksonJsoner.tryParseInteger(jp);
         }

         @Override
         public void read(IviCertificate object, Parcel parcel) {
            object.object_id = parcel.readInt();
         }

         @Override
         public void write(IviCertificate object, Parcel parcel) {
            parcel.writeInt(object.object_id);
         }

         @Override
         public void clone(IviCertificate to, IviCertificate from) {
            to.object_id = from.object_id;
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.billing.IviCertificate.object_id";
         }
      });
      map.put("object_type", new JacksonJsoner.FieldInfo<IviCertificate, ObjectType>() {
         @Override
         public void read(IviCertificate object, JsonParser jp, JsonNode node) throws IOException {
            // object_type follows the same readEnum path as certificate_type, from the token's
            // text.
            object.object_type = JacksonJsoner.readEnum(jp.getValueAsString(), ObjectType.class);
         }

         @Override
         public void read(IviCertificate object, Parcel parcel) {
            object.object_type = Serializer.readEnum(parcel, ObjectType.class);
         }

         @Override
         public void write(IviCertificate object, Parcel parcel) {
            Serializer.writeEnum(parcel, object.object_type);
         }

         @Override
         public void clone(IviCertificate to, IviCertificate from) {
            to.object_type = from.object_type;
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.billing.IviCertificate.object_type";
         }
      });
      map.put("ownership_type", new JacksonJsoner.FieldInfo<IviCertificate, OwnershipType>() {
         @Override
         public void read(IviCertificate object, JsonParser jp, JsonNode node) throws IOException {
            // ownership_type is read from the token's text as an enum, in the same way as the
            // other two enum fields.
            object.ownership_type = JacksonJsoner.readEnum(jp.getValueAsString(), OwnershipType.class);
         }

         @Override
         public void read(IviCertificate object, Parcel parcel) {
            object.ownership_type = Serializer.readEnum(parcel, OwnershipType.class);
         }

         @Override
         public void write(IviCertificate object, Parcel parcel) {
            Serializer.writeEnum(parcel, object.ownership_type);
         }

         @Override
         public void clone(IviCertificate to, IviCertificate from) {
            to.ownership_type = from.ownership_type;
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.billing.IviCertificate.ownership_type";
         }
      });
      map.put("price", new JacksonJsoner.FieldInfoFloat<IviCertificate>() {
         @Override
         public void read(IviCertificate object, JsonParser jp, JsonNode node) throws IOException {
            // price, like credit_cash, is a float, so amounts carry float precision; for example,
            // 0.1 is stored as the nearest float, about 0.100000001.
            object.price = JacksonJsoner.tryParseFloat(jp);
         }

         @Override
         public void read(IviCertificate object, Parcel parcel) {
            object.price = parcel.readFloat();
         }

         @Override
         public void write(IviCertificate object, Parcel parcel) {
            parcel.writeFloat(object.price);
         }

         @Override
         public void clone(IviCertificate to, IviCertificate from) {
            // A plain value copy, as for the other primitive fields.
            to.price = from.price;
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.billing.IviCertificate.price";
         }
      });
      map.put("subtitle", new JacksonJsoner.FieldInfo<IviCertificate, String>() {
         @Override
         public void read(IviCertificate object, JsonParser jp, JsonNode node) throws IOException {
            object.subtitle = jp.getValueAsString();
            // subtitle uses the same null check before intern as the other String fields.
            if(object.subtitle != null) {
               object.subtitle = object.subtitle.intern();
            }

         }

         @Override
         public void read(IviCertificate object, Parcel parcel) {
            object.subtitle = parcel.readString();
            if(object.subtitle != null) {
               object.subtitle = object.subtitle.intern();
            }

         }

         @Override
         public void write(IviCertificate object, Parcel parcel) {
            parcel.writeString(object.subtitle);
         }

         @Override
         public void clone(IviCertificate to, IviCertificate from) {
            to.subtitle = from.subtitle;
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.billing.IviCertificate.subtitle";
         }
      });
      map.put("text", new JacksonJsoner.FieldInfo<IviCertificate, String[]>() {
         @Override
         public void read(IviCertificate object, JsonParser jp, JsonNode node) throws IOException {
            // The result of readArray is converted with toArray; passing a zero-length array makes
            // toArray allocate one of exactly the needed size, so three JSON elements give a
            // String[] of length 3.
            object.text = JacksonJsoner.readArray(jp, node, String.class).toArray(new String[0]);
         }

         @Override
         public void read(IviCertificate object, Parcel parcel) {
            // readStringArray must mirror writeStringArray in write, since the whole array travels
            // through this one pair of calls.
            object.text = Serializer.readStringArray(parcel);
         }

         @Override
         public void write(IviCertificate object, Parcel parcel) {
            Serializer.writeStringArray(parcel, object.text);
         }

         @Override
         public void clone(IviCertificate to, IviCertificate from) {
            // The array goes through Copier.cloneArray instead of being assigned, unlike the
            // single String fields, which share the reference.
            to.text = Copier.cloneArray(from.text, String.class);
         }

         @Override
         public String getName() {
            // Like every getName here, this returns the declaring class's full name joined to the
            // field name, while the map key holds only the field name.
            return "ru.valvonex.models.billing.IviCertificate.text";
         }
      });
   }

   /**
    * Returns the same fixed constant on every call.
    */
   @Override
   public int getCurrentVersion() {
      return -1820127080;
   }
}
