/*
 * Gives typed access to the server selection screen's seven views under a LinearLayout root.
 * inflate inflates R.layout.activity_server_select without attaching, optionally adds the root to
 * parent itself, and then calls bind. bind resolves each child by id and builds the instance
 * through the private constructor. If any id is absent it throws a NullPointerException naming
 * that id, so no instance is ever created with a null field.
 */
package com.renvinor.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinor.player.R;

/**
 * Binds R.layout.activity_server_select: a LinearLayout root with seven required child views.
 */
public final class ActivityServerSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnManual;

  @NonNull
  public final Button btnTrial;

  @NonNull
  public final TextView cardLast;

  @NonNull
  public final TextView empty;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final SwipeRefreshLayout refresh;

  @NonNull
  public final TextView subtitle;

  private ActivityServerSelectBinding(@NonNull LinearLayout rootView, @NonNull Button btnManual,
      @NonNull Button btnTrial, @NonNull TextView cardLast, @NonNull TextView empty,
      @NonNull RecyclerView list, @NonNull SwipeRefreshLayout refresh, @NonNull TextView subtitle) {
    this.rootView = rootView;
    this.btnManual = btnManual;
    this.btnTrial = btnTrial;
    this.cardLast = cardLast;
    this.empty = empty;
    this.list = list;
    this.refresh = refresh;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityServerSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServerSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root reaches parent only through the explicit addView below, so the inflater returns the
    // layout root and never the parent.
    View root = inflater.inflate(R.layout.activity_server_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks the children up in the order btnManual, btnTrial, cardLast, empty, list, refresh,
   * subtitle. If several are missing, the first of these is the one reported.
   */
  @NonNull
  public static ActivityServerSelectBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id last looked up, so a break on a null result leaves the failing id for
    // the message below.
    missingId: {
      id = R.id.btnManual;
      Button btnManual = ViewBindings.findChildViewById(rootView, id);
      if (btnManual == null) {
        break missingId;
      }

      id = R.id.btnTrial;
      Button btnTrial = ViewBindings.findChildViewById(rootView, id);
      if (btnTrial == null) {
        break missingId;
      }

      id = R.id.cardLast;
      TextView cardLast = ViewBindings.findChildViewById(rootView, id);
      if (cardLast == null) {
        break missingId;
      }

      id = R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.refresh;
      SwipeRefreshLayout refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // The cast requires the bound root to be a LinearLayout; a root of any other type throws
      // ClassCastException here.
      return new ActivityServerSelectBinding((LinearLayout) rootView, btnManual, btnTrial, cardLast,
          empty, list, refresh, subtitle);
    }
    // Only reached after a break. The full resource name, such as com.renvinor.player:id/list,
    // points the exception at the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
