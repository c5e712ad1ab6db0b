package ua.solletec.olltv.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.Map;

import ua.solletec.olltv.AppHost;
import ua.solletec.olltv.R;
import ua.solletec.olltv.tariffs.TariffFlow;
import ua.solletec.olltv.ui.phone.activity.NewVLCardActivityPhone;
import ua.solletec.olltv.ui.phone.activity.SettingsActivity;

/**
 * The video library as this build reaches it (no menu entry): a package's films in the tariffs open their
 * card. (From search results: VideoCardTest; from a vod_card push: push/PushOpenTest.)
 */
public class VideoLibraryTest extends TariffFlow {

    @Test
    public void tariffFilmsOpenTheirCard() {
        SettingsActivity settings = tariffsFromSdkError();
        ListView tariffs = settings.findViewById(R.id.tariffs_list);
        assertTrue(host.runUntil(() -> tariffs.getAdapter() != null && tariffs.getAdapter().getCount() == 3, WAIT));
        int cinema = -1;
        for (int i = 0; i < tariffs.getAdapter().getCount(); i++)
            if ("2".equals(((Map.Entry<?, ?>) tariffs.getAdapter().getItem(i)).getKey())) cinema = i;
        tariffs.performItemClick(tariffs.getAdapter().getView(cinema, null, tariffs), cinema, cinema);

        assertTrue(host.runUntil(() -> settings.findViewById(R.id.rvTop) != null
                && ((ViewGroup) settings.findViewById(R.id.rvTop)).getChildCount() > 0
                && ((RecyclerView) ((ViewGroup) settings.findViewById(R.id.rvTop)).getChildAt(0)).getChildCount() > 0, WAIT));
        ViewGroup films = settings.findViewById(R.id.rvTop);
        ((RecyclerView) films.getChildAt(0)).getChildAt(0).findViewById(R.id.tariffs_icon).performClick();
        NewVLCardActivityPhone card = host.waitFor(NewVLCardActivityPhone.class, WAIT);
        assertEquals("3001", card.getIntent().getStringExtra("ID"));
        assertTrue(host.runUntil(() -> AppHost.texts(card.getWindow().getDecorView())
                .contains("Three friends try to have a quiet weekend in the country."), WAIT));
    }
}
