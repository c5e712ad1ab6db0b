/*
 * Maps the two fields of TabScreenState, isActive and title, for reading from JSON, reading from
 * and writing to a Parcel, and copying between instances. It uses the same handler kinds as
 * SubscriptionStateObjectMap: a one-byte boolean and an interned string.
 */
package ru.valvonex.processor;

import java.io.IOException;

public final class TabScreenStateObjectMap extends ru.valvonex.mapping.ObjectMap<String, ru.valvonex.mapping.IFieldInfo> {
  /**
   * Ignores cls and returns a new TabScreenState. Since the cast is unchecked under erasure, a
   * wrong T fails at the caller's assignment.
   */
  @Override
  public <T> T create(final java.lang.Class<T> cls) {
    return (T) (new ru.valvonex.models.screen.state.TabScreenState());
  }

  /**
   * Slots start as null. The runtime component type is TabScreenState, so storing any other type
   * throws ArrayStoreException.
   */
  @Override
  public <T> T[] createArray(final int size) {
    return (T[]) (new ru.valvonex.models.screen.state.TabScreenState[size]);
  }

  @Override
  public void fill(final java.util.Map objectMap) {
    // isActive round-trips through a Parcel as byte 1 or 0. Reading any byte other than 1 yields
    // false.
    objectMap.put("isActive", new ru.valvonex.mapping.JacksonJsoner.FieldInfoBoolean<ru.valvonex.models.screen.state.TabScreenState>() {

      @Override
      public void read(final ru.valvonex.models.screen.state.TabScreenState object, final com.fasterxml.jackson.core.JsonParser jp, final com.fasterxml.jackson.databind.JsonNode jsonNode) throws IOException {
        object.isActive = ru.valvonex.mapping.JacksonJsoner.tryParseBoolean(jp);
      }

      @Override
      public void read(final ru.valvonex.models.screen.state.TabScreenState object, final ru.valvonex.mapping.Parcel parcel) {
        object.isActive = parcel.readByte() == 1;
      }

      @Override
      public void write(final ru.valvonex.models.screen.state.TabScreenState object, final ru.valvonex.mapping.Parcel parcel) {
        parcel.writeByte(object.isActive ? (byte) 1 : (byte) 0);
      }

      @Override
      public void clone(final ru.valvonex.models.screen.state.TabScreenState objectdst, final ru.valvonex.models.screen.state.TabScreenState objectsrc) {
        objectdst.isActive = objectsrc.isActive;
      }

      @Override
      public java.lang.String getName() {
        return "ru.valvonex.models.screen.state.TabScreenState.isActive";
      }
    });
    objectMap.put("title", new ru.valvonex.mapping.JacksonJsoner.FieldInfo<ru.valvonex.models.screen.state.TabScreenState, java.lang.String>() {

      @Override
      public void read(final ru.valvonex.models.screen.state.TabScreenState object, final com.fasterxml.jackson.core.JsonParser jp, final com.fasterxml.jackson.databind.JsonNode jsonNode) throws IOException {
        // Non-string scalars are converted to text, and a JSON null yields null, which skips the
        // intern call.
        object.title = jp.getValueAsString();
        if (object.title != null) {
          // Interned so that repeated tab titles share a single String instance.
          object.title = object.title.intern();
        }
      }

      @Override
      public void read(final ru.valvonex.models.screen.state.TabScreenState object, final ru.valvonex.mapping.Parcel parcel) {
        object.title = parcel.readString();
        if (object.title != null) {
          object.title = object.title.intern();
        }
      }

      @Override
      public void write(final ru.valvonex.models.screen.state.TabScreenState object, final ru.valvonex.mapping.Parcel parcel) {
        parcel.writeString(object.title);
      }

      @Override
      public void clone(final ru.valvonex.models.screen.state.TabScreenState objectdst, final ru.valvonex.models.screen.state.TabScreenState objectsrc) {
        objectdst.title = objectsrc.title;
      }

      @Override
      public java.lang.String getName() {
        return "ru.valvonex.models.screen.state.TabScreenState.title";
      }
    });
  }

  /**
   * A fixed constant that is independent of the fields registered above.
   */
  @Override
  public int getCurrentVersion() {
    return 2035045005;
  }
}
