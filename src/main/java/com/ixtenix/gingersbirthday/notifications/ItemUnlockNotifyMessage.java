/*
 * Shows an item-unlock popup over the activity's top-level layout, using an icon and candle flag
 * set beforehand through the two setters. exec inflates the popup, fires the pause event, attaches
 * the view on the UI thread, and arranges removal on a touch or after ten seconds. Both removal
 * paths pass exec's timestamp to removeBubble. removeBubble acts only when that stamp equals the
 * current executeTime or is 0, so a timer left from an earlier exec cannot remove a newer popup.
 */
package com.ixtenix.gingersbirthday.notifications;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.ixtenix.gingersbirthday.Main;
import com.ixtenix.gingersbirthday.view.UnlockNextItemPopup;
import com.ixtenix.gingersbirthdayfree.R;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.gui.ImageScope;
import com.ixtenix.util.NotifyMessage;

public class ItemUnlockNotifyMessage extends NotifyMessage {
	private UnlockNextItemPopup popupWinView;

	private Bitmap itemIcon;
	private boolean candle;

	private EventBus eventBus;
	
	public ItemUnlockNotifyMessage(Activity activity, boolean networkMessage) {
		super(activity, networkMessage);
		
		eventBus = ((Main)activity).getEventBus();
	}
	
	@Override
	public boolean exec() {
		final long now = System.currentTimeMillis();
		this.executeTime = now;
		this.imageScope = new ImageScope(activity);
		this.popupWinView = (UnlockNextItemPopup)View.inflate(activity, R.layout.unlock_next_item_notify_message, null);
		
		// pause the engine while the popup is shown
		eventBus.fireEvent(-801);
		
		this.popupWinView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		this.popupWinView.showCustomIcon(this.itemIcon, this.candle);
		// The icon is used once: a later exec shows no icon unless setItemIcon is called again.
		this.itemIcon = null;
		this.popupWinView.setAnimateWindowOnShowView(R.anim.pop_in);
		this.popupWinView.showView();
		
		this.popupWinView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	removeBubble(true, now);
            	// Returning true consumes every touch, so touches on the popup do not reach the
            	// views beneath it.
            	return true;
            }
        } );

		activity.runOnUiThread(new Runnable() {
            public void run() {
            	// The view is detached from any earlier parent first, because Android's addView
            	// throws if the child already has a parent.
            	if (popupWinView!=null) {
            		ViewParent parent = popupWinView.getParent();
            		if (parent!=null) {
            			((ViewGroup)parent).removeView(popupWinView);
            		}
            		((RelativeLayout)activity.findViewById(R.id.topLevel)).addView(popupWinView);
            	}
            }
        });
		
		this.popupWinView.postDelayed(
		    new Runnable() {
		        @Override
		        public void run() {
		            removeBubble(true, now);
		        }
		    }, 10000);//10 second
		
		return true;
	}

	@Override
	public void removeBubble(boolean removeMsg, long tm) {
		// Passing 0 removes the popup whatever exec set it up.
		if ((tm==executeTime || tm==0) && popupWinView!=null) {
			this.popupWinView.destroy();
			
			// resume the engine
			eventBus.fireEvent(-800);
			
			// popupWinView is cleared only when the view had a parent; clearing it is what stops a
			// later touch or the timer from running destroy and the resume event again.
			if (this.popupWinView.getParent()!=null) {
				((ViewGroup)this.popupWinView.getParent()).removeView(this.popupWinView);
				this.popupWinView = null;
				this.imageScope.clear();
			}
		}
	}

	public void setItemIcon(Bitmap itemIcon) {
		this.itemIcon = itemIcon;
	}

	public void setIsCandle(boolean candle) {
		this.candle = candle;
	}

}
