package ua.solletec.olltv.realtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;

import java.util.ArrayList;
import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.tariffs.TariffFlow;
import ua.solletec.olltv.ui.phone.activity.SettingsActivity;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;

/** The socket's purchase_update and subs_state_update reach the screens that listen. */
public class RealtimeSubscriptionTest extends TariffFlow {

    private long sentSince(int mark, String part) {
        List<String> all = state().requests();
        String me = " serial=" + serial();
        return all.subList(Math.min(mark, all.size()), all.size()).stream().filter(r -> r.contains(part) && r.endsWith(me)).count();
    }

    @Test
    public void purchaseUpdateReloadsTheChannels() throws Exception {
        launchBound();
        host.waitFor(TVActivityPhone.class, WAIT);
        awaitSocket();
        host.runUntil(() -> false, 500);
        int mark = state().requests().size();
        assertEquals(1, server().pushUpdate(serial(), "purchase_update", null));
        assertTrue(host.runUntil(() -> sentSince(mark, "/smartAPI/getAllTVChannels") > 0, WAIT));
    }

    /** A switch from wifi to mobile data (the new network up, then the old one lost) keeps the socket's updates. */
    @Test
    public void networkHandoverKeepsTheUpdates() throws Exception {
        launchBound();
        host.waitFor(TVActivityPhone.class, WAIT);
        awaitSocket();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        Network wifi = ShadowNetwork.newInstance(101), mobile = ShadowNetwork.newInstance(102);
        for (ConnectivityManager.NetworkCallback cb : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
            cb.onAvailable(wifi);
            cb.onAvailable(mobile);
            cb.onLost(wifi);
        }
        host.runUntil(() -> false, 500);
        int mark = state().requests().size();
        server().pushUpdate(serial(), "purchase_update", null);
        assertTrue(host.runUntil(() -> sentSince(mark, "/smartAPI/getAllTVChannels") > 0, WAIT));
    }

    /** (The one-click button's turn on subs_state_update is tariffs/OneClickTariffsTest.) */
    @Test
    public void subsStateUpdateRefreshesTheTariffsList() throws Exception {
        SettingsActivity settings = tariffsFromSdkError();
        ListView tariffs = settings.findViewById(R.id.tariffs_list);
        assertTrue(host.runUntil(() -> tariffs.getAdapter() != null && tariffs.getAdapter().getCount() == 3, WAIT));
        awaitSocket();
        host.runUntil(() -> false, 500);
        int mark = state().requests().size();
        server().pushUpdate(serial(), "subs_state_update", "{\"sub_id\":\"2\",\"sub_state\":\"1\"}");
        assertTrue(host.runUntil(() -> sentSince(mark, "/smartAPI/userProfile") > 0, WAIT));
    }
}
