/*
 * Creates folders and files together with any missing parent folders, and deletes a file or a
 * whole folder tree starting from the deepest entries. The creation helpers return the File for
 * the path whether or not the directory or file calls succeeded.
 */
package com.quatemex.framework.tool;

import java.io.File;
import java.io.IOException;

/**
 * 文件工具类
 */
public class FileUtil {

	/** 创建文件夹及其上级文件夹 */
	public static File createFolder(String path) {
		File folder = new File(path);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return folder;
	}

	/** 创建文件，缺少的上级文件夹一并创建 */
	public static File createFile(String path) throws IOException {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		if (!file.exists()) {
			file.createNewFile();
		}
		return file;
	}

	/** 删除文件或文件夹（含其内容），成功返回true */
	public static boolean deleteFile(String path) {
		return deleteFile(new File(path));
	}

	/**
	 * Children are deleted first because File.delete removes only empty folders. listFiles gives
	 * null for a plain file, which skips the loop. The result is that of the top entry only, and a
	 * child that stays behind makes its parent's delete fail too.
	 */
	private static boolean deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		return file.delete();
	}
}
