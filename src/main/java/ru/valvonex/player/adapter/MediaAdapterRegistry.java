/*
 * Process-wide MediaAdapterProvider that builds media adapter factories from player settings and
 * hands out cached media filters for each factory. Preferred-player providers live in two maps, a
 * static default map and an instance map, which are merged when a factory is built, with instance
 * entries overriding the defaults. The format priority starts with an optional class named by
 * sSelectedPriorityClassName, followed by the advanced download priority. setForceUseMediaPlayer
 * sets that name and also persists the preference that getFactory reads to enable the media
 * player.
 */
package ru.valvonex.player.adapter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import ru.valvonex.logging.L;
import ru.valvonex.models.files.MediaFile;
import ru.valvonex.models.format.ContentFormatBased;
import ru.valvonex.models.format.MediaFormat;
import ru.valvonex.models.format.Widevine;
import ru.valvonex.models.player.BaseContentFormatPriority;
import ru.valvonex.models.player.ContentFormatPriority;
import ru.valvonex.models.player.downloads.PlayerDownloads;
import ru.valvonex.models.player.settings.PlayerSettings;
import ru.valvonex.player.adapter.factory.AdvancedMediaAdapterFactory;
import ru.valvonex.player.adapter.factory.BaseMediaAdapterFactory;
import ru.valvonex.player.adapter.factory.MediaAdapterFactory;
import ru.valvonex.player.adapter.factory.MediaFileFilter;
import ru.valvonex.player.adapter.factory.MediaFilter;
import ru.valvonex.player.adapter.factory.MediaFormatFilter;
import ru.valvonex.player.adapter.factory.PreferredPlayerProvider;
import ru.valvonex.player.adapter.factory.SimpleMediaAdapterFactory;
import ru.valvonex.player.cast.RemoteDeviceController;
import ru.valvonex.tools.PreferencesManager;
import ru.valvonex.utils.Assert;

public class MediaAdapterRegistry implements MediaAdapterProvider {
    /**
     * Preference key for the persisted force flag, read by isForceUseMediaPlayer and written by
     * setForceUseMediaPlayer.
     */
    public static final String PREF_FORCE_USE_MEDIA_PLAYER = "pref_force_use_media_player";

    private static final Object sInstanceLock = new Object();
    /**
     * Created lazily by getInstance; volatile together with the second check inside the lock means
     * only one instance is created and other threads see it fully built.
     */
    private static volatile MediaAdapterProvider sInstance;

    /**
     * Filter cache, one map per factory keyed by content format class; it is read and written only
     * inside synchronized (mFilters), and factories are matched by their equals and hashCode.
     */
    private final Map<MediaAdapterFactory, Map<Class<? extends ContentFormatBased>, MediaFilter>> mFilters = new HashMap<>();
    /**
     * Defaults shared by every instance; the synchronized wrapper makes each single put, get and
     * remove atomic.
     */
    private static final Map<Class<? extends MediaFormat>, PreferredPlayerProvider> sDefaultPreferredPlayerProviders =
            Collections.synchronizedMap(new HashMap<Class<? extends MediaFormat>, PreferredPlayerProvider>());

    private final Map<Class<? extends MediaFormat>, PreferredPlayerProvider> mPreferredPlayerProviders =
            Collections.synchronizedMap(new HashMap<Class<? extends MediaFormat>, PreferredPlayerProvider>());

    /**
     * Read each time getActualPriority builds a priority, so a change affects only priorities and
     * filters built afterwards; filters already cached keep the priority they were created with.
     */
    public static String sSelectedPriorityClassName = null;

    public static MediaAdapterProvider getInstance() {
        if (sInstance == null) {
            synchronized (sInstanceLock) {
                if (sInstance == null) {
                    sInstance = new MediaAdapterRegistry();
                }
            }
        }
        return sInstance;
    }

    public static void setDefaultPreferredPlayerProvider(Class<? extends MediaFormat> mediaFormatClass, PreferredPlayerProvider preferredPlayerProvider) {
        // A null class is ignored; a null provider removes the class's default entry instead of
        // storing null.
        if (mediaFormatClass == null) return;

        if (preferredPlayerProvider != null) {
            sDefaultPreferredPlayerProviders.put(mediaFormatClass, preferredPlayerProvider);
        } else {
            sDefaultPreferredPlayerProviders.remove(mediaFormatClass);
        }
    }

    public static void setDefaultPreferredPlayerProvider(MediaFormat mediaFormat, PreferredPlayerProvider preferredPlayerProvider) {
        if (mediaFormat == null) return;

        setDefaultPreferredPlayerProvider(mediaFormat.getClass(), preferredPlayerProvider);
    }

    /**
     * Turning the flag on puts the Widevine class first in the priority and stores true; turning
     * it off clears the forced class and stores false. The class name is kept only in this static
     * field, while the flag itself is persisted.
     */
    public static void setForceUseMediaPlayer(boolean state) {
        sSelectedPriorityClassName = state ? Widevine.class.getName() : null;
        PreferencesManager.getInst().put(PREF_FORCE_USE_MEDIA_PLAYER, state);
    }

    private boolean isForceUseMediaPlayer() {
        return PreferencesManager.getInst().get(PREF_FORCE_USE_MEDIA_PLAYER, false);
    }

