/*
 * Supplies the field-by-field mapping for SubscriptionState. create and createArray build empty
 * instances. fill registers one handler per field in the caller's map, keyed by the bare field
 * name. Each handler can read its field from a Jackson parser, read it from or write it to a
 * Parcel, copy it from one instance to another, and report a qualified name. The 20 handlers come
 * in four kinds: booleans stored as a single byte, interned strings, nested objects routed through
 * Serializer and Copier, and enums routed through readEnum and writeEnum. Handlers assign the
 * public fields of the object passed to them directly, and this class declares no fields of its
 * own.
 */
package ru.valvonex.processor;

import java.io.IOException;

/**
 * The type arguments say keys are String field names and values are IFieldInfo handlers, which is
 * what fill stores for every entry.
 */
public final class SubscriptionStateObjectMap extends ru.valvonex.mapping.ObjectMap<String, ru.valvonex.mapping.IFieldInfo> {
  /**
   * Ignores cls and returns a fresh SubscriptionState on every call. Because T is erased, the cast
   * is not checked here. A caller that asks for some other type gets a ClassCastException where it
   * assigns the result, not inside this method.
   */
  @Override
  public <T> T create(final java.lang.Class<T> cls) {
    return (T) (new ru.valvonex.models.screen.state.SubscriptionState());
  }

  /**
   * Returns an array with size slots, each null until the caller fills it. Its runtime component
   * type is SubscriptionState whatever T is, so storing any other type into it throws
   * ArrayStoreException. A size of 0 gives an empty array, and a negative size throws
   * NegativeArraySizeException.
   */
  @Override
  public <T> T[] createArray(final int size) {
    return (T[]) (new ru.valvonex.models.screen.state.SubscriptionState[size]);
  }

