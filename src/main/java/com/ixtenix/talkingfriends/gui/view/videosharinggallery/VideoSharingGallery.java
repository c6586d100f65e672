/*
 * Holds the top, new and user's own video gallery lists plus a blacklist of video ids in one
 * shared instance, and moves them between memory and storage through Util.storeData and
 * Util.retrieveData. Loads and async saves run on a private HandlerThread, each task holding lock,
 * so callers return at once and must check isListsLoaded before relying on the lists. Server data
 * is read as a JSON object under the "videoLists" key, parsed entry by entry through
 * VideoSharingGalleryObject, filtered against the blacklist, and the top and new lists are then
 * written back as Gson arrays. The blacklist is loaded before the stored lists so that blacklisted
 * ids are dropped from them.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.Util;
import com.google.gson.Gson;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.io.IOException;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoSharingGallery {

	/**
	 * Storage keys; on first creation of the instance each one is passed once to
	 * TalkingFriendsApplication.prefToData.
	 */
	private static final String PREF_MY_GALLERY_LIST = "myGalleryList";
	private static final String PREF_GALLERY_BLACKLIST = "galleryBlacklist";
	private static final String PREF_NEW_GALLERY_LIST = "newGalleryList";
	private static final String PREF_TOP_GALLERY_LIST = "topGalleryList";

	/**
	 * Wrapped with Collections.synchronizedList, so single calls from other threads are atomic,
	 * but iterating a list returned by a getter still needs the caller to synchronize on that
	 * list.
	 */
	private List<VideoSharingGalleryObject> topList;
	private List<VideoSharingGalleryObject> newList;
	private List<VideoSharingGalleryObject> myList;
	/**
	 * Maps each video id to itself; only the presence of a key is checked when filtering.
	 */
	private Hashtable<String, String> blacklist;

	private static VideoSharingGallery instance;

	private Handler handler;
	private HandlerThread handlerThread;

	/**
	 * Set false at the start of each load and true only once the load reaches its end; a server
	 * load that fails early leaves it false.
	 */
	private boolean listsLoaded;

	private Object lock = new Object();

	/**
	 * Synchronized so two threads racing on the first call cannot create two instances and two
	 * background threads.
	 */
	public static synchronized VideoSharingGallery getInstance() {
		if (instance == null) {
			instance = new VideoSharingGallery();
			TalkingFriendsApplication.prefToData(
					TalkingFriendsApplication.getMainActivity(),
					PREF_TOP_GALLERY_LIST);
			TalkingFriendsApplication.prefToData(
					TalkingFriendsApplication.getMainActivity(),
					PREF_NEW_GALLERY_LIST);
			TalkingFriendsApplication.prefToData(
					TalkingFriendsApplication.getMainActivity(),
					PREF_MY_GALLERY_LIST);
			TalkingFriendsApplication.prefToData(
					TalkingFriendsApplication.getMainActivity(),
					PREF_GALLERY_BLACKLIST);
		}
		return instance;
	}

	private VideoSharingGallery() {
		topList = Collections
				.synchronizedList(new LinkedList<VideoSharingGalleryObject>());
		newList = Collections
				.synchronizedList(new LinkedList<VideoSharingGalleryObject>());
		myList = Collections
				.synchronizedList(new LinkedList<VideoSharingGalleryObject>());
		blacklist = new Hashtable<String, String>();
		listsLoaded = false;

		// The thread is started before getLooper, which blocks until the looper exists, so the
		// Handler is bound to this background thread.
		handlerThread = new HandlerThread("VideoSharingGalleryThread");
		handlerThread.start();
		Looper looper = handlerThread.getLooper();
		handler = new Handler(looper);
	}

	/**
	 * Only queues the work and returns at once; load and save tasks run one after another in
	 * posting order.
	 */
	public void loadVideoList(final Context context) {
		handler.post(new Runnable() {
			public void run() {
				synchronized (lock) {
					loadVideoListInternal(context);
				}
			}
		});
	}

	/**
	 * Reads the cached server response; if either "newList" or "topList" is missing, nothing
	 * changes and listsLoaded stays false. The new list is filled before the top list, and both
	 * are saved only after both arrays were read.
	 */
	private void loadVideoListInternal(Context context) {
		listsLoaded = false;

		JSONObject responseJSON;
		try {
			String videoListJSONString = Util.retrieveData(context,
					"videoLists");
			responseJSON = new JSONObject(videoListJSONString);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(e.getMessage());
			return;
		}

		if (responseJSON.has("newList") && responseJSON.has("topList")) {
			try {
				JSONArray newListJSON = responseJSON.getJSONArray("newList");
				JSONArray topListJSON = responseJSON.getJSONArray("topList");

				loadList(newListJSON, newList);
				loadList(topListJSON, topList);

			} catch (JSONException e) {
				e.printStackTrace();
				Logger.error(e.getMessage());
				return;
			}
			listsLoaded = true;

			saveList(PREF_TOP_GALLERY_LIST, topList);
			saveList(PREF_NEW_GALLERY_LIST, newList);
		}
	}

	/**
	 * Replaces listToFill with the parsed entries, skipping those that parseJSONVideoListObject
	 * rejects and those whose id is blacklisted. For example, three entries where one is
	 * blacklisted and one has an empty title give a one-element list. On a JSONException the
	 * entries added before the bad index stay and false is returned.
	 */
	private boolean loadList(JSONArray listArray,
			List<VideoSharingGalleryObject> listToFill) {
		listToFill.clear();
		VideoSharingGalleryObject tempObject;
		try {
			for (int i = 0; i < listArray.length(); i++) {
				tempObject = VideoSharingGalleryObject
						.parseJSONVideoListObject(listArray.getJSONObject(i));
				if (tempObject != null && blacklist != null
						&& blacklist.get(tempObject.getVideoId()) == null) {
					listToFill.add(tempObject);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Logger.error(e.getMessage());
			return false;
		}

		return true;
	}

	public void saveListAsync(final String preferencesKey,
			final List<VideoSharingGalleryObject> list) {
		handler.post(new Runnable() {
			public void run() {
				synchronized (lock) {
					saveList(preferencesKey, list);
				}
			}
		});
	}

	/**
	 * Clears impressionShown on each live object while copying, then writes the array with Gson;
	 * an IOException from storage is only printed.
	 */
	private void saveList(String preferencesKey,
			List<VideoSharingGalleryObject> list) {
		Gson gson = new Gson();

		VideoSharingGalleryObject[] array = new VideoSharingGalleryObject[list
				.size()];

		for (int i = 0; i < list.size(); i++) {
			array[i] = list.get(i);
			array[i].setImpressionShown(false);
		}

		String listItem = gson.toJson(array, VideoSharingGalleryObject[].class);
		try {
			Util.storeData(TalkingFriendsApplication.getMainActivity(),
					preferencesKey, listItem);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * The list is cleared first, so a read IOException or unparseable text leaves it empty. Null
	 * entries, entries with a null id and blacklisted ids are skipped.
	 */
	private void loadList(String preferencesKey,
			List<VideoSharingGalleryObject> list) {
		list.clear();
		String myListItem = null;
		try {
			myListItem = Util.retrieveData(
					TalkingFriendsApplication.getMainActivity(), preferencesKey);
		} catch (IOException e1) {
		}

		if (myListItem != null) {
			Gson gson = new Gson();
			VideoSharingGalleryObject[] tempList = null;
			try {
				tempList = gson.fromJson(myListItem,
						VideoSharingGalleryObject[].class);
				if (tempList == null) {
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			for (VideoSharingGalleryObject obj : tempList) {
				if (obj != null) {
					if (obj.getVideoId() != null) {
						if (blacklist != null) {
							if (blacklist.get(obj.getVideoId()) != null) {
								continue;
							}
						}

						list.add(obj);
					}
				}
			}

		}
	}

	/**
	 * Only values are written; they equal the keys because addToBlacklist and loadHashtable store
	 * each id as both. The copy is made under the table's own monitor so the size and the
	 * iteration agree.
	 */
	private void saveHashtable(String preferencesKey,
			Hashtable<String, String> hashtable) {
		Gson gson = new Gson();

		String[] array;
		synchronized (hashtable) {
			array = new String[hashtable.size()];

			int i = 0;
			for (String item : hashtable.values()) {
				array[i++] = item;
			}
		}

		String blacklistString = gson.toJson(array, String[].class);
		try {
			Util.storeData(TalkingFriendsApplication.getMainActivity(),
					preferencesKey, blacklistString);
		} catch (IOException e1) {
		}
	}

	/**
	 * Rebuilds the table from a stored string array, mapping each id to itself.
	 */
	private void loadHashtable(String preferencesKey,
			Hashtable<String, String> hashtable) {
		hashtable.clear();
		String myListItem = null;
		try {
			myListItem = Util.retrieveData(
					TalkingFriendsApplication.getMainActivity(), preferencesKey);
		} catch (IOException e1) {
		}

		if (myListItem != null) {
			Gson gson = new Gson();
			String[] tempList = gson.fromJson(myListItem, String[].class);

			if (tempList != null) {
				for (String item : tempList) {
					hashtable.put(item, item);
				}
			}
		}
	}

	/**
	 * Runs on the calling thread, holding lock so no queued load or save interleaves with it.
	 */
	public void saveLists() {
		synchronized (lock) {
			saveHashtable(PREF_GALLERY_BLACKLIST, blacklist);
			saveList(PREF_TOP_GALLERY_LIST, topList);
			saveList(PREF_NEW_GALLERY_LIST, newList);
			saveList(PREF_MY_GALLERY_LIST, myList);
		}
	}

	public void loadListsAsync() {
		handler.post(new Runnable() {
			public void run() {
				synchronized (lock) {
					loadLists();
				}
			}
		});
	}

	/**
	 * The blacklist must come first because loadList consults it to drop entries.
	 */
	private void loadLists() {
		listsLoaded = false;
		loadHashtable(PREF_GALLERY_BLACKLIST, blacklist);
		loadList(PREF_TOP_GALLERY_LIST, topList);
		loadList(PREF_NEW_GALLERY_LIST, newList);
		loadList(PREF_MY_GALLERY_LIST, myList);
		listsLoaded = true;
	}

	/**
	 * Inserts at the front so the newest entry comes first and returns whether it was added.
	 * VideoSharingGalleryObject does not override equals, so contains finds only the same object.
	 * The change stays in memory until saveLists or saveListAsync runs.
	 */
	public boolean addToMyList(VideoSharingGalleryObject videoObject) {
		boolean inserted;
		synchronized (lock) {
			if (!myList.contains(videoObject)) {
				myList.add(0, videoObject);
				inserted = true;
			} else {
				inserted = false;
			}
		}
		return inserted;
	}

	/**
	 * Affects only later loads; entries already in the lists stay until they are reloaded, and the
	 * blacklist is written only by saveLists.
	 */
	public void addToBlacklist(String videoId) {
		blacklist.put(videoId, videoId);
	}

	/**
	 * Returns the live list, not a copy; the getters below do the same.
	 */
	public List<VideoSharingGalleryObject> getTopList() {
		return topList;
	}

	public List<VideoSharingGalleryObject> getNewList() {
		return newList;
	}

	public List<VideoSharingGalleryObject> getMyList() {
		return myList;
	}

	public Hashtable<String, String> getBlacklist() {
		return blacklist;
	}

	public boolean isListsLoaded() {
		return listsLoaded;
	}

}
