/*
 * Turns a resolved deep link into a back stack of one or two intents: first the root screen the
 * solution manager names, then a phone or tablet target chosen from R.bool.isTablet. Item ids
 * travel as an extra whose key depends on the screen. The root intent's flags start a fresh task.
 */
package ua.solletec.olltv.utils.deeplinks;

import android.app.Activity;
import android.content.Intent;

import ua.solletec.olltv.R;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.ui.common.activity.VideoLibraryCardActivity;
import ua.solletec.olltv.ui.phone.activity.NewFootballActivityPhone;
import ua.solletec.olltv.ui.phone.activity.RadioActivityPhone;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;
import ua.solletec.olltv.ui.tablet.activity.MatchCardActivity;
import ua.solletec.olltv.ui.tablet.activity.NewFootballActivity;
import ua.solletec.olltv.ui.tablet.activity.RadioActivity;
import ua.solletec.olltv.ui.tablet.activity.TvChannelsActivity;

/**
 * Opens the screen a resolved deep link names, above the flavour's root screen, the same way a
 * push notification does, and closes the launching activity.
 */
public final class DeeplinkMapper {

    private DeeplinkMapper() {
    }

    public static void handleDeepLink(Activity activity, DeeplinkResolver.Deeplink link) {
        boolean isTablet = activity.getResources().getBoolean(R.bool.isTablet);
        Intent root = new Intent(activity, AppFactory.getSolutionManager().getRootActivityClassForNotificationDeepLink(isTablet));
        Intent target = null;
        switch (link.screen) {
            case CHANNEL:
                target = new Intent(activity, isTablet ? TvChannelsActivity.class : TVActivityPhone.class);
                break;
            case RADIO:
                target = new Intent(activity, isTablet ? RadioActivity.class : RadioActivityPhone.class);
                break;
            case VIDEO:
                // Video cards take the id under "ID" here; the check below skips VIDEO, so the id
                // is not also put under the generic key.
                target = new Intent(activity, isTablet ? VideoLibraryCardActivity.class : AppFactory.getFeatureManager().getVideoCardClass())
                        .putExtra("ID", link.id);
                break;
            case FOOTBALL:
                target = new Intent(activity, isTablet ? NewFootballActivity.class : NewFootballActivityPhone.class);
                break;
            case FOOTBALL_MATCH:
                target = new Intent(activity, isTablet ? MatchCardActivity.class : NewFootballActivityPhone.class);
                break;
            default:
                break;
        }
        // Example: /channel/123 resolves to CHANNEL with id "123", which is added here as
        // oll.constants.item_id; MAIN leaves target null and gets nothing.
        if (target != null && link.id != null && link.screen != DeeplinkResolver.Screen.VIDEO) {
            target.putExtra("oll.constants.item_id", link.id);
        }
        // With no target, as for MAIN, only the root screen opens.
        Intent[] stack = target == null ? new Intent[]{root} : new Intent[]{root, target};
        // Only the first intent carries NEW_TASK and CLEAR_TASK, so the old task is cleared and
        // the target sits above the root.
        root.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivities(stack);
        activity.finish();
    }
}
