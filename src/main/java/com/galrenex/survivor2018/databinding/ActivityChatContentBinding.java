/*
 * Binds the activity_chat_content layout, a ConstraintLayout root with seven required children, to
 * typed fields. inflate creates the tree detached, optionally adds it to a parent, then calls
 * bind. bind looks the children up one at a time, storing each id in id before its lookup, and
 * stops at the first that is absent by breaking out to throw an exception naming it. Only when all
 * seven are found is the binding built.
 */
package com.galrenex.survivor2018.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galrenex.survivor2018.R;

public final class ActivityChatContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bborder;

  @NonNull
  public final LinearLayout bottomWriteBar;

  @NonNull
  public final ListView chatlist;

  @NonNull
  public final RelativeLayout chatscreen;

  @NonNull
  public final TextView empty;

  @NonNull
  public final TextView listtitle2;

  @NonNull
  public final EditText text;

  private ActivityChatContentBinding(@NonNull ConstraintLayout rootView, @NonNull View bborder,
      @NonNull LinearLayout bottomWriteBar, @NonNull ListView chatlist,
      @NonNull RelativeLayout chatscreen, @NonNull TextView empty, @NonNull TextView listtitle2,
      @NonNull EditText text) {
    this.rootView = rootView;
    this.bborder = bborder;
    this.bottomWriteBar = bottomWriteBar;
    this.chatlist = chatlist;
    this.chatscreen = chatscreen;
    this.empty = empty;
    this.listtitle2 = listtitle2;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChatContentBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attaching leaves the root detached, so the caller must place it, for
    // example with setContentView(getRoot()).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so the root is added only once, by addView below; with attachToParent
    // true a null parent makes addView throw.
    View root = inflater.inflate(R.layout.activity_chat_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChatContentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The lookups run in a fixed order and each assigns id before searching, so when a later view
    // is missing the message names that view and not an earlier one; a new required view needs the
    // same assign, lookup and break steps.
    missingId: {
      id = R.id.bborder;
      // bborder is typed as plain View, so any view class in the layout with this id satisfies the
      // lookup.
      View bborder = ViewBindings.findChildViewById(rootView, id);
      if (bborder == null) {
        break missingId;
      }

      id = R.id.bottom_write_bar;
      LinearLayout bottomWriteBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomWriteBar == null) {
        break missingId;
      }

      id = R.id.chatlist;
      ListView chatlist = ViewBindings.findChildViewById(rootView, id);
      if (chatlist == null) {
        break missingId;
      }

      id = R.id.chatscreen;
      RelativeLayout chatscreen = ViewBindings.findChildViewById(rootView, id);
      if (chatscreen == null) {
        break missingId;
      }

      id = R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.listtitle2;
      TextView listtitle2 = ViewBindings.findChildViewById(rootView, id);
      if (listtitle2 == null) {
        break missingId;
      }

      id = R.id.text;
      // text is searched for below rootView as an EditText; if the view with this id has another
      // type, the generic assignment raises ClassCastException rather than taking the missing-view
      // path.
      EditText text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, which throws ClassCastException if the layout root
      // has another type.
      return new ActivityChatContentBinding((ConstraintLayout) rootView, bborder, bottomWriteBar,
          chatlist, chatscreen, empty, listtitle2, text);
    }
    // Only a break reaches here, so id holds the first id in lookup order whose view was null, for
    // example chatlist when bborder and bottom_write_bar were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
