/*
 * Finds and deletes files or directories whose base name equals a package name, and reads file
 * sizes. Base names come from getBaseName, which drops a regular file's last extension but only
 * trims a directory's name.
 */
package com.jallaren.antivirus.scan;

import android.text.TextUtils;

import fileops.FileHelper;

import java.io.File;

public abstract class ScanFileUtils {
	
	/**
	 * Only a directory's direct children are checked, so "com.example.app.apk" matches
	 * "com.example.app". The result is false only when a matched child still exists afterwards, or
	 * when a matched single file fails to delete. Empty input, a null path or a missing path
	 * returns true.
	 */
	public static boolean deleteMatchingFiles(String packageName,File path){
		if (!TextUtils.isEmpty(packageName) && path != null && path.exists()) {
			boolean exist = false;
			if(path.isFile()){
				if(packageName.equals(getBaseName(path))) return path.delete();
			}else{
				File[] fileList = path.listFiles();
				if(fileList != null){
					for(File file:fileList){
						if(isNameMatch(file, packageName)){
							FileHelper.deleteFiles(file.getAbsolutePath());
							if(file.exists()) exist = true;
						}
					}
				}
			}
			return !exist;
		}
		return true;
	}
	
	public static long getFileSize(String filePath) {
		// An empty path or a missing file both count as size 0.
		if (TextUtils.isEmpty(filePath)) return 0L;		
		File file = new File(filePath);
		return file.exists() ? file.length() : 0;
	}
	
	private static boolean isNameMatch(File file, String name) {
		if (!TextUtils.isEmpty(name)) {
			return name.equals(getBaseName(file));
		}
		return false;
	}
	
	public static String getBaseName(File file) {
		if (file == null) return null;
		String name = file.getName();
		return file.isFile() ? stripExtension(name) : name.trim();
	}
	
	private static String stripExtension(String name) {
		if (TextUtils.isEmpty(name)) return null;
		int dot = name.lastIndexOf(".");
		// a name without an extension is kept as it is
		return (dot < 0 ? name : name.substring(0, dot)).trim();
	}
}
