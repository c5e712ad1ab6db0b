package ua.solletec.olltv.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import ua.solletec.olltv.AppHost;
import ua.solletec.olltv.R;
import ua.solletec.olltv.event.CreateFragmentEvent;
import ua.solletec.olltv.event.RequestFailed;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.phone.activity.SettingsActivity;
import ua.solletec.olltv.ui.phone.fragments.SettingsInfoFragment;

/**
 * J34 help and error report (phone). This build's settings list has no help row and nothing posts a failed
 * request, so the tests post the events the help row and the request layer would post.
 */
public class HelpTest extends SettingsFlow {

    @Test
    public void helpListOpensAnswer() {
        openPhoneSettings();
        BusWrapper.INSTANCE.post(new CreateFragmentEvent(CreateFragmentEvent.FragmentClass.SETTINGS_HELP_FRAGMENT));
        until("help list", () -> reveal(screen(), "Watching") != null);
        tap("Watching");
        // the tapped topic's info screen: its questions, each with its answer
        until("answer", () -> fragment(SettingsInfoFragment.class) != null
                && AppHost.texts(screen()).contains("Open TV, choose a channel and press it. Paid channels need a package."));
        assertEquals("Watching", fragment(SettingsInfoFragment.class).getArguments()
                .<ua.solletec.olltv.entities.settings.HelpEntity>getParcelable(SettingsInfoFragment.HELP_ENTITY).getTitle());
        assertTrue(AppHost.texts(screen()).contains("How do I watch a channel?"));
    }

    private <T extends androidx.fragment.app.Fragment> T fragment(Class<T> cls) {
        for (androidx.fragment.app.Fragment f : ((SettingsActivity) host.top()).getSupportFragmentManager().getFragments())
            if (cls.isInstance(f) && f.isAdded()) return cls.cast(f);
        return null;
    }

    @Test
    public void failedRequestOffersMailReport() {
        SettingsActivity s = openPhoneSettings();
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "mail.app";
        mail.activityInfo.name = "mail.app.Compose";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mail);
        BusWrapper.INSTANCE.post(new RequestFailed(new IOException("timeout"),
                (retrofit2.Call) ua.solletec.olltv.datalayer.ServiceGenerator.createService(ua.solletec.olltv.datalayer.HelpService.class).getHelp(), "auth"));
        until("error dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.left_button).performClick();
        Intent sent = shadowOf(s).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("mailto:", sent.getDataString());
        assertArrayEquals(new String[]{"error.reports@support.example"}, sent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("Error report"));
    }
}
