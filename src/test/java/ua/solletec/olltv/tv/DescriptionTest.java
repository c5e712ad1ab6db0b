/*
 * Opens channel 1002 on the phone, waits for its schedule, then uses the player menu's share and
 * about actions. A fake activity that accepts plain-text sends is registered before the share tap
 * so the share intent has somewhere to go, and the intent is only peeked at. Each menu tap opens a
 * fresh dialog, which dialog() reads as the latest one.
 */
package ua.solletec.olltv.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;

import ua.solletec.olltv.AppHost;
import ua.solletec.olltv.R;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;
import ua.solletec.olltv.ui.phone.activity.TVChannelDescriptionActivity;

/** A channel's description screen and its share intent, from the player menu. */
public class DescriptionTest extends ChannelsTest {

    @Test
    public void aboutAndShare() throws Exception {
        launchBound();
        TVActivityPhone tv = phoneChannels();
        click(list(tv, R.id.channels_list), "Family One");
        opened(tv, "1002");

        // Without an activity matching ACTION_SEND with text/plain in the default category, the
        // share would find no target.
        ComponentName chat = new ComponentName("com.example.chat", "com.example.chat.ShareActivity");
        IntentFilter text = new IntentFilter(Intent.ACTION_SEND);
        text.addDataType("text/plain");
        text.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(tv.getPackageManager()).addActivityIfNotPresent(chat);
        shadowOf(tv.getPackageManager()).addIntentFilterForActivity(chat, text);
        shadowOf(tv).clickMenuItem(R.id.menu_button);
        dialog().findViewById(R.id.share_action).performClick();
        // The share intent is peeked, not consumed, and must carry non-empty text.
        Intent share = shadowOf(tv).peekNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).length() > 0);
        // Lets the share start settle before the menu is opened again.
        host.step();

        shadowOf(tv).clickMenuItem(R.id.menu_button);
        dialog().findViewById(R.id.about_action).performClick();
        TVChannelDescriptionActivity about = host.waitFor(TVChannelDescriptionActivity.class, WAIT);
        // The about screen's collected texts must contain the genre "Entertainment"; the same
        // texts form the failure message.
        assertTrue(AppHost.texts(about.getWindow().getDecorView()).toString(), AppHost.texts(about.getWindow().getDecorView()).contains("Entertainment"));
    }
}
