/*
 * Binds VideoLibraryCardActivity's view fields to views in its inflated layout, each found by
 * resource id under a root view. The one-argument constructor uses the window's decor view as that
 * root, so it only works after the activity has set its content view. A lookup is either required,
 * which makes construction fail if the id is absent or the view has the wrong type, or optional,
 * which leaves the field null. unbind() cuts the link to the activity first, then nulls every
 * bound field, and a second call to it throws.
 */
package ua.solletec.olltv.ui.common.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

/**
 * Holds one activity between construction and unbind(). Each field bound in the two-argument
 * constructor has a matching null assignment in unbind(), and both lists must change together.
 */
public class VideoLibraryCardActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(). The null value is how a repeated unbind() is detected.
   */
  private VideoLibraryCardActivity target;

  /**
   * Searches the whole window hierarchy. If this runs before the layout is inflated, the first
   * required lookup (R.id.series) throws.
   */
  public VideoLibraryCardActivity_ViewBinding(VideoLibraryCardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup is independent, so the order of assignments does not matter. The quoted string
   * only names the field in the exception message when a required view is missing or has the wrong
   * class.
   */
  public VideoLibraryCardActivity_ViewBinding(VideoLibraryCardActivity target, View source) {
    this.target = target;

    // Optional lookups return null when the id is not in the layout. Activity code must null-check
    // these fields before use, for example mSlideMenu, mDrawerLayout and the sublists.
    target.mSlideMenu = Utils.findOptionalViewAsType(source, R.id.list_slidermenu, "field 'mSlideMenu'", ListView.class);
    target.mDrawerLayout = Utils.findOptionalViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mFirstSubList = Utils.findOptionalViewAsType(source, R.id.first_sublist, "field 'mFirstSubList'", ListView.class);
    target.mCardPostersGridView = Utils.findOptionalViewAsType(source, R.id.card_posters_view, "field 'mCardPostersGridView'", GridView.class);
    // Required lookup: a missing R.id.series view or a non-Button view aborts binding with an
    // exception, and the fields after this line stay unassigned.
    target.mSeriesButton = Utils.findRequiredViewAsType(source, R.id.series, "field 'mSeriesButton'", Button.class);
    target.mPoster = Utils.findRequiredViewAsType(source, R.id.poster, "field 'mPoster'", ImageView.class);
    target.mPlayIcon = Utils.findOptionalViewAsType(source, R.id.play_icon, "field 'mPlayIcon'", ImageView.class);
    target.mWatch = Utils.findOptionalViewAsType(source, R.id.watch, "field 'mWatch'", Button.class);
    target.mTrailer = Utils.findRequiredViewAsType(source, R.id.trailer, "field 'mTrailer'", Button.class);
    target.mSecondSublist = Utils.findOptionalViewAsType(source, R.id.second_sublist, "field 'mSecondSublist'", ListView.class);
    target.mFilmName = Utils.findRequiredViewAsType(source, R.id.film_name, "field 'mFilmName'", TextView.class);
    target.mFilmNameOriginal = Utils.findRequiredViewAsType(source, R.id.film_name_original, "field 'mFilmNameOriginal'", TextView.class);
    target.mYearValue = Utils.findOptionalViewAsType(source, R.id.year_value, "field 'mYearValue'", TextView.class);
    target.mCountryValue = Utils.findOptionalViewAsType(source, R.id.country_value, "field 'mCountryValue'", TextView.class);
    target.mGenreValue = Utils.findOptionalViewAsType(source, R.id.genre_value, "field 'mGenreValue'", TextView.class);
    target.mDirectorValue = Utils.findRequiredViewAsType(source, R.id.director_value, "field 'mDirectorValue'", TextView.class);
    target.mActorsValue = Utils.findRequiredViewAsType(source, R.id.actors_value, "field 'mActorsValue'", TextView.class);
    target.tvGenreWithDate = Utils.findOptionalViewAsType(source, R.id.tv_genre_with_date, "field 'tvGenreWithDate'", TextView.class);
    target.mCardPostersRecyclerView = Utils.findOptionalViewAsType(source, R.id.card_posters, "field 'mCardPostersRecyclerView'", RecyclerView.class);
    target.mCardDescription = Utils.findRequiredViewAsType(source, R.id.card_description, "field 'mCardDescription'", TextView.class);
    target.mGreyBackground = Utils.findRequiredViewAsType(source, R.id.grey_background, "field 'mGreyBackground'", ImageView.class);
    target.mPosterTrolley = Utils.findOptionalViewAsType(source, R.id.poster_trolley, "field 'mPosterTrolley'", ImageView.class);
    target.mYear = Utils.findOptionalViewAsType(source, R.id.year, "field 'mYear'", TextView.class);
    target.mCountry = Utils.findOptionalViewAsType(source, R.id.country, "field 'mCountry'", TextView.class);
    target.mGenre = Utils.findOptionalViewAsType(source, R.id.genre, "field 'mGenre'", TextView.class);
    target.mDirector = Utils.findRequiredViewAsType(source, R.id.directors, "field 'mDirector'", TextView.class);
    target.mActors = Utils.findRequiredViewAsType(source, R.id.actors, "field 'mActors'", TextView.class);
    target.mRelativeRoot = Utils.findRequiredViewAsType(source, R.id.relative_root, "field 'mRelativeRoot'", RelativeLayout.class);
    target.mBestView = Utils.findOptionalViewAsType(source, R.id.best_list, "field 'mBestView'", ListView.class);
    target.mBackground = Utils.findRequiredViewAsType(source, R.id.background, "field 'mBackground'", ImageView.class);
    target.favoriteImg = Utils.findRequiredViewAsType(source, R.id.favorite_img, "field 'favoriteImg'", ImageView.class);
    target.lockImg = Utils.findRequiredViewAsType(source, R.id.lock_img, "field 'lockImg'", ImageView.class);
    target.shareImg = Utils.findRequiredViewAsType(source, R.id.share_img, "field 'shareImg'", ImageView.class);
    target.mAge = Utils.findOptionalViewAsType(source, R.id.age, "field 'mAge'", ImageView.class);
    target.mSubsText = Utils.findOptionalViewAsType(source, R.id.subs_text, "field 'mSubsText'", TextView.class);
    target.mQualityText = Utils.findOptionalViewAsType(source, R.id.quality_text, "field 'mQualityText'", TextView.class);
    target.mSoundText = Utils.findOptionalViewAsType(source, R.id.sound_text, "field 'mSoundText'", TextView.class);
    target.mSubs = Utils.findOptionalViewAsType(source, R.id.subs, "field 'mSubs'", TextView.class);
    target.mQuality = Utils.findOptionalViewAsType(source, R.id.quality, "field 'mQuality'", TextView.class);
    target.mSound = Utils.findOptionalViewAsType(source, R.id.sound, "field 'mSound'", TextView.class);
    target.mMiniPlayerButton = Utils.findOptionalViewAsType(source, R.id.mini_player_button, "field 'mMiniPlayerButton'", ImageView.class);
    target.mMiniPlayerText = Utils.findOptionalViewAsType(source, R.id.mini_player_text, "field 'mMiniPlayerText'", TextView.class);
    // A plain findViewById with no type check and no error. The field gets whatever view carries
    // this id, or null if there is none.
    target.mMiniPlayerLine = source.findViewById(R.id.horizontal_line);
    // Same unchecked lookup as the line above: null when the layout has no player_root.
    target.mMiniPlayerRoot = source.findViewById(R.id.player_root);
    target.mCardProgress = Utils.findRequiredViewAsType(source, R.id.cardProgress, "field 'mCardProgress'", ProgressBar.class);
    target.mListProgress = Utils.findOptionalViewAsType(source, R.id.listProgress, "field 'mListProgress'", ProgressBar.class);
    target.mSettingsLayout = Utils.findOptionalViewAsType(source, R.id.settings_layout, "field 'mSettingsLayout'", LinearLayout.class);
    target.mFragmentRoot = Utils.findOptionalViewAsType(source, R.id.search_content_frame, "field 'mFragmentRoot'", FrameLayout.class);
    // Required but untyped: any view class with id root_view is accepted, and only its absence
    // fails.
    target.mRoot = Utils.findRequiredView(source, R.id.root_view, "field 'mRoot'");
    // Optional, so a layout without the upsell block leaves mUpsellView null.
    target.mUpsellView = Utils.findOptionalViewAsType(source, R.id.upsell_layout, "field 'mUpsellView'", RelativeLayout.class);
    // The toolbar id comes from the tv.xtra.app R class, not ua.solletec.olltv.R. The lookup is
    // required, so that id must exist in the inflated layout.
    target.mToolbar = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // The remaining ids come from ua.solletec.olltv.R again, and every lookup from here on is
    // optional.
    target.mBestTextView = Utils.findOptionalViewAsType(source, R.id.best_text_view, "field 'mBestTextView'", TextView.class);
    target.tvBuyText = Utils.findOptionalViewAsType(source, R.id.tvBuyText, "field 'tvBuyText'", TextView.class);
    target.btnBuy = Utils.findOptionalViewAsType(source, R.id.btnBuy, "field 'btnBuy'", TextView.class);
    target.tvTimeTitle = Utils.findOptionalViewAsType(source, R.id.tvTimeTitle, "field 'tvTimeTitle'", TextView.class);
    target.tvTime = Utils.findOptionalViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvPriceTab = Utils.findOptionalViewAsType(source, R.id.tvPriceTab, "field 'tvPriceTab'", TextView.class);
    target.rlBuyTab = Utils.findOptionalViewAsType(source, R.id.rlBuyTab, "field 'rlBuyTab'", RelativeLayout.class);
    target.tvCopyright = Utils.findOptionalViewAsType(source, R.id.tvCopyright, "field 'tvCopyright'", TextView.class);
    target.ivTRLabel = Utils.findOptionalViewAsType(source, R.id.ivTRLabel, "field 'ivTRLabel'", ImageView.class);
    target.ivBadge = Utils.findOptionalViewAsType(source, R.id.ivBadge, "field 'ivBadge'", ImageView.class);
  }

  /**
   * Clears in the same order as the constructor binds, so that a field added there is easy to pair
   * with its null assignment here.
   */
  @Override
  public void unbind() {
    // The target is copied to a local and the shared field is cleared before the views, so a
    // re-entrant or repeated call hits the guard below instead of clearing twice.
    VideoLibraryCardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each view lets the activity drop its references to the old hierarchy, even if the
    // activity object itself lives on.
    target.mSlideMenu = null;
    target.mDrawerLayout = null;
    target.mFirstSubList = null;
    target.mCardPostersGridView = null;
    target.mSeriesButton = null;
    target.mPoster = null;
    target.mPlayIcon = null;
    target.mWatch = null;
    target.mTrailer = null;
    target.mSecondSublist = null;
    target.mFilmName = null;
    target.mFilmNameOriginal = null;
    target.mYearValue = null;
    target.mCountryValue = null;
    target.mGenreValue = null;
    target.mDirectorValue = null;
    target.mActorsValue = null;
    target.tvGenreWithDate = null;
    target.mCardPostersRecyclerView = null;
    target.mCardDescription = null;
    target.mGreyBackground = null;
    target.mPosterTrolley = null;
    target.mYear = null;
    target.mCountry = null;
    target.mGenre = null;
    target.mDirector = null;
    target.mActors = null;
    target.mRelativeRoot = null;
    target.mBestView = null;
    target.mBackground = null;
    target.favoriteImg = null;
    target.lockImg = null;
    target.shareImg = null;
    target.mAge = null;
    target.mSubsText = null;
    target.mQualityText = null;
    target.mSoundText = null;
    target.mSubs = null;
    target.mQuality = null;
    target.mSound = null;
    target.mMiniPlayerButton = null;
    target.mMiniPlayerText = null;
    target.mMiniPlayerLine = null;
    target.mMiniPlayerRoot = null;
    target.mCardProgress = null;
    target.mListProgress = null;
    target.mSettingsLayout = null;
    target.mFragmentRoot = null;
    target.mRoot = null;
    target.mUpsellView = null;
    target.mToolbar = null;
    target.mBestTextView = null;
    target.tvBuyText = null;
    target.btnBuy = null;
    target.tvTimeTitle = null;
    target.tvTime = null;
    target.tvPriceTab = null;
    target.rlBuyTab = null;
    target.tvCopyright = null;
    target.ivTRLabel = null;
    target.ivBadge = null;
  }
}
