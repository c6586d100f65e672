/*
 * Builds ordered groups of share targets from entries written as 'GROUP', 'GROUP:package' or
 * 'GROUP:package:param', and matches them against the activities that can handle a share Intent. A
 * list is read as a JSON string array from SharedPreferences under a per-media key. One of the
 * built-in arrays is used instead when that key is missing or cannot be parsed. parseInput folds
 * entries with the same group ID into one object holding parallel package and parameter lists.
 * filterByIntentsList then keeps, per group, the first listed package that is installed, yielding
 * an insertion-ordered map from (group ID, parameter) to a ResolveInfo, or to null for a
 * package-less entry.
 */
package com.ixtenix.talkingfriends.gui.view.sharinglist;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Pair;

import com.ixtenix.funnetworks.util.Logger;
import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class SharingListObject {

	/**
	 * Bare group IDs with no package part; isHardcodedID returns true for strings like these
	 * because they contain no colon.
	 */
	public static final String HARDCODED_GALLERY = "GALLERY";
	public static final String HARDCODED_MMS = "MMS";
	public static final String HARDCODED_RINGTONE = "RINGTONE";

	/**
	 * Parallel to parameters: index i of each list comes from the same input entry, and
	 * filterByIntentsList reads both by that index, so the two must stay equal in length. A null
	 * element means the entry named no package.
	 */
	private LinkedList<String> packageNames = new LinkedList<String>();
	private LinkedList<String> parameters = new LinkedList<String>();
	private String groupID;

	/**
	 * Array order sets both the order of groups in the filtered map and which package of a group
	 * is preferred, since the first installed one wins. The bare trailing 'MMS' adds a null
	 * package to the MMS group, so MMS maps to null only when none of the listed MMS packages is
	 * installed.
	 */
	public static final String[] IMAGE_SHARING_PACKAGES = new String[]{HARDCODED_GALLERY, "GMAIL:com.google.android.gm", "MAIL:com.android.email",
																       "MAIL:com.htc.android.mail", "MAIL:com.amazon.email", "MAIL:com.motorola.blur.email", "FB:com.facebook.katana",
																	   "TW:com.twitter.android", "GPLUS:com.google.android.apps.plus", "WA:com.whatsapp",
																	   "KT:com.kakao.talk", "CYW:com.btb.minihompy","SW:com.sina.weibo", "TC:com.tencent.WBlog",
																	   "VR:com.viber.voip", "QZ:com.qzone", "MMS:com.android.mms", "MMS:com.sonyericsson.conversations",
																	   "MMS:com.motorola.blur.conversations", "MMS:com.motorola.messaging", "MMS:com.sec.android.mms.kor","MMS:com.sec.mms","MMS"};
	//without MMS shortcut
	public static final String[] IMAGE_SHARING_ICONS_PACKAGES = new String[]{"FB:com.facebook.katana","TW:com.twitter.android", "GPLUS:com.google.android.apps.plus", "WA:com.whatsapp",
																       "KT:com.kakao.talk", "CYW:com.btb.minihompy","SW:com.sina.weibo", "TC:com.tencent.WBlog",
																	   "QZ:com.qzone", "GMAIL:com.google.android.gm", "MAIL:com.android.email",
																       "MAIL:com.htc.android.mail", "MAIL:com.amazon.email", "MAIL:com.motorola.blur.email", 
																	   "VR:com.viber.voip", HARDCODED_GALLERY};

	private static final String[] VIDEO_SHARING_PACKAGES = new String[]{HARDCODED_GALLERY, "GMAIL:com.google.android.gm", "MAIL:com.android.email",
										   "MAIL:com.htc.android.mail", "MAIL:com.amazon.email", "MAIL:com.motorola.blur.email",
										   "MMS:com.android.mms", "MMS:com.sonyericsson.conversations",
										   "MMS:com.motorola.blur.conversations", "MMS:com.motorola.messaging",
										   "MMS:com.sec.android.mms.kor","MMS", HARDCODED_RINGTONE, "FBMSGR:com.facebook.orca", "WA:com.whatsapp",
										   "KT:com.kakao.talk","YK:com.youku.phone","YK:com.youku.phone.samsung.market",
										   "TW:com.seesmic.pro","TW:com.seesmic","TW:com.twidroid","TW:jp.r246.twicca","TW:com.twitvid.android",
										   "VR:com.viber.voip","FB:com.facebook.katana","YT:com.google.android.youtube","GPLUS:com.google.android.apps.plus"};

	private static final String[] LINK_SHARING_PACKAGES = new String[]{"GMAIL:com.google.android.gm", "MAIL:com.android.email", "MAIL:com.htc.android.mail",
																		"MAIL:com.amazon.email", "MAIL:com.motorola.blur.email", "FB:com.facebook.katana",
																		"TW:com.twitter.android", "TW:com.seesmic.pro", "TW:com.seesmic",
																		"TW:com.twidroid", "TW:jp.r246.twicca", "TW:com.twitvid.android",
																		"GPLUS:com.google.android.apps.plus", "KT:com.kakao.talk", "CYW:com.btb.minihompy",
																		"RR:com.renren.mobile.android", "WA:com.whatsapp"};
	
	private static final String[] INVITE_SHARING_PACKAGES = new String[]{"MMS:com.android.mms","MMS:com.sonyericsson.conversations",
																			"MMS:com.motorola.blur.conversations","MMS:com.motorola.messaging",
																			"MMS:com.sec.android.mms.kor", "FB:com.facebook.katana",
																			"TW:com.twitter.android", "TW:com.seesmic.pro", "TW:com.seesmic" ,
																			"TW:com.twidroid" , "TW:jp.r246.twicca" , "TW:com.twitvid.android" ,
																			"GPLUS:com.google.android.apps.plus" , "KT:com.kakao.talk" , "SW:com.sina.weibo" ,
																			"WC:com.tencent.mm" , "TC:com.tencent.WBlog" , "QZ:com.qzone" ,
																			"RR:com.renren.mobile.android" , "CYW:com.btb.minihompy" , "WA:com.whatsapp" ,
																			"GMAIL:com.google.android.gm" , "MAIL:com.android.email" , "MAIL:com.htc.android.mail" ,
																			"MAIL:com.amazon.email" , "MAIL:com.motorola.blur.email"};
	
	/**
	 * Starts with empty package and parameter lists; parseInput fills them through addPackageName
	 * and addParameter.
	 */
	public SharingListObject(String groupID){
		this.groupID = groupID;
	}

	/**
	 * Splits each entry on ':' and merges entries whose group ID matches case-insensitively,
	 * adding one package and one parameter per entry so both lists grow together. Entries of four
	 * or more parts are dropped. For example, 'MAIL:com.android.email' then
	 * 'MAIL:com.htc.android.mail' give one MAIL object holding both packages, but it is appended
	 * to the result twice; filterByIntentsList skips the repeat by group ID.
	 */
	public static LinkedList<SharingListObject> parseInput(String[] packageNames){
		LinkedList<SharingListObject> returnList = new LinkedList<SharingListObject>();
		for(String inputString : packageNames){
			String[] parsedStrings = inputString.split(":");

			SharingListObject tempSharingListObject = null;
			String packageName = null;
			String parameter = null;

			String groupID = null;
			switch (parsedStrings.length) {//groupID:packageName:param
				case 1://hardcoded package
					groupID = parsedStrings[0];
					break;
				case 2:
					groupID = parsedStrings[0];
					packageName = parsedStrings[1];
					break;
				case 3:
					groupID = parsedStrings[0];
					parameter = parsedStrings[2];

					// An entry like 'X::param' has an empty middle part, so its package stays null
					// and filterByIntentsList maps the group to null.
					if(parsedStrings[1] == null || parsedStrings[1].equals("")){
						//no package name. It could be hardcoded
					}else{
						packageName = parsedStrings[1];
					}
					break;
				default:
					continue;
			}

			// Linear search by group ID; the first object created for a group keeps that entry's
			// spelling of the ID.
			for(SharingListObject sharingListObject : returnList){
				if(sharingListObject.getGroupID().equalsIgnoreCase(groupID)){
					tempSharingListObject = sharingListObject;
					break;
				}
			}

			if(tempSharingListObject == null){
				tempSharingListObject = new SharingListObject(groupID);
			}

			tempSharingListObject.addPackageName(packageName);
			tempSharingListObject.addParameter(parameter);

			returnList.add(tempSharingListObject);
		}

		return returnList;
	}

	public static LinkedList<SharingListObject> getImageListFromGridDataOrUseFallback(SharedPreferences preferences){
		return getListFromGridDataOrUseFallback(preferences, "androidImageShare",IMAGE_SHARING_PACKAGES);
	}

	public static LinkedList<SharingListObject> getImageIconsListFromGridDataOrUseFallback(SharedPreferences preferences){
		return getListFromGridDataOrUseFallback(preferences, "androidImageShare",IMAGE_SHARING_ICONS_PACKAGES);
	}

	public static LinkedList<SharingListObject> getVideoListFromGridDataOrUseFallback(SharedPreferences preferences){
		return getListFromGridDataOrUseFallback(preferences,"androidVideoShare",VIDEO_SHARING_PACKAGES);
	}

	public static LinkedList<SharingListObject> getLinksListFromGridDataOrUseFallback(SharedPreferences preferences){
		return getListFromGridDataOrUseFallback(preferences,"androidLinkShare",LINK_SHARING_PACKAGES);
	}

	public static LinkedList<SharingListObject> getInviteListFromGridDataOrUseFallback(SharedPreferences preferences){
		return getListFromGridDataOrUseFallback(preferences,"androidInviteShare",INVITE_SHARING_PACKAGES);
	}

	/**
	 * A missing key hands Gson a null string, which yields null and selects fallbackList.
	 * Malformed JSON, or any exception while parsing the stored array, is logged and also falls
	 * back.
	 */
	public static LinkedList<SharingListObject> getListFromGridDataOrUseFallback(SharedPreferences preferences, String jsonListID, String[] fallbackList){
		String[] packages;
		LinkedList<SharingListObject> listFromGrid;
		try {
			Gson gson = new Gson();
			packages = gson.fromJson(preferences.getString(jsonListID, null), String[].class);

			if(packages == null){
				listFromGrid = parseInput(fallbackList);
			}else{
				listFromGrid = parseInput(packages);
			}

		}catch (Exception e){
			Logger.error(e.getMessage());
			listFromGrid = parseInput(fallbackList);
		}

		return listFromGrid;
	}

	public static LinkedHashMap<Pair<String, String>, ResolveInfo> filterByIntent(LinkedList<SharingListObject> sharingListObjects,
                                                                                  Intent sendIntent, PackageManager packageManager){
		// Flags of 0 return every activity that can handle sendIntent, not only those in the
		// default category.
		List<ResolveInfo> intentsList = packageManager.queryIntentActivities(sendIntent, 0);

		return filterByIntentsList(sharingListObjects, intentsList);
	}

	/**
	 * Walks the groups in list order and, inside each group, its packages in entry order, testing
	 * each against every resolved activity. The first hit ends the group, so a group is mapped at
	 * most once. Groups with a null or empty ID are ignored.
	 */
	public static LinkedHashMap<Pair<String, String>, ResolveInfo> filterByIntentsList(LinkedList<SharingListObject> sharingListObjects,
                                                                                       List<ResolveInfo> intentsList){

		LinkedHashMap<Pair<String, String>, ResolveInfo> linkedHashMap = new LinkedHashMap<Pair<String, String>, ResolveInfo>();
		LinkedList<String> skipGroupIDs = new LinkedList<String>();

		BLOCK:for(SharingListObject sharingListObject : sharingListObjects){
			// Catches both the repeated references that parseInput adds and groups already matched
			// earlier.
			if(skipGroupIDs.contains(sharingListObject.getGroupID())){continue;}

			if(sharingListObject.getGroupID() == null || sharingListObject.getGroupID().equals("")){
				continue;
			}

			for(int i = 0; i < sharingListObject.getPackageNames().size(); i++) {
				String packageName = sharingListObject.getPackageNames().get(i);
				// Relies on parameters being at least as long as packageNames; a shorter list
				// throws IndexOutOfBoundsException here.
				String params = sharingListObject.getParameters().get(i);

				if(params == null){
					params = "";
				}

				for(ResolveInfo resolveInfo : intentsList){

					// Checked inside the activity loop, so a package-less entry only produces its
					// null mapping when intentsList is non-empty.
					if(packageName == null){
						Pair<String, String> pair = new Pair<String, String>(sharingListObject.getGroupID(), params);
						linkedHashMap.put(pair, null);
						skipGroupIDs.add(sharingListObject.getGroupID());
						continue BLOCK;
					}

					// Example: the MAIL group lists com.android.email then com.htc.android.mail.
					// If only the second is installed, the first finds no activity, the second
					// matches, and the key ("MAIL", "") gets that ResolveInfo.
					if(packageName.equalsIgnoreCase(resolveInfo.activityInfo.packageName)){
						Pair<String, String> pair = new Pair<String, String>(sharingListObject.getGroupID(), params);
						linkedHashMap.put(pair, resolveInfo);
						skipGroupIDs.add(sharingListObject.getGroupID());
						continue BLOCK;
					}

				}
			}

		}

		return linkedHashMap;
	}

	/**
	 * True when the ID contains no colon: 'GALLERY' gives one part, while 'MAIL:com.android.email'
	 * gives two.
	 */
	public static boolean isHardcodedID(String groupID){
		String[] packageNameSplit = groupID.split(":");
		if(packageNameSplit.length == 1){
			return true;
		}else{
			return false;
		}
	}

	//for testing purposes
	public static LinkedList<SharingListObject> getTestList(){
		return parseInput(SharingListObject.VIDEO_SHARING_PACKAGES);
	}

	public void addPackageName(String packageName){
		packageNames.add(packageName);
	}

	public void addParameter(String name){
		parameters.add(name);
	}

	public String getGroupID() {
		return groupID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	/**
	 * Returns the live list, so changes made through it alter later filtering.
	 */
	public LinkedList<String> getPackageNames() {
		return packageNames;
	}

	/**
	 * Replacing this list without also replacing parameters can break the equal-length rule that
	 * filterByIntentsList needs.
	 */
	public void setPackageNames(LinkedList<String> packageNames) {
		this.packageNames = packageNames;
	}

	public LinkedList<String> getParameters() {
		return parameters;
	}

	public void setParameters(LinkedList<String> parameters) {
		this.parameters = parameters;
	}
}
