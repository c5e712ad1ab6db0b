/*
 * A contract for choosing how content is played. It covers the preferred player providers set per
 * format, the format priority in use, the formats supported, the filter for a factory and content
 * format class, and the factory built from player settings and the remote casting parts.
 */
package ru.valvonex.player.adapter;

import ru.valvonex.models.format.ContentFormatBased;
import ru.valvonex.models.format.MediaFormat;
import ru.valvonex.models.player.ContentFormatPriority;
import ru.valvonex.models.player.settings.PlayerSettings;
import ru.valvonex.player.adapter.factory.MediaAdapterFactory;
import ru.valvonex.player.adapter.factory.MediaFilter;
import ru.valvonex.player.adapter.factory.PreferredPlayerProvider;
import ru.valvonex.player.cast.RemoteDeviceController;

/** Chooses adapter factories and the formats they may play. */
public interface MediaAdapterProvider {

    /**
     * One overload sets the provider for a whole format class, and the other sets it for a single
     * format instance.
     */
    void setPreferredPlayerProvider(Class<? extends MediaFormat> mediaFormatClass, PreferredPlayerProvider preferredPlayerProvider);

    void setPreferredPlayerProvider(MediaFormat mediaFormat, PreferredPlayerProvider preferredPlayerProvider);

    /**
     * The actual priority and the supported formats are returned by separate calls.
     */
    ContentFormatPriority getActualPriority();

    ContentFormatPriority getSupportedContentFormats();

    <T extends ContentFormatBased> MediaFilter getMediaFilter(MediaAdapterFactory factory, Class<T> contentFormatClass);

    MediaAdapterFactory getFactory(PlayerSettings settings, RemotePlayerAdapterProvider remotePlayerAdapterProvider,
                                   RemoteDeviceController remoteDeviceController);
}
