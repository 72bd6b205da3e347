/*
 * Wraps a TabLayoutView in a scroll view with no scrollbar, so a long row of index names can be
 * swiped. The names and the switch listener are passed straight through to it.
 */
package com.garviria.gbchart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import java.util.List;

/** The sub-chart index switch under the K-line: shown once it has index names. */
public class IndexSwitchHelper extends HorizontalScrollView {
    private final TabLayoutView tabs;

    public IndexSwitchHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabs = new TabLayoutView(context);
        addView(tabs);
    }

    public void setIndexNames(List<String> names) {
        tabs.setTabs(names);
        // An empty list hides the whole strip, so it takes no space.
        setVisibility(names.isEmpty() ? GONE : VISIBLE);
    }

    public void setOnIndexSwitchListner(TabLayoutView.OnIndexSwitchedListener listener) {
        tabs.setOnIndexSwitchedListener(listener);
    }
}
