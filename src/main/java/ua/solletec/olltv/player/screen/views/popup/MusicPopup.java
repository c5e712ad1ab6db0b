/*
 * Music player popup that remembers which of three music popup types it was built for; static
 * helpers pair each type with its layout, and is() lets callers test the kind.
 */
package ua.solletec.olltv.player.screen.views.popup;

import android.content.Context;

import ua.solletec.olltv.R;

public class MusicPopup extends PlayerPopUp {

  private final PopUpType mType;

  public MusicPopup(Context context, int layoutId, PopUpType type) {
    super(context, layoutId, R.dimen.music_popup_width, R.dimen.music_popup_heigh);
    // A type is required, and because the field is then non-null, is(null) returns false.
    if (type == null) {
      throw new IllegalArgumentException("Popup type should be specified");
    }
    mType = type;
  }

  public static MusicPopup top(Context context) {
    return new MusicPopup(context, R.layout.player_popup_music_now_playing, PopUpType.MusicNowPlaying);
  }

  public static MusicPopup genres(Context context) {
    return new MusicPopup(context, R.layout.player_popup_music_genres, PopUpType.MusicGenre);
  }

  public static MusicPopup categories(Context context) {
    return new MusicPopup(context, R.layout.player_popup_music_categories, PopUpType.MusicCategories);
  }

  public boolean is(PopUpType type) {
    return mType == type;
  }
}
