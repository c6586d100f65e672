package com.w3i.offerwall.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * This class extends LinearLayout in order to create the
 * layout on-the-fly for the Dialog.
 *
 */
public class CustomDialogLayout extends LinearLayout {

	/**
	 * Derived ids: ID_TITLE 1001, ID_CLOSE 1002, ID_BTN_POSITIVE 3001, ID_BTN_NEUTRAL 3002,
	 * ID_BTN_NEGATIVE 3003.
	 */
	public static final int ID_STATUS_BAR = 1000 , 
					  ID_TITLE = ID_STATUS_BAR + 1 ,
					  ID_CLOSE = ID_TITLE + 1 ,
					  ID_BODY = 2000 ,
					  ID_BUTTONS = 3000 , 
					  ID_BTN_POSITIVE = ID_BUTTONS + 1 ,
					  ID_BTN_NEUTRAL = ID_BTN_POSITIVE + 1 , 
					  ID_BTN_NEGATIVE = ID_BTN_NEUTRAL + 1 , 
					  ID_DIALOG = 100;
	
	/**
	 * Package-private so the status bar and button bar can fill these in while they are being
	 * built.
	 */
	Button positiveButton = null , negativeButton = null , neutralButton = null;
	ImageView close = null;
	TextView title = null;
	Context context = null;
	
	private CustomDialogLayout$StatusBar statusBar;
	private CustomDialogLayout.Body body;
	private CustomDialogLayout$ButtonsBar buttons;
	
	public CustomDialogLayout( Context context ) {
		super(context);
		// Must be set before the three children are built, since all of them read this context.
		this.context = context;
		statusBar = new CustomDialogLayout$StatusBar(this);
		body = new CustomDialogLayout.Body();
		buttons = new CustomDialogLayout$ButtonsBar(this);
		setupLayout();
	}
	
	/**
	 * Sets up the layout: orientation, id, child views, background color
	 */
	private void setupLayout(){
		setOrientation(LinearLayout.VERTICAL);
		setId( ID_DIALOG );
		addView(statusBar);
		// Body weight 1.0 against 0.1 for each bar: 120 px of spare height gives the body 100 and
		// each bar 10.
		addView(body);
		addView(buttons);
		setBackgroundColor(-0x1000000);
	}
	
	public void destroy(){
		context = null;
	}
	
	public void setBody(View body){
		// Adds rather than replaces; a second call stacks the new view below the first.
		this.body.addView(body);
	}
	
	public Button getPositiveButton(){
		return positiveButton;
	}
	
	public Button getNegativeButton(){
		return negativeButton;
	}
	
	public Button getNeutralButton(){
		return neutralButton;
	}
	
	public ImageView getClose(){
		return close;
	}
	
	public TextView getTitle(){
		return title;
	}
	
	/**
	 * 
	 * Inner class - represents the body of the Dialog
	 *
	 */
	private class Body extends LinearLayout {
		
		public Body() {
			super( CustomDialogLayout.this.context );
			setLayoutParams(new LinearLayout.LayoutParams(
	        		LayoutParams.WRAP_CONTENT , 
	        		LayoutParams.WRAP_CONTENT , 
	        		1.0f ));
			setOrientation( LinearLayout.VERTICAL );
		}

	}
	
	
}
