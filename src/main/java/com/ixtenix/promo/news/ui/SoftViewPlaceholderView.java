package com.ixtenix.promo.news.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Container the news pager and other soft views are added to. While it holds a view it takes all
 * touches that its children leave, so nothing below reacts; when empty it lets them through.
 */
public class SoftViewPlaceholderView extends FrameLayout {

    public SoftViewPlaceholderView(Context context) {
        super(context);
    }

    public SoftViewPlaceholderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Empty, it lets every touch through, whatever touch listener a soft view left on it. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return getChildCount() > 0 && super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return getChildCount() > 0 || super.onTouchEvent(event);
    }
}
