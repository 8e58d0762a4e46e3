/*
 * Stand-in for the outside ParallaxListView library, which no registry serves: written from the
 * app's calls alone.
 */
package com.poliveira.apps.parallaxlistview;

import android.view.View;

/** Told as the list scrolls while its parallax header is in view. */
public interface ParallaxScrollEvent {

    /**
     * @param openFactor     the share of the header still in view, 1 to 0
     * @param positiveFactor the share of the header scrolled off, 0 to 1
     */
    void onScroll(double openFactor, double positiveFactor, View parallaxView);
}
