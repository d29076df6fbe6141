/*
 * Measures every row an adapter builds, with no bound on width or height, and keeps the largest
 * measured width; an empty adapter gives 0.
 */
package com.jalnomex.app.avoo.util;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

public class ListViewUtil {

    /** The width in pixels of the widest row the adapter makes. */
    public static int getWidestView(Context context, ListAdapter adapter) {
        int widest = 0;
        // A parent that is never attached, so rows can be inflated with parent layout params.
        FrameLayout parent = new FrameLayout(context);
        final int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            // A new view every time, since null is passed as the view to reuse.
            View view = adapter.getView(i, null, parent);
            view.measure(spec, spec);
            widest = Math.max(widest, view.getMeasuredWidth());
        }
        return widest;
    }
}
