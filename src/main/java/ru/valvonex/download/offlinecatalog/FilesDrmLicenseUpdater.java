/*
 * Implements DrmLicenseUpdater on top of the static methods of DrmLicenseRetriever. It reads the
 * app version, version info and user from DependenciesProvider for each file rather than caching
 * them. License keys are read from and written to the "drmkeys" encrypted preferences.
 */
package ru.valvonex.download.offlinecatalog;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collection;

import ru.valvonex.mapi.AbTestsManager;
import ru.valvonex.models.OfflineFile;
import ru.valvonex.models.VersionInfo;
import ru.valvonex.models.content.VideoFull;
import ru.valvonex.models.user.User;
import ru.valvonex.player.cache.VideoCacheProvider;
import ru.valvonex.tools.secure.CryptTools;

public class FilesDrmLicenseUpdater implements DrmLicenseUpdater {

    private final Context mContext;
    private final AbTestsManager mAbTestsManager;
    private final VideoCacheProvider mVideoCacheProvider;
    private final DependenciesProvider mDependenciesProvider;

    public FilesDrmLicenseUpdater(
            Context context,
            AbTestsManager abTestsManager,
            VideoCacheProvider videoCacheProvider,
            DependenciesProvider dependenciesProvider) {

        mContext = context;
        mAbTestsManager = abTestsManager;
        mVideoCacheProvider = videoCacheProvider;
        mDependenciesProvider = dependenciesProvider;
    }

    @Override
    public void updateSync(Collection<OfflineFile> files, FileLicenseUpdatedListener updatedListener) {

        SharedPreferences sharedPreferences = CryptTools.getSharedPreferences(mContext, "drmkeys");
        if (files != null && !files.isEmpty()) {
            for (OfflineFile file : files) {
                // Passes forceDrmUpdate=false, so a cached manifest is tried first and a failure
                // gets one forced retry inside updateLicenseForFile.
                if (DrmLicenseRetriever.updateLicenseForFile(mContext, mDependenciesProvider.appVersion(), mDependenciesProvider.versionInfo(), mDependenciesProvider.user(), sharedPreferences, file, mAbTestsManager, mVideoCacheProvider, false)) {
                    updatedListener.onLicenseUpdated(file);
                }
            }
        }
    }

    @Override
    public VideoFull getVideoFull(OfflineFile file) {
        // Passes forDrm=true, whereas the license path's URL lookup asks with forDrm=false.
        return DrmLicenseRetriever.getVideoFull(mDependenciesProvider.appVersion(), mDependenciesProvider.versionInfo(), mDependenciesProvider.user(), file, mAbTestsManager, true);
    }

    /**
     * Queried again for every file, so changes to the user or version between files take effect
     * within one updateSync pass.
     */
    public interface DependenciesProvider {

        int appVersion();

        User user();

        VersionInfo versionInfo();

    }
}
