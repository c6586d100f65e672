/*
 * Builds a dialog frame in code as a vertical stack of three parts: a status bar holding a title
 * and a close image, a body container, and a bar of three buttons. The constructor stores the
 * context before creating any child, because StatusBar and ButtonsBar read owner.context and Body
 * reads the enclosing instance's context while they are being built. The two bars write the title,
 * close and button views they create into this layout's package-private fields, and the getters
 * return those same views. Callers put their content into the body through setBody, and destroy
 * only clears the stored context.
 */
package com.w3i.offerwall.dialogs;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.w3i.offerwall.manager.ImageService;

/**
 * This class extends LinearLayout in order to create the
 * layout on-the-fly for the Dialog.
 *
 */
public class CustomDialogLayout extends LinearLayout {

	/**
	 * Ids come in groups: dialog 100, status bar 1000 to 1002, body 2000, and buttons 3000 to
	 * 3003. For example, ID_BTN_NEGATIVE is 3000 + 1 + 1 + 1 = 3003.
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
	 * These fields are null until the nested bars assign them during construction, and they are
	 * not reassigned anywhere else.
	 */
	Button positiveButton = null , negativeButton = null , neutralButton = null;
	ImageView close = null;
	TextView title = null;
	Context context = null;
	
	private CustomDialogLayout.StatusBar statusBar;
	private CustomDialogLayout.Body body;
	private CustomDialogLayout.ButtonsBar buttons;
	
	public CustomDialogLayout( Context context ) {
		super(context);
		// The context must be set before the children are created, because each child constructor
		// reads it.
		this.context = context;
		statusBar = new CustomDialogLayout.StatusBar(this);
		body = new CustomDialogLayout.Body();
		// All three children exist before setupLayout adds them, which fixes their top-to-bottom
		// order as status bar, body, buttons.
		buttons = new CustomDialogLayout.ButtonsBar(this);
		setupLayout();
	}
	
	/**
	 * Sets up the layout: orientation, id, child views, background color
	 */
	private void setupLayout(){
		setOrientation(LinearLayout.VERTICAL);
		setId( ID_DIALOG );
		addView(statusBar);
		addView(body);
		addView(buttons);
		// -0x1000000 is the int form of ARGB 0xFF000000, which is opaque black.
		setBackgroundColor(-0x1000000);
	}
	
	public void destroy(){
		// Only this field is cleared. Child views and the nested bars keep their own references.
		context = null;
	}
	
