package com.bravelix.core.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Replacement of the maker's core library: the plug-in's files, kept under
 * the "bravelix" folder of the Confluence home (the confluence.home setting).
 */
public class BravelixFile {

	protected static final List<String> IMAGE_EXTENSIONS = List.of("png", "jpg", "jpeg", "gif", "bmp", "svg", "webp");

	public static File getBravelixFile(String name) {
		String home = System.getProperty("confluence.home",
			new File(System.getProperty("java.io.tmpdir"), "confluence-home").getPath());
		return new File(new File(home, "bravelix"), name);
	}

	public static void ensurePathExists(File folder) throws IOException {
		Files.createDirectories(folder.toPath());
	}

	public static boolean isImage(String fileName) {
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		return dot >= 0 && IMAGE_EXTENSIONS.contains(fileName.substring(dot + 1).toLowerCase());
	}

	public static String readFileUTF8(File file) throws IOException {
		return Files.readString(file.toPath(), StandardCharsets.UTF_8);
	}

	/**
	 * The file's lines; none when the file isn't there yet.
	 */
	public static List<String> readFileUTF8Lines(File file) throws IOException {
		return file.exists() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8) : new ArrayList<>();
	}

	public static void writeFileUTF8(String content, File file) throws IOException {
		Files.writeString(file.toPath(), content, StandardCharsets.UTF_8);
	}

	public static void writeFileUTF8Lines(List<String> lines, File file) throws IOException {
		Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
	}

	/**
	 * Remove a file, or a folder with all it holds.
	 */
	public static void removeFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				removeFile(child);
			}
		}
		file.delete();
	}

}
