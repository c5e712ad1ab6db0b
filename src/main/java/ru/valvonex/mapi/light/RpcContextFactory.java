package ru.valvonex.mapi.light;

import android.os.Build;

import ru.valvonex.models.IAdvDatabase;
import ru.valvonex.models.rpc.RpcAdvContext;
import ru.valvonex.models.rpc.RpcContext;
import ru.valvonex.models.user.User;
import ru.valvonex.tools.PreferencesManager;

/**
 * Builds the context the light API is called with: app version, session, content and who watches.
 */
public final class RpcContextFactory {

    private RpcContextFactory() {
    }

    /**
     * castAppVersion and castSubsiteId are the versions a cast receiver would use; the context
     * itself carries the base version as the actual one until the server's version is known.
     */
    public static RpcContext create(int baseAppVersion, int castAppVersion, int castSubsiteId, long userId,
                                    String session, int contentId) {
        final RpcContext context = new RpcContext();
        context.baseAppVersion = baseAppVersion;
        context.actualAppVersion = baseAppVersion;
        context.session = session;
        context.contentid = contentId;
        context.iviuid = userId;
        context.uid = PreferencesManager.getUid();
        context.device = Build.MODEL;
        return context;
    }

    /**
     * The same with the user's master session and master profile, for calls made on behalf of the
     * account rather than a profile.
     */
    public static RpcContext createWithMasterSession(int baseAppVersion, int castAppVersion, int castSubsiteId,
                                                     User user, int contentId) {
        return create(baseAppVersion, castAppVersion, castSubsiteId, user == null ? 0 : user.getMasterProfileId(),
                user == null ? "" : user.getMasterSession(), contentId);
    }

    /**
     * The ad context of a block: the content context's URL part and series ids plus the block's
     * own URL part.
     */
    public static RpcAdvContext create(RpcContext rpcContext, int preRollNumber, IAdvDatabase database, String urlPart) {
        final RpcAdvContext advContext = new RpcAdvContext();
        advContext.urlPart = urlPart;
        advContext.serialVideoIds = rpcContext == null ? null : rpcContext.serialVideoIds;
        return advContext;
    }
}
