package com.ixtenix.talkingfriends.gui.view.sharinglist;

import android.net.Uri;

/**
 * Told by the image sharing list when the user sends the picture to the Facebook app (group "FB"),
 * e.g. to reward or count the share.
 */
public interface FacebookSharingFeedback {

	void onSharedToFacebook(String text, Uri fileUri);
}
