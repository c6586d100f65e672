package com.ixtenix.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;

/**
 * Shows {@link NotifyMessage}s one after another while processing is on. A message added while
 * it is off is dropped unless it asks to be queued.
 */
public class MessageQueue {
	/** Longest wait for a message that does not report its end. */
	public static final long MAX_MESSAGE_TIME_MS = 15000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final LinkedList<NotifyMessage> queue = new LinkedList<NotifyMessage>();
	private boolean processing;
	private NotifyMessage current;

	public synchronized void addMessage(NotifyMessage message) {
		if (!processing && !message.queueOnStoppedQueue) {
			return;
		}
		message.queue = this;
		queue.add(message);
		next();
	}

	public synchronized void startProcessing(Activity activity) {
		processing = true;
		next();
	}

	/** Shows no further messages; the one on screen finishes on its own. */
	public synchronized void stopProcessing() {
		processing = false;
	}

	public synchronized boolean isProcessing() {
		return processing;
	}

	public synchronized int size() {
		return queue.size();
	}

	synchronized void messageDone(NotifyMessage message, boolean remove) {
		if (message != current) {
			return;
		}
		current = null;
		if (!remove) {
			queue.addFirst(message);
		}
		next();
	}

	private void next() {
		if (!processing || current != null || queue.isEmpty()) {
			return;
		}
		final NotifyMessage message = queue.removeFirst();
		current = message;
		handler.post(new Runnable() {
			public void run() {
				if (!message.exec()) {
					messageDone(message, true);
				} else {
					handler.postDelayed(new Runnable() {
						public void run() {
							messageDone(message, true);
						}
					}, MAX_MESSAGE_TIME_MS);
				}
			}
		});
	}
}
