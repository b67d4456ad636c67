package com.smart.utils;

import com.smart.common.SmartContent;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtil {

	public static boolean fileIsExists(String dir, String fileName) {
		return new File(dir, fileName).exists();
	}

	/**
	 * Size of the image cache folder in megabytes, e.g. "0M" or "1.25M".
	 */
	public static String getCacheSize() {
		return new DecimalFormat("0.##").format(getSize(new File(SmartContent.IMAGELOADER_CACHE_PATH)) / 1024.0 / 1024.0) + "M";
	}

	private static long getSize(File file) {
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getSize(child);
			}
		}
		return size;
	}

	/**
	 * Deletes the file, or the folder with everything in it.
	 */
	public static void deleteFile(String path) {
		delete(new File(path));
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