	public void setBody(View body){
		// The view is added to the body container rather than replacing its contents, so repeated
		// calls stack views vertically.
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
			// Body is a non-static inner class and takes its context from the enclosing layout, so
			// it depends on that field already being set.
			super( CustomDialogLayout.this.context );
			// With weights 0.1, 1.0 and 0.1 in the parent, the body gets about 1/1.2, or roughly
			// 83%, of any spare height.
			setLayoutParams(new LinearLayout.LayoutParams(
	        		LayoutParams.WRAP_CONTENT , 
	        		LayoutParams.WRAP_CONTENT , 
	        		1.0f ));
			setOrientation( LinearLayout.VERTICAL );
		}

	}
	
	
	/**
	 * 
	 * Top bar of the Dialog, holding the title and
	 * the close button
	 *
	 */
	public static class StatusBar extends LinearLayout
	{
		final CustomDialogLayout owner;
	
		StatusBar(CustomDialogLayout layout)
		{
	        super(layout.context);
	        this.owner = layout;
			setLayoutParams();
			// The title is added before the close image, so the title sits on the left and the
			// close image on the right.
			createTitle();
			createClose();
		}
	
		/**
		 * Set the layout parameters
		 */
		private void setLayoutParams(){
			setLayoutParams(new LinearLayout.LayoutParams(
	        		LayoutParams.FILL_PARENT , 
	        		LayoutParams.WRAP_CONTENT , 
	        		0.1f));
	        // The background image is looked up by file name through ImageService using the
	        // owner's context.
	        setBackgroundDrawable(new ImageService().getDrawableImage(owner.context, "header_bg.png"));
	        setOrientation( LinearLayout.HORIZONTAL );
	        setGravity(Gravity.CENTER_VERTICAL);
	        // The weight sum of 10 is split between the title (weight 9) and the close image
	        // (weight 1).
	        setWeightSum(10);
	        setId( CustomDialogLayout.ID_STATUS_BAR );
	        setPadding(15, 15, 15, 15);
		}
	
		/**
		 * Create the Close button
		 */
		private void createClose(){
			owner.close = new ImageView( owner.context );
	        // The close image is a fixed 32 by 32 pixels and gets the remaining 1 of the 10 weight
	        // units.
	        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams( 
	        		32 ,
	        		32
	        		, 1.0f);
	        owner.close.setImageDrawable(new ImageService().getDrawableImage(owner.context, "close_button.png") );
	        owner.close.setLayoutParams( lp2 );
	        owner.close.setId( CustomDialogLayout.ID_CLOSE );
	        addView( owner.close );
		}
	
		private void createTitle(){
			owner.title = new TextView( owner.context );
	        // The title takes 9 of the bar's 10 weight units.
	        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams( 
	        		LayoutParams.FILL_PARENT , 
	        		LayoutParams.WRAP_CONTENT , 
	        		9.0f );
	        owner.title.setLayoutParams( lp1 );
	        owner.title.setId( CustomDialogLayout.ID_TITLE );
	        owner.title.setTextSize( 20.0f );
	        addView( owner.title );
		}
	
	}

	/**
	 * 
	 * Represents the bottom button bar of the Dialog
	 *
	 */
	public static class ButtonsBar extends LinearLayout
	{
		final CustomDialogLayout owner;
	
		ButtonsBar(CustomDialogLayout layout)
		{
	        super(layout.context);
	        this.owner = layout;
	      	setLayoutParams();
			// The creation order fixes the left-to-right order of the buttons: negative, neutral,
			// positive.
			createNegativeButton();
			createNeutralButton();
			createPositiveButton();
		}
	
		/**
		 * Set the layout parameters
		 */
		private void setLayoutParams(){
			setLayoutParams(new LinearLayout.LayoutParams(
	        		LayoutParams.FILL_PARENT  , 
	        		LayoutParams.WRAP_CONTENT  , 
	        		0.1f));
			setOrientation( LinearLayout.HORIZONTAL );
			setGravity( Gravity.CENTER_VERTICAL );
			setPadding(15, 5, 15, 5);
			setId( CustomDialogLayout.ID_BUTTONS );	
		}
	
		private void createPositiveButton(){
			owner.positiveButton = new Button( owner.context );
	        // All three buttons use FILL_PARENT with an equal weight of 1, so they end up the same
	        // width.
	        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
	        		LayoutParams.FILL_PARENT ,
	        		LayoutParams.FILL_PARENT,
	        		1.0f );
	        owner.positiveButton.setLayoutParams( lp );
	        owner.positiveButton.setId( CustomDialogLayout.ID_BTN_POSITIVE );
	        addView( owner.positiveButton );
		}
	
		private void createNeutralButton(){
			owner.neutralButton = new Button( owner.context );
	        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
	        		LayoutParams.FILL_PARENT ,
	        		LayoutParams.FILL_PARENT,
	        		1.0f );
	        owner.neutralButton.setLayoutParams( lp );
	        owner.neutralButton.setId( CustomDialogLayout.ID_BTN_NEUTRAL );
	        addView( owner.neutralButton );			
		}
	
		private void createNegativeButton(){
			owner.negativeButton = new Button( owner.context );
	        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
	        		LayoutParams.FILL_PARENT ,
	        		LayoutParams.FILL_PARENT ,
	        		1.0f );
	        owner.negativeButton.setLayoutParams( lp );
	        owner.negativeButton.setId( CustomDialogLayout.ID_BTN_NEGATIVE );
	        addView( owner.negativeButton );		
		}
	
	}
}
