package com.ixtenix.talkingfriends.gui;

import android.view.animation.Animation;
import android.widget.ViewFlipper;

import com.ixtenix.funnetworks.ui.AbstractSoftViewHelper;
import com.ixtenix.talkingfriends.MainProxy;

/**
 * A soft view whose pages sit in a {@link ViewFlipper}. The subclass inflates its layout on show and
 * sets {@link #viewFlipper}; the flip methods then switch pages, with or without animations.
 */
public abstract class FlipperViewHelper extends AbstractSoftViewHelper {

    protected final MainProxy main;

    /** Set by the subclass while its view is shown, null otherwise. */
    protected ViewFlipper viewFlipper;

    public FlipperViewHelper(MainProxy main) {
        this.main = main;
    }

    /** Shows the page at index at once, without animation. */
    protected void flipToView(int index) {
        flipToView(index, null, null);
    }

    /**
     * Shows the page at index, the new page entering with inAnimation and the old one leaving with
     * outAnimation (either may be null for none).
     */
    protected void flipToView(int index, Animation inAnimation, Animation outAnimation) {
        viewFlipper.setInAnimation(inAnimation);
        viewFlipper.setOutAnimation(outAnimation);
        viewFlipper.setDisplayedChild(index);
    }
}
