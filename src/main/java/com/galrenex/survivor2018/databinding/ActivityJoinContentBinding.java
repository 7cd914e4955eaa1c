/*
 * Wraps the view tree inflated from R.layout.activity_join_content, whose root is a
 * ConstraintLayout, and exposes its two buttons, two edit fields, two text-input wrappers and one
 * text view as final fields. Callers either inflate the layout through one of the inflate
 * overloads or pass an already inflated root to bind. Both paths end in bind, which looks up every
 * child by id before the private constructor stores them. A lookup that finds nothing stops
 * construction with an exception naming the missing id, so no binding is returned with a null
 * field.
 */
package com.galrenex.survivor2018.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.galrenex.survivor2018.R;

public final class ActivityJoinContentBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final Button btnCancel;
  public final Button btnLogin;
  public final EditText lEditEmail;
  public final EditText lEditPassword;
  public final TextInputLayout lTextEmail;
  public final TextInputLayout lTextPassword;
  public final TextView listtitle;

  private ActivityJoinContentBinding(
      ConstraintLayout rootView,
      Button btnCancel,
      Button btnLogin,
      EditText lEditEmail,
      EditText lEditPassword,
      TextInputLayout lTextEmail,
      TextInputLayout lTextPassword,
      TextView listtitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnLogin = btnLogin;
    this.lEditEmail = lEditEmail;
    this.lEditPassword = lEditPassword;
    this.lTextEmail = lTextEmail;
    this.lTextPassword = lTextPassword;
    this.listtitle = listtitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflated root gets no layout params from a container and stays detached.
   */
  public static ActivityJoinContentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityJoinContentBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false still lets parent supply layout params; the view is added
    // only when attachToParent asks for it, and a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_join_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityJoinContentBinding bind(View rootView) {
    int id;
    // Any failed lookup breaks out of this labeled block straight to the throw; because id always
    // holds the last id tried, the message names the first view not found, e.g. with btnCancel
    // present and btnLogin absent it names btnLogin.
    missingId: {
      id = R.id.btnCancel;
      // findChildViewById searches below rootView, not rootView itself, and yields null when
      // nothing matches or rootView is not a ViewGroup.
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnLogin;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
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

      id = R.id.listtitle;
      TextView listtitle = ViewBindings.findChildViewById(rootView, id);
      if (listtitle == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type throws
      // ClassCastException here, after all lookups have succeeded.
      return new ActivityJoinContentBinding((ConstraintLayout) rootView, btnCancel, btnLogin,
          lEditEmail, lEditPassword, lTextEmail, lTextPassword, listtitle);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(
        rootView.getResources().getResourceName(id)));
  }
}
