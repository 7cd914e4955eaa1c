/*
 * Wraps the view tree of R.layout.activity_pick, whose root is a DrawerLayout, exposing that root
 * as drawerLayout and the NavigationView found as nav_view. bind, reached from both inflate
 * overloads, casts the root and looks up nav_view, throwing with the resource name if it is
 * missing.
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

public final class ActivityPickBinding implements ViewBinding {
  private final DrawerLayout rootView;

  public final DrawerLayout drawerLayout;
  public final NavigationView navView;

  private ActivityPickBinding(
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

  public static ActivityPickBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityPickBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_pick, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityPickBinding bind(View rootView) {
    int id;
    missingId: {
      // Cast instead of looked up because the drawer is the root itself; another root type throws
      // ClassCastException before nav_view is checked.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.nav_view;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      // Both the root and drawerLayout refer to the same view.
      return new ActivityPickBinding((DrawerLayout) rootView, drawerLayout, navView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(
        rootView.getResources().getResourceName(id)));
  }
}
