/*
 * Butter Knife binding for the phone matches list: after the base binding, it finds the
 * empty-favourites panel, genres header and title, star, no-matches stub and its text, and unbind
 * clears them all before the base unbinds.
 */
package ua.solletec.olltv.ui.phone.fragments.football;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import ua.solletec.olltv.R;
import ua.solletec.olltv.ui.common.fragments.football.FootballMatchesFragment_ViewBinding;

public class FootballMatchesFragmentPhone_ViewBinding extends FootballMatchesFragment_ViewBinding {
    private FootballMatchesFragmentPhone target;

    public FootballMatchesFragmentPhone_ViewBinding(FootballMatchesFragmentPhone target, View source) {
        super(target, source);
        this.target = target;

        // findRequiredView and findRequiredViewAsType throw if an id is missing or has the wrong
        // type, so the layout must provide all of these.
        target.noFavRoot = Utils.findRequiredViewAsType(source, R.id.no_fav_root, "field 'noFavRoot'", RelativeLayout.class);
        target.mGenresTop = Utils.findRequiredView(source, R.id.video_library_genres_top, "field 'mGenresTop'");
        target.mGenreName = Utils.findRequiredViewAsType(source, R.id.genre_name, "field 'mGenreName'", TextView.class);
        // The star is optional: plain findViewById leaves the field null when the layout has no
        // such view.
        target.starForFavorites = source.findViewById(R.id.star_at_genres_top);
        target.noMatchesStub = Utils.findRequiredView(source, R.id.no_matches_stub, "field 'noMatchesStub'");
        target.noMatchesText = Utils.findRequiredViewAsType(source, R.id.no_matches_text, "field 'noMatchesText'", TextView.class);
    }

    @Override
    public void unbind() {
        FootballMatchesFragmentPhone target = this.target;
        // Unbinding twice throws instead of clearing fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.noFavRoot = null;
        target.mGenresTop = null;
        target.mGenreName = null;
        target.starForFavorites = null;
        target.noMatchesStub = null;
        target.noMatchesText = null;

        // Subclass fields are cleared before the base class unbinds its own.
        super.unbind();
    }
}
