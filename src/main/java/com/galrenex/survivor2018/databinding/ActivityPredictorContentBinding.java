/*
 * Wraps the view tree of R.layout.activity_predictor_content, a RelativeLayout root with no child
 * views exposed, so the binding holds only the root returned by getRoot.
 */
package com.galrenex.survivor2018.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import com.galrenex.survivor2018.R;

public final class ActivityPredictorContentBinding implements ViewBinding {
  private final RelativeLayout rootView;

  private ActivityPredictorContentBinding(
      RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ActivityPredictorContentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityPredictorContentBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false; the root is added to parent only when attachToParent is true, and a
    // null parent then fails at addView.
    View root = inflater.inflate(R.layout.activity_predictor_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityPredictorContentBinding bind(View rootView) {
    // There are no needed view fields to bind.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A non-null root that is not a RelativeLayout throws ClassCastException here.
    return new ActivityPredictorContentBinding((RelativeLayout) rootView);
  }
}
