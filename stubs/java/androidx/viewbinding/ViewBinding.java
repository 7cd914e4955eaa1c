// Stand-in for androidx.viewbinding.ViewBinding (not served here): a binding hands out its layout's root view.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
