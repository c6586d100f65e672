/*
 * Builds a horizontal dialog title with a switching title area on the left and a fixed-size close
 * button at the top right. The title area is a FadingViewSwitcher holding two children: a thanks
 * view with a single text line, and a reward view showing "You've earned", a quantity and a
 * currency. Callers fill the two texts with setPrimaryText and setSecondaryText, then call
 * switchText to move the switcher to its next child. Each public setter checks for null and
 * catches, logs and discards any exception, so calls made after release change nothing. release
 * tears down the title's children and clears the close button's background and listener.
 */
package com.w3i.offerwall.dialogs.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.w3i.common.Log;
import com.w3i.offerwall.custom.views.FadingViewSwitcher;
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
	 * This value is used as both the width and the height, in pixels, of the close button's layout
	 * parameters.
	 */
	public static final int CLOSE_BUTTON_SIZE = 40;
	
	/** The main title - animates between the reward message and the thank you message **/
	private Title title;
	
	/** The close button **/
	private Button close;
	
	/**
	 * The order is required: setViewAttributes and setViewLayoutParams use close and title, so
	 * createViews must run first.
	 */
	public CTADialogTitle( Context context ) {
		super(context);
		init();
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
		// The title is given this view as its owner, and it passes that owner on to both of its
		// children.
		title = new Title( this , context );
		close = new Button( context );
		title.setId( ID_TITLE );
		close.setId( ID_CLOSE );
		// The title is added first, so it sits to the left of the close button.
		addView( title );
		addView( close );
	}
	
	/**
	 * Set the view attributes - background, etc
	 */
	private void setViewAttributes(){
		// A weight sum of 1.0 together with the title's weight of 1 gives the title all the width
		// left over after the 40-pixel close button.
		setWeightSum(1.0f);
		close.setBackgroundDrawable(new ImageService().getDrawableImage( getContext() , "cta_close_x2.png" ));
	}
	
	/**
	 * Set the layout parameters
	 */
	private void setViewLayoutParams(){
		// The close button is a fixed 40 by 40 pixels with 5-pixel top and right margins, pinned
		// to the top-right corner.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( CLOSE_BUTTON_SIZE , CLOSE_BUTTON_SIZE );
		lp.setMargins(0, 5, 5, 0);
		lp.gravity = Gravity.RIGHT | Gravity.TOP;
		close.setLayoutParams( lp );
		
		// The title fills the remaining width, with a 10-pixel left margin and 5-pixel margins
		// above and below.
		lp = new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT , LayoutParams.WRAP_CONTENT , 1.0f );
		lp.setMargins(10, 5, 0, 5);
		lp.gravity = Gravity.CENTER_VERTICAL;
		title.setLayoutParams( lp );
	}
	
	/**
	 * Set the onClick for the 'close' button
	 */
	public void setOnCloseListener( OnClickListener ocl ){
		try{
			if( this.close != null ){
				// release keeps close set but clears its listener, so a listener set here after
				// release is still attached.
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
			// release sets title to null, so after release this call does nothing.
			if( this.title != null ){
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
				// The switcher holds the thanks view at index 0 and the reward view at index 1,
				// and the move between them is handled by FadingViewSwitcher.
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
				// The title's children are released before the reference is dropped, which makes
				// later setter calls no-ops.
				this.title.release();
				this.title = null;
			}
			if( this.close != null ){
				// The close button stays in the layout, but its drawable and listener are cleared.
				this.close.setBackgroundDrawable( null );
				this.close.setOnClickListener( null );
			}
			setBackgroundDrawable( null );
		}catch( Exception e ){
			Log.d("CTADialogTitle: Caught unexpected exception in release().");
			e.printStackTrace();
		}
	}

	/**
	 * Switches between the thank you message and the reward message
	 */
	static class Title extends FadingViewSwitcher
	{
		final CTADialogTitle owner;
		ThanksTitle primaryTitle;
		RewardTitle secondaryTitle;
	
		public Title(CTADialogTitle dialogTitle, Context context)
		{
		    super(context);
			this.owner = dialogTitle;
			init();
		}
	
		public Title(CTADialogTitle dialogTitle , Context context, AttributeSet attrs ){
			super(context, attrs);
			this.owner = dialogTitle;
			init();
		}
	
		private void init(){
			// The thanks view is added first and the reward view second, which sets their order
			// for showNext.
			primaryTitle = new ThanksTitle( this.owner , getContext() );
			secondaryTitle = new RewardTitle( this.owner , getContext() );
			primaryTitle.setId( CTADialogTitle.ID_THANKS_TITLE );
			secondaryTitle.setId( CTADialogTitle.ID_REWARD_TITLE );
			addView( primaryTitle );
			addView( secondaryTitle );
			// Each child gets its own FrameLayout params object, full width and bottom-aligned, so
			// both texts share the same baseline area.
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
			// Each child is released and then set to null, so later setPrimaryText and
			// setSecondaryText calls skip them.
			if( primaryTitle != null ){
				primaryTitle.release();
				primaryTitle = null;
			}
			if( secondaryTitle != null ){
				secondaryTitle.release();
				secondaryTitle = null;
			}
			// All children are detached from the switcher once both titles have been released.
			removeAllViews();
		}
	
	}

	/**
	 * This is part of CTADialogTitle, which is the actual thank you message
	 * 
	 *
	 */
	static class ThanksTitle extends LinearLayout{
	
		final CTADialogTitle owner;
		private TextView titleText;
	
		public ThanksTitle( CTADialogTitle dialogTitle , Context context ){
			super( context );
			this.owner = dialogTitle;
			init();
		}
	
		public ThanksTitle( CTADialogTitle dialogTitle , Context context , AttributeSet attrs ){
			super( context , attrs );
			this.owner = dialogTitle;
			init();
		}
	
		private void init(){
			titleText = new TextView( getContext() );
			addView( titleText );
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT , LayoutParams.WRAP_CONTENT );
			lp.gravity = Gravity.BOTTOM;
			titleText.setLayoutParams( lp );
			titleText.setId( CTADialogTitle.ID_THANKS_TITLE_TEXT );
			setupViews();
		}
	
		private void setupViews(){
			// The size is 25 and the color is -1, which as ARGB is 0xFFFFFFFF, opaque white.
			titleText.setTextSize( CTADialogTitle.THANKS_TEXT_SIZE );
			titleText.setTextColor( CTADialogTitle.THANKS_TEXT_COLOR );
		}
	
		/**
		 * Package-private and final; it is reached through Title.setPrimaryText.
		 */
		final void setText( String text ){
			// titleText is always created in init, so there is no null check here.
			this.titleText.setText( text );
		}
	
		/**
		 * Remove the child views on release
		 */
		public void release(){
			// Only the child text view is detached, and titleText keeps its reference.
			removeAllViews();
		}
	
	}

	/**
	 * This is part of CTADialogTitle, it is the actual reward message, which
	 * contains the reward amount / currency name
	 * 
	 *
	 */
	static class RewardTitle extends LinearLayout{
	
		final CTADialogTitle owner;
	
		private TextView earnedText , quantity , currency;
	
		public RewardTitle( CTADialogTitle dialogTitle , Context context ){
			super( context );
			this.owner = dialogTitle;
			init();
		}
	
		public RewardTitle( CTADialogTitle dialogTitle , Context context , AttributeSet attrs ){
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
			// A weight sum of 1 with the currency's weight of 1 gives the currency all the width
			// left after the two wrap-content texts.
			setWeightSum( 1.0f );
		
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT );
			// The earned label and the quantity each get a 10-pixel right margin that separates
			// the three texts.
			lp.gravity = Gravity.BOTTOM | Gravity.CENTER_VERTICAL;
			lp.setMargins(0, 0, 10, 0);
			earnedText.setLayoutParams( lp );
		
			lp = new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT );
			lp.setMargins(0, 0, 10, 0);
			quantity.setLayoutParams( lp );
		
			// The currency is the only weighted child, so it absorbs any spare width.
			lp = new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT , 1.0f );
			currency.setLayoutParams( lp );
		
			setupViews();
		}
	
		private void setupViews(){
			earnedText.setTextSize( CTADialogTitle.EARNED_TEXT_SIZE );
			// The shadow has a radius of 1, an offset of 0 horizontally and -2 upward, and is
			// opaque black.
			earnedText.setShadowLayer(1, 0, -2, -0x1000000);
			earnedText.setTextColor( CTADialogTitle.EARNED_TEXT_COLOR );
			// The label is fixed and breaks across two lines.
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
			// An exclamation mark is appended to the currency, so setText("250", "Coins") shows
			// "250" and "Coins!". A null currency shows "null!" because of Java string
			// concatenation.
			this.currency.setText( currency + "!" );
		}
	
		public void release(){
			// The three text views are detached, but their fields keep their references.
			removeAllViews();
		}
	
	}
}
