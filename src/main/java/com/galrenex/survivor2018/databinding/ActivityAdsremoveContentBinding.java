/*
 * Binds the activity_adsremove_content layout, a RelativeLayout root with one TextView listtitle,
 * to typed fields. The inflate overloads create the tree detached, optionally add it to a parent
 * and then call bind, which either returns the binding or throws if listtitle is absent.
 */
package com.galrenex.survivor2018.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galrenex.survivor2018.R;

public final class ActivityAdsremoveContentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView listtitle;

  private ActivityAdsremoveContentBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView listtitle) {
    this.rootView = rootView;
    this.listtitle = listtitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAdsremoveContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAdsremoveContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false so the root is not attached here; addView below attaches it
    // once, and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_adsremove_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAdsremoveContentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // listtitle is searched for below rootView rather than on the activity, so the same id
      // elsewhere in the window does not satisfy the lookup.
      id = R.id.listtitle;
      TextView listtitle = ViewBindings.findChildViewById(rootView, id);
      if (listtitle == null) {
        break missingId;
      }

      // Casts the root to RelativeLayout, which throws ClassCastException if the layout root has
      // another type.
      return new ActivityAdsremoveContentBinding((RelativeLayout) rootView, listtitle);
    }
    // Only the break leads here, so id is the listtitle id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
