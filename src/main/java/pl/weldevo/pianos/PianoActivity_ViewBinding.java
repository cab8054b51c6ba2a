/*
 * Connects a PianoActivity to the views of its layout and routes their clicks to activity methods.
 * The constructor looks up each view by id in source, stores it in a field of the target activity,
 * and attaches debounced click listeners that call methods such as openDrawerMenu, showSettings or
 * movePianoClick. Each view that received a listener is also kept in a private field of this
 * binder, because the activity fields for several of them are never set. unbind must run at most
 * once: it clears every activity field, removes those listeners, and drops the binder's own
 * references.
 */
package pl.weldevo.pianos;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pl.weldevo.pianolessonschristmas.R;
import pl.weldevo.pianos.keyboard.KeyboardView;

public final class PianoActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; set to null by unbind, which is how a second unbind call is
   * detected.
   */
  private PianoActivity target;

  /**
   * Views holding click listeners are kept here so unbind can remove the listeners, including for
   * views that have no matching activity field.
   */
  private View viewDrawerMenu;

  private View viewMiniPianoLeft;

  private View viewMiniPianoLeftFast;

  private View viewMiniPianoRight;

  private View viewMiniPianoRightFast;

  private View viewMoreAppsMenu;

  private View viewAboutUsMenu;

  private View viewSettingsMenu;

  private View viewFoldersButton;

  private View viewSettingsButton;

  private View viewRateUs;

  /**
   * source is the root view searched for every id; each required lookup fails with an exception if
   * its id is missing or the view has the wrong type, so construction is all-or-nothing.
   */
  public PianoActivity_ViewBinding(PianoActivity target, View source) {
    this.target = target;

    View view;
    target.keyboardView = Utils.findRequiredViewAsType(source, R.id.keyboardView, "field 'keyboardView'", KeyboardView.class);
    target.menuLayout = Utils.findRequiredView(source, R.id.menuLayout, "field 'menuLayout'");
    target.titleImageView = Utils.findRequiredView(source, R.id.titleImageView, "field 'titleImageView'");
    target.miniPianoLayout = Utils.findRequiredView(source, R.id.miniPianoLayout, "field 'miniPianoLayout'");
    target.shadowImage = Utils.findRequiredViewAsType(source, R.id.shadowImage, "field 'shadowImage'", ImageView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    // The drawer_menu view is both stored in drawerMenuLayout and given a click handler, so it is
    // looked up once and then cast, rather than looked up twice.
    view = Utils.findRequiredView(source, R.id.drawer_menu, "field 'drawerMenuLayout' and method 'closeDrawerMenu'");
    target.drawerMenuLayout = Utils.castView(view, R.id.drawer_menu, "field 'drawerMenuLayout'", ConstraintLayout.class);
    viewDrawerMenu = view;
    // The debounced listener drops rapid repeat clicks before forwarding to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeDrawerMenu();
      }
    });
    target.settingsFragmentLayout = Utils.findRequiredViewAsType(source, R.id.settingsFragmentLayout, "field 'settingsFragmentLayout'", FrameLayout.class);
    target.mainFragmentLayout = Utils.findRequiredViewAsType(source, R.id.mainFragmentLayout, "field 'mainFragmentLayout'", FrameLayout.class);
    target.settingsTitleTextView = Utils.findRequiredViewAsType(source, R.id.settingsTitleTextView, "field 'settingsTitleTextView'", TextView.class);
    target.playerStatusFirstTextView = Utils.findRequiredViewAsType(source, R.id.playerStatusFirstTextView, "field 'playerStatusFirstTextView'", TextView.class);
    target.playerStatusSecondTextView = Utils.findRequiredViewAsType(source, R.id.playerStatusSecondTextView, "field 'playerStatusSecondTextView'", TextView.class);
    target.likePlayerPianoStatusTextView = Utils.findRequiredViewAsType(source, R.id.likePlayerPianoStatusTextView, "field 'likePlayerPianoStatusTextView'", TextView.class);
    target.addPlayerPianoStatusTextView = Utils.findRequiredViewAsType(source, R.id.addSongPlayerPianoStatusImageVIew, "field 'addPlayerPianoStatusTextView'", ImageView.class);
    target.playPauseButton = Utils.findRequiredViewAsType(source, R.id.playButton, "field 'playPauseButton'", ImageView.class);
    target.stopButton = Utils.findRequiredViewAsType(source, R.id.stopButton, "field 'stopButton'", ImageView.class);
    target.recordButton = Utils.findRequiredViewAsType(source, R.id.recordButton, "field 'recordButton'", ImageView.class);
    target.learnToPlay = Utils.findRequiredViewAsType(source, R.id.learnToPlay, "field 'learnToPlay'", ImageView.class);
    target.multiAppsImageView = Utils.findRequiredView(source, R.id.multiAppsImageView, "field 'multiAppsImageView'");
    target.multiAppsAdsTextView = Utils.findRequiredView(source, R.id.multiAppsAdsTextView, "field 'multiAppsAdsTextView'");
    target.pianoAdButton = Utils.findRequiredViewAsType(source, R.id.pianoAdButton, "field 'pianoAdButton'", ImageView.class);
    // Like the drawer menu, moreAppsMenuImageView is both a typed field and a click target, so one
    // lookup serves both.
    view = Utils.findRequiredView(source, R.id.moreAppsMenuImageView, "field 'moreAppsMenuImageView' and method 'openMoreApps'");
    target.moreAppsMenuImageView = Utils.castView(view, R.id.moreAppsMenuImageView, "field 'moreAppsMenuImageView'", ImageView.class);
    viewMoreAppsMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openMoreApps();
      }
    });
    target.drawerMenuAdsLine = Utils.findRequiredView(source, R.id.drawerMenuAdsLine, "field 'drawerMenuAdsLine'");
    // The four mini-piano arrows all call movePianoClick and pass the clicked view, which is the
    // only thing that tells the handler which arrow was pressed.
    view = Utils.findRequiredView(source, R.id.miniPianoLeft, "method 'movePianoClick'");
    viewMiniPianoLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.movePianoClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.miniPianoLeftFast, "method 'movePianoClick'");
    viewMiniPianoLeftFast = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.movePianoClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.miniPianoRight, "method 'movePianoClick'");
    viewMiniPianoRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.movePianoClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.miniPianoRightFast, "method 'movePianoClick'");
    viewMiniPianoRightFast = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.movePianoClick(p0);
      }
    });
    // From here on the views only get click handlers; the activity holds no field for them, so the
    // binder's own fields are the sole references used to unhook them.
    view = Utils.findRequiredView(source, R.id.settingsButton, "method 'openDrawerMenu'");
    viewSettingsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openDrawerMenu();
      }
    });
    view = Utils.findRequiredView(source, R.id.foldersButton, "method 'foldersButtonClick'");
    viewFoldersButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.foldersButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.aboutUsMenuImageView, "method 'openAbout'");
    viewAboutUsMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openAbout();
      }
    });
    view = Utils.findRequiredView(source, R.id.rateUsImageView, "method 'openRateUs'");
    viewRateUs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openRateUs();
      }
    });
    view = Utils.findRequiredView(source, R.id.settingsMenuImageView, "method 'showSettings'");
    viewSettingsMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSettings();
      }
    });
  }

  /**
   * Releases all bindings so the activity no longer refers to the layout's views and those views
   * no longer call into the activity.
   */
  @Override
  public void unbind() {
    PianoActivity target = this.target;
    // A second call finds target already null and throws instead of touching views that were
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the work, so even if a later step throws, this binder is marked
    // as used up.
    this.target = null;

    // Clears every view field that the constructor set on the activity, in the same order.
    target.keyboardView = null;
    target.menuLayout = null;
    target.titleImageView = null;
    target.miniPianoLayout = null;
    target.shadowImage = null;
    target.drawerLayout = null;
    target.drawerMenuLayout = null;
    target.settingsFragmentLayout = null;
    target.mainFragmentLayout = null;
    target.settingsTitleTextView = null;
    target.playerStatusFirstTextView = null;
    target.playerStatusSecondTextView = null;
    target.likePlayerPianoStatusTextView = null;
    target.addPlayerPianoStatusTextView = null;
    target.playPauseButton = null;
    target.stopButton = null;
    target.recordButton = null;
    target.learnToPlay = null;
    target.multiAppsImageView = null;
    target.multiAppsAdsTextView = null;
    target.pianoAdButton = null;
    target.moreAppsMenuImageView = null;
    target.drawerMenuAdsLine = null;

    // Each listener is removed before its reference is dropped, so a click arriving after unbind
    // cannot reach the activity.
    viewDrawerMenu.setOnClickListener(null);
    viewDrawerMenu = null;
    viewMoreAppsMenu.setOnClickListener(null);
    viewMoreAppsMenu = null;
    viewMiniPianoLeft.setOnClickListener(null);
    viewMiniPianoLeft = null;
    viewMiniPianoLeftFast.setOnClickListener(null);
    viewMiniPianoLeftFast = null;
    viewMiniPianoRight.setOnClickListener(null);
    viewMiniPianoRight = null;
    viewMiniPianoRightFast.setOnClickListener(null);
    viewMiniPianoRightFast = null;
    viewSettingsButton.setOnClickListener(null);
    viewSettingsButton = null;
    viewFoldersButton.setOnClickListener(null);
    viewFoldersButton = null;
    viewAboutUsMenu.setOnClickListener(null);
    viewAboutUsMenu = null;
    viewRateUs.setOnClickListener(null);
    viewRateUs = null;
    viewSettingsMenu.setOnClickListener(null);
    viewSettingsMenu = null;
  }
}
