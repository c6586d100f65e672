package com.ixtenix.util;

import org.apache.http.entity.FileEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file request body that reports the bytes written to a {@link ProgressCallback} and can be
 * cancelled while it is being sent.
 */
public class ProgressFileEntity extends FileEntity {
	private static final int BUFFER = 4096;

	private final File file;
	private final ProgressCallback callback;
	private volatile boolean cancelled;

	/** Thrown from the upload once the entity was cancelled. */
	public static class UploadCancelledException extends RuntimeException {
		public UploadCancelledException() {
			super("upload cancelled");
		}
	}

	public ProgressFileEntity(File file, String contentType, ProgressCallback callback) {
		super(file, contentType);
		this.file = file;
		this.callback = callback;
	}

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		if (callback != null) {
			callback.setMax(file.length());
		}
		final InputStream in = new FileInputStream(file);
		try {
			final byte[] buf = new byte[BUFFER];
			long sent = 0;
			for (int n; (n = in.read(buf)) > 0;) {
				if (cancelled) {
					throw new UploadCancelledException();
				}
				out.write(buf, 0, n);
				sent += n;
				if (callback != null) {
					callback.done(sent);
				}
			}
			out.flush();
		} finally {
			in.close();
		}
	}
}
