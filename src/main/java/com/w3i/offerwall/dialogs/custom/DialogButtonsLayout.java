/*
 * Builds a horizontal button bar whose positive, neutral and negative buttons are created on
 * demand by their setters. The buttons keep that left-to-right order whatever order the setters
 * are called in, because each create method works out its insertion index from the buttons that
 * already exist. A remove method detaches a button and clears its field, so the next setter call
 * builds a fresh one, while a hide method only sets the button GONE. release removes all three
 * buttons and the background.
 */
package com.w3i.offerwall.dialogs.custom;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class DialogButtonsLayout extends LinearLayout {
	
	public static final int ID_POSITIVE = 1001 , ID_NEGATIVE = ID_POSITIVE + 1 , ID_NEUTRAL = ID_NEGATIVE + 1;
	
	private Button negativeButton , neutralButton , positiveButton;
	
	public DialogButtonsLayout(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		// A weight sum of 3 with each button's weight of 1 means each button takes one third of
		// the width, even when fewer than three buttons exist.
		setWeightSum(3.0f);
		setOrientation( LinearLayout.HORIZONTAL );
		setGravity(Gravity.CENTER);
	}
	
	private void createPositiveButton( Context context ){
		positiveButton = new Button( context );
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT , 1.0f );
        lp.setMargins(5, 5, 5, 5);
        positiveButton.setLayoutParams( lp );
        positiveButton.setId( ID_POSITIVE );
        // The positive button is always inserted at index 0, in front of any existing buttons.
        addView( positiveButton , 0 );
	}
	
	private void createNeutralButton( Context context ){
		neutralButton = new Button( context );
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT , 1.0f );
        lp.setMargins(5, 5, 5, 5);
        neutralButton.setLayoutParams( lp );
        neutralButton.setId( ID_NEUTRAL );
        // The neutral button goes after the positive button when one exists, otherwise first.
        int index = (positiveButton != null) ? 1 : 0;
        addView( neutralButton , index );
	}
	
	private void createNegativeButton( Context context ){
		negativeButton = new Button( context );
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT , 1.0f );
        lp.setMargins(5, 5, 5, 5);
        negativeButton.setLayoutParams( lp );
        negativeButton.setId( ID_NEGATIVE );
        // The index counts the buttons to the left. With both positive and neutral present it is
        // 2, and with only neutral present it is 1.
        int index = (positiveButton != null) ? 1 : 0;
        index = (neutralButton != null) ? (index + 1) : index;
        addView( negativeButton , index );
	}
	
	/**
	 * The button is built on the first call. Later calls reuse it and replace its listener and
	 * text.
	 */
	public void setPositiveButton( String text , OnClickListener ocl ){
		if( positiveButton == null ){
			createPositiveButton( getContext() );
		}
		positiveButton.setOnClickListener( ocl );
		positiveButton.setText( text );
	}
	
	public void setNeutralButton( String text , OnClickListener ocl ){
		if( neutralButton == null ){
			createNeutralButton( getContext() );
		}
		neutralButton.setOnClickListener( ocl );
		neutralButton.setText( text );
	}
	
	public void setNegativeButton( String text , OnClickListener ocl ){
		if( negativeButton == null ){
			createNegativeButton( getContext() );
		}
		negativeButton.setOnClickListener( ocl );
		negativeButton.setText( text );
	}
	
	public void removePositiveButton(){
		if( positiveButton != null ){
			// Clearing the field lets setPositiveButton create and insert a new button at index 0.
			removeView( positiveButton );
			positiveButton = null;
		}
	}
	
	public void removeNeutralButton(){
		if( neutralButton != null ){
			removeView( neutralButton );
			neutralButton = null;
		}
	}
	
	public void removeNegativeButton(){
		if( negativeButton != null ){
			removeView( negativeButton );
			negativeButton = null;
		}
	}
	
	public void hidePositiveButton(){
		if( positiveButton != null ){
			// setPositiveButton does not change visibility, so a hidden button stays GONE after it
			// is reset.
			positiveButton.setVisibility( View.GONE );
		}
	}
	
	public void hideNeutralButton(){
		if( neutralButton != null ){
			neutralButton.setVisibility( View.GONE );
		}
	}
	
	public void hideNegativeButton(){
		if( negativeButton != null ){
			negativeButton.setVisibility( View.GONE );
		}
	}
	
	public void release(){
		removePositiveButton();
		removeNeutralButton();
		removeNegativeButton();
		// Any views added by other code are also removed by the removeAllViews call that follows.
		setBackgroundDrawable( null );
		removeAllViews();
	}
	
}
