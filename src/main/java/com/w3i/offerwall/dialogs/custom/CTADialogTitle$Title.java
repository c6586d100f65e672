package com.w3i.offerwall.dialogs.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.w3i.offerwall.custom.views.FadingViewSwitcher;

/**
 * Switches between the thank you message and the reward message
 */
class CTADialogTitle$Title extends FadingViewSwitcher
{
	final CTADialogTitle owner;
	CTADialogTitle$ThanksTitle primaryTitle;
	CTADialogTitle$RewardTitle secondaryTitle;
	
	public CTADialogTitle$Title(CTADialogTitle dialogTitle, Context context)
	{
	    super(context);
		this.owner = dialogTitle;
		init();
	}
	
	public CTADialogTitle$Title(CTADialogTitle dialogTitle , Context context, AttributeSet attrs ){
		super(context, attrs);
		this.owner = dialogTitle;
		init();
	}
	
	private void init(){
		// Both children get the outer CTADialogTitle as their owner, not this switcher.
		primaryTitle = new CTADialogTitle$ThanksTitle( this.owner , getContext() );
		secondaryTitle = new CTADialogTitle$RewardTitle( this.owner , getContext() );
		primaryTitle.setId( CTADialogTitle.ID_THANKS_TITLE );
		secondaryTitle.setId( CTADialogTitle.ID_REWARD_TITLE );
		// The thanks message is child 0 and the reward message is child 1; the switching order
		// depends on this.
		addView( primaryTitle );
		addView( secondaryTitle );
		// FrameLayout params: both children fill the width and sit at the bottom, stacked in the
		// same spot.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams( LayoutParams.FILL_PARENT , LayoutParams.WRAP_CONTENT );
		lp.gravity = Gravity.BOTTOM;
		primaryTitle.setLayoutParams( lp );
		lp = new FrameLayout.LayoutParams( LayoutParams.FILL_PARENT , LayoutParams.WRAP_CONTENT );
		lp.gravity = Gravity.BOTTOM;
		secondaryTitle.setLayoutParams( lp );
	}
	
	/**
	 * Set the primary text (the thank you message)
	 */
	public void setPrimaryText( String text ){
		if( this.primaryTitle != null ){
			this.primaryTitle.setText( text );
		}
	}
	
	public void setSecondaryText( String quantity , String currency ){
		if( this.secondaryTitle != null ){
			this.secondaryTitle.setText(quantity,currency);
		}
	}
	
	/**
	 * Release and drop both child titles
	 */
	public void release(){
		// Nulling both children makes setPrimaryText and setSecondaryText do nothing afterwards.
		if( primaryTitle != null ){
			primaryTitle.release();
			primaryTitle = null;
		}
		if( secondaryTitle != null ){
			secondaryTitle.release();
			secondaryTitle = null;
		}
		removeAllViews();
	}
	
}
