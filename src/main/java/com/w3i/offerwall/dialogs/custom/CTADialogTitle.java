package com.w3i.offerwall.dialogs.custom;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.w3i.common.Log;
import com.w3i.offerwall.manager.ImageService;

/**
 * This class represents the title of the dialog.
 * 
 *
 */
public class CTADialogTitle extends LinearLayout {
	
	/** Color and text size parameters **/
	static int EARNED_TEXT_SIZE = 16 , EARNED_TEXT_COLOR = Color.argb(255,208,213,221),
			QUANTITY_TEXT_SIZE = 32 , QUANTITY_TEXT_COLOR = -1 ,
			CURRENCY_TEXT_SIZE = 18 , CURRENCY_TEXT_COLOR = -1 ,
			THANKS_TEXT_SIZE = 25 , THANKS_TEXT_COLOR = -1;
	
	/** View ids **/
	public static final int ID_TITLE = 89585 , ID_CLOSE = 1004 ,
			ID_REWARD_TITLE = 6780 , ID_THANKS_TITLE_TEXT = ID_REWARD_TITLE + 1 ,
			ID_REWARD_TITLE_EARNED = ID_THANKS_TITLE_TEXT + 1 , 
			ID_REWARD_TITLE_QUANTITY = ID_REWARD_TITLE_EARNED + 1 , 
			ID_REWARD_TITLE_CURRENCY = ID_REWARD_TITLE_QUANTITY + 1 ,
			ID_THANKS_TITLE = 6789 ;
	/**
	 * Width and height of the close button, in pixels.
	 */
	public static final int CLOSE_BUTTON_SIZE = 40;
	
	/** The main title - animates between the reward message and the thank you message **/
	private CTADialogTitle$Title title;
	
	/** The close button **/
	private Button close;
	
	public CTADialogTitle( Context context ) {
		super(context);
		init();
		// The views must exist before the two steps below, which dereference title and close.
		createViews( context );
		setViewAttributes();
		setViewLayoutParams();
	}
	
	private void init(){
	}
	
	/**
	 * Create the views that make up the title
	 */
	private void createViews( Context context ){
		title = new CTADialogTitle$Title( this , context );
		close = new Button( context );
		title.setId( ID_TITLE );
		close.setId( ID_CLOSE );
		addView( title );
		addView( close );
	}
	
	/**
	 * Set the view attributes - background, etc
	 */
	private void setViewAttributes(){
		// Only the title carries weight (1.0), so it takes all the width left beside the fixed 40
		// px close button.
		setWeightSum(1.0f);
		close.setBackgroundDrawable(new ImageService().getDrawableImage( getContext() , "cta_close_x2.png" ));
	}
	
	/**
	 * Set the layout parameters
	 */
	private void setViewLayoutParams(){
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( CLOSE_BUTTON_SIZE , CLOSE_BUTTON_SIZE );
		lp.setMargins(0, 5, 5, 0);
		// Pins the close button to the top-right corner, with 5 px gaps above and to the right.
		lp.gravity = Gravity.RIGHT | Gravity.TOP;
		close.setLayoutParams( lp );
		
		lp = new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT , LayoutParams.WRAP_CONTENT , 1.0f );
		lp.setMargins(10, 5, 0, 5);
		lp.gravity = Gravity.CENTER_VERTICAL;
		title.setLayoutParams( lp );
	}
	
	/**
	 * Set the onClick for the 'close' button
	 */
	public void setOnCloseListener( OnClickListener ocl ){
		// Exceptions are logged and swallowed here and in the setters below, so callers get no
		// error.
		try{
			if( this.close != null ){
				this.close.setOnClickListener( ocl );
			}
		}catch( Exception e ){
			Log.e("CTADialogTitle: Unexpected exception caught in setOnCloseListener()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Set the thank you message of the title
	 */
	public void setPrimaryText( String text ){
		try{
			if( this.title != null ){
				// After release() title is null, so this call and the other title calls do
				// nothing.
				this.title.setPrimaryText( text );
			}
		}catch( Exception e ){
			Log.e("CTADialogTitle: Unexpected exception caught in setPrimaryText()");
			e.printStackTrace();
		}
	}
	
	public void setSecondaryText( String quantity , String currency ){
		try{
			if( this.title != null ){
				this.title.setSecondaryText( quantity , currency );
			}
		}catch( Exception e ){
			Log.e("CTADialogTitle: Unexpected exception caught in setSecondaryText()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Animate between the first and second views of the title (Title contains a primary
	 * view, which is the thank you message, and a secondary view which is the reward amount
	 * message)
	 */
	public void switchText(){
		try{
			if( this.title != null ){
				// Moves to the title's other child. The thanks message was added first and the
				// reward message second.
				this.title.showNext();
			}
		}catch( Exception e ){
			Log.e("CTADialogTitle: Unexpected exception caught in switchText()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Release the title and clear the close button's background and listener
	 */
	public void release(){
		try{
			if( this.title != null ){
				this.title.release();
				// close is not nulled, so setOnCloseListener still reaches the button after
				// release.
				this.title = null;
			}
			if( this.close != null ){
				this.close.setBackgroundDrawable( null );
				this.close.setOnClickListener( null );
			}
			setBackgroundDrawable( null );
		}catch( Exception e ){
			Log.d("CTADialogTitle: Caught unexpected exception in release().");
			e.printStackTrace();
		}
	}

}
