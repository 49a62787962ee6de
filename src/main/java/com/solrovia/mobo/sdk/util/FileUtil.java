/*
 * Walks file trees recursively, either deleting them children first or adding up their file
 * lengths; listFiles giving null counts as having no children.
 */
package com.solrovia.mobo.sdk.util;

import java.io.File;

/**
 * File removal and size.
 */
public class FileUtil {

	/** Deletes the file, or the directory with everything in it. */
	public static void delele(String path) {
		delete(new File(path));
	}

	/** Length of a file, or the total length of the files under a directory. */
	public static long getSize(File file) {
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getSize(f);
			}
		}
		return size;
	}

	private static void delete(File file) {
		// listFiles is null for a plain file, which ends the recursion; children go first because
		// File.delete fails on a non-empty directory.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				delete(f);
			}
		}
		file.delete();
	}
}
