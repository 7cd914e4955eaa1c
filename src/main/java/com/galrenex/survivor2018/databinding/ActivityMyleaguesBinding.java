/*
 * Wraps the view tree of R.layout.activity_myleagues, whose root is a DrawerLayout, exposing that
 * root as drawerLayout together with the NavigationView nav_view found inside it. The inflate
 * overloads pass the inflated root to bind, which casts the root, looks up nav_view, and throws
 * with the resource name if it is absent.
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

public final class ActivityMyleaguesBinding implements ViewBinding {
  private final DrawerLayout rootView;

  public final DrawerLayout drawerLayout;
  public final NavigationView navView;

  private ActivityMyleaguesBinding(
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

  public static ActivityMyleaguesBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMyleaguesBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_myleagues, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityMyleaguesBinding bind(View rootView) {
    int id;
    missingId: {
      // The drawer is the root itself, and findChildViewById does not match the root, so a cast is
      // used; a non-DrawerLayout root throws ClassCastException here.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.nav_view;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      // rootView and drawerLayout hold the same object.
      return new ActivityMyleaguesBinding((DrawerLayout) rootView, drawerLayout, navView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(
        rootView.getResources().getResourceName(id)));
  }
}
