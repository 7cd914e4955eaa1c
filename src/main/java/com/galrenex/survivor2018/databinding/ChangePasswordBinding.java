/*
 * Binds the change_password layout, a LinearLayout root holding two TextInputLayouts, to typed
 * fields. Both inflate overloads hand their view to bind, which looks up new_password and then
 * old_password under the root. If either is missing the lookup stops and throws an error naming
 * the first absent ID; otherwise the binding is built. getRoot returns the root for display.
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

public final class ChangePasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputLayout newPassword;

  @NonNull
  public final TextInputLayout oldPassword;

  private ChangePasswordBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputLayout newPassword, @NonNull TextInputLayout oldPassword) {
    this.rootView = rootView;
    this.newPassword = newPassword;
    this.oldPassword = oldPassword;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the view stays detached, with no container-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the layout root, not parent;
    // attaching below needs a non-null parent.
    View root = inflater.inflate(R.layout.change_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChangePasswordBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the shared error below.
    int id;
    missingId: {
      // new_password is checked first, so when both inputs are absent only it is reported.
      id = R.id.new_password;
      TextInputLayout newPassword = ViewBindings.findChildViewById(rootView, id);
      if (newPassword == null) {
        break missingId;
      }

      id = R.id.old_password;
      TextInputLayout oldPassword = ViewBindings.findChildViewById(rootView, id);
      if (oldPassword == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after both lookups succeed, so a missing child is
      // reported ahead of any ClassCastException.
      return new ChangePasswordBinding((LinearLayout) rootView, newPassword, oldPassword);
    }
    // id is left at the failed lookup, e.g. "com.galrenex.survivor2018:id/old_password" when only
    // that input is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
