/*
 * Binds the app_bar_standings layout, a CoordinatorLayout root holding a FloatingActionButton and
 * a Toolbar, to typed fields. Both inflate overloads end in bind, which looks up shareb and then
 * the toolbar under the root; the first one missing stops the lookup and raises an error naming
 * it. getRoot returns the root for the caller to place on screen.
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galrenex.survivor2018.R;

public final class AppBarStandingsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Always the same object as rootView, because bind passes the cast root for both.
   */
  @NonNull
  public final CoordinatorLayout myCoordinatorLayout;

  @NonNull
  public final FloatingActionButton shareb;

  @NonNull
  public final Toolbar toolbar;

  private AppBarStandingsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout myCoordinatorLayout, @NonNull FloatingActionButton shareb,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.myCoordinatorLayout = myCoordinatorLayout;
    this.shareb = shareb;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarStandingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the view stays detached and its root layout params are not resolved against
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppBarStandingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root rather than parent; attaching by
    // hand below needs a non-null parent.
    View root = inflater.inflate(R.layout.app_bar_standings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarStandingsBinding bind(@NonNull View rootView) {
    // Throws ClassCastException if the root is not a CoordinatorLayout.
    CoordinatorLayout myCoordinatorLayout = (CoordinatorLayout) rootView;

    // A missing child view breaks out to the shared error below.
    int id;
    missingId: {
      // shareb is checked before toolbar, so if both are absent only shareb is reported.
      id = R.id.shareb;
      FloatingActionButton shareb = ViewBindings.findChildViewById(rootView, id);
      if (shareb == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new AppBarStandingsBinding((CoordinatorLayout) rootView, myCoordinatorLayout, shareb,
          toolbar);
    }
    // id holds whichever lookup failed, e.g. "...:id/shareb" when the button is missing and
    // "...:id/toolbar" when only the toolbar is.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
