package com.ixtenix.util;

import java.io.File;

public class Scripts {

	public static final String PSF_STRING = "String ";

	public static void main(String[] args) {
		// Any argument count other than three uses args[0] only, so running with no arguments
		// throws.
		if (args.length == 3) {
			outputFileNames(args[0], Boolean.parseBoolean(args[1]),
					Boolean.parseBoolean(args[2]));
		} else {
			outputFileNames(args[0]);
		}
	}

	public static void outputFileNames(String pathToFiles) {
		outputFileNames(pathToFiles, false, false);
	}

	/**
	 * Prints the names of all entries in the given folder in ALL_CAPS with
	 * underscore word separators, followed by the quoted name (without a
	 * four-character extension for files), in the format:
	 *
	 * String FILE_NAME = "fileName";
	 *
	 * @param pathToFiles
	 *            path to the folder with the files
	 * @param dirsOnly
	 *            only directories
	 * @param filesOnly
	 *            only files
	 */
	public static void outputFileNames(String pathToFiles, boolean dirsOnly,
			boolean filesOnly) {

		File folder = new File(pathToFiles);

		if (!folder.exists()) {
			System.out.println("The given path does not exist!");
			return;
		}

		// listFiles returns null when the path exists but is not a directory.
		File files[] = folder.listFiles();
		for (File file : files) {
			if (dirsOnly && !file.isDirectory()) {
				continue;
			}
			if (filesOnly && !file.isFile()) {
				continue;
			}

			String fileName = file.getName();
			StringBuffer sb = new StringBuffer(PSF_STRING);
			char lastChar = fileName.charAt(0);
			sb.append(Character.toUpperCase(fileName.charAt(0)));
			// For files, the last four characters are dropped as the extension. "bgMusic.mp3"
			// prints String BG_MUSIC = "bgMusic";.
			int fileNameStripped = file.isFile() ? Math.max(0, fileName.length() - 4) : fileName.length();
			for (int i = 1; i < fileNameStripped; i++) {
				char current = fileName.charAt(i);
				// An underscore goes before a digit that follows a letter, or before an uppercase
				// letter that follows a letter. "level2Intro" becomes LEVEL_2INTRO.
				if (Character.isLetter(lastChar) && Character.isDigit(current)) {
					sb.append("_");
				} else if (Character.isLetter(current)
						&& Character.isLetter(lastChar)
						&& Character.isUpperCase(current)) {
					sb.append("_");
				}
				sb.append(Character.toUpperCase(current));
				lastChar = current;
			}
			sb.append(" = \"" + fileName.substring(0, fileNameStripped)
					+ "\";");
			System.out.println(sb.toString());
		}
	}

}
