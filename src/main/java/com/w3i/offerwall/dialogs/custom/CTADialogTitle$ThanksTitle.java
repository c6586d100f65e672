package com.w3i.offerwall.dialogs.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * This is part of CTADialogTitle, which is the actual thank you message
 * 
 *
 */
class CTADialogTitle$ThanksTitle extends LinearLayout{
	
	final CTADialogTitle owner;
	private TextView titleText;
	
	public CTADialogTitle$ThanksTitle( CTADialogTitle dialogTitle , Context context ){
		super( context );
		this.owner = dialogTitle;
		init();
	}
	
	public CTADialogTitle$ThanksTitle( CTADialogTitle dialogTitle , Context context , AttributeSet attrs ){
		super( context , attrs );
		this.owner = dialogTitle;
		init();
	}
	
	private void init(){
		titleText = new TextView( getContext() );
		addView( titleText );
		// FILL_PARENT width lets the text span the whole title, and gravity BOTTOM aligns it to
		// the bottom edge.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT , LayoutParams.WRAP_CONTENT );
		lp.gravity = Gravity.BOTTOM;
		titleText.setLayoutParams( lp );
		titleText.setId( CTADialogTitle.ID_THANKS_TITLE_TEXT );
		setupViews();
	}
	
	private void setupViews(){
		titleText.setTextSize( CTADialogTitle.THANKS_TEXT_SIZE );
		titleText.setTextColor( CTADialogTitle.THANKS_TEXT_COLOR );
	}
	
	/**
	 * Package-private and final; it is reached through CTADialogTitle$Title.setPrimaryText.
	 */
	final void setText( String text ){
		this.titleText.setText( text );
	}
	
	/**
	 * Remove the child views on release
	 */
	public void release(){
		// Only detaches the TextView; titleText keeps its reference.
		removeAllViews();
	}
	
}
