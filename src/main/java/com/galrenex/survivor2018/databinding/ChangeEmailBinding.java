/*
 * Binds the change_email layout, a LinearLayout root holding three TextInputLayouts, to typed
 * fields. Both inflate overloads pass their view to bind, which looks up the new email, old email
 * and old password inputs in that order under the root. The first one not found stops the lookup
 * and throws an error that names it; only when all three exist is the binding built. getRoot
 * returns the root for the caller to show.
 */
package com.galrenex.survivor2018.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.galrenex.survivor2018.R;

public final class ChangeEmailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputLayout newEmailEm;

  @NonNull
  public final TextInputLayout oldEmailEm;

  @NonNull
  public final TextInputLayout oldPasswordEm;

  private ChangeEmailBinding(@NonNull LinearLayout rootView, @NonNull TextInputLayout newEmailEm,
      @NonNull TextInputLayout oldEmailEm, @NonNull TextInputLayout oldPasswordEm) {
    this.rootView = rootView;
    this.newEmailEm = newEmailEm;
    this.oldEmailEm = oldEmailEm;
    this.oldPasswordEm = oldPasswordEm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChangeEmailBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the view is returned detached and its root layout params are not resolved
    // against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChangeEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root rather than parent; when
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.change_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChangeEmailBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the shared error below.
    int id;
    missingId: {
      // The lookups run in a fixed order, so if several inputs are missing only the first,
      // new_emailEm, is reported.
      id = R.id.new_emailEm;
      TextInputLayout newEmailEm = ViewBindings.findChildViewById(rootView, id);
      if (newEmailEm == null) {
        break missingId;
      }

      id = R.id.old_emailEm;
      TextInputLayout oldEmailEm = ViewBindings.findChildViewById(rootView, id);
      if (oldEmailEm == null) {
        break missingId;
      }

      id = R.id.old_passwordEm;
      TextInputLayout oldPasswordEm = ViewBindings.findChildViewById(rootView, id);
      if (oldPasswordEm == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all three lookups succeed, so a missing child is
      // reported before any ClassCastException from a wrong root type.
      return new ChangeEmailBinding((LinearLayout) rootView, newEmailEm, oldEmailEm, oldPasswordEm);
    }
    // id still holds the failed lookup, e.g. "com.galrenex.survivor2018:id/old_passwordEm" when
    // only the last input is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
