/*
 * Keeps the share's title, text, file URI and MIME type in fields set by show or by the setters,
 * and shows a SharingListView in the placeholder given at construction. Each show rebuilds the
 * buttons from the apps that take ACTION_SEND for the MIME type, and pads the list's bottom by the
 * last banner height. A click goes first to the optional OnPreButtonClicked hook, then either
 * saves the picture to the gallery or starts a send intent. A send that starts hides the list and,
 * for group FB, tells FacebookSharingFeedback.
 */
package com.ixtenix.talkingfriends.gui.view.sharinglist;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.ui.AbstractSoftViewHelper;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.talkingfriends.Analytics;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Soft view listing the apps that take an image share (grid list "androidImageShare", or the
 * built-in fallback), one button each. A button sends the file with title and text to its app;
 * the hardcoded GALLERY button saves the picture to the gallery and reports it on the status view;
 * other hardcoded groups (MMS) let the system pick the app.
 */
public class ImageSharingListViewHelper extends AbstractSoftViewHelper {

	private static final String TAG = ImageSharingListViewHelper.class.getSimpleName();
	private static final String GROUP_FACEBOOK = "FB";

	/** Asked first when a button is clicked; returning true means the click was handled. */
	public interface OnPreButtonClicked {
		/**
		 * id is the button's position, counted from 0 in the order the buttons were added; appItem
		 * is the SharingAppItem behind that button.
		 */
		boolean onPreButtonClicked(int id, Object appItem);
	}

	private final MainProxy main;
	private final ViewGroup softViewPlaceholder;
	private SharingListView sharingListView;
	private FacebookSharingFeedback facebookSharingFeedback;
	private OnPreButtonClicked onPreButtonClicked;
	private String title;
	private String text;
	private Uri fileUri;
	private String mimeType;
	/**
	 * Last banner height in pixels, kept so that a list inflated or shown later gets the same
	 * bottom padding.
	 */
	private int bannerHeight;

	/** sharingListView: a view to show, or null to inflate the sharing list layout on show. */
	public ImageSharingListViewHelper(MainProxy main, ViewGroup softViewPlaceholder, SharingListView sharingListView) {
		this.main = main;
		this.softViewPlaceholder = softViewPlaceholder;
		this.sharingListView = sharingListView;
	}

	/** Sets what to share, logs the analytics event with its parameter and shows the list. */
	public void show(String title, String text, Uri fileUri, String mimeType, String analyticsEvent, String analyticsParam) {
		this.title = title;
		this.text = text;
		this.fileUri = fileUri;
		this.mimeType = mimeType;
		Analytics.logEvent(analyticsEvent, "item", analyticsParam);
		show();
	}

	@Override
	protected boolean canShowInternal() {
		// Both are needed: the MIME type chooses the apps, and the file goes out as EXTRA_STREAM.
		return fileUri != null && mimeType != null;
	}

	@Override
	protected void showInternal() {
		if (sharingListView == null) {
			sharingListView = (SharingListView) View.inflate(softViewPlaceholder.getContext(), R.layout.sharing_list, null);
		}
		sharingListView.getStatusView().hideView();
		// Set on every show, so a view passed to the constructor also closes this helper.
		sharingListView.getButtonClose().setOnClickListener(v -> hide());
		sharingListView.setPadding(0, 0, 0, bannerHeight);
		fillButtons();
		softViewPlaceholder.addView(sharingListView);
	}

	@Override
	protected void hideInternal() {
		if (sharingListView != null) {
			softViewPlaceholder.removeView(sharingListView);
		}
	}

	@Override
	protected void cancelInternal() {
		hideInternal();
	}

	/** Back first closes the status view, then the list. */
	@Override
	protected boolean onBackPressedInternal() {
		if (getStatusView().isShown()) {
			getStatusView().hideView();
		} else {
			hide();
		}
		return true;
	}

	@Override
	public void onBannerHeightChange(int bannerHeightInPx) {
		bannerHeight = bannerHeightInPx;
		if (sharingListView != null) {
			sharingListView.setPadding(0, 0, 0, bannerHeightInPx);
		}
	}