    @Override
    public void setPreferredPlayerProvider(Class<? extends MediaFormat> mediaFormatClass, PreferredPlayerProvider preferredPlayerProvider) {
        if (mediaFormatClass == null) return;

        if (preferredPlayerProvider != null) {
            mPreferredPlayerProviders.put(mediaFormatClass, preferredPlayerProvider);
        } else {
            mPreferredPlayerProviders.remove(mediaFormatClass);
        }
    }

    @Override
    public void setPreferredPlayerProvider(MediaFormat mediaFormat, PreferredPlayerProvider preferredPlayerProvider) {
        if (mediaFormat == null) return;

        setPreferredPlayerProvider(mediaFormat.getClass(), preferredPlayerProvider);
    }

    /**
     * Defaults are copied first and instance entries are put over them, so the instance map wins
     * for a shared class: defaults {A→p1, B→p2} with instance {B→p3} give {A→p1, B→p3}. The result
     * is a new map, so later changes to either source do not reach factories already built.
     */
    private Map<Class<? extends MediaFormat>, PreferredPlayerProvider> getPreferredPlayerProviders() {
        if (mPreferredPlayerProviders == null) {
            return sDefaultPreferredPlayerProviders;
        } else if (sDefaultPreferredPlayerProviders == null) {
            return mPreferredPlayerProviders;
        }
        Assert.assertNotNull(sDefaultPreferredPlayerProviders);
        Assert.assertNotNull(mPreferredPlayerProviders);
        Map<Class<? extends MediaFormat>, PreferredPlayerProvider> providers = new HashMap<>(sDefaultPreferredPlayerProviders);
        providers.putAll(mPreferredPlayerProviders);
        return providers;
    }

    @Override
    public ContentFormatPriority getActualPriority() {
        // A new priority object on each call, filled by an instance initializer: the forced class,
        // if any, then every entry of ADVANCED_PRIORITY.
        return new BaseContentFormatPriority() {
            {
                if (sSelectedPriorityClassName != null) {
                    try {
                        // If the named class cannot be loaded, the error is logged and the
                        // priority holds only ADVANCED_PRIORITY.
                        add(Class.forName(sSelectedPriorityClassName));
                    } catch (ClassNotFoundException e) {
                        L.ee(e);
                    }
                }
                addAll(PlayerDownloads.ADVANCED_PRIORITY);
            }
        };
    }

    @Override
    public ContentFormatPriority getSupportedContentFormats() {
        return PlayerDownloads.ADVANCED_PRIORITY;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends ContentFormatBased> MediaFilter getMediaFilter(MediaAdapterFactory factory, Class<T> contentFormatClass) {
        // A null factory or null class gives null without touching the cache.
        if (factory == null || contentFormatClass == null) return null;

        synchronized (mFilters) {
            Map<Class<? extends ContentFormatBased>, MediaFilter> factoryFilters = mFilters.get(factory);
            MediaFilter filter = factoryFilters != null ? factoryFilters.get(contentFormatClass) : null;
            // Only the exact classes MediaFormat and MediaFile get a filter; any other class,
            // subclasses included, returns null and is not cached, so it is checked again on every
            // call.
            if (filter == null) {
                if (contentFormatClass == MediaFormat.class) {
                    filter = new MediaFormatFilter(getActualPriority(), factory);
                } else if (contentFormatClass == MediaFile.class) {
                    filter = new MediaFileFilter(getActualPriority(), factory);
                }

                if (filter != null) {
                    if (factoryFilters == null) {
                        factoryFilters = new HashMap<>();
                        mFilters.put(factory, factoryFilters);
                    }
                    factoryFilters.put(contentFormatClass, filter);
                }
            }
            return filter;
        }
    }

    /**
     * The advanced factory wraps a simple factory; Widevine support and the remote-playback parts
     * go only to the simple one, and the merged provider snapshot is taken when this method runs.
     */
    private BaseMediaAdapterFactory getFactory(String[] devicesToWorkaround, boolean isUhdEnabled,
                                               boolean isExoplayerEnabled, boolean isWidevineSupported,
                                               boolean isMediaPlayerEnabled, boolean applyTunneling,
                                               boolean addSurfaceParentLayoutListener,
                                               RemotePlayerAdapterProvider remotePlayerAdapterProvider,
                                               RemoteDeviceController remoteDeviceController) {
        return new AdvancedMediaAdapterFactory(devicesToWorkaround, isUhdEnabled, isExoplayerEnabled, isMediaPlayerEnabled, applyTunneling, addSurfaceParentLayoutListener, getPreferredPlayerProviders(),
                new SimpleMediaAdapterFactory(isWidevineSupported, remotePlayerAdapterProvider, remoteDeviceController));
    }

    @Override
    public MediaAdapterFactory getFactory(PlayerSettings settings,
                                          RemotePlayerAdapterProvider remotePlayerAdapterProvider,
                                          RemoteDeviceController remoteDeviceController) {
        // The media player is enabled when either the persisted force flag or the settings'
        // default-media-player option is set.
        return getFactory(settings.DevicesToWorkaround, settings.IsUhdEnabled, settings.IsExoplayerEnabled, settings.IsWidevineSupported,
                isForceUseMediaPlayer() || settings.IsDefaultMediaplayer, settings.ApplyTunneling, settings.AddPlayerSurfaceParentLayoutListener,
                remotePlayerAdapterProvider, remoteDeviceController);
    }
}
