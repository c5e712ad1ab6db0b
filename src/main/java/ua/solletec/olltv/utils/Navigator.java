/*
 * Static entry points that start screens and services and run fragment transactions from a given
 * Activity or Context. Screen choice depends on the isTablet resource flag or a DeviceDetector
 * check, and on feature-manager switches from AppFactory. The launch-after-login and restart
 * methods start a new task that replaces the old one, then finish the caller. TV player navigation
 * only happens once the parental-control check reports that access is given.
 */
package ua.solletec.olltv.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.DeviceDetector;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback;
import ua.solletec.olltv.player.fragment.TvPlayerFragment;
import ua.solletec.olltv.radioplayer.RadioBackgroundService;
import ua.solletec.olltv.ui.common.activity.AuthorizationActivity;
import ua.solletec.olltv.ui.common.activity.OllLoginActivity;
import ua.solletec.olltv.ui.phone.activity.ContentActivityPhone;
import ua.solletec.olltv.ui.phone.activity.HomeScreenActivityPhone;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;
import ua.solletec.olltv.ui.phone.activity.TVChannelDescriptionActivity;
import ua.solletec.olltv.ui.phone.activity.TVProgramDescriptionActivity;
import ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels.TVChannelsContentFragment;
import ua.solletec.olltv.ui.tablet.activity.MainActivity;
import ua.solletec.olltv.ui.tablet.activity.TvChannelsActivity;

public class Navigator {

    private static final String TAG = "Navigator";

    /**
     * The channel's genre and description go as plain extras; the entity itself is not passed.
     */
    public static void startTVChannelDescription(Context context, ChannelVideoItemEntity entity) {
        Log.d("21280", "startTVChannelDescription() called with: context = [" + context + "], entity = [" + entity + "]");
        Intent intent = new Intent(context, TVChannelDescriptionActivity.class);
        intent.putExtra("GenreName", entity.getGenreSingular());
        intent.putExtra("Description", entity.getDescription());
        context.startActivity(intent);
    }

    public static void startTVProgramDescription(Context context, String description) {
        Log.d("24980", "startTVProgramDescription() called with: context = [" + context + "]");
        Intent intent = new Intent(context, TVProgramDescriptionActivity.class);
        intent.putExtra("Description", description);
        context.startActivity(intent);
    }

