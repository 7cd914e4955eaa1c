/*
 * Wraps the view tree of R.layout.activity_main, rooted at a CoordinatorLayout, and exposes its
 * floating action button and toolbar. The inflate overloads and direct callers all go through
 * bind, which looks up fab and then toolbar by id. It builds the binding only when both are found
 * and otherwise throws, naming the first id not found.
 */
package com.galrenex.survivor2018.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galrenex.survivor2018.R;

public final class ActivityMainBinding implements ViewBinding {
  private final CoordinatorLayout rootView;

  public final FloatingActionButton fab;
  public final MaterialToolbar toolbar;

  private ActivityMainBinding(
      CoordinatorLayout rootView,
      FloatingActionButton fab,
      MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.fab = fab;
    this.toolbar = toolbar;
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is fixed to false so the parent only supplies layout params; the root is added
    // to it only when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityMainBinding bind(View rootView) {
    int id;
    // If fab is missing, id still refers to fab when the block is left, so the message names fab
    // even if toolbar is missing too.
    missingId: {
      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast to CoordinatorLayout fails with ClassCastException if the root is of another
      // type.
      return new ActivityMainBinding((CoordinatorLayout) rootView, fab, toolbar);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(
        rootView.getResources().getResourceName(id)));
  }
}
