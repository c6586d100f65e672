package com.ixtenix.talkingfriends;

import com.ixtenix.funnetworks.ui.ViewHelper;

/**
 * Shows and hides its ViewHelper, pauses or resumes the main activity, and keeps itself registered
 * there while shown.
 */
public class DefaultViewHandler extends ViewHandler {

	public interface OnViewShown {
		public void onViewShown();
	}

	private OnViewShown onViewShown;

	public interface OnViewHidden {
		public void onViewHidden();
	}

	private OnViewHidden onViewHidden;
	private ViewHelper mainView;

	public DefaultViewHandler(ViewHelper mainView) {
		this.mainView = mainView;

	}

	public boolean onResume() {
		return true;
	}

	public boolean onPause() {
		return true;
	}

	/**
	 * Check if view is visible.
	 */
	public boolean isViewVisible() {
		return mainView.isShown();
	}

	
	/**
	 * If the main view is already hidden, it is left as is, while the app is still resumed,
	 * the handler unregistered and the callback called.
	 */
	public boolean onBackPressed() {
		super.onBackPressed();
		hideView(mainView.isShown(), true);
		return false;
	}

	/**
	 * Shows the view without showing the main view, pausing the app.
	 */
	public void showView() {
		showView(false);
	}

	public void showView(boolean makeViewDimension) {
		showView(makeViewDimension, true);
	}

	/**
	 * super.showView() runs before the early return below. When the main view is already shown,
	 * the base is still told, but the app is not paused, this handler is not registered and
	 * onViewShown is not called.
	 */
	public void showView(boolean makeViewDimension, boolean pauseApp) {
		super.showView();

		if (makeViewDimension) {
			if (mainView.isShown()) {
				return;
			}
			mainView.showView();
		}

		if (pauseApp) {
			TalkingFriendsApplication.getMainActivity().softPause();
		}

		TalkingFriendsApplication.getMainActivity().registerViewHandler(this);

		if (onViewShown != null) {
			onViewShown.onViewShown();
		}
	}


	/**
	 * Hides the view without hiding the main view, resuming the app.
	 */
	public void hideView() {
		hideView(false, true);
	}

	/**
	 * Mirrors showView: the base hide always runs. With the flag set, a main view that is not
	 * shown ends the call there.
	 */
	public void hideView(boolean makeViewDimensionOrTransparent,
			boolean resumeApp) {
		super.hideView();

		if (makeViewDimensionOrTransparent) {
			if (!mainView.isShown()){
				return;
			}
			mainView.hideView();
		}

		if (resumeApp) {
			// Chooses a hard resume over a soft one. The flag is cleared only here, so it stays
			// set across hides made with resumeApp false.
			if (externalAppLaunched) {
				TalkingFriendsApplication.getMainActivity().hardResume();
			} else {
				TalkingFriendsApplication.getMainActivity().softResume();
			}
			externalAppLaunched = false;
		}

		TalkingFriendsApplication.getMainActivity().unregisterViewHandler(this);

		if (onViewHidden != null) {
			onViewHidden.onViewHidden();
		}
	}

	public OnViewShown getOnViewShown() {
		return onViewShown;
	}

	public void setOnViewShown(OnViewShown onViewShown) {
		this.onViewShown = onViewShown;
	}

	public OnViewHidden getOnViewHidden() {
		return onViewHidden;
	}

	public void setOnViewHidden(OnViewHidden onViewHidden) {
		this.onViewHidden = onViewHidden;
	}
	
	
}
