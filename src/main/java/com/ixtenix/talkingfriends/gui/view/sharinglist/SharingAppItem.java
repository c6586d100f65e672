package com.ixtenix.talkingfriends.gui.view.sharinglist;

import android.content.pm.ResolveInfo;

/**
 * One button of the sharing list: a group of {@link SharingListObject} (e.g. "FB", "GALLERY"), its
 * parameter and the activity that takes the share. Hardcoded groups have no activity.
 */
public class SharingAppItem {

	private final String groupID;
	private final String parameter;
	private final ResolveInfo resolveInfo;

	public SharingAppItem(String groupID, String parameter, ResolveInfo resolveInfo) {
		this.groupID = groupID;
		this.parameter = parameter;
		this.resolveInfo = resolveInfo;
	}

	public String getGroupID() {
		return groupID;
	}

	public String getParameter() {
		return parameter;
	}

	public ResolveInfo getResolveInfo() {
		return resolveInfo;
	}

	public boolean isHardcoded() {
		return resolveInfo == null;
	}
}
