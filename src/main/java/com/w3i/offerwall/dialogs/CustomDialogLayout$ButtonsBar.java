package com.w3i.offerwall.dialogs;

import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 
 * Represents the bottom button bar of the Dialog
 *
 */
public class CustomDialogLayout$ButtonsBar extends LinearLayout
{
	final CustomDialogLayout owner;
	
	/**
	 * Stores the three buttons in the owner's fields and needs owner.context to be set already.
	 */
	CustomDialogLayout$ButtonsBar(CustomDialogLayout layout)
	{
        super(layout.context);
        this.owner = layout;
      	setLayoutParams();
		// Creation order is layout order: negative on the left, neutral in the middle, positive on
		// the right.
		createNegativeButton();
		createNeutralButton();
		createPositiveButton();
	}
	
	/**
	 * Set the layout parameters
	 */
	private void setLayoutParams(){
		// Weight 0.1 gives this bar a small share of the dialog's spare height next to the body's
		// 1.0.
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
        // Equal weights of 1.0 split the bar's width evenly among the three buttons.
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
