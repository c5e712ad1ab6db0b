/*
 * Tells the mapping layer how to build, read, write and copy a Profile one field at a time. fill
 * registers handlers for the JSON keys current, kind and nick, and each handler pairs a JSON
 * reader, a Parcel reader, a Parcel writer and a copy step for its field. Both read paths intern
 * non-null nick strings, so equal nicks from JSON or from a Parcel share one String instance. Each
 * field's Parcel write must stay the exact mirror of its Parcel read.
 */
package ru.valvonex.processor;

import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.ObjectMap;

public final class ProfileObjectMap extends ObjectMap<java.lang.String, ru.valvonex.mapping.IFieldInfo> {

   @Override
   @SuppressWarnings("unchecked")
   public <T> T create(Class<T> clazz) {
      // The clazz argument is ignored: a new Profile is returned for any requested class, so the
      // unchecked cast only holds when callers ask for Profile.
      return (T) new ru.valvonex.models.profile.Profile();
   }

   @Override
   @SuppressWarnings("unchecked")
   public <T> T[] createArray(int size) {
      // Array length comes straight from size, and all slots start null.
      return (T[]) new ru.valvonex.models.profile.Profile[size];
   }

   @Override
   public int getCurrentVersion() {
      // Fixed constant reported as this map's version, returned unchanged on every call.
      return 1034547380;
   }

   @Override
   public void fill(Map<java.lang.String, ru.valvonex.mapping.IFieldInfo> tempMap) {

      tempMap.put("current", new JacksonJsoner.FieldInfoBoolean<ru.valvonex.models.profile.Profile>() {

         @Override
         public void read(ru.valvonex.models.profile.Profile object, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode jn) throws java.io.IOException {
            object.current = JacksonJsoner.tryParseBoolean(jp);
         }

         @Override
         public void read(ru.valvonex.models.profile.Profile object, ru.valvonex.mapping.Parcel parcel) {
            // Decodes the single byte written below: 1 gives true, and 0 or any other byte gives
            // false.
            object.current = parcel.readByte() == 1;
         }

         @Override
         public void write(ru.valvonex.models.profile.Profile object, ru.valvonex.mapping.Parcel parcel) {
            // The boolean takes exactly one byte, true as 1 and false as 0, so current set to true
            // is written as the byte 1.
            parcel.writeByte((byte) (object.current ? 1 : 0));
         }

         @Override
         public void clone(ru.valvonex.models.profile.Profile toObject, ru.valvonex.models.profile.Profile fromObject) {
            toObject.current = fromObject.current;
         }

         @Override  public String getName() { return "ru.valvonex.models.profile.Profile.current"; }
      });

      tempMap.put("kind", new JacksonJsoner.FieldInfo<ru.valvonex.models.profile.Profile, ru.valvonex.models.profile.ProfileType>() {

         @Override
         public void read(ru.valvonex.models.profile.Profile object, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode jn) throws java.io.IOException {
            // The enum is read from the token's string form rather than from a number, so the JSON
            // carries the constant's name.
            object.kind = JacksonJsoner.readEnum(jp.getValueAsString(), ru.valvonex.models.profile.ProfileType.class);
         }

         @Override
         public void read(ru.valvonex.models.profile.Profile object, ru.valvonex.mapping.Parcel parcel) {
            object.kind = ru.valvonex.mapping.Serializer.readEnum(parcel, ru.valvonex.models.profile.ProfileType.class);
         }

         @Override
         public void write(ru.valvonex.models.profile.Profile object, ru.valvonex.mapping.Parcel parcel) {
            // Must pair with Serializer.readEnum above, since both sides must use the same enum
            // encoding in the Parcel.
            ru.valvonex.mapping.Serializer.writeEnum(parcel, object.kind);
         }

         @Override
         public void clone(ru.valvonex.models.profile.Profile toObject, ru.valvonex.models.profile.Profile fromObject) {
            // Enum constants are single shared instances, so copying the reference copies the
            // value completely.
            toObject.kind = fromObject.kind;
         }

         @Override  public String getName() { return "ru.valvonex.models.profile.Profile.kind"; }
      });

      tempMap.put("nick", new JacksonJsoner.FieldInfo<ru.valvonex.models.profile.Profile, java.lang.String>() {

         @Override
         public void read(ru.valvonex.models.profile.Profile object, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode jn) throws java.io.IOException {
            object.nick = jp.getValueAsString();
            // The null check keeps a JSON null or missing value as null instead of throwing on
            // intern; intern swaps the parsed string for the canonical instance.
            if (object.nick != null) object.nick = object.nick.intern();
         }

         @Override
         public void read(ru.valvonex.models.profile.Profile object, ru.valvonex.mapping.Parcel parcel) {
            object.nick = parcel.readString();
            // Same null guard and interning as the JSON path, so a nick read from a Parcel is
            // canonical too.
            if (object.nick != null) object.nick = object.nick.intern();
         }

         @Override
         public void write(ru.valvonex.models.profile.Profile object, ru.valvonex.mapping.Parcel parcel) {
            parcel.writeString(object.nick);
         }

         @Override
         public void clone(ru.valvonex.models.profile.Profile toObject, ru.valvonex.models.profile.Profile fromObject) {
            // Strings are immutable, so sharing the reference gives the copy a value that cannot
            // change underneath it.
            toObject.nick = fromObject.nick;
         }

         @Override  public String getName() { return "ru.valvonex.models.profile.Profile.nick"; }
      });

   }

}
