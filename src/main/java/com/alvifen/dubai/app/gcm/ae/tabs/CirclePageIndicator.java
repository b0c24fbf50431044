package com.alvifen.dubai.app.gcm.ae.tabs;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The home slider's page dots: the served ViewPagerIndicator's circle indicator.
 */
public class CirclePageIndicator extends com.viewpagerindicator.CirclePageIndicator {

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
