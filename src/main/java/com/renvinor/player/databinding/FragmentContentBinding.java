/*
 * Gives typed access to the views of R.layout.fragment_content: the RecyclerViews cats and grid,
 * an empty label, and the labels q4k, qAll, qFhd, qHd and qSd. It also holds a SwipeRefreshLayout,
 * an EditText named search and a HorizontalScrollView named techBar. inflate builds the tree, and
 * bind resolves the eleven children in field order, returning a binding only when every one
 * exists. The first id that cannot be found ends the checks and is reported by resource name in a
 * NullPointerException.
 */
package com.renvinor.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinor.player.R;

public final class FragmentContentBinding implements ViewBinding {
  /**
   * Root of the fragment layout; bind requires it to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView cats;

  @NonNull
  public final TextView empty;

  @NonNull
  public final RecyclerView grid;

  @NonNull
  public final TextView q4k;

  @NonNull
  public final TextView qAll;

  @NonNull
  public final TextView qFhd;

  @NonNull
  public final TextView qHd;

  @NonNull
  public final TextView qSd;

  @NonNull
  public final SwipeRefreshLayout refresh;

  @NonNull
  public final EditText search;

  @NonNull
  public final HorizontalScrollView techBar;

  /**
   * Private: the only caller is bind, which has already ensured that none of these arguments is
   * null.
   */
  private FragmentContentBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView cats,
      @NonNull TextView empty, @NonNull RecyclerView grid, @NonNull TextView q4k,
      @NonNull TextView qAll, @NonNull TextView qFhd, @NonNull TextView qHd, @NonNull TextView qSd,
      @NonNull SwipeRefreshLayout refresh, @NonNull EditText search,
      @NonNull HorizontalScrollView techBar) {
    this.rootView = rootView;
    this.cats = cats;
    this.empty = empty;
    this.grid = grid;
    this.q4k = q4k;
    this.qAll = qAll;
    this.qFhd = qFhd;
    this.qHd = qHd;
    this.qSd = qSd;
    this.refresh = refresh;
    this.search = search;
    this.techBar = techBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, leaving the root detached and without parent-generated layout
   * params.
   */
  @NonNull
  public static FragmentContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, is used only for layout params here. Attaching happens through addView
    // below, so a true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContentBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup jumps past the return with id still set. If cats, empty, grid and q4k are
    // found but qAll is not, id stays R.id.qAll and the message below names qAll.
    missingId: {
      id = R.id.cats;
      // Searches below the root for the id; null means the tree has no view with it.
      RecyclerView cats = ViewBindings.findChildViewById(rootView, id);
      if (cats == null) {
        break missingId;
      }

      id = R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.grid;
      RecyclerView grid = ViewBindings.findChildViewById(rootView, id);
      if (grid == null) {
        break missingId;
      }

      id = R.id.q4k;
      TextView q4k = ViewBindings.findChildViewById(rootView, id);
      if (q4k == null) {
        break missingId;
      }

      id = R.id.qAll;
      TextView qAll = ViewBindings.findChildViewById(rootView, id);
      if (qAll == null) {
        break missingId;
      }

      id = R.id.qFhd;
      TextView qFhd = ViewBindings.findChildViewById(rootView, id);
      if (qFhd == null) {
        break missingId;
      }

      id = R.id.qHd;
      TextView qHd = ViewBindings.findChildViewById(rootView, id);
      if (qHd == null) {
        break missingId;
      }

      id = R.id.qSd;
      TextView qSd = ViewBindings.findChildViewById(rootView, id);
      if (qSd == null) {
        break missingId;
      }

      id = R.id.refresh;
      SwipeRefreshLayout refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.search;
      EditText search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.techBar;
      HorizontalScrollView techBar = ViewBindings.findChildViewById(rootView, id);
      if (techBar == null) {
        break missingId;
      }

      // The cast succeeds only when the root of fragment_content is a LinearLayout; otherwise
      // ClassCastException is thrown here.
      return new FragmentContentBinding((LinearLayout) rootView, cats, empty, grid, q4k, qAll, qFhd,
          qHd, qSd, refresh, search, techBar);
    }
    // Resolves to a full name such as "com.renvinor.player:id/qHd" when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // This is also thrown when bind receives a root whose tree lacks these ids, such as a view
    // inflated from a different layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
