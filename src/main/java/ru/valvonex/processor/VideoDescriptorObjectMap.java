/*
 * Gives the mapping layer VideoDescriptor instances and arrays. In fill it registers three
 * handlers keyed by JSON name: two for arrays of nested objects and one for an int array. Each
 * handler parses from a Jackson parser, reads from and writes to a Parcel, and copies between
 * instances. The object arrays delegate to JacksonJsoner, Serializer and Copier by element class,
 * while the int array uses dedicated int-array calls and a direct array copy.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import ru.valvonex.mapping.Copier;
import ru.valvonex.mapping.IFieldInfo;
import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.ObjectMap;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.content.DescriptorLocalization;
import ru.valvonex.models.content.PixelAudit;
import ru.valvonex.models.content.VideoDescriptor;

public final class VideoDescriptorObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        // The class argument is ignored and a VideoDescriptor is always built.
        return (T) new VideoDescriptor();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new VideoDescriptor[size];
    }

    @Override
    public int getCurrentVersion() {
        // A fixed literal returned as is; it is not computed from the handlers below.
        return 1297695914;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("localizations", new JacksonJsoner.FieldInfo<VideoDescriptor, DescriptorLocalization[]>() {
            @Override
            public void read(VideoDescriptor object, JsonParser parser, JsonNode node) throws IOException {
                // toArray with an empty DescriptorLocalization array builds a new array sized to
                // the parsed elements.
                object.localizations = JacksonJsoner.readArray(parser, node, DescriptorLocalization.class).toArray(new DescriptorLocalization[0]);
            }

            @Override
            public void read(VideoDescriptor object, Parcel parcel) {
                object.localizations = Serializer.readArray(parcel, DescriptorLocalization.class);
            }

            @Override
            public void write(VideoDescriptor object, Parcel parcel) {
                Serializer.writeArray(parcel, object.localizations, DescriptorLocalization.class);
            }

            @Override
            public void clone(VideoDescriptor to, VideoDescriptor from) {
                to.localizations = Copier.cloneArray(from.localizations, DescriptorLocalization.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.VideoDescriptor.localizations";
            }
        });

        map.put("midroll", new JacksonJsoner.FieldInfo<VideoDescriptor, int[]>() {
            @Override
            public void read(VideoDescriptor object, JsonParser parser, JsonNode node) throws IOException {
                // JacksonJsoner.readIntArray takes only the parser, with no element class, since
                // the result is a primitive int[].
                object.midroll = JacksonJsoner.readIntArray(parser);
            }

            @Override
            public void read(VideoDescriptor object, Parcel parcel) {
                // The parcel path has its own readIntArray and writeIntArray pair, kept symmetric
                // with the write below.
                object.midroll = Serializer.readIntArray(parcel);
            }

            @Override
            public void write(VideoDescriptor object, Parcel parcel) {
                Serializer.writeIntArray(parcel, object.midroll);
            }

            @Override
            public void clone(VideoDescriptor to, VideoDescriptor from) {
                // Arrays.copyOf gives the target its own array of the same length: [5, 10] becomes
                // a separate [5, 10], so later changes to to.midroll leave from.midroll intact. A
                // null source stays null.
                to.midroll = from.midroll == null ? null : Arrays.copyOf(from.midroll, from.midroll.length);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.VideoDescriptor.midroll";
            }
        });

        // The JSON key pixel_audits fills the field pixelAudits, and getName reports pixelAudits.
        // The key and the field name differ, and each must be kept in step with its own side.
        map.put("pixel_audits", new JacksonJsoner.FieldInfo<VideoDescriptor, PixelAudit[]>() {
            @Override
            public void read(VideoDescriptor object, JsonParser parser, JsonNode node) throws IOException {
                object.pixelAudits = JacksonJsoner.readArray(parser, node, PixelAudit.class).toArray(new PixelAudit[0]);
            }

            @Override
            public void read(VideoDescriptor object, Parcel parcel) {
                object.pixelAudits = Serializer.readArray(parcel, PixelAudit.class);
            }

            @Override
            public void write(VideoDescriptor object, Parcel parcel) {
                Serializer.writeArray(parcel, object.pixelAudits, PixelAudit.class);
            }

            @Override
            public void clone(VideoDescriptor to, VideoDescriptor from) {
                to.pixelAudits = Copier.cloneArray(from.pixelAudits, PixelAudit.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.VideoDescriptor.pixelAudits";
            }
        });
    }
}
