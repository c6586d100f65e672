package com.w3i.offerwall.dialogs.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * This is part of CTADialogTitle, it is the actual reward message, which
 * contains the reward amount / currency name
 * 
 *
 */
class CTADialogTitle$RewardTitle extends LinearLayout{
	
	final CTADialogTitle owner;
	
	/**
	 * These are laid out left to right in this order, because a LinearLayout is horizontal by
	 * default.
	 */
	private TextView earnedText , quantity , currency;
	
	public CTADialogTitle$RewardTitle( CTADialogTitle dialogTitle , Context context ){
		super( context );
		this.owner = dialogTitle;
		init();
	}
	
	public CTADialogTitle$RewardTitle( CTADialogTitle dialogTitle , Context context , AttributeSet attrs ){
		super( context , attrs );
		this.owner = dialogTitle;
		init();
	}
	
	private void init(){
		earnedText = new TextView( getContext() );
		quantity = new TextView( getContext() );
		currency = new TextView( getContext() );
		earnedText.setId( CTADialogTitle.ID_REWARD_TITLE_EARNED );
		quantity.setId( CTADialogTitle.ID_REWARD_TITLE_QUANTITY );
		currency.setId( CTADialogTitle.ID_REWARD_TITLE_CURRENCY );
		addView( earnedText );
		addView( quantity );
		addView( currency );
		// With a sum of 1.0 and only currency weighted 1.0, currency takes all the width left
		// after the other two.
		setWeightSum( 1.0f );
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT );
		lp.gravity = Gravity.BOTTOM | Gravity.CENTER_VERTICAL;
		lp.setMargins(0, 0, 10, 0);
		earnedText.setLayoutParams( lp );
		
		lp = new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT );
		lp.setMargins(0, 0, 10, 0);
		quantity.setLayoutParams( lp );
		
		lp = new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT , 1.0f );
		currency.setLayoutParams( lp );
		
		setupViews();
	}
	
	private void setupViews(){
		earnedText.setTextSize( CTADialogTitle.EARNED_TEXT_SIZE );
		// Radius 1, offset 2 px upward, opaque black (-0x1000000 is ARGB 0xFF000000).
		earnedText.setShadowLayer(1, 0, -2, -0x1000000);
		earnedText.setTextColor( CTADialogTitle.EARNED_TEXT_COLOR );
		earnedText.setText("You've\nearned");
		earnedText.setGravity(Gravity.CENTER_VERTICAL);
		
		quantity.setTextSize( CTADialogTitle.QUANTITY_TEXT_SIZE );
		quantity.setTextColor( CTADialogTitle.QUANTITY_TEXT_COLOR );
		quantity.setShadowLayer(1, 0, -2, -0x1000000);
		quantity.setTypeface(Typeface.DEFAULT_BOLD);
		quantity.setGravity(Gravity.CENTER_VERTICAL);
		
		currency.setTextSize( CTADialogTitle.CURRENCY_TEXT_SIZE );
		currency.setTextColor( CTADialogTitle.CURRENCY_TEXT_COLOR );
		currency.setShadowLayer(1, 0, -2, -0x1000000);
		currency.setGravity(Gravity.CENTER_VERTICAL);
	}
	
	public void setText( String quantity , String currency ){
		this.quantity.setText( quantity );
		// Appends "!": ("10", "coins") shows "10" then "coins!". A null currency shows "null!".
		this.currency.setText( currency + "!" );
	}
	
	public void release(){
		// Only detaches the children; the three TextView fields keep their references.
		removeAllViews();
	}
	
}
