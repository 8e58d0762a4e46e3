/*
 * Stand-in for the outside ParallaxListView library, which no registry serves: written from the
 * app's calls alone.
 */
package com.poliveira.apps.parallaxlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/** A list whose header, list position 0, moves at half the rate of the rows as the list scrolls. */
public class ParallaxListView extends ListView implements AbsListView.OnScrollListener {

    private View parallaxView;
    private ParallaxScrollEvent scrollEvent;

    public ParallaxListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setParallaxView(View view) {
        parallaxView = view;
        addHeaderView(view);
    }

    public void setScrollEvent(ParallaxScrollEvent event) {
        scrollEvent = event;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (parallaxView == null || firstVisibleItem > 0 || parallaxView.getHeight() == 0) {
            return;
        }
        int scrolled = -parallaxView.getTop();
        parallaxView.setTranslationY(scrolled / 2f);
        double open = 1 - (double) scrolled / parallaxView.getHeight();
        if (scrollEvent != null) {
            scrollEvent.onScroll(open, 1 - open, parallaxView);
        }
    }
}
