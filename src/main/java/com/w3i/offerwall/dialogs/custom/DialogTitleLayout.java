/*
 * Builds a horizontal dialog header that always has a bold, single-line title and adds a progress
 * spinner, an icon and a close image only when they are requested. The children keep the order
 * progress, icon, title, close: progress is inserted at index 0, the icon at index 1 when progress
 * exists (otherwise 0), and close is appended last. The show and hide methods toggle visibility,
 * while the remove methods detach a view and clear its field so the next request rebuilds it.
 * release removes every child and drops the cached drawables.
 */
package com.w3i.offerwall.dialogs.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.w3i.offerwall.custom.views.CustomImageView;
import com.w3i.offerwall.manager.ImageService;

public class DialogTitleLayout extends LinearLayout {
	
	/**
	 * This value, in pixels, is the minimum height, and where set the minimum width, of every
	 * child.
	 */
	private static final int MIN_HEIGHT = 30;
	
	private ProgressBar progress;
	private CustomImageView icon;
	private TextView title;
	private ImageView close;
	
	private Drawable backgroundDrawable , closeDrawable;
	
	public DialogTitleLayout( Context context ) {
		super(context);
		init();
		this.createTitle( context );
		setupViews();
	}
	
	private void init(){
		setWeightSum( 1.0f );
		// The background is loaded once here and applied later in setupViews.
		backgroundDrawable = new ImageService().getDrawableImage( getContext() , "header_bg_high.png" );
	}
	
	private void setupViews(){
		setBackgroundDrawable( backgroundDrawable );
		setGravity( Gravity.CENTER );
	}
	
	private void createProgress( Context context ){
		int size = LayoutParams.WRAP_CONTENT;
		// getHeight is 0 before the header has been laid out, so a spinner created before layout
		// uses WRAP_CONTENT. After layout, a height of 80 gives a 50-pixel square.
		if( this.getHeight() > 0 ){
			size = this.getHeight() - 30;
		}
		progress = new ProgressBar( context );
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( size , size );
        lp.setMargins( 10 , 10 , 10 , 10 );
        progress.setLayoutParams( lp );
        progress.setMinimumHeight( MIN_HEIGHT );
        progress.setMinimumWidth( MIN_HEIGHT );
        // Inserting at index 0 keeps the spinner first, ahead of any existing icon.
        addView( progress , 0 );
	}
	
	private void createIcon( Context context ){
		icon = new CustomImageView( context );
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT );
        lp.setMargins( 10 , 10 , 10 , 10 );
        icon.setLayoutParams( lp );
        icon.setMinimumHeight( MIN_HEIGHT );
        icon.setMinimumWidth( MIN_HEIGHT );
        // The icon follows the spinner when one exists, otherwise it takes the first slot.
        int index = (progress != null) ? 1 : 0;
        addView( icon , index );
	}
	
	private void createTitle( Context context ){
		title = new TextView( context );
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams( 
        		LayoutParams.FILL_PARENT , 
        		LayoutParams.WRAP_CONTENT , 
        		1.0f );
        lp1.setMargins( 10 , 10 , 10 , 10 );
        title.setLayoutParams( lp1 );
        title.setMinHeight( MIN_HEIGHT );
        title.setMaxLines( 1 );
        title.setTypeface( Typeface.DEFAULT_BOLD );
        title.setTextSize( 20.0f );
        addView( title );
	}
	
	private void createClose( Context context ){
		close = new ImageView( context );
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT );
        lp2.setMargins( 10 , 10 , 10 , 10 );
        close.setMinimumHeight( MIN_HEIGHT );
        close.setMinimumWidth( MIN_HEIGHT );
        close.setLayoutParams( lp2 );
        close.setClickable( true );
        // The close drawable is cached, so a close image rebuilt after removeClose reuses it. Only
        // release clears the cache.
        if( closeDrawable == null ){
        	closeDrawable = new ImageService().getDrawableImage( getContext() , "close_button.png" );
        }
        close.setBackgroundDrawable( closeDrawable );
        addView( close );
	}
	
	public void showProgress(){
		// Creates the progress bar on the first call, otherwise makes a hidden one visible again.
		if( progress == null ){
			createProgress( getContext() );
		}else{
			progress.setVisibility( View.VISIBLE );
		}
	}
	
	public void hideProgress(){
		if( progress != null ){
			progress.setVisibility( View.GONE );
		}
	}
	
	public void removeProgress(){
		if( progress != null ){
			removeView( progress );
			progress = null;
		}
	}
	
	public void setIcon( String url ){
		if( icon == null ){
			createIcon( getContext() );
		}
		// The icon is created on demand before its image is requested from the given URL through
		// CustomImageView.
		icon.setImageFromInternet( url );
	}
	
	public void setIcon( Drawable d ){
		if( icon == null ){
			createIcon( getContext() );
		}
		icon.setImageDrawable( d );
	}
	
	public void showIcon(){
		if( icon != null ){
			icon.setVisibility( View.VISIBLE );
		}
	}
	
	public void hideIcon(){
		if( icon != null ){
			icon.setVisibility( View.GONE );
		}
	}
	
	public void removeIcon(){
		if( icon != null ){
			// The image is cleared before the icon is detached, and the field is nulled so setIcon
			// builds a new one.
			icon.setImageDrawable(null);
			removeView( icon );
			icon = null;
		}
	}
	
	/**
	 * Each call replaces the listener and also makes a previously hidden close image visible
	 * again.
	 */
	public void showClose( OnClickListener ocl ){
		if( close == null ){
			createClose( getContext() );
		}else{
			close.setVisibility( View.VISIBLE );
		}
		close.setOnClickListener( ocl );
	}
	
	public void removeClose(){
		if( close != null ){
			close.setBackgroundDrawable(null);
			close.setOnClickListener(null);
			removeView( close );
			close = null;
		}
	}
	
	public void hideClose(){
		if( close != null ){
			close.setVisibility( View.GONE );
		}
	}
	
	public void setTitle( String text ){
		// The title is created in the constructor and set to null only by release.
		title.setText( text );
	}
	
	public void setIconSize( int size ){
		if( icon != null ){
			// These params replace the ones from createIcon, which drops the icon's 10-pixel
			// margins.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( size , size );
			icon.setLayoutParams( lp );
		}
	}
	
	public boolean hasIcon(){
		return (icon != null);
	}
	
	public boolean hasCloseButton(){
		return (close != null);
	}
	
	public boolean hasProgress(){
		return (progress != null);
	}
	
	public void release(){
		removeIcon();
		removeClose();
		removeProgress();
		// The title is the one child not created on demand, so it is removed here directly.
		if( title != null ){
			removeView( title );
			title = null;
		}
		setBackgroundDrawable( null );
		backgroundDrawable = null;
		closeDrawable = null;
		// Any remaining children added by other code are also detached.
		removeAllViews();
	}

}
