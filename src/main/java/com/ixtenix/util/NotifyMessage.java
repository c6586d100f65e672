package com.ixtenix.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtenix.talkingfriends.MsgElt;
import com.ixtenix.talkingfriends.gui.ImageScope;

import java.util.ArrayList;
import java.util.List;

/**
 * A message bubble shown over the game by the {@link MessageQueue}: one line per added message
 * (icon and text), removed after a few seconds or on a tap. Subclasses may show other views by
 * overriding {@link #exec()} and {@link #removeBubble(boolean, long)}.
 */
public class NotifyMessage {
	public static final long BUBBLE_TIME_MS = 3000;

	/** Implemented by the activity: the views a bubble may be laid over, topmost first. */
	public interface DisplayProvider {
		List<ViewGroup> getViewContainers();
	}

	protected final Activity activity;
	protected final boolean networkMessage;
	/** When the current showing started; a removal carrying another time is stale. */
	protected long executeTime;
	protected ImageScope imageScope;
	/** Kept (not dropped) when added while the queue is stopped. */
	public boolean queueOnStoppedQueue;

	private final List<MsgElt> msgs = new ArrayList<MsgElt>();
	private boolean customBackground;
	private int backgroundRes;
	private String customFont;
	private View bubble;
	MessageQueue queue;

	public NotifyMessage(Activity activity, boolean networkMessage) {
		this.activity = activity;
		this.networkMessage = networkMessage;
	}

	public boolean isNetworkMessage() {
		return networkMessage;
	}

	public void addMsg(MsgElt.MessageType type, int image, String text, Bitmap appIcon) {
		msgs.add(new MsgElt(type, image, text, appIcon));
	}

	/** Uses the drawable resource as the bubble background (or the default one when off). */
	public void setCustomBackground(boolean custom, int drawableRes) {
		customBackground = custom;
		backgroundRes = drawableRes;
	}

	/** A font file in the assets, e.g. "fonts/x.ttf". */
	public void setCustomFont(String assetPath) {
		customFont = assetPath;
	}

	/**
	 * Shows the bubble (on the UI thread).
	 *
	 * @return false if there is nothing to show
	 */
	public boolean exec() {
		if (msgs.isEmpty() || !(activity instanceof DisplayProvider)) {
			return false;
		}
		final List<ViewGroup> containers = ((DisplayProvider) activity).getViewContainers();
		if (containers.isEmpty()) {
			return false;
		}
		final long now = System.currentTimeMillis();
		executeTime = now;
		imageScope = new ImageScope(activity);
		final LinearLayout box = new LinearLayout(activity);
		box.setOrientation(LinearLayout.VERTICAL);
		final int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
		box.setPadding(pad, pad, pad, pad);
		if (customBackground) {
			box.setBackgroundResource(backgroundRes);
		} else {
			final GradientDrawable bg = new GradientDrawable();
			bg.setColor(0xcc000000);
			bg.setCornerRadius(pad);
			box.setBackground(bg);
		}
		final Typeface font = customFont == null ? null : Typeface.createFromAsset(activity.getAssets(), customFont);
		for (MsgElt msg : msgs) {
			final LinearLayout line = new LinearLayout(activity);
			line.setGravity(Gravity.CENTER_VERTICAL);
			if (msg.appIcon != null) {
				final ImageView icon = new ImageView(activity);
				icon.setImageBitmap(msg.appIcon);
				line.addView(icon);
			}
			if (msg.image != 0) {
				final ImageView icon = new ImageView(activity);
				icon.setImageResource(msg.image);
				line.addView(icon);
			}
			final TextView text = new TextView(activity);
			text.setText(msg.text);
			text.setTextColor(Color.WHITE);
			text.setPadding(pad / 2, 0, pad / 2, 0);
			if (font != null) {
				text.setTypeface(font);
			}
			line.addView(text);
			box.addView(line);
		}
		box.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				removeBubble(true, now);
			}
		});
		final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		lp.topMargin = pad * 4;
		containers.get(0).addView(box, lp);
		bubble = box;
		box.postDelayed(new Runnable() {
			public void run() {
				removeBubble(true, now);
			}
		}, BUBBLE_TIME_MS);
		return true;
	}

	/**
	 * Takes the bubble of the showing started at tm (0: any) away. With removeMsg the message is
	 * done, otherwise it goes back to the front of the queue.
	 */
	public void removeBubble(boolean removeMsg, long tm) {
		if ((tm != executeTime && tm != 0) || bubble == null) {
			return;
		}
		final ViewGroup parent = (ViewGroup) bubble.getParent();
		if (parent != null) {
			parent.removeView(bubble);
		}
		bubble = null;
		if (imageScope != null) {
			imageScope.clear();
		}
		if (queue != null) {
			queue.messageDone(this, removeMsg);
		}
	}
}
