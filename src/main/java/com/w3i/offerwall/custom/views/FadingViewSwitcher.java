/*
 * Sets a ViewAnimator's in and out animations to opacity fades, so switching children cross-fades.
 * Both constructors run the same setup, so switchers built in code and inflated from XML behave
 * alike.
 */
package com.w3i.offerwall.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ViewAnimator;

/**
 * Shows one child at a time; showNext() cross-fades to the next child.
 */
public class FadingViewSwitcher extends ViewAnimator
{
	/**
	 * The in and out fades share this length and run together, so both children overlap for the
	 * whole fade.
	 */
	private static final long FADE_MILLIS = 500;

	public FadingViewSwitcher( Context context )
	{
		super( context );
		init();
	}

	public FadingViewSwitcher( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		init();
	}

	private void init()
	{
		Animation in = new AlphaAnimation( 0f, 1f );
		in.setDuration( FADE_MILLIS );
		Animation out = new AlphaAnimation( 1f, 0f );
		out.setDuration( FADE_MILLIS );
		setInAnimation( in );
		setOutAnimation( out );
	}
}
