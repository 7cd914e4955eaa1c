/*
 * Binds the app_bar_join layout (a CoordinatorLayout root with a Toolbar inside) to typed fields.
 * Both inflate paths call bind, which searches the root for the toolbar and returns the binding,
 * or throws when none is found. getRoot gives the caller that root view.
 */
package com.galrenex.survivor2018.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galrenex.survivor2018.R;

public final class AppBarJoinBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Identical to rootView; bind supplies the same cast root for both fields.
   */
  @NonNull
  public final CoordinatorLayout myCoordinatorLayout;

  @NonNull
  public final Toolbar toolbar;

  private AppBarJoinBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout myCoordinatorLayout, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.myCoordinatorLayout = myCoordinatorLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarJoinBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, no layout params come from a container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppBarJoinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false as attachToRoot keeps the returned view the layout's root, not parent. A true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.app_bar_join, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarJoinBinding bind(@NonNull View rootView) {
    // Non-CoordinatorLayout roots throw ClassCastException on this cast.
    CoordinatorLayout myCoordinatorLayout = (CoordinatorLayout) rootView;

    // A missing child view breaks out to the shared error below.
    int id;
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new AppBarJoinBinding((CoordinatorLayout) rootView, myCoordinatorLayout, toolbar);
    }
    // id is left at the lookup that failed, giving a message like "Missing required view with ID:
    // com.galrenex.survivor2018:id/toolbar".
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
