/*
 * Downloads missing puzzle sets in the background, using ProgressPuzzleDownloader both to check
 * which levels are ready and to fetch them. A caller sets the base URL first, which is also passed
 * on to the inner downloader, then calls checkAndDownloadMissingPuzzleSets with the unlocked count
 * and the last level. That method collects every missing set from 1 up to one past the unlocked
 * count and hands the list to a new thread. The volatile flag shared with that thread blocks a
 * second batch until the first ends, and the optional listener runs on the worker thread when it
 * does.
 */
package com.ixtenix.talkingfriends.view.puzzle.main;

import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.talkingfriends.view.puzzle.progress.ProgressPuzzleDownloader;

import java.util.LinkedList;

import org.springframework.util.Assert;

public class PuzzleDownloader {

	private ProgressPuzzleDownloader puzzleDownloader;
	/**
	 * Written by the worker thread and read by callers on other threads, so it is volatile to make
	 * the reset visible.
	 */
	private volatile boolean downloadingPuzzleSets = false;
	private OnDownloadCompletedListener onDownloadCompletedListener;
	private String baseUrl;

	public PuzzleDownloader(String pathToPuzzles) {
		puzzleDownloader = new ProgressPuzzleDownloader(pathToPuzzles);
	}

	/**
	 * True when the set right after the last unlocked one is not ready yet, for example 3 unlocked
	 * sets means level 4 is checked.
	 */
	public boolean shouldDownloadNextPuzzleSet(int numOfUnlockedPuzzleSets) {
		return !puzzleDownloader.isLevelReady(numOfUnlockedPuzzleSets + 1);
	}

	public synchronized void checkAndDownloadMissingPuzzleSets(int numOfUnlockedPuzzleSets, int puzzleLastLevel) {
		// The base URL must be set through setBaseUrl before any check, or Assert throws
		// IllegalArgumentException.
		Assert.notNull(baseUrl, "Base URL cannot be null at this location!");
		
		if(downloadingPuzzleSets) return;
		
		LinkedList<Integer> missingPuzzleSet = new LinkedList<Integer>();

		// Always try to download next set
		int maxNumOfSetsToDownload = numOfUnlockedPuzzleSets;
		// Checks one set past the unlocked ones unless that would pass the last level: with 3
		// unlocked and last level 5, sets 1 to 4 are checked; with 5 of 5, only 1 to 5.
		if (maxNumOfSetsToDownload + 1 <= puzzleLastLevel) {
			maxNumOfSetsToDownload = maxNumOfSetsToDownload + 1;
		}

		for (int i = 1; i <= maxNumOfSetsToDownload; i++) {
			if (!puzzleDownloader.isLevelReady(i)) {
				missingPuzzleSet.add(Integer.valueOf(i));
			}
		}

		if (downloadingPuzzleSets == false && !missingPuzzleSet.isEmpty()) {
			downloadingPuzzleSets = true;
			Logger.debug("Downloading missing puzzle sets...");
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Sets are downloaded one after another, in ascending order, on the worker
					// thread.
					for (Integer setNumber : missingPuzzleSet) {
						if (puzzleDownloader != null) {
							puzzleDownloader.download(setNumber);
						}
					}
					// The flag is cleared before the listener is called, so the listener may start
					// a new check.
					downloadingPuzzleSets = false;
					Logger.debug("Puzzle sets downloaded");

					// The listener runs on the worker thread, not the caller's thread.
					if (onDownloadCompletedListener != null) onDownloadCompletedListener.downloadCompleted();
				}
			}).start();
		} 
	}

	public OnDownloadCompletedListener getOnDownloadCompletedListener() {
		return onDownloadCompletedListener;
	}

	public void setOnDownloadCompletedListener(OnDownloadCompletedListener onDownloadCompleted) {
		this.onDownloadCompletedListener = onDownloadCompleted;
	}
	
	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
		puzzleDownloader.setBaseUrl(baseUrl);
	}

	public interface OnDownloadCompletedListener {
		void downloadCompleted();
	}
}
