/*
 * Container view for the sharing list that caches its status view, main view, button list, scroll
 * view and close button for callers to reach through getters. It also consumes touches that reach
 * it.
 */
package com.ixtenix.talkingfriends.gui.view.sharinglist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.ixtenix.talkingfriends.R;

public class SharingListView extends RelativeLayout{
	
	private SharingListStatusView statusView;
	private View sharingListMainView;
	private LinearLayout buttonsListView;
	private ScrollView sharingListScrollView;
	private View buttonClose;
	
	public SharingListView(Context context) {
		super(context);
	}
	
	public SharingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SharingListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		statusView = (SharingListStatusView)findViewById(R.id.sharingListStatusViewInclude);
		sharingListMainView = findViewById(R.id.sharingListMainView);
		buttonsListView = (LinearLayout)findViewById(R.id.sharingListButtonsList);
		sharingListScrollView = (ScrollView)findViewById(R.id.sharingListScrollView);
		buttonClose = findViewById(R.id.sharingListButtonClose);
		init();
	}
	
	private void init(){
		// Returning true consumes every touch that reaches this view, so touches on its empty
		// areas don't fall through to views beneath it.
		setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//consume touch event
				return true;
			}
		});
	}

	public SharingListStatusView getStatusView() {
		return statusView;
	}

	public View getSharingListMainView() {
		return sharingListMainView;
	}

	public LinearLayout getButtonsListView() {
		return buttonsListView;
	}

	public ScrollView getSharingListScrollView() {
		return sharingListScrollView;
	}

	public View getButtonClose() {
		return buttonClose;
	}
	
}
