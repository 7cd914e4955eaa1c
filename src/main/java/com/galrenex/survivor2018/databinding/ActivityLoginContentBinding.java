/*
 * Wraps the view tree inflated from R.layout.activity_login_content, rooted at a ConstraintLayout,
 * and exposes nine child views: three buttons, an image, two edit fields, their two text-input
 * wrappers and a check box. The inflate overloads build the tree and pass its root to bind; bind
 * can also be called directly on a root inflated elsewhere. bind resolves each child by id in a
 * fixed order and only calls the private constructor once all nine are found. Otherwise it throws,
 * naming the first missing id.
 */
package com.galrenex.survivor2018.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.galrenex.survivor2018.R;

public final class ActivityLoginContentBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot with its concrete ConstraintLayout type, so callers need
   * no cast.
   */
  private final ConstraintLayout rootView;

  public final Button btnForgotPassword;
  public final Button btnLinkToRegisterScreen;
  public final Button btnLogin;
  public final ImageView imgPlaylistItemBg;
  public final EditText lEditEmail;
  public final EditText lEditPassword;
  public final TextInputLayout lTextEmail;
  public final TextInputLayout lTextPassword;
  public final CheckBox saveCredentials;

  private ActivityLoginContentBinding(
      ConstraintLayout rootView,
      Button btnForgotPassword,
      Button btnLinkToRegisterScreen,
      Button btnLogin,
      ImageView imgPlaylistItemBg,
      EditText lEditEmail,
      EditText lEditPassword,
      TextInputLayout lTextEmail,
      TextInputLayout lTextPassword,
      CheckBox saveCredentials) {
    this.rootView = rootView;
    this.btnForgotPassword = btnForgotPassword;
    this.btnLinkToRegisterScreen = btnLinkToRegisterScreen;
    this.btnLogin = btnLogin;
    this.imgPlaylistItemBg = imgPlaylistItemBg;
    this.lEditEmail = lEditEmail;
    this.lEditPassword = lEditPassword;
    this.lTextEmail = lTextEmail;
    this.lTextPassword = lTextPassword;
    this.saveCredentials = saveCredentials;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so root layout params from the XML are not resolved against any
   * container.
   */
  public static ActivityLoginContentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityLoginContentBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The third argument is always false; attaching happens through addView below, which requires
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_login_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityLoginContentBinding bind(View rootView) {
    int id;
    // The lookups run in field order, from btnForgotPassword to saveCredentials; the first null
    // jumps out of the labeled block with id still set to that view's resource id.
    missingId: {
      id = R.id.btnForgotPassword;
      // findChildViewById returns null both when no descendant has the id and when rootView is not
      // a ViewGroup, so either case ends in the throw below.
      Button btnForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (btnForgotPassword == null) {
        break missingId;
      }

      id = R.id.btnLinkToRegisterScreen;
      Button btnLinkToRegisterScreen = ViewBindings.findChildViewById(rootView, id);
      if (btnLinkToRegisterScreen == null) {
        break missingId;
      }

      id = R.id.btnLogin;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.imgPlaylistItemBg;
      ImageView imgPlaylistItemBg = ViewBindings.findChildViewById(rootView, id);
      if (imgPlaylistItemBg == null) {
        break missingId;
      }

      id = R.id.lEditEmail;
      EditText lEditEmail = ViewBindings.findChildViewById(rootView, id);
      if (lEditEmail == null) {
        break missingId;
      }

      id = R.id.lEditPassword;
      EditText lEditPassword = ViewBindings.findChildViewById(rootView, id);
      if (lEditPassword == null) {
        break missingId;
      }

      id = R.id.lTextEmail;
      TextInputLayout lTextEmail = ViewBindings.findChildViewById(rootView, id);
      if (lTextEmail == null) {
        break missingId;
      }

      id = R.id.lTextPassword;
      TextInputLayout lTextPassword = ViewBindings.findChildViewById(rootView, id);
      if (lTextPassword == null) {
        break missingId;
      }

      id = R.id.saveCredentials;
      CheckBox saveCredentials = ViewBindings.findChildViewById(rootView, id);
      if (saveCredentials == null) {
        break missingId;
      }

      // Reached only when all nine lookups are non-null; the cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new ActivityLoginContentBinding((ConstraintLayout) rootView, btnForgotPassword,
          btnLinkToRegisterScreen, btnLogin, imgPlaylistItemBg, lEditEmail, lEditPassword, lTextEmail,
          lTextPassword, saveCredentials);
    }
    // getResourceName maps the int id back to its package:type/name form so the message shows a
    // readable name.
    throw new NullPointerException("Missing required view with ID: ".concat(
        rootView.getResources().getResourceName(id)));
  }
}
