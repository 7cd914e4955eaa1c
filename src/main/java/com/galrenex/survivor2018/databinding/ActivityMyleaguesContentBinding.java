/*
 * Wraps the view tree of R.layout.activity_myleagues_content, rooted at a RelativeLayout, and
 * exposes a ListView, a ProgressBar and a TextView. The inflate overloads build the tree and call
 * bind, which resolves the three children by id in order. It builds the binding only when all are
 * present and otherwise throws, naming the first missing id.
 */
package com.galrenex.survivor2018.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galrenex.survivor2018.R;

public final class ActivityMyleaguesContentBinding implements ViewBinding {
  private final RelativeLayout rootView;

  /**
   * Bound from R.id.league_list; the field name differs from the resource id, so searching the
   * layout for leagueList finds nothing.
   */
  public final ListView leagueList;
  public final ProgressBar pMTBar;
  public final TextView ttlview;

  private ActivityMyleaguesContentBinding(
      RelativeLayout rootView,
      ListView leagueList,
      ProgressBar pMTBar,
      TextView ttlview) {
    this.rootView = rootView;
    this.leagueList = leagueList;
    this.pMTBar = pMTBar;
    this.ttlview = ttlview;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ActivityMyleaguesContentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMyleaguesContentBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false here; a true attachToParent then adds the root to parent, which
    // must not be null.
    View root = inflater.inflate(R.layout.activity_myleagues_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityMyleaguesContentBinding bind(View rootView) {
    int id;
    // Order of lookups decides which id the error reports: with league_list present and pMTBar
    // missing, id is pMTBar's when the block breaks.
    missingId: {
      id = R.id.league_list;
      ListView leagueList = ViewBindings.findChildViewById(rootView, id);
      if (leagueList == null) {
        break missingId;
      }

      id = R.id.pMTBar;
      ProgressBar pMTBar = ViewBindings.findChildViewById(rootView, id);
      if (pMTBar == null) {
        break missingId;
      }

      id = R.id.ttlview;
      TextView ttlview = ViewBindings.findChildViewById(rootView, id);
      if (ttlview == null) {
        break missingId;
      }

      // The cast assumes a RelativeLayout root and throws ClassCastException for any other type.
      return new ActivityMyleaguesContentBinding((RelativeLayout) rootView, leagueList, pMTBar,
          ttlview);
    }
    // The resource name is resolved only on this failure path.
    throw new NullPointerException("Missing required view with ID: ".concat(
        rootView.getResources().getResourceName(id)));
  }
}