  /**
   * The raw Map means the compiler checks neither keys nor values. Each put uses the bare field
   * name as key and replaces any handler already stored under that key, so calling fill twice on
   * one map still leaves one handler per key. The bare key, such as balance, differs from the
   * qualified string that getName returns.
   */
  @Override
  public void fill(final java.util.Map objectMap) {
    // Balance is a nested object, so none of the four operations reads tokens or bytes here. Each
    // one delegates to a shared helper and passes Balance.class as the type token. cardState and
    // psIcons repeat this pattern with their own classes.
    objectMap.put("balance", new ru.valvonex.mapping.JacksonJsoner.FieldInfo<ru.valvonex.models.screen.state.SubscriptionState, ru.valvonex.models.user.Balance>() {

      @Override
      public void read(final ru.valvonex.models.screen.state.SubscriptionState object, final com.fasterxml.jackson.core.JsonParser jp, final com.fasterxml.jackson.databind.JsonNode jsonNode) throws IOException {
        // Hands both the parser and the already-parsed node to readObject. This handler inspects
        // neither of them itself.
        object.balance = ru.valvonex.mapping.JacksonJsoner.readObject(jp, jsonNode, ru.valvonex.models.user.Balance.class);
      }

      @Override
      public void read(final ru.valvonex.models.screen.state.SubscriptionState object, final ru.valvonex.mapping.Parcel parcel) {
        // Must stay symmetric with write below. What Serializer.read consumes for a Balance has to
        // match what Serializer.write emits for the same class token, or the value comes back
        // wrong.
        object.balance = ru.valvonex.mapping.Serializer.read(parcel, ru.valvonex.models.user.Balance.class);
      }

      @Override
      public void write(final ru.valvonex.models.screen.state.SubscriptionState object, final ru.valvonex.mapping.Parcel parcel) {
        // The value is passed together with its class, so Serializer.write is told the declared
        // type even when the field holds null.
        ru.valvonex.mapping.Serializer.write(parcel,  object.balance, ru.valvonex.models.user.Balance.class);
      }

      @Override
      public void clone(final ru.valvonex.models.screen.state.SubscriptionState objectdst, final ru.valvonex.models.screen.state.SubscriptionState objectsrc) {
        // Routes the value through Copier.cloneObject with its class token. The String, boolean
        // and enum fields are assigned directly instead: a String is immutable and an enum
        // constant is a singleton, so sharing those is enough.
        objectdst.balance =  ru.valvonex.mapping.Copier.cloneObject(objectsrc.balance, ru.valvonex.models.user.Balance.class);
      }

      @Override
      public java.lang.String getName() {
        // Prefixed with the owning class, which keeps it distinct from names such as
        // TabScreenState.title even where the bare map key is the same.
        return "ru.valvonex.models.screen.state.SubscriptionState.balance";
      }
    });
    // Plain string field. Both read paths intern the value, write sends it unchanged, and clone
    // shares the reference.
    objectMap.put("caption", new ru.valvonex.mapping.JacksonJsoner.FieldInfo<ru.valvonex.models.screen.state.SubscriptionState, java.lang.String>() {

      @Override
      public void read(final ru.valvonex.models.screen.state.SubscriptionState object, final com.fasterxml.jackson.core.JsonParser jp, final com.fasterxml.jackson.databind.JsonNode jsonNode) throws IOException {
        // getValueAsString turns scalar tokens into text, so JSON 42 becomes "42" and JSON true
        // becomes "true". A JSON null, or an object or array token, yields null.
        object.caption = jp.getValueAsString();
        // Needed because calling intern on null throws NullPointerException. A null caption stays
        // null.
        if (object.caption != null) {
          // Interning makes equal captions share one canonical String instance, so the same text
          // arriving in many payloads is not kept as separate copies.
          object.caption = object.caption.intern();
        }
      }

      @Override
      public void read(final ru.valvonex.models.screen.state.SubscriptionState object, final ru.valvonex.mapping.Parcel parcel) {
        // A null result from readString is handled by the same check as on the JSON path.
        object.caption = parcel.readString();
        if (object.caption != null) {
          object.caption = object.caption.intern();
        }
      }

      @Override
      public void write(final ru.valvonex.models.screen.state.SubscriptionState object, final ru.valvonex.mapping.Parcel parcel) {
        // Writes the value as it stands, including null. Interning happens only on the read side.
        parcel.writeString(object.caption);
      }

      @Override
      public void clone(final ru.valvonex.models.screen.state.SubscriptionState objectdst, final ru.valvonex.models.screen.state.SubscriptionState objectsrc) {
        // Sharing the reference is a complete copy, because a String cannot be changed after
        // creation.
        objectdst.caption = objectsrc.caption;
      }

      @Override
      public java.lang.String getName() {
        return "ru.valvonex.models.screen.state.SubscriptionState.caption";
      }
    });
    // Same nested-object pattern as balance, with CardState.class as the type token in every
    // helper call.
    objectMap.put("cardState", new ru.valvonex.mapping.JacksonJsoner.FieldInfo<ru.valvonex.models.screen.state.SubscriptionState, ru.valvonex.models.screen.state.CardState>() {

      @Override
      public void read(final ru.valvonex.models.screen.state.SubscriptionState object, final com.fasterxml.jackson.core.JsonParser jp, final com.fasterxml.jackson.databind.JsonNode jsonNode) throws IOException {
        object.cardState = ru.valvonex.mapping.JacksonJsoner.readObject(jp, jsonNode, ru.valvonex.models.screen.state.CardState.class);
      }

      @Override
      public void read(final ru.valvonex.models.screen.state.SubscriptionState object, final ru.valvonex.mapping.Parcel parcel) {
        object.cardState = ru.valvonex.mapping.Serializer.read(parcel, ru.valvonex.models.screen.state.CardState.class);
      }

      @Override
      public void write(final ru.valvonex.models.screen.state.SubscriptionState object, final ru.valvonex.mapping.Parcel parcel) {
        ru.valvonex.mapping.Serializer.write(parcel,  object.cardState, ru.valvonex.models.screen.state.CardState.class);
      }

      @Override
      public void clone(final ru.valvonex.models.screen.state.SubscriptionState objectdst, final ru.valvonex.models.screen.state.SubscriptionState objectsrc) {
        objectdst.cardState =  ru.valvonex.mapping.Copier.cloneObject(objectsrc.cardState, ru.valvonex.models.screen.state.CardState.class);
      }

      @Override
      public java.lang.String getName() {
        return "ru.valvonex.models.screen.state.SubscriptionState.cardState";
      }
    });
    // Booleans use FieldInfoBoolean, tryParseBoolean for JSON, and a one-byte Parcel form.
    objectMap.put("cardsEnabled", new ru.valvonex.mapping.JacksonJsoner.FieldInfoBoolean<ru.valvonex.models.screen.state.SubscriptionState>() {

      @Override
      public void read(final ru.valvonex.models.screen.state.SubscriptionState object, final com.fasterxml.jackson.core.JsonParser jp, final com.fasterxml.jackson.databind.JsonNode jsonNode) throws IOException {
        // Only the parser reaches tryParseBoolean. The jsonNode argument goes unused in the
        // boolean and string handlers.
        object.cardsEnabled = ru.valvonex.mapping.JacksonJsoner.tryParseBoolean(jp);
      }

      @Override
      public void read(final ru.valvonex.models.screen.state.SubscriptionState object, final ru.valvonex.mapping.Parcel parcel) {
        // Only a byte of exactly 1 reads as true. 1 gives true, while 0, 2 and -1 all give false,
        // so a nonzero byte other than 1 does not survive as true.
        object.cardsEnabled = parcel.readByte() == 1;
      }

      @Override
      public void write(final ru.valvonex.models.screen.state.SubscriptionState object, final ru.valvonex.mapping.Parcel parcel) {
        // Encodes true as 1 and false as 0, which the read above maps back exactly: true becomes 1
        // and then true, false becomes 0 and then false.
        parcel.writeByte(object.cardsEnabled ? (byte) 1 : (byte) 0);
      }

      @Override
      public void clone(final ru.valvonex.models.screen.state.SubscriptionState objectdst, final ru.valvonex.models.screen.state.SubscriptionState objectsrc) {
        // A primitive copy, so the two objects share nothing afterwards.
        objectdst.cardsEnabled = objectsrc.cardsEnabled;
      }

      @Override
      public java.lang.String getName() {
        return "ru.valvonex.models.screen.state.SubscriptionState.cardsEnabled";
      }
    });
    // Same interned-string handling as caption. The checks on null below serve the same purpose.
    objectMap.put("extensionMessage", new ru.valvonex.mapping.JacksonJsoner.FieldInfo<ru.valvonex.models.screen.state.SubscriptionState, java.lang.String>() {

      @Override
      public void read(final ru.valvonex.models.screen.state.SubscriptionState object, final com.fasterxml.jackson.core.JsonParser jp, final com.fasterxml.jackson.databind.JsonNode jsonNode) throws IOException {
        object.extensionMessage = jp.getValueAsString();
        if (object.extensionMessage != null) {
          // Interned so that repeated identical messages share one instance.
          object.extensionMessage = object.extensionMessage.intern();
        }
      }

      @Override
      public void read(final ru.valvonex.models.screen.state.SubscriptionState object, final ru.valvonex.mapping.Parcel parcel) {
        object.extensionMessage = parcel.readString();
        if (object.extensionMessage != null) {
          // Same null guard and interning as the JSON path, so both read routes produce the
          // canonical instance.
          object.extensionMessage = object.extensionMessage.intern();
        }
      }

      @Override
      public void write(final ru.valvonex.models.screen.state.SubscriptionState object, final ru.valvonex.mapping.Parcel parcel) {
        parcel.writeString(object.extensionMessage);
      }

      @Override
      public void clone(final ru.valvonex.models.screen.state.SubscriptionState objectdst, final ru.valvonex.models.screen.state.SubscriptionState objectsrc) {
        objectdst.extensionMessage = objectsrc.extensionMessage;
      }

      @Override
      public java.lang.String getName() {
        return "ru.valvonex.models.screen.state.SubscriptionState.extensionMessage";
      }
    });
    // Same one-byte boolean handling as cardsEnabled. Every boolean handler from here through
    // isVisible follows it line for line and differs only in the field it touches.
    objectMap.put("hasActiveSubscription", new ru.valvonex.mapping.JacksonJsoner.FieldInfoBoolean<ru.valvonex.models.screen.state.SubscriptionState>() {

      @Override
      public void read(final ru.valvonex.models.screen.state.SubscriptionState object, final com.fasterxml.jackson.core.JsonParser jp, final com.fasterxml.jackson.databind.JsonNode jsonNode) throws IOException {
        object.hasActiveSubscription = ru.valvonex.mapping.JacksonJsoner.tryParseBoolean(jp);
      }

      @Override
      public void read(final ru.valvonex.models.screen.state.SubscriptionState object, final ru.valvonex.mapping.Parcel parcel) {
        // As with every boolean here, a stored byte other than 1 reads back as false.
        object.hasActiveSubscription = parcel.readByte() == 1;
      }

      @Override
      public void write(final ru.valvonex.models.screen.state.SubscriptionState object, final ru.valvonex.mapping.Parcel parcel) {
        parcel.writeByte(object.hasActiveSubscription ? (byte) 1 : (byte) 0);
      }

      @Override
      public void clone(final ru.valvonex.models.screen.state.SubscriptionState objectdst, final ru.valvonex.models.screen.state.SubscriptionState objectsrc) {
        objectdst.hasActiveSubscription = objectsrc.hasActiveSubscription;
      }

      @Override
      public java.lang.String getName() {
        return "ru.valvonex.models.screen.state.SubscriptionState.hasActiveSubscription";
      }
    });
    // Another single-byte boolean. Its key is unique in this map, so no other put replaces it.
    objectMap.put("hasCardPsAccounts", new ru.valvonex.mapping.JacksonJsoner.FieldInfoBoolean<ru.valvonex.models.screen.state.SubscriptionState>() {

      @Override
      public void read(final ru.valvonex.models.screen.state.SubscriptionState object, final com.fasterxml.jackson.core.JsonParser jp, final com.fasterxml.jackson.databind.JsonNode jsonNode) throws IOException {
        object.hasCardPsAccounts = ru.valvonex.mapping.JacksonJsoner.tryParseBoolean(jp);
      }

      @Override
      public void read(final ru.valvonex.models.screen.state.SubscriptionState object, final ru.valvonex.mapping.Parcel parcel) {
        object.hasCardPsAccounts = parcel.readByte() == 1;
      }

      @Override
      public void write(final ru.valvonex.models.screen.state.SubscriptionState object, final ru.valvonex.mapping.Parcel parcel) {
        parcel.writeByte(object.hasCardPsAccounts ? (byte) 1 : (byte) 0);
      }

      @Override
      public void clone(final ru.valvonex.models.screen.state.SubscriptionState objectdst, final ru.valvonex.models.screen.state.SubscriptionState objectsrc) {
        objectdst.hasCardPsAccounts = objectsrc.hasCardPsAccounts;
      }

      @Override
      public java.lang.String getName() {
        return "ru.valvonex.models.screen.state.SubscriptionState.hasCardPsAccounts";
      }
    });
    // hasInactiveSubscription is stored separately from hasActiveSubscription. Nothing in these
    // handlers keeps the two consistent with each other, and both may be true or both false.
    objectMap.put("hasInactiveSubscription", new ru.valvonex.mapping.JacksonJsoner.FieldInfoBoolean<ru.valvonex.models.screen.state.SubscriptionState>() {

      @Override
      public void read(final ru.valvonex.models.screen.state.SubscriptionState object, final com.fasterxml.jackson.core.JsonParser jp, final com.fasterxml.jackson.databind.JsonNode jsonNode) throws IOException {
        object.hasInactiveSubscription = ru.valvonex.mapping.JacksonJsoner.tryParseBoolean(jp);
      }

      @Override
      public void read(final ru.valvonex.models.screen.state.SubscriptionState object, final ru.valvonex.mapping.Parcel parcel) {
        object.hasInactiveSubscription = parcel.readByte() == 1;
      }

      @Override
      public void write(final ru.valvonex.models.screen.state.SubscriptionState object, final ru.valvonex.mapping.Parcel parcel) {
        parcel.writeByte(object.hasInactiveSubscription ? (byte) 1 : (byte) 0);
      }

      @Override
      public void clone(final ru.valvonex.models.screen.state.SubscriptionState objectdst, final ru.valvonex.models.screen.state.SubscriptionState objectsrc) {
        objectdst.hasInactiveSubscription = objectsrc.hasInactiveSubscription;
      }

      @Override
      public java.lang.String getName() {
        return "ru.valvonex.models.screen.state.SubscriptionState.hasInactiveSubscription";
      }
    });
    // Boolean handler identical in shape to cardsEnabled.
    objectMap.put("hasProblemWithSubscription", new ru.valvonex.mapping.JacksonJsoner.FieldInfoBoolean<ru.valvonex.models.screen.state.SubscriptionState>() {

      @Override
      public void read(final ru.valvonex.models.screen.state.SubscriptionState object, final com.fasterxml.jackson.core.JsonParser jp, final com.fasterxml.jackson.databind.JsonNode jsonNode) throws IOException {
        object.hasProblemWithSubscription = ru.valvonex.mapping.JacksonJsoner.tryParseBoolean(jp);
      }

      @Override
      public void read(final ru.valvonex.models.screen.state.SubscriptionState object, final ru.valvonex.mapping.Parcel parcel) {
        object.hasProblemWithSubscription = parcel.readByte() == 1;
      }

      @Override
      public void write(final ru.valvonex.models.screen.state.SubscriptionState object, final ru.valvonex.mapping.Parcel parcel) {
        parcel.writeByte(object.hasProblemWithSubscription ? (byte) 1 : (byte) 0);
      }

      @Override
      public void clone(final ru.valvonex.models.screen.state.SubscriptionState objectdst, final ru.valvonex.models.screen.state.SubscriptionState objectsrc) {
        objectdst.hasProblemWithSubscription = objectsrc.hasProblemWithSubscription;
      }

      @Override
      public java.lang.String getName() {
        return "ru.valvonex.models.screen.state.SubscriptionState.hasProblemWithSubscription";
      }
    });
    // The key differs from hasProblemWithSubscription, so both handlers stay in the map and each
    // reads and writes its own field independently.
    objectMap.put("hasProblemWithSubscriptionShort", new ru.valvonex.mapping.JacksonJsoner.FieldInfoBoolean<ru.valvonex.models.screen.state.SubscriptionState>() {

      @Override
      public void read(final ru.valvonex.models.screen.state.SubscriptionState object, final com.fasterxml.jackson.core.JsonParser jp, final com.fasterxml.jackson.databind.JsonNode jsonNode) throws IOException {
        object.hasProblemWithSubscriptionShort = ru.valvonex.mapping.JacksonJsoner.tryParseBoolean(jp);
      }

      @Override
      public void read(final ru.valvonex.models.screen.state.SubscriptionState object, final ru.valvonex.mapping.Parcel parcel) {
        object.hasProblemWithSubscriptionShort = parcel.readByte() == 1;
      }

      @Override
      public void write(final ru.valvonex.models.screen.state.SubscriptionState object, final ru.valvonex.mapping.Parcel parcel) {
        parcel.writeByte(object.hasProblemWithSubscriptionShort ? (byte) 1 : (byte) 0);
      }

      @Override
      public void clone(final ru.valvonex.models.screen.state.SubscriptionState objectdst, final ru.valvonex.models.screen.state.SubscriptionState objectsrc) {
        objectdst.hasProblemWithSubscriptionShort = objectsrc.hasProblemWithSubscriptionShort;
      }

      @Override
      public java.lang.String getName() {
        return "ru.valvonex.models.screen.state.SubscriptionState.hasProblemWithSubscriptionShort";
      }
    });
    // One-byte boolean. Parcel round-trips give back exactly what was written for true and false.
    objectMap.put("isLoading", new ru.valvonex.mapping.JacksonJsoner.FieldInfoBoolean<ru.valvonex.models.screen.state.SubscriptionState>() {

      @Override
      public void read(final ru.valvonex.models.screen.state.SubscriptionState object, final com.fasterxml.jackson.core.JsonParser jp, final com.fasterxml.jackson.databind.JsonNode jsonNode) throws IOException {
        object.isLoading = ru.valvonex.mapping.JacksonJsoner.tryParseBoolean(jp);
      }

      @Override
      public void read(final ru.valvonex.models.screen.state.SubscriptionState object, final ru.valvonex.mapping.Parcel parcel) {
        object.isLoading = parcel.readByte() == 1;
      }

      @Override
      public void write(final ru.valvonex.models.screen.state.SubscriptionState object, final ru.valvonex.mapping.Parcel parcel) {
        parcel.writeByte(object.isLoading ? (byte) 1 : (byte) 0);
      }

      @Override
      public void clone(final ru.valvonex.models.screen.state.SubscriptionState objectdst, final ru.valvonex.models.screen.state.SubscriptionState objectsrc) {
        objectdst.isLoading = objectsrc.isLoading;
      }

      @Override
      public java.lang.String getName() {
        return "ru.valvonex.models.screen.state.SubscriptionState.isLoading";
      }
    });
    // Boolean field. JSON parsing is left entirely to tryParseBoolean.
    objectMap.put("isOverdue", new ru.valvonex.mapping.JacksonJsoner.FieldInfoBoolean<ru.valvonex.models.screen.state.SubscriptionState>() {

      @Override
      public void read(final ru.valvonex.models.screen.state.SubscriptionState object, final com.fasterxml.jackson.core.JsonParser jp, final com.fasterxml.jackson.databind.JsonNode jsonNode) throws IOException {
        object.isOverdue = ru.valvonex.mapping.JacksonJsoner.tryParseBoolean(jp);
      }

      @Override
      public void read(final ru.valvonex.models.screen.state.SubscriptionState object, final ru.valvonex.mapping.Parcel parcel) {
        object.isOverdue = parcel.readByte() == 1;
      }

      @Override
      public void write(final ru.valvonex.models.screen.state.SubscriptionState object, final ru.valvonex.mapping.Parcel parcel) {
        parcel.writeByte(object.isOverdue ? (byte) 1 : (byte) 0);
      }

      @Override
      public void clone(final ru.valvonex.models.screen.state.SubscriptionState objectdst, final ru.valvonex.models.screen.state.SubscriptionState objectsrc) {
        objectdst.isOverdue = objectsrc.isOverdue;
      }

      @Override
      public java.lang.String getName() {
        return "ru.valvonex.models.screen.state.SubscriptionState.isOverdue";
      }
    });
    // Boolean handler. Its value is not tied to the psMethod field by any code here.
    objectMap.put("isPsMethodAvailable", new ru.valvonex.mapping.JacksonJsoner.FieldInfoBoolean<ru.valvonex.models.screen.state.SubscriptionState>() {

      @Override
      public void read(final ru.valvonex.models.screen.state.SubscriptionState object, final com.fasterxml.jackson.core.JsonParser jp, final com.fasterxml.jackson.databind.JsonNode jsonNode) throws IOException {
        object.isPsMethodAvailable = ru.valvonex.mapping.JacksonJsoner.tryParseBoolean(jp);
      }

      @Override
      public void read(final ru.valvonex.models.screen.state.SubscriptionState object, final ru.valvonex.mapping.Parcel parcel) {
        object.isPsMethodAvailable = parcel.readByte() == 1;
      }

      @Override
      public void write(final ru.valvonex.models.screen.state.SubscriptionState object, final ru.valvonex.mapping.Parcel parcel) {
        parcel.writeByte(object.isPsMethodAvailable ? (byte) 1 : (byte) 0);
      }

      @Override
      public void clone(final ru.valvonex.models.screen.state.SubscriptionState objectdst, final ru.valvonex.models.screen.state.SubscriptionState objectsrc) {
        objectdst.isPsMethodAvailable = objectsrc.isPsMethodAvailable;
      }

      @Override
      public java.lang.String getName() {
        return "ru.valvonex.models.screen.state.SubscriptionState.isPsMethodAvailable";
      }
    });
    // Boolean handler following the cardsEnabled pattern.
    objectMap.put("isRenewAvailable", new ru.valvonex.mapping.JacksonJsoner.FieldInfoBoolean<ru.valvonex.models.screen.state.SubscriptionState>() {

      @Override
      public void read(final ru.valvonex.models.screen.state.SubscriptionState object, final com.fasterxml.jackson.core.JsonParser jp, final com.fasterxml.jackson.databind.JsonNode jsonNode) throws IOException {
        object.isRenewAvailable = ru.valvonex.mapping.JacksonJsoner.tryParseBoolean(jp);
      }

      @Override
      public void read(final ru.valvonex.models.screen.state.SubscriptionState object, final ru.valvonex.mapping.Parcel parcel) {
        object.isRenewAvailable = parcel.readByte() == 1;
      }

      @Override
      public void write(final ru.valvonex.models.screen.state.SubscriptionState object, final ru.valvonex.mapping.Parcel parcel) {
        parcel.writeByte(object.isRenewAvailable ? (byte) 1 : (byte) 0);
      }

      @Override
      public void clone(final ru.valvonex.models.screen.state.SubscriptionState objectdst, final ru.valvonex.models.screen.state.SubscriptionState objectsrc) {
        objectdst.isRenewAvailable = objectsrc.isRenewAvailable;
      }

      @Override
      public java.lang.String getName() {
        return "ru.valvonex.models.screen.state.SubscriptionState.isRenewAvailable";
      }
    });
    // Last of the boolean handlers. Its write emits byte 1 or 0 like the others.
    objectMap.put("isVisible", new ru.valvonex.mapping.JacksonJsoner.FieldInfoBoolean<ru.valvonex.models.screen.state.SubscriptionState>() {

      @Override
      public void read(final ru.valvonex.models.screen.state.SubscriptionState object, final com.fasterxml.jackson.core.JsonParser jp, final com.fasterxml.jackson.databind.JsonNode jsonNode) throws IOException {
        object.isVisible = ru.valvonex.mapping.JacksonJsoner.tryParseBoolean(jp);
      }

      @Override
      public void read(final ru.valvonex.models.screen.state.SubscriptionState object, final ru.valvonex.mapping.Parcel parcel) {
        object.isVisible = parcel.readByte() == 1;
      }

      @Override
      public void write(final ru.valvonex.models.screen.state.SubscriptionState object, final ru.valvonex.mapping.Parcel parcel) {
        parcel.writeByte(object.isVisible ? (byte) 1 : (byte) 0);
      }

      @Override
      public void clone(final ru.valvonex.models.screen.state.SubscriptionState objectdst, final ru.valvonex.models.screen.state.SubscriptionState objectsrc) {
        objectdst.isVisible = objectsrc.isVisible;
      }

      @Override
      public java.lang.String getName() {
        return "ru.valvonex.models.screen.state.SubscriptionState.isVisible";
      }
    });
    // Nested-object handler like balance, using PsIcons.class for reading, writing and cloning.
    objectMap.put("psIcons", new ru.valvonex.mapping.JacksonJsoner.FieldInfo<ru.valvonex.models.screen.state.SubscriptionState, ru.valvonex.models.billing.PsIcons>() {

      @Override
      public void read(final ru.valvonex.models.screen.state.SubscriptionState object, final com.fasterxml.jackson.core.JsonParser jp, final com.fasterxml.jackson.databind.JsonNode jsonNode) throws IOException {
        object.psIcons = ru.valvonex.mapping.JacksonJsoner.readObject(jp, jsonNode, ru.valvonex.models.billing.PsIcons.class);
      }

      @Override
      public void read(final ru.valvonex.models.screen.state.SubscriptionState object, final ru.valvonex.mapping.Parcel parcel) {
        object.psIcons = ru.valvonex.mapping.Serializer.read(parcel, ru.valvonex.models.billing.PsIcons.class);
      }

      @Override
      public void write(final ru.valvonex.models.screen.state.SubscriptionState object, final ru.valvonex.mapping.Parcel parcel) {
        ru.valvonex.mapping.Serializer.write(parcel,  object.psIcons, ru.valvonex.models.billing.PsIcons.class);
      }

      @Override
      public void clone(final ru.valvonex.models.screen.state.SubscriptionState objectdst, final ru.valvonex.models.screen.state.SubscriptionState objectsrc) {
        // Copied through Copier.cloneObject rather than assigned, matching the other nested-object
        // fields.
        objectdst.psIcons =  ru.valvonex.mapping.Copier.cloneObject(objectsrc.psIcons, ru.valvonex.models.billing.PsIcons.class);
      }

      @Override
      public java.lang.String getName() {
        return "ru.valvonex.models.screen.state.SubscriptionState.psIcons";
      }
    });
    // Enum field. JSON supplies the constant's name as text to readEnum, and the Parcel form goes
    // through Serializer.readEnum and writeEnum.
    objectMap.put("psMethod", new ru.valvonex.mapping.JacksonJsoner.FieldInfo<ru.valvonex.models.screen.state.SubscriptionState, ru.valvonex.models.billing.PsMethod>() {

      @Override
      public void read(final ru.valvonex.models.screen.state.SubscriptionState object, final com.fasterxml.jackson.core.JsonParser jp, final com.fasterxml.jackson.databind.JsonNode jsonNode) throws IOException {
        // A JSON null or an object token makes getValueAsString return null, so readEnum is handed
        // null as the name. The result in that case depends on readEnum.
        object.psMethod = ru.valvonex.mapping.JacksonJsoner.readEnum(jp.getValueAsString(), ru.valvonex.models.billing.PsMethod.class);
      }

      @Override
      public void read(final ru.valvonex.models.screen.state.SubscriptionState object, final ru.valvonex.mapping.Parcel parcel) {
        object.psMethod = ru.valvonex.mapping.Serializer.readEnum(parcel, ru.valvonex.models.billing.PsMethod.class);
      }

      @Override
      public void write(final ru.valvonex.models.screen.state.SubscriptionState object, final ru.valvonex.mapping.Parcel parcel) {
        // writeEnum receives only the value, with no class token, unlike the nested-object writes.
        // readEnum gets PsMethod.class on the way back.
        ru.valvonex.mapping.Serializer.writeEnum(parcel, object.psMethod);
      }

      @Override
      public void clone(final ru.valvonex.models.screen.state.SubscriptionState objectdst, final ru.valvonex.models.screen.state.SubscriptionState objectsrc) {
        // Enum constants are singletons, so copying the reference is enough.
        objectdst.psMethod = objectsrc.psMethod;
      }

      @Override
      public java.lang.String getName() {
        return "ru.valvonex.models.screen.state.SubscriptionState.psMethod";
      }
    });
    // A second PsMethod field with identical handling, stored independently of psMethod, so the
    // two can hold different constants.
    objectMap.put("renewalPsMethod", new ru.valvonex.mapping.JacksonJsoner.FieldInfo<ru.valvonex.models.screen.state.SubscriptionState, ru.valvonex.models.billing.PsMethod>() {

      @Override
      public void read(final ru.valvonex.models.screen.state.SubscriptionState object, final com.fasterxml.jackson.core.JsonParser jp, final com.fasterxml.jackson.databind.JsonNode jsonNode) throws IOException {
        object.renewalPsMethod = ru.valvonex.mapping.JacksonJsoner.readEnum(jp.getValueAsString(), ru.valvonex.models.billing.PsMethod.class);
      }

      @Override
      public void read(final ru.valvonex.models.screen.state.SubscriptionState object, final ru.valvonex.mapping.Parcel parcel) {
        object.renewalPsMethod = ru.valvonex.mapping.Serializer.readEnum(parcel, ru.valvonex.models.billing.PsMethod.class);
      }

      @Override
      public void write(final ru.valvonex.models.screen.state.SubscriptionState object, final ru.valvonex.mapping.Parcel parcel) {
        ru.valvonex.mapping.Serializer.writeEnum(parcel, object.renewalPsMethod);
      }

      @Override
      public void clone(final ru.valvonex.models.screen.state.SubscriptionState objectdst, final ru.valvonex.models.screen.state.SubscriptionState objectsrc) {
        objectdst.renewalPsMethod = objectsrc.renewalPsMethod;
      }

      @Override
      public java.lang.String getName() {
        return "ru.valvonex.models.screen.state.SubscriptionState.renewalPsMethod";
      }
    });
    // Status is kept as free text and interned like caption. It is not parsed into an enum.
    objectMap.put("status", new ru.valvonex.mapping.JacksonJsoner.FieldInfo<ru.valvonex.models.screen.state.SubscriptionState, java.lang.String>() {

      @Override
      public void read(final ru.valvonex.models.screen.state.SubscriptionState object, final com.fasterxml.jackson.core.JsonParser jp, final com.fasterxml.jackson.databind.JsonNode jsonNode) throws IOException {
        // Non-string scalars become text here, so a numeric status such as 3 is stored as "3".
        object.status = jp.getValueAsString();
        if (object.status != null) {
          object.status = object.status.intern();
        }
      }

      @Override
      public void read(final ru.valvonex.models.screen.state.SubscriptionState object, final ru.valvonex.mapping.Parcel parcel) {
        object.status = parcel.readString();
        if (object.status != null) {
          object.status = object.status.intern();
        }
      }

      @Override
      public void write(final ru.valvonex.models.screen.state.SubscriptionState object, final ru.valvonex.mapping.Parcel parcel) {
        parcel.writeString(object.status);
      }

      @Override
      public void clone(final ru.valvonex.models.screen.state.SubscriptionState objectdst, final ru.valvonex.models.screen.state.SubscriptionState objectsrc) {
        objectdst.status = objectsrc.status;
      }

      @Override
      public java.lang.String getName() {
        return "ru.valvonex.models.screen.state.SubscriptionState.status";
      }
    });
    // Same interned-string handling as caption. The bare key title also appears in
    // TabScreenStateObjectMap, but getName below keeps the two apart.
    objectMap.put("title", new ru.valvonex.mapping.JacksonJsoner.FieldInfo<ru.valvonex.models.screen.state.SubscriptionState, java.lang.String>() {

      @Override
      public void read(final ru.valvonex.models.screen.state.SubscriptionState object, final com.fasterxml.jackson.core.JsonParser jp, final com.fasterxml.jackson.databind.JsonNode jsonNode) throws IOException {
        object.title = jp.getValueAsString();
        if (object.title != null) {
          object.title = object.title.intern();
        }
      }

      @Override
      public void read(final ru.valvonex.models.screen.state.SubscriptionState object, final ru.valvonex.mapping.Parcel parcel) {
        object.title = parcel.readString();
        if (object.title != null) {
          object.title = object.title.intern();
        }
      }

      @Override
      public void write(final ru.valvonex.models.screen.state.SubscriptionState object, final ru.valvonex.mapping.Parcel parcel) {
        // A null title is passed straight to writeString.
        parcel.writeString(object.title);
      }

      @Override
      public void clone(final ru.valvonex.models.screen.state.SubscriptionState objectdst, final ru.valvonex.models.screen.state.SubscriptionState objectsrc) {
        objectdst.title = objectsrc.title;
      }

      @Override
      public java.lang.String getName() {
        return "ru.valvonex.models.screen.state.SubscriptionState.title";
      }
    });
  }

  /**
   * Returns the same fixed constant on every call. Nothing here derives it from the registered
   * handlers, so adding, removing or changing a field leaves it unchanged unless it is edited by
   * hand.
   */
  @Override
  public int getCurrentVersion() {
    return 1103372580;
  }
}
