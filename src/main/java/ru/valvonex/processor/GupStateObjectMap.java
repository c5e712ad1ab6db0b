/*
 * Describes how GupState objects are built, read, written and copied one field at a time. create
 * and createArray supply new instances and arrays. fill adds one handler per field to the given
 * map, keyed by the field's plain name. Each handler reads its field from a Jackson parser, reads
 * or writes it on a Parcel, copies it from one GupState to another, and reports the field's fully
 * qualified name. The two nested state objects go through JacksonJsoner, Serializer and Copier,
 * while the two String fields are handled directly.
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
import ru.valvonex.models.screen.state.GupState;
import ru.valvonex.models.screen.state.ProductOptionsState;
import ru.valvonex.models.screen.state.SubscriptionState;

public final class GupStateObjectMap extends ObjectMap<String, IFieldInfo> {
   /**
    * The clazz argument is ignored: every call returns a new GupState, cast to T without a check.
    */
   @Override
   public <T> T create(Class<T> clazz) {
      return (T)(new GupState());
   }

   /**
    * Returns a GupState array of the given length with every slot null; the unchecked cast to T[]
    * only holds when T is GupState or one of its supertypes.
    */
   @Override
   public <T> T[] createArray(int size) {
      return (T[])(new GupState[size]);
   }

   /**
    * The raw Map receives four entries, each mapping a plain field name to an anonymous handler;
    * as with any Map.put, a key that is already present has its earlier handler replaced.
    */
   @Override
   public void fill(Map map) {
      map.put("productOptionsState", new JacksonJsoner.FieldInfo<GupState, ProductOptionsState>() {
         @Override
         public void read(GupState object, JsonParser jp, JsonNode node) throws IOException {
            object.productOptionsState = JacksonJsoner.readObject(jp, node, ProductOptionsState.class);
         }

         @Override
         public void read(GupState object, Parcel parcel) {
            object.productOptionsState = Serializer.read(parcel, ProductOptionsState.class);
         }

         @Override
         public void write(GupState object, Parcel parcel) {
            Serializer.write(parcel, object.productOptionsState, ProductOptionsState.class);
         }

         @Override
         public void clone(GupState to, GupState from) {
            // The nested state is passed through Copier.cloneObject instead of being assigned,
            // unlike the String fields below, which simply share the reference.
            to.productOptionsState = Copier.cloneObject(from.productOptionsState, ProductOptionsState.class);
         }

         @Override
         public String getName() {
            // The map key holds only the field name, while getName adds the declaring class's full
            // name in front of it.
            return "ru.valvonex.models.screen.state.GupState.productOptionsState";
         }
      });
      map.put("subscriptionOptionsDescription", new JacksonJsoner.FieldInfo<GupState, String>() {
         @Override
         public void read(GupState object, JsonParser jp, JsonNode node) throws IOException {
            // For a JSON null token getValueAsString returns null, so the field can end up null
            // and the next check is needed.
            object.subscriptionOptionsDescription = jp.getValueAsString();
            // intern swaps the text for the JVM's canonical copy, so equal descriptions read for
            // many objects share one instance; calling it on null would throw a
            // NullPointerException.
            if(object.subscriptionOptionsDescription != null) {
               object.subscriptionOptionsDescription = object.subscriptionOptionsDescription.intern();
            }

         }

         @Override
         public void read(GupState object, Parcel parcel) {
            // This read pairs with writeString in write; if the field's type changes, the two
            // Parcel calls must be changed together.
            object.subscriptionOptionsDescription = parcel.readString();
            if(object.subscriptionOptionsDescription != null) {
               object.subscriptionOptionsDescription = object.subscriptionOptionsDescription.intern();
            }

         }

         @Override
         public void write(GupState object, Parcel parcel) {
            parcel.writeString(object.subscriptionOptionsDescription);
         }

         @Override
         public void clone(GupState to, GupState from) {
            // Strings are immutable, so sharing the reference gives the copy the same value
            // without any allocation.
            to.subscriptionOptionsDescription = from.subscriptionOptionsDescription;
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.screen.state.GupState.subscriptionOptionsDescription";
         }
      });
      map.put("subscriptionOptionsTitle", new JacksonJsoner.FieldInfo<GupState, String>() {
         @Override
         public void read(GupState object, JsonParser jp, JsonNode node) throws IOException {
            object.subscriptionOptionsTitle = jp.getValueAsString();
            if(object.subscriptionOptionsTitle != null) {
               object.subscriptionOptionsTitle = object.subscriptionOptionsTitle.intern();
            }

         }

         @Override
         public void read(GupState object, Parcel parcel) {
            object.subscriptionOptionsTitle = parcel.readString();
            if(object.subscriptionOptionsTitle != null) {
               object.subscriptionOptionsTitle = object.subscriptionOptionsTitle.intern();
            }

         }

         @Override
         public void write(GupState object, Parcel parcel) {
            parcel.writeString(object.subscriptionOptionsTitle);
         }

         @Override
         public void clone(GupState to, GupState from) {
            to.subscriptionOptionsTitle = from.subscriptionOptionsTitle;
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.screen.state.GupState.subscriptionOptionsTitle";
         }
      });
      map.put("subscriptionState", new JacksonJsoner.FieldInfo<GupState, SubscriptionState>() {
         @Override
         public void read(GupState object, JsonParser jp, JsonNode node) throws IOException {
            object.subscriptionState = JacksonJsoner.readObject(jp, node, SubscriptionState.class);
         }

         @Override
         public void read(GupState object, Parcel parcel) {
            object.subscriptionState = Serializer.read(parcel, SubscriptionState.class);
         }

         @Override
         public void write(GupState object, Parcel parcel) {
            Serializer.write(parcel, object.subscriptionState, SubscriptionState.class);
         }

         @Override
         public void clone(GupState to, GupState from) {
            to.subscriptionState = Copier.cloneObject(from.subscriptionState, SubscriptionState.class);
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.screen.state.GupState.subscriptionState";
         }
      });
   }

   /**
    * Returns the same fixed constant on every call.
    */
   @Override
   public int getCurrentVersion() {
      return -520970000;
   }
}
