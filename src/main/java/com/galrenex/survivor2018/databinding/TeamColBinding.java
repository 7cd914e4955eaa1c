/*
 * Binds the team_col layout by inflating it or taking an existing root view, finding five required
 * child views by id, and keeping them with the root RelativeLayout in final fields. bind checks
 * the children in a fixed order and stops at the first one that is absent. A caller therefore gets
 * either a complete binding or an exception that names that view's id.
 */
package com.galrenex.survivor2018.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galrenex.survivor2018.R;

public final class TeamColBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout teamCell;

  @NonNull
  public final ImageView teamCol;

  @NonNull
  public final ImageView teamColBar;

  @NonNull
  public final ImageView teamColImg;

  @NonNull
  public final TextView teamColName;

  private TeamColBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout teamCell,
      @NonNull ImageView teamCol, @NonNull ImageView teamColBar, @NonNull ImageView teamColImg,
      @NonNull TextView teamColName) {
    this.rootView = rootView;
    this.teamCell = teamCell;
    this.teamCol = teamCol;
    this.teamColBar = teamColBar;
    this.teamColImg = teamColImg;
    this.teamColName = teamColName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TeamColBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TeamColBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // As in the one-argument form, the view is attached here rather than by inflate, so parent is
    // required whenever attachToParent is true.
    View root = inflater.inflate(R.layout.team_col, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TeamColBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing child view.
    int id;
    // The order of the lookups decides which id is reported. If both teamCol_bar and teamCol_img
    // are missing, the message names teamCol_bar, because id still holds it when the block is
    // left.
    missingId: {
      id = R.id.teamCell;
      RelativeLayout teamCell = ViewBindings.findChildViewById(rootView, id);
      if (teamCell == null) {
        break missingId;
      }

      id = R.id.teamCol;
      ImageView teamCol = ViewBindings.findChildViewById(rootView, id);
      if (teamCol == null) {
        break missingId;
      }

      id = R.id.teamCol_bar;
      ImageView teamColBar = ViewBindings.findChildViewById(rootView, id);
      if (teamColBar == null) {
        break missingId;
      }

      id = R.id.teamCol_img;
      ImageView teamColImg = ViewBindings.findChildViewById(rootView, id);
      if (teamColImg == null) {
        break missingId;
      }

      id = R.id.teamCol_name;
      TextView teamColName = ViewBindings.findChildViewById(rootView, id);
      if (teamColName == null) {
        break missingId;
      }

      // This is reached only after all five lookups return non-null views. The root is cast to
      // RelativeLayout, which throws ClassCastException for any other root type.
      return new TeamColBinding((RelativeLayout) rootView, teamCell, teamCol, teamColBar,
          teamColImg, teamColName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