	private void fillButtons() {
		ViewGroup buttons = sharingListView.getButtonsListView();
		buttons.removeAllViews();
		Intent sendIntent = new Intent(Intent.ACTION_SEND).setType(mimeType);
		// The buttons and their ids follow the order in which this LinkedHashMap iterates its
		// entries.
		LinkedHashMap<Pair<String, String>, ResolveInfo> apps = SharingListObject.filterByIntent(
				SharingListObject.getImageListFromGridDataOrUseFallback(Util.getGridSharedPreferences(main)),
				sendIntent, main.getPackageManager());
		int id = 0;
		for (Map.Entry<Pair<String, String>, ResolveInfo> app : apps.entrySet()) {
			final SharingAppItem item = new SharingAppItem(app.getKey().first, app.getKey().second, app.getValue());
			// Each button keeps its own id; with three apps the ids are 0, 1 and 2, counted again
			// from 0 on every fill.
			final int buttonId = id++;
			Button button = new Button(main);
			button.setText(item.isHardcoded() ? item.getGroupID()
					: item.getResolveInfo().loadLabel(main.getPackageManager()));
			button.setOnClickListener(v -> onButtonClicked(buttonId, item));
			buttons.addView(button);
		}
	}

	void onButtonClicked(int id, SharingAppItem item) {
		if (onPreButtonClicked != null && onPreButtonClicked.onPreButtonClicked(id, item)) {
			return;
		}
		// GALLERY sends no intent and leaves the list open, so the result message on the status
		// view stays visible.
		if (SharingListObject.HARDCODED_GALLERY.equals(item.getGroupID())) {
			saveToGallery();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND).setType(mimeType)
				.putExtra(Intent.EXTRA_SUBJECT, title)
				.putExtra(Intent.EXTRA_TEXT, text)
				.putExtra(Intent.EXTRA_STREAM, fileUri);
		if (item.isHardcoded()) {
			// Hardcoded items such as MMS get a chooser titled with the share title; app items
			// name the resolved activity directly by package and class.
			intent = Intent.createChooser(intent, title);
		} else {
			intent.setClassName(item.getResolveInfo().activityInfo.packageName, item.getResolveInfo().activityInfo.name);
		}
		try {
			main.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Logger.error(TAG, "No activity for share to %s", item.getGroupID(), e);
			getStatusView().showView(main.getString(R.string.sharing_failed));
			// On failure the list stays open with the error shown, and neither the Facebook
			// feedback nor hide runs.
			return;
		}
		// The feedback only means the Facebook app was started; it does not mean that anything was
		// posted.
		if (GROUP_FACEBOOK.equals(item.getGroupID()) && facebookSharingFeedback != null) {
			facebookSharingFeedback.onSharedToFacebook(text, fileUri);
		}
		hide();
	}

	private void saveToGallery() {
		String url = null;
		try {
			// The image is read from the URI's path, and the title and text become the gallery
			// entry's title and description.
			url = MediaStore.Images.Media.insertImage(main.getContentResolver(), fileUri.getPath(), title, text);
		} catch (Exception e) {
			// Any failure is logged and leaves url null, so the status view shows the failure
			// text.
			Logger.error(TAG, "Cannot save %s to the gallery", fileUri, e);
		}
		getStatusView().showView(main.getString(url != null ? R.string.sharing_saved_to_gallery : R.string.sharing_failed));
	}

	/**
	 * Needs sharingListView, which is set by the constructor or by the first show.
	 */
	public SharingListStatusView getStatusView() {
		return sharingListView.getStatusView();
	}

	public void setFacebookSharingFeedback(FacebookSharingFeedback facebookSharingFeedback) {
		this.facebookSharingFeedback = facebookSharingFeedback;
	}

	public void setOnPreButtonClicked(OnPreButtonClicked onPreButtonClicked) {
		this.onPreButtonClicked = onPreButtonClicked;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setFileUri(Uri fileUri) {
		this.fileUri = fileUri;
	}

	/**
	 * The setters change what the next click sends without showing the list again; a new MIME type
	 * changes the buttons only at the next show.
	 */
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
}
