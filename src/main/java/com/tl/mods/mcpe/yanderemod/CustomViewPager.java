/*
 * A ViewPager that adds no behaviour: both constructors only pass through, and the (Context,
 * AttributeSet) one is what layout inflation calls.
 */
package com.tl.mods.mcpe.yanderemod;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The intro pager that activity_main inflates. Swiping stays on: it is how the pages change.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
