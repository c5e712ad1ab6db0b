package ua.solletec.olltv.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.Map;

import ua.solletec.olltv.AppHost;
import ua.solletec.olltv.R;
import ua.solletec.olltv.tariffs.TariffFlow;
import ua.solletec.olltv.ui.phone.activity.NewVLCardActivityPhone;
import ua.solletec.olltv.ui.phone.activity.NewVlActivityPhone2;
import ua.solletec.olltv.ui.phone.activity.SettingsActivity;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary.VLGenresSelectionFragment;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.fragments.NewVLOtherFragment;

/**
 * The video library as this build reaches it (no menu entry): a package's films in the tariffs open their
 * card. (From search results: VideoCardTest; from a vod_card push: push/PushOpenTest.) The phone library screen
 * the other builds' menus open, started here on a category's page.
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

    /** The channel screen of a bound phone, from which the video library screen is started. */
    private TVActivityPhone home() {
        launchBound();
        return host.waitFor(TVActivityPhone.class, WAIT);
    }

    /** Starts the phone video library screen, asked to open the page of this category. */
    private NewVlActivityPhone2 library(TVActivityPhone home, String page) {
        return host.start(new Intent(home, NewVlActivityPhone2.class).putExtra("oll.constants.vod_page", page));
    }

    private static Fragment shown(NewVlActivityPhone2 vl) {
        return vl.getSupportFragmentManager().findFragmentById(R.id.root_view);
    }

    @Test
    public void genreListSurvivesRecreation() {
        NewVlActivityPhone2 vl = library(home(), "films");
        assertTrue(host.runUntil(() -> shown(vl) instanceof NewVLOtherFragment
                && shown(vl).getView().findViewById(R.id.genres_selector).isShown(), WAIT));
        shown(vl).getView().findViewById(R.id.genres_selector).performClick();
        assertTrue(host.runUntil(() -> shown(vl) instanceof VLGenresSelectionFragment, WAIT));
        // e.g. turned: the system recreates the screen and its fragments through their empty constructors
        vl.recreate();
        assertTrue(host.runUntil(() -> host.top() != vl, WAIT));
        NewVlActivityPhone2 again = host.waitFor(NewVlActivityPhone2.class, WAIT);
        assertNotSame(vl, again);
        assertTrue(host.runUntil(() -> shown(again) instanceof NewVLOtherFragment, WAIT));
    }

    @Test
    public void pageArrivingWhileAwayShowsOnReturn() {
        TVActivityPhone home = home();
        NewVlActivityPhone2 vl;
        SettingsActivity settings;
        // the server answers (its state is locked) only once the user has opened another screen
        synchronized (state()) {
            vl = library(home, "films");
            settings = host.start(new Intent(vl, SettingsActivity.class));
        }
        assertTrue(host.runUntil(() -> shown(vl) instanceof NewVLOtherFragment, WAIT));
        settings.finish();
        assertTrue(host.runUntil(() -> host.top() == vl && shown(vl).isResumed()
                && shown(vl).getView().findViewById(R.id.genres_selector).isShown(), WAIT));
    }

    @Test
    public void pageArrivingAfterLeavingOpensNothing() {
        TVActivityPhone home = home();
        int mark = state().requests().size();
        NewVlActivityPhone2 vl;
        // the server answers (its state is locked) only once the user has gone back
        synchronized (state()) {
            vl = library(home, "films");
            vl.onBackPressed();
            host.step();
        }
        assertTrue(vl.isDestroyed());
        // its three category rows are still asked for and answered
        assertTrue(host.runUntil(() -> state().requests().subList(mark, state().requests().size()).stream()
                .filter(r -> r.contains("getVideoLibrary?")).count() >= 3, WAIT));
        host.runUntil(() -> false, 2000);
        assertTrue(host.top() == home);
    }
}