    /**
     * NEW_TASK with CLEAR_TASK leaves TVActivityPhone as the only activity in a fresh task.
     */
    public static void startTvActivityPhoneAndClearPhone(Context context) {
        startTvActivityPhone(context, Intent.FLAG_ACTIVITY_NEW_TASK, Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    /**
     * A null context is logged and ignored, and a null or empty flags array starts the activity
     * with no extra flags.
     */
    public static void startTvActivityPhone(Context context, int... flags) {
        if (context == null) {
            Log.e(TAG, "startTvActivityPhone: context is NULL, can't start activity");
            return;
        }
        Intent intent = new Intent(context, TVActivityPhone.class);
        if (flags != null) {
            for (int i : flags) {
                // addFlags already ORs in its argument, so ORing with the current flags first adds
                // the same bits as passing i alone.
                intent.addFlags(intent.getFlags() | i);
            }
        }
        context.startActivity(intent);
    }

    /**
     * The removal uses commit(), which throws if the activity has already saved its state, so call
     * this before that point.
     */
    public static void stopFragment(FragmentActivity activity, Fragment fragment) {
        if (activity == null) {
            Log.e(TAG, "stopFragment: activity is NULL, do nothing");
            return;
        }
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
    }

    /**
     * Picks the first screen to show after startup checks, replaces the whole task with it, and
     * closes the calling activity.
     */
    public static void launchMainActivityIfUnauthorized(Activity activity) {
        SharedPreferences sharedPreferences =
                activity.getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE);

        Class nextActivityClass;

        if (AppFactory.getFeatureManager().isNeedToShowWelcomeScreen(sharedPreferences)) {

            nextActivityClass = AppFactory.getFeatureManager().getWelcomeScreenActivityClass();
            // The shown mark is written to the same preferences file that was passed to the
            // welcome-screen check.
            sharedPreferences.edit().putBoolean("prefs.welcome.already.shown", true).apply();

        } else {
            // A tablet always gets MainActivity. A phone gets the home screen when that feature is
            // on, and the TV activity otherwise.
            nextActivityClass = activity.getResources().getBoolean(R.bool.isTablet) ?
                    MainActivity.class :
                    AppFactory.getFeatureManager().isHomeScreenPhoneEnabled() ?
                            HomeScreenActivityPhone.class :
                            TVActivityPhone.class;
        }

        activity.startActivity(new Intent(activity, nextActivityClass).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        activity.finish();
    }

    /**
     * Makes AuthorizationActivity the new root of a cleared task and finishes the caller.
     */
    public static void restartApplication(Activity activity) {
        activity.startActivity(new Intent(activity, AuthorizationActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        activity.finish();
    }

    public static void launchLoginActivity(Activity activity, boolean isRegistrationScreen) {
        Intent intent = new Intent(activity, OllLoginActivity.class);
        // The boolean goes under a key from BannerManager's companion object.
        intent.putExtra(BannerManager.Companion.getKEY_REGISTRATION_SCREEN(), isRegistrationScreen);
        activity.startActivity(intent);
    }

    /**
     * All navigation happens inside accessIsProvided; if the parental check never calls it,
     * nothing is opened.
     */
    public static void navigateToTvPlayer(final Activity activity, final ChannelVideoItemEntity entity) {
        SocialButtonsController.checkIfUnderParentalControl(
                entity,
                activity,
                new ParentalAccessCallback() {
                    @Override
                    public void accessIsProvided() {
                        final DeviceDetector detector = new DeviceDetector();
                        boolean isTablet = detector.isTablet(activity);
                        Intent intent;

                        // Inside ContentActivityPhone, this swaps in a fragment on the back stack
                        // instead of starting an activity. It uses the player fragment when the
                        // new UI is on, and the channels fragment otherwise.
                        if (activity instanceof ContentActivityPhone) {
                            if (AppFactory.getFeatureManager().isNewUINeeded()) {
                                // Any data container entry under the hash of the channel key is
                                // removed before the entity is handed over in the fragment
                                // arguments.
                                OllTvApplication.getDataContainer().deleteData(TvPlayerFragment.Companion.getKEY_CHANNEL_ENTITY().hashCode());
                                Bundle args = new Bundle();
                                args.putParcelable(TvPlayerFragment.Companion.getKEY_CHANNEL_ENTITY(), entity);
                                TvPlayerFragment tvPlayerFragment = new TvPlayerFragment((ContentActivityPhone) activity);
                                tvPlayerFragment.setArguments(args);
                                ((ContentActivityPhone) activity).loadContentFragmentAddToBackStack(tvPlayerFragment, null);
                            } else {
                                TVChannelsContentFragment tvChannelsContentFragment = new TVChannelsContentFragment();
                                ((ContentActivityPhone) activity).loadContentFragmentAddToBackStack(tvChannelsContentFragment, entity);
                            }
                        } else {
                            // Outside ContentActivityPhone, only the channel id is passed. A
                            // tablet opens TvChannelsActivity and a phone opens TVActivityPhone.
                            intent = new Intent(activity, isTablet ? TvChannelsActivity.class : TVActivityPhone.class);
                            intent.putExtra("oll.constants.item_id", entity.getId());
                            activity.startActivity(intent);
                        }
                    }
                });
    }

    public static void startRadioBackground(Activity activity) {
        if(activity == null)
            return;
        Intent radioBackgroundService = new Intent(activity, RadioBackgroundService.class);
        // From Android O the service has to be started as a foreground service, and it must then
        // call startForeground soon after. A null activity is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.startForegroundService(radioBackgroundService);
        } else {
            activity.startService(radioBackgroundService);
        }
    }

    /**
     * Finishes the activity it is given; a null argument is not checked.
     */
    public static void finishActivity(Activity activity) {
        activity.finish();
    }
}
