/*
 * Wraps the view tree of R.layout.activity_predictor, whose root is a DrawerLayout, exposing that
 * root as drawerLayout along with the NavigationView nav_view inside it. Both inflate overloads
 * end in bind, which casts the root, looks up nav_view, and throws with the resource name when it
 * is absent.
 */
package com.galrenex.survivor2018.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;
import com.galrenex.survivor2018.R;

public final class ActivityPredictorBinding implements ViewBinding {
  private final DrawerLayout rootView;

  public final DrawerLayout drawerLayout;
  public final NavigationView navView;

  private ActivityPredictorBinding(
      DrawerLayout rootView,
      DrawerLayout drawerLayout,
      NavigationView navView) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.navView = navView;
  }

  @Override
  public DrawerLayout getRoot() {
    return rootView;
  }

  public static ActivityPredictorBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityPredictorBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_predictor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityPredictorBinding bind(View rootView) {
    int id;
    missingId: {
      // The drawer is the root, which findChildViewById does not search, so it is cast directly; a
      // root of another type throws ClassCastException before nav_view is looked up.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.nav_view;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      // rootView and drawerLayout are the same object.
      return new ActivityPredictorBinding((DrawerLayout) rootView, drawerLayout, navView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(
        rootView.getResources().getResourceName(id)));
  }
}
