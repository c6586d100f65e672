package com.ixtenix.video.avi;

/**
 * Progress of a video render, delivered on the thread that started it.
 */
public interface AviCreatorListener {
	/** Total units of work (frames) about to be processed. */
	void onProgressInit(Integer total);

	/** Percentage done, 0 to 100. */
	void onProgressUpdate(Double percent);

	void onComplete(AviData aviData);

	void onError(Throwable error);

	/** The render was cancelled. */
	void onQuit();
}
