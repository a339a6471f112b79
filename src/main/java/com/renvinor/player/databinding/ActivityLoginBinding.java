/*
 * Gives typed access to the login screen's views. Either inflate overload inflates
 * R.layout.activity_login and hands the root to bind. bind looks up every child by id and passes
 * them all to the private constructor. The resulting object holds the root and fourteen public
 * view fields that are set once and not reassigned. bind throws a NullPointerException naming the
 * first id it cannot find, so a layout that drops one of these views fails when the screen is
 * built rather than at a later use.
 */
package com.renvinor.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.renvinor.player.R;

/**
 * Binds R.layout.activity_login: a ScrollView root with fourteen required child views.
 */
public final class ActivityLoginBinding implements ViewBinding {
  /**
   * The view given to bind, kept with its ScrollView type. getRoot returns it so the caller can
   * pass it on, for example to setContentView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView appName;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final Button btnPrivacy;

  @NonNull
  public final Button btnServers;

  @NonNull
  public final Button btnTrial;

  @NonNull
  public final CheckBox chkShowPass;

  @NonNull
  public final LinearLayout formM3u;

  @NonNull
  public final LinearLayout formXtream;

  @NonNull
  public final EditText inDns;

  @NonNull
  public final EditText inM3u;

  @NonNull
  public final EditText inPass;

  @NonNull
  public final EditText inUser;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TabLayout tabs;

  /**
   * Private, so instances come only from bind, after every view has been found. It only stores the
   * references it receives.
   */
  private ActivityLoginBinding(@NonNull ScrollView rootView, @NonNull TextView appName,
      @NonNull Button btnLogin, @NonNull Button btnPrivacy, @NonNull Button btnServers,
      @NonNull Button btnTrial, @NonNull CheckBox chkShowPass, @NonNull LinearLayout formM3u,
      @NonNull LinearLayout formXtream, @NonNull EditText inDns, @NonNull EditText inM3u,
      @NonNull EditText inPass, @NonNull EditText inUser, @NonNull ImageView logo,
      @NonNull TabLayout tabs) {
    this.rootView = rootView;
    this.appName = appName;
    this.btnLogin = btnLogin;
    this.btnPrivacy = btnPrivacy;
    this.btnServers = btnServers;
    this.btnTrial = btnTrial;
    this.chkShowPass = chkShowPass;
    this.formM3u = formM3u;
    this.formXtream = formXtream;
    this.inDns = inDns;
    this.inM3u = inM3u;
    this.inPass = inPass;
    this.inUser = inUser;
    this.logo = logo;
    this.tabs = tabs;
  }

  /**
   * Narrows ViewBinding.getRoot to ScrollView, so callers get the concrete root type without a
   * cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching. The layout's root then gets no layout params
   * from a container.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and the view is added afterwards by hand. That
    // way the returned root is the layout's own root and not the parent. For the same reason,
    // passing true for attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Finds the fourteen children in a fixed order, and that order decides which id is reported when
   * several are missing. The root is cast to ScrollView, so the view passed in must be of that
   * type.
   */
  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id and then breaks out of this labeled block on null, so after
    // the block id holds exactly the one that failed. When every lookup succeeds, the return
    // inside the block runs, so the code after the block is reached only on failure.
    missingId: {
      id = R.id.appName;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.btnLogin;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btnPrivacy;
      Button btnPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (btnPrivacy == null) {
        break missingId;
      }

      id = R.id.btnServers;
      Button btnServers = ViewBindings.findChildViewById(rootView, id);
      if (btnServers == null) {
        break missingId;
      }

      id = R.id.btnTrial;
      Button btnTrial = ViewBindings.findChildViewById(rootView, id);
      if (btnTrial == null) {
        break missingId;
      }

      id = R.id.chkShowPass;
      CheckBox chkShowPass = ViewBindings.findChildViewById(rootView, id);
      if (chkShowPass == null) {
        break missingId;
      }

      id = R.id.formM3u;
      LinearLayout formM3u = ViewBindings.findChildViewById(rootView, id);
      if (formM3u == null) {
        break missingId;
      }

      id = R.id.formXtream;
      LinearLayout formXtream = ViewBindings.findChildViewById(rootView, id);
      if (formXtream == null) {
        break missingId;
      }

      id = R.id.inDns;
      EditText inDns = ViewBindings.findChildViewById(rootView, id);
      if (inDns == null) {
        break missingId;
      }

      id = R.id.inM3u;
      EditText inM3u = ViewBindings.findChildViewById(rootView, id);
      if (inM3u == null) {
        break missingId;
      }

      id = R.id.inPass;
      EditText inPass = ViewBindings.findChildViewById(rootView, id);
      if (inPass == null) {
        break missingId;
      }

      id = R.id.inUser;
      EditText inUser = ViewBindings.findChildViewById(rootView, id);
      if (inUser == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null, which is what lets all fourteen fields
      // be marked @NonNull.
      return new ActivityLoginBinding((ScrollView) rootView, appName, btnLogin, btnPrivacy,
          btnServers, btnTrial, chkShowPass, formM3u, formXtream, inDns, inM3u, inPass, inUser,
          logo, tabs);
    }
    // getResourceName turns the numeric id into its full name, such as
    // com.renvinor.player:id/tabs, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
