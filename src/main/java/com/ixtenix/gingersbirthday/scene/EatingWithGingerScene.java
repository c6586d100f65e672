/*
 * Shows the eating-with-Ginger screen, inflating its layout fresh on each entry and dropping it on
 * exit. init adds the layout on top of sceneHolder's children, registers a button zone for the
 * close button, sizes the title to its background image, sets the Grobold font for most languages
 * and starts a looping song. cleanup undoes each of these. onEnter must call init before setting
 * visibility, because scene is null until init inflates it.
 */
package com.ixtenix.gingersbirthday.scene;

import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixtenix.engine.touchzone.TouchZoneManager;
import com.ixtenix.gingersbirthday.Main;
import com.ixtenix.gingersbirthdayfree.R;
import com.ixtenix.talkingfriends.gui.AutoResizeTextView;
import com.ixtenix.talkingfriends.scenes.Scene;

import java.util.Locale;

public class EatingWithGingerScene extends Scene {
	
	private RelativeLayout sceneHolder;
	private RelativeLayout scene;
	private ImageView closeImageView;
	private AutoResizeTextView titleText;
	
	private Main main;
	
	private final TouchZoneManager touchZoneManager;
	
	private MediaPlayer mediaPlayer;
	
	public EatingWithGingerScene(Main main, TouchZoneManager touchZoneManager) {
		this.main = main;
		this.touchZoneManager = touchZoneManager;
		this.sceneHolder = (RelativeLayout)main.findViewById(R.id.sceneHolder);
		
		
	}
	
	@Override
	public void onEnter() {
		super.onEnter();
		
		init();
		scene.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onExit() {
		super.onExit();
		
		// Visibility is set before cleanup because cleanup sets scene to null.
		scene.setVisibility(View.GONE);
		cleanup();
	}
	
	/**
	 * The references are cleared so the inflated views stay unreferenced until the next init.
	 */
	private void cleanup() {
		touchZoneManager.removeButtonZone(R.id.eatingWithGingerButtonClose);
		sceneHolder.removeView(scene);
		closeImageView.setImageBitmap(null);
		closeImageView = null;
		titleText = null;
		scene = null;
		
		
		if (mediaPlayer!=null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		
	}
	
	public void init() {
		
		scene = (RelativeLayout) RelativeLayout.inflate(main, R.layout.eating_with_ginger_scene, null);
		// Adding at the current child count places the layout last, so it is drawn above the
		// holder's other children.
		sceneHolder.addView(scene, sceneHolder.getChildCount());
		
		touchZoneManager.addButtonZone(R.id.eatingWithGingerButtonClose, 25);
		
		closeImageView = (ImageView) scene.findViewById(R.id.eatingWithGingerButtonClose);
		
		titleText = (AutoResizeTextView)scene.findViewById(R.id.eating_with_ginger_title);
		// Fixes the title box to the intrinsic size of its background drawable.
		titleText.getLayoutParams().width = titleText.getBackground().getIntrinsicWidth();
		titleText.getLayoutParams().height = titleText.getBackground().getIntrinsicHeight();
		try {
			String lc = Locale.getDefault().getLanguage();
			// Chinese, Japanese, Korean, Arabic and Russian keep the default typeface; any
			// font-loading exception is ignored.
			if(!lc.equals("zh") && !lc.equals("ja") && !lc.equals("ko") && !lc.equals("ar") && !lc.equals("ru")) {
				Typeface myTypeface = Typeface.createFromAsset(main.getAssets(),"fonts/Grobold.ttf");
				titleText.setTypeface(myTypeface);
			}
		}
		catch(Exception e) {
			
		}
		
		mediaPlayer = MediaPlayer.create(main, R.raw.song6_noshaker);
		// MediaPlayer.create returns null on failure, and in that case the scene runs without
		// music.
		if (mediaPlayer!=null) {
			mediaPlayer.setLooping(true);
			mediaPlayer.start();
		}
	}
	
	

}
