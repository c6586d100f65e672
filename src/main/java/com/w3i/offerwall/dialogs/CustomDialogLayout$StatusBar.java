package com.w3i.offerwall.dialogs;

import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.w3i.offerwall.manager.ImageService;

/**
 * 
 * Top bar of the Dialog, holding the title and
 * the close button
 *
 */
public class CustomDialogLayout$StatusBar extends LinearLayout
{
	final CustomDialogLayout owner;
	
	CustomDialogLayout$StatusBar(CustomDialogLayout layout)
	{
        super(layout.context);
        this.owner = layout;
		setLayoutParams();
		// The title is created first so that it sits to the left of the close icon.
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
        // Reads owner.context, which the owner sets before it builds this bar.
        setBackgroundDrawable(new ImageService().getDrawableImage(owner.context, "header_bg.png"));
        setOrientation( LinearLayout.HORIZONTAL );
        setGravity(Gravity.CENTER_VERTICAL);
        // With a sum of 10, the title's weight of 9 and the close icon's weight of 1 split the row
        // 90% to 10%.
        setWeightSum(10);
        setId( CustomDialogLayout.ID_STATUS_BAR );
        setPadding(15, 15, 15, 15);
	}
	
	/**
	 * Create the Close button
	 */
	private void createClose(){
		owner.close = new ImageView( owner.context );
        // 32 x 32 is in raw pixels and is not scaled for screen density.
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
