/*
 * Holds typed references to the home screen's views: an ad video, app logo and name, a hero area
 * with image, title and subtitle, and a loading indicator. It also holds a RecyclerView named
 * rows, eight tabs, a clock label and an expiry label. Inflating R.layout.activity_uni_home leads
 * to bind, which resolves all twenty children in a fixed order and builds the holder only after
 * every one is found. A single absent id stops the lookups at that point and raises a
 * NullPointerException naming it, so no public field is ever null on a returned binding.
 */
package com.renvinor.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinor.player.R;

public final class ActivityUniHomeBinding implements ViewBinding {
  /**
   * Exposed through getRoot, typed as FrameLayout to match the cast in bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final VideoView adVideo;

  @NonNull
  public final ImageView appLogo;

  @NonNull
  public final TextView appName;

  @NonNull
  public final TextView empty;

  @NonNull
  public final FrameLayout heroBox;

  @NonNull
  public final ImageView heroImg;

  @NonNull
  public final TextView heroSub;

  @NonNull
  public final TextView heroTitle;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final RecyclerView rows;

  @NonNull
  public final TextView tabFav;

  @NonNull
  public final TextView tabFut;

  @NonNull
  public final TextView tabLive;

  @NonNull
  public final TextView tabMovies;

  @NonNull
  public final TextView tabSearch;

  @NonNull
  public final TextView tabSeries;

  /**
   * tabSettings and tabSync are ImageButtons, not TextViews like the other tabs, so code that
   * handles tabs as TextViews cannot include these two.
   */
  @NonNull
  public final ImageButton tabSettings;

  @NonNull
  public final ImageButton tabSync;

  @NonNull
  public final TextView tvClock;

  @NonNull
  public final TextView tvExpiry;

  /**
   * Only bind calls this, after every argument has passed its null check.
   */
  private ActivityUniHomeBinding(@NonNull FrameLayout rootView, @NonNull VideoView adVideo,
      @NonNull ImageView appLogo, @NonNull TextView appName, @NonNull TextView empty,
      @NonNull FrameLayout heroBox, @NonNull ImageView heroImg, @NonNull TextView heroSub,
      @NonNull TextView heroTitle, @NonNull ProgressBar loading, @NonNull RecyclerView rows,
      @NonNull TextView tabFav, @NonNull TextView tabFut, @NonNull TextView tabLive,
      @NonNull TextView tabMovies, @NonNull TextView tabSearch, @NonNull TextView tabSeries,
      @NonNull ImageButton tabSettings, @NonNull ImageButton tabSync, @NonNull TextView tvClock,
      @NonNull TextView tvExpiry) {
    this.rootView = rootView;
    this.adVideo = adVideo;
    this.appLogo = appLogo;
    this.appName = appName;
    this.empty = empty;
    this.heroBox = heroBox;
    this.heroImg = heroImg;
    this.heroSub = heroSub;
    this.heroTitle = heroTitle;
    this.loading = loading;
    this.rows = rows;
    this.tabFav = tabFav;
    this.tabFut = tabFut;
    this.tabLive = tabLive;
    this.tabMovies = tabMovies;
    this.tabSearch = tabSearch;
    this.tabSeries = tabSeries;
    this.tabSettings = tabSettings;
    this.tabSync = tabSync;
    this.tvClock = tvClock;
    this.tvExpiry = tvExpiry;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the inflated root stays detached for the caller to place.
   */
  @NonNull
  public static ActivityUniHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUniHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; a given parent only supplies layout params. A true
    // attachToParent then adds the root by hand, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_uni_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end in bind, so a layout change that drops any of the twenty ids surfaces
    // here.
    return bind(root);
  }

  @NonNull
  public static ActivityUniHomeBinding bind(@NonNull View rootView) {
    int id;
    // Each step overwrites id before searching, so when a lookup fails and breaks out of this
    // block, id names that view. If every view from adVideo through tvClock is present and only
    // tvExpiry is absent, all checks but the last pass and the block exits with id equal to
    // R.id.tvExpiry.
    missingId: {
      id = R.id.adVideo;
      // findChildViewById yields null for an id not found under the root, and each following check
      // tests for that.
      VideoView adVideo = ViewBindings.findChildViewById(rootView, id);
      if (adVideo == null) {
        break missingId;
      }

      id = R.id.appLogo;
      ImageView appLogo = ViewBindings.findChildViewById(rootView, id);
      if (appLogo == null) {
        break missingId;
      }

      id = R.id.appName;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.heroBox;
      FrameLayout heroBox = ViewBindings.findChildViewById(rootView, id);
      if (heroBox == null) {
        break missingId;
      }

      id = R.id.heroImg;
      ImageView heroImg = ViewBindings.findChildViewById(rootView, id);
      if (heroImg == null) {
        break missingId;
      }

      id = R.id.heroSub;
      TextView heroSub = ViewBindings.findChildViewById(rootView, id);
      if (heroSub == null) {
        break missingId;
      }

      id = R.id.heroTitle;
      TextView heroTitle = ViewBindings.findChildViewById(rootView, id);
      if (heroTitle == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.rows;
      RecyclerView rows = ViewBindings.findChildViewById(rootView, id);
      if (rows == null) {
        break missingId;
      }

      id = R.id.tabFav;
      TextView tabFav = ViewBindings.findChildViewById(rootView, id);
      if (tabFav == null) {
        break missingId;
      }

      id = R.id.tabFut;
      TextView tabFut = ViewBindings.findChildViewById(rootView, id);
      if (tabFut == null) {
        break missingId;
      }

      id = R.id.tabLive;
      TextView tabLive = ViewBindings.findChildViewById(rootView, id);
      if (tabLive == null) {
        break missingId;
      }

      id = R.id.tabMovies;
      TextView tabMovies = ViewBindings.findChildViewById(rootView, id);
      if (tabMovies == null) {
        break missingId;
      }

      id = R.id.tabSearch;
      TextView tabSearch = ViewBindings.findChildViewById(rootView, id);
      if (tabSearch == null) {
        break missingId;
      }

      id = R.id.tabSeries;
      TextView tabSeries = ViewBindings.findChildViewById(rootView, id);
      if (tabSeries == null) {
        break missingId;
      }

      id = R.id.tabSettings;
      ImageButton tabSettings = ViewBindings.findChildViewById(rootView, id);
      if (tabSettings == null) {
        break missingId;
      }

      id = R.id.tabSync;
      ImageButton tabSync = ViewBindings.findChildViewById(rootView, id);
      if (tabSync == null) {
        break missingId;
      }

      id = R.id.tvClock;
      TextView tvClock = ViewBindings.findChildViewById(rootView, id);
      if (tvClock == null) {
        break missingId;
      }

      id = R.id.tvExpiry;
      TextView tvExpiry = ViewBindings.findChildViewById(rootView, id);
      if (tvExpiry == null) {
        break missingId;
      }

      // Runs only when all twenty checks pass. The FrameLayout cast throws ClassCastException if
      // the layout root is of another type.
      return new ActivityUniHomeBinding((FrameLayout) rootView, adVideo, appLogo, appName, empty,
          heroBox, heroImg, heroSub, heroTitle, loading, rows, tabFav, tabFut, tabLive, tabMovies,
          tabSearch, tabSeries, tabSettings, tabSync, tvClock, tvExpiry);
    }
    // Message example: "Missing required view with ID: com.renvinor.player:id/tvExpiry".
    String missingId = rootView.getResources().getResourceName(id);
    // Callers that want to recover from a missing view have to catch NullPointerException, the
    // type thrown here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
