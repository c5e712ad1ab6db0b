/*
 * Binds the player fragment's views from its layout into the fragment's fields, wires the aspect
 * ratio button's click, and clears them all again on unbind. Required lookups use ButterKnife's
 * Utils helpers, which throw with the quoted description when a view is missing or has the wrong
 * type. Optional lookups may leave a field null instead. Unbind can run only once, since it throws
 * when the target has already been cleared.
 */
package ua.solletec.olltv.player.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.SubtitleView;

import ua.solletec.olltv.R;

public class BasePlayerFragment_ViewBinding implements Unbinder {
  private BasePlayerFragment target;

  /**
   * Kept so unbind can detach the click listener after the target's fields are cleared.
   */
  private View aspectRatioButtonView;

  public BasePlayerFragment_ViewBinding(final BasePlayerFragment target, View source) {
    this.target = target;

    target.mPlayerContainer = Utils.findRequiredViewAsType(source, R.id.video_player_container, "field 'mPlayerContainer'", ViewGroup.class);
    target.backButton = Utils.findRequiredView(source, R.id.back_button, "field 'backButton'");
    target.mVerticalVolumeControl = Utils.findRequiredView(source, R.id.vertical_volume_control, "field 'mVerticalVolumeControl'");
    target.mFullScreen = Utils.findRequiredViewAsType(source, R.id.full_screen_button, "field 'mFullScreen'", ImageButton.class);
    View view;
    // The view is looked up once and serves both as the button field and as the click source.
    view = Utils.findRequiredView(source, R.id.aspect_ratio_button, "field 'aspectRatioButton' and method 'onAspectRatioClick'");
    target.aspectRatioButton = Utils.castView(view, R.id.aspect_ratio_button, "field 'aspectRatioButton'", AppCompatImageButton.class);
    aspectRatioButtonView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a rapid double
    // tap does not fire onAspectRatioClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAspectRatioClick();
      }
    });
    // Optional lookup: the field stays null when the layout has no poster view.
    target.backgroundPoster = Utils.findOptionalViewAsType(source, R.id.background_poster, "field 'backgroundPoster'", ImageView.class);
    // Plain findViewById lookups, like this one and the star, share and expand icons, give null
    // when the id is absent instead of throwing.
    target.mLockIcon = source.findViewById(R.id.lock_icon);
    target.mPlayerShader = Utils.findRequiredView(source, R.id.player_shader, "field 'mPlayerShader'");
    target.mStarIcon = source.findViewById(R.id.star_icon);
    target.mShareIcon = source.findViewById(R.id.share_icon);
    target.mShareBarRoot = source.findViewById(R.id.player_control_share_bar_root);
    target.subtitles = Utils.findRequiredViewAsType(source, R.id.subtitles, "field 'subtitles'", SubtitleView.class);
    target.mExpandIcon = source.findViewById(R.id.expand_icon);
    target.mRightMenu = Utils.findRequiredView(source, R.id.right_menu, "field 'mRightMenu'");
    target.mTopShadow = Utils.findRequiredView(source, R.id.top_shadow, "field 'mTopShadow'");
    target.mBottomShadow = Utils.findRequiredView(source, R.id.bottom_shadow, "field 'mBottomShadow'");
    target.mBottomNotification = Utils.findRequiredView(source, R.id.bottom_notification_view_stub, "field 'mBottomNotification'");
    target.mTopNotification = Utils.findRequiredView(source, R.id.top_notification_view_stub, "field 'mTopNotification'");
    target.mLoaderView = Utils.findRequiredView(source, R.id.video_player_loader, "field 'mLoaderView'");
    target.mResumeStub = Utils.findRequiredViewAsType(source, R.id.resume_stub, "field 'mResumeStub'", ImageView.class);
    target.introStubLayout = Utils.findRequiredViewAsType(source, R.id.intro_stub, "field 'introStubLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    BasePlayerFragment target = this.target;
    // A second unbind fails here instead of quietly nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first marks the binding as released.
    this.target = null;

    target.mPlayerContainer = null;
    target.backButton = null;
    target.mVerticalVolumeControl = null;
    target.mFullScreen = null;
    target.aspectRatioButton = null;
    target.backgroundPoster = null;
    target.mLockIcon = null;
    target.mPlayerShader = null;
    target.mStarIcon = null;
    target.mShareIcon = null;
    target.mShareBarRoot = null;
    target.subtitles = null;
    target.mExpandIcon = null;
    target.mRightMenu = null;
    target.mTopShadow = null;
    target.mBottomShadow = null;
    target.mBottomNotification = null;
    target.mTopNotification = null;
    target.mLoaderView = null;
    target.mResumeStub = null;
    target.introStubLayout = null;

    // Detaches the listener so the button no longer calls back into the released fragment.
    aspectRatioButtonView.setOnClickListener(null);
    aspectRatioButtonView = null;
  }
}
