package com.ixtenix.talkingfriends.view.puzzle.progress;

import com.ixtenix.funnetworks.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Fetches puzzle sets into a local folder: set n comes from {@code <baseUrl>/<n>.zip} and is
 * unpacked into {@code <pathToPuzzles>/<n>/}. A set counts as ready once it has been unpacked
 * completely, which a marker file in its folder records.
 */
public class ProgressPuzzleDownloader {

	static final String READY_MARKER = ".ready";
	private static final String ZIP = ".zip";
	private static final int TIMEOUT_MS = 30000;

	private final File puzzlesDir;
	private String baseUrl;

	public ProgressPuzzleDownloader(String pathToPuzzles) {
		this.puzzlesDir = new File(pathToPuzzles);
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public File getLevelDir(int setNumber) {
		return new File(puzzlesDir, String.valueOf(setNumber));
	}

	public boolean isLevelReady(int setNumber) {
		return new File(getLevelDir(setNumber), READY_MARKER).isFile();
	}

	/**
	 * Downloads and unpacks one set; on any failure the partly written folder is removed, so the
	 * set is tried again next time. Returns whether the set is ready afterwards.
	 */
	public boolean download(Integer setNumber) {
		if (isLevelReady(setNumber)) {
			return true;
		}
		if (baseUrl == null) {
			Logger.error("No base URL for puzzle sets");
			return false;
		}
		File levelDir = getLevelDir(setNumber);
		HttpURLConnection connection = null;
		try {
			URL url = new URL(baseUrl.endsWith("/") ? baseUrl + setNumber + ZIP : baseUrl + "/" + setNumber + ZIP);
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
			}
			unzip(connection.getInputStream(), levelDir);
			if (!new File(levelDir, READY_MARKER).createNewFile()) {
				throw new IOException("Cannot mark " + levelDir + " as ready");
			}
			return true;
		} catch (IOException e) {
			Logger.error("Puzzle set " + setNumber + " not downloaded: " + e.getMessage());
			delete(levelDir);
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** Unpacks the archive into dir; entries that would land outside dir are refused. */
	static void unzip(InputStream in, File dir) throws IOException {
		String root = dir.getCanonicalPath() + File.separator;
		ZipInputStream zip = new ZipInputStream(in);
		try {
			byte[] buffer = new byte[8192];
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				File target = new File(dir, entry.getName());
				if (!target.getCanonicalPath().startsWith(root)) {
					throw new IOException("Entry outside the puzzle folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(target);
				try {
					int n;
					while ((n = zip.read(buffer)) > 0) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			zip.close();
		}
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
