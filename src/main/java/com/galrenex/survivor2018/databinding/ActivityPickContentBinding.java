/*
 * Wraps the view tree of R.layout.activity_pick_content, rooted at a RelativeLayout, and exposes a
 * ListView and three TextViews. The inflate overloads build the tree and pass its root to bind,
 * which resolves match_list, ttlgame, ttlview and vislbl in that order. It calls the private
 * constructor only when all four exist and otherwise throws, naming the first id that was not
 * found.
 */
package com.galrenex.survivor2018.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galrenex.survivor2018.R;

public final class ActivityPickContentBinding implements ViewBinding {
  private final RelativeLayout rootView;

  /**
   * Bound from R.id.match_list, so the field name and the resource id differ.
   */
  public final ListView matchList;
  public final TextView ttlgame;
  public final TextView ttlview;
  public final TextView vislbl;

  private ActivityPickContentBinding(
      RelativeLayout rootView,
      ListView matchList,
      TextView ttlgame,
      TextView ttlview,
      TextView vislbl) {
    this.rootView = rootView;
    this.matchList = matchList;
    this.ttlgame = ttlgame;
    this.ttlview = ttlview;
    this.vislbl = vislbl;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ActivityPickContentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityPickContentBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent, when given, supplies layout params only; attaching is left to the attachToParent
    // branch, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_pick_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityPickContentBinding bind(View rootView) {
    int id;
    // Each failed lookup leaves id pointing at that view, so a root lacking both ttlgame and
    // vislbl reports ttlgame, the earlier one.
    missingId: {
      id = R.id.match_list;
      // findChildViewById yields null when no descendant matches or rootView is not a ViewGroup;
      // either way the block breaks to the throw.
      ListView matchList = ViewBindings.findChildViewById(rootView, id);
      if (matchList == null) {
        break missingId;
      }

      id = R.id.ttlgame;
      TextView ttlgame = ViewBindings.findChildViewById(rootView, id);
      if (ttlgame == null) {
        break missingId;
      }

      id = R.id.ttlview;
      TextView ttlview = ViewBindings.findChildViewById(rootView, id);
      if (ttlview == null) {
        break missingId;
      }

      id = R.id.vislbl;
      TextView vislbl = ViewBindings.findChildViewById(rootView, id);
      if (vislbl == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; a root that is not a RelativeLayout throws
      // ClassCastException at the cast.
      return new ActivityPickContentBinding((RelativeLayout) rootView, matchList, ttlgame, ttlview,
          vislbl);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(
        rootView.getResources().getResourceName(id)));
  }
}
