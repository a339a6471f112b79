/*
 * Gives typed access to the settings layout's labels, buttons and two switches, so callers don't
 * need repeated id lookups. Either inflate overload builds the view tree from
 * R.layout.activity_settings and passes it to bind. bind resolves every required child by id and
 * builds the holder only when all fifteen are found. The fields are set once in the private
 * constructor and never reassigned, so a binding stays tied to the one tree it was built from.
 */
package com.renvinor.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.renvinor.player.R;

public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * Kept private and returned only through getRoot, which narrows the ViewBinding return type to
   * ScrollView to match the cast in bind.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView account;

  @NonNull
  public final Button btnGestorDebug;

  @NonNull
  public final Button btnJogos;

  @NonNull
  public final Button btnLogout;

  @NonNull
  public final Button btnPin;

  @NonNull
  public final Button btnPrivacy;

  @NonNull
  public final Button btnServer;

  @NonNull
  public final Button btnSincronizar;

  @NonNull
  public final Button btnSpeed;

  @NonNull
  public final Button btnSupport;

  @NonNull
  public final Button btnUpdate;

  @NonNull
  public final MaterialSwitch swParental;

  @NonNull
  public final MaterialSwitch swTheme;

  @NonNull
  public final TextView txtDeviceId;

  @NonNull
  public final TextView version;

  /**
   * Private, so instances come only from bind after each argument has passed its null check; the
   * constructor itself checks nothing.
   */
  private ActivitySettingsBinding(@NonNull ScrollView rootView, @NonNull TextView account,
      @NonNull Button btnGestorDebug, @NonNull Button btnJogos, @NonNull Button btnLogout,
      @NonNull Button btnPin, @NonNull Button btnPrivacy, @NonNull Button btnServer,
      @NonNull Button btnSincronizar, @NonNull Button btnSpeed, @NonNull Button btnSupport,
      @NonNull Button btnUpdate, @NonNull MaterialSwitch swParental, @NonNull MaterialSwitch swTheme,
      @NonNull TextView txtDeviceId, @NonNull TextView version) {
    this.rootView = rootView;
    this.account = account;
    this.btnGestorDebug = btnGestorDebug;
    this.btnJogos = btnJogos;
    this.btnLogout = btnLogout;
    this.btnPin = btnPin;
    this.btnPrivacy = btnPrivacy;
    this.btnServer = btnServer;
    this.btnSincronizar = btnSincronizar;
    this.btnSpeed = btnSpeed;
    this.btnSupport = btnSupport;
    this.btnUpdate = btnUpdate;
    this.swParental = swParental;
    this.swTheme = swTheme;
    this.txtDeviceId = txtDeviceId;
    this.version = version;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflated root is left detached and has no parent to generate layout params
   * from.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so a given parent only supplies layout params,
    // and attaching is done separately with addView. Passing attachToParent as true therefore
    // needs a non-null parent, because addView is called on it.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end in bind, so a layout that lacks any required id fails here with the
    // exception thrown at the end of bind.
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks out of this labeled block to the throw after it, and id still
    // holds the id being searched. The message therefore names the first missing view in check
    // order. For example, if account and btnGestorDebug are found but btnJogos is not, id is
    // R.id.btnJogos when the block exits.
    missingId: {
      id = R.id.account;
      // findChildViewById searches below the root for the id and returns null when nothing
      // matches, which is what each following check tests.
      TextView account = ViewBindings.findChildViewById(rootView, id);
      if (account == null) {
        break missingId;
      }

      id = R.id.btnGestorDebug;
      Button btnGestorDebug = ViewBindings.findChildViewById(rootView, id);
      if (btnGestorDebug == null) {
        break missingId;
      }

      id = R.id.btnJogos;
      Button btnJogos = ViewBindings.findChildViewById(rootView, id);
      if (btnJogos == null) {
        break missingId;
      }

      id = R.id.btnLogout;
      Button btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btnPin;
      Button btnPin = ViewBindings.findChildViewById(rootView, id);
      if (btnPin == null) {
        break missingId;
      }

      id = R.id.btnPrivacy;
      Button btnPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (btnPrivacy == null) {
        break missingId;
      }

      id = R.id.btnServer;
      Button btnServer = ViewBindings.findChildViewById(rootView, id);
      if (btnServer == null) {
        break missingId;
      }

      id = R.id.btnSincronizar;
      Button btnSincronizar = ViewBindings.findChildViewById(rootView, id);
      if (btnSincronizar == null) {
        break missingId;
      }

      id = R.id.btnSpeed;
      Button btnSpeed = ViewBindings.findChildViewById(rootView, id);
      if (btnSpeed == null) {
        break missingId;
      }

      id = R.id.btnSupport;
      Button btnSupport = ViewBindings.findChildViewById(rootView, id);
      if (btnSupport == null) {
        break missingId;
      }

      id = R.id.btnUpdate;
      Button btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
        break missingId;
      }

      id = R.id.swParental;
      MaterialSwitch swParental = ViewBindings.findChildViewById(rootView, id);
      if (swParental == null) {
        break missingId;
      }

      id = R.id.swTheme;
      MaterialSwitch swTheme = ViewBindings.findChildViewById(rootView, id);
      if (swTheme == null) {
        break missingId;
      }

      id = R.id.txtDeviceId;
      TextView txtDeviceId = ViewBindings.findChildViewById(rootView, id);
      if (txtDeviceId == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded. The cast assumes the layout's root is a
      // ScrollView; any other root type throws ClassCastException here instead of the missing-view
      // error.
      return new ActivitySettingsBinding((ScrollView) rootView, account, btnGestorDebug, btnJogos,
          btnLogout, btnPin, btnPrivacy, btnServer, btnSincronizar, btnSpeed, btnSupport,
          btnUpdate, swParental, swTheme, txtDeviceId, version);
    }
    // Gives the full name for the message, e.g. "com.renvinor.player:id/btnPin".
    String missingId = rootView.getResources().getResourceName(id);
    // The local variable named missingId does not clash with the block label, since Java keeps
    // labels and variables in separate namespaces.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
