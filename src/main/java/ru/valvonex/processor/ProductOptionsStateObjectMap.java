/*
 * Tells the mapping layer how to build, read, write and copy a ProductOptionsState one field at a
 * time. fill registers one handler per JSON property name, and each handler pairs a JSON reader, a
 * Parcel reader, a Parcel writer and a copy step for a single field of the state object. create
 * and createArray give generic mapping code new instances and typed arrays of the concrete class.
 * Within each handler the Parcel read and write must stay mirror images, because bytes written by
 * one are consumed by the other.
 */
package ru.valvonex.processor;

import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.ObjectMap;

public final class ProductOptionsStateObjectMap extends ObjectMap<java.lang.String, ru.valvonex.mapping.IFieldInfo> {

   @Override
   @SuppressWarnings("unchecked")
   public <T> T create(Class<T> clazz) {
      // The clazz argument is ignored: whatever class is requested, a new ProductOptionsState is
      // returned, so the unchecked cast only holds when callers ask for this type.
      return (T) new ru.valvonex.models.screen.state.ProductOptionsState();
   }

   @Override
   @SuppressWarnings("unchecked")
   public <T> T[] createArray(int size) {
      // Returns a ProductOptionsState array of the requested length with every slot null; a
      // negative size throws NegativeArraySizeException.
      return (T[]) new ru.valvonex.models.screen.state.ProductOptionsState[size];
   }

   @Override
   public int getCurrentVersion() {
      // Fixed constant reported as this map's version, returned unchanged on every call regardless
      // of any field values.
      return 1331189215;
   }

   @Override
   public void fill(Map<java.lang.String, ru.valvonex.mapping.IFieldInfo> tempMap) {

      tempMap.put("subscriptionOptions", new JacksonJsoner.FieldInfo<ru.valvonex.models.screen.state.ProductOptionsState, ru.valvonex.models.screen.state.SubscriptionOptionState[]>() {

         @Override
         public void read(ru.valvonex.models.screen.state.ProductOptionsState object, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode jn) throws java.io.IOException {
            // readArray yields a collection, and toArray with an empty typed array allocates a
            // SubscriptionOptionState[] sized to the element count, so three parsed elements give
            // an array of length 3.
            object.subscriptionOptions = JacksonJsoner.readArray(jp, jn, ru.valvonex.models.screen.state.SubscriptionOptionState.class).toArray(new ru.valvonex.models.screen.state.SubscriptionOptionState[0]);
         }

         @Override
         public void read(ru.valvonex.models.screen.state.ProductOptionsState object, ru.valvonex.mapping.Parcel parcel) {
            object.subscriptionOptions = ru.valvonex.mapping.Serializer.readArray(parcel, ru.valvonex.models.screen.state.SubscriptionOptionState.class);
         }

         @Override
         public void write(ru.valvonex.models.screen.state.ProductOptionsState object, ru.valvonex.mapping.Parcel parcel) {
            // Mirrors the Parcel read above, with both naming SubscriptionOptionState as the
            // element class; changing the element type on one side only would break reading back.
            ru.valvonex.mapping.Serializer.writeArray(parcel, object.subscriptionOptions, ru.valvonex.models.screen.state.SubscriptionOptionState.class);
         }

         @Override
         public void clone(ru.valvonex.models.screen.state.ProductOptionsState toObject, ru.valvonex.models.screen.state.ProductOptionsState fromObject) {
            toObject.subscriptionOptions = ru.valvonex.mapping.Copier.cloneArray(fromObject.subscriptionOptions, ru.valvonex.models.screen.state.SubscriptionOptionState.class);
         }

         @Override  public String getName() { return "ru.valvonex.models.screen.state.ProductOptionsState.subscriptionOptions"; }
      });

      tempMap.put("turnOffCardsOnVersion", new JacksonJsoner.FieldInfoBoolean<ru.valvonex.models.screen.state.ProductOptionsState>() {

         @Override
         public void read(ru.valvonex.models.screen.state.ProductOptionsState object, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode jn) throws java.io.IOException {
            object.turnOffCardsOnVersion = JacksonJsoner.tryParseBoolean(jp);
         }

         @Override
         public void read(ru.valvonex.models.screen.state.ProductOptionsState object, ru.valvonex.mapping.Parcel parcel) {
            // Only a byte equal to 1 reads as true and any other value reads as false, which
            // matches the write below that emits only 1 or 0.
            object.turnOffCardsOnVersion = parcel.readByte() == 1;
         }

         @Override
         public void write(ru.valvonex.models.screen.state.ProductOptionsState object, ru.valvonex.mapping.Parcel parcel) {
            parcel.writeByte((byte) (object.turnOffCardsOnVersion ? 1 : 0));
         }

         @Override
         public void clone(ru.valvonex.models.screen.state.ProductOptionsState toObject, ru.valvonex.models.screen.state.ProductOptionsState fromObject) {
            toObject.turnOffCardsOnVersion = fromObject.turnOffCardsOnVersion;
         }

         // Returns the fully qualified field name, unlike the short JSON key the handler is stored
         // under.
         @Override  public String getName() { return "ru.valvonex.models.screen.state.ProductOptionsState.turnOffCardsOnVersion"; }
      });

   }

}
