/*
 * Describes one file, reached by path or through a DocumentFile, with its name, byte size, a
 * readable size string and flags set later by setters. The File and DocumentFile constructors
 * format the size once, so formattedSize does not follow later setSize calls. Static helpers turn
 * byte counts into KB, MB or GB text, and compareTo orders files largest first.
 */
package com.jallaren.antivirus.data;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.math.BigDecimal;

public class NqFile implements java.lang.Comparable {

	private boolean checked;

	private FileType fileType;

	private String absolutePath;

	private DocumentFile documentFile;

	private String formattedSize;

	private String mimeType;

	private String name;

	private long size;

	private String tag;

	private boolean flagged;

	public NqFile() {

	}

	public NqFile(File file) {
		this.absolutePath = file.getAbsolutePath();
		this.name = file.getName();
		setSize(file.length());
		setFormattedSize(this.size);
	}

	public NqFile(DocumentFile documentFile) {
		this.documentFile = documentFile;
		this.absolutePath = documentFile.getUri().getPath();
		this.name = documentFile.getName();
		setSize(documentFile.length());
		setFormattedSize(this.size);
	}

	public enum FileType {
		// 文件类型：APKFILE应用程序，LARGEFILE大文件，DOWNLOADFILE下载目录，CACHEFILE垃圾文件
		APKFILE, LARGEFILE, DOWNLOADFILE, CACHEFILE

	}

	/**
	 * Picks the unit from the whole-KB count: below 1000 KB gives KB, below 1,024,000 KB gives MB,
	 * and anything else gives GB. Each value is rounded half up to two places before formatNumber.
	 * For example, 1536 bytes is 1 KB and b is 1.5, giving "1.50KB". 1,024,000 bytes is 1000 KB,
	 * and 1000/1024 rounds to 0.98, giving "0.98MB".
	 */
	public static String formatSize(long size) { // 格式化文件大小，方便阅读
		double stdOfKb = 1024.00;
		String sizeOfFormat;
		BigDecimal b = new BigDecimal(size / 1024.0F);
		if (size / 1024 < 1000) { // KB文件大小
			sizeOfFormat = formatNumber(b.setScale(
					2, BigDecimal.ROUND_HALF_UP).doubleValue()) + "KB";
		} else if (size / 1024 >= 1000 * 1024) { // GB文件大小
			sizeOfFormat = formatNumber(new BigDecimal(
					b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()
							/ (1024 * stdOfKb)).setScale(2,
					BigDecimal.ROUND_HALF_UP).doubleValue())
					+ "GB";
		} else {
			sizeOfFormat = formatNumber(new BigDecimal(
					b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()
							/ stdOfKb).setScale(2, BigDecimal.ROUND_HALF_UP)
					.doubleValue())
					+ "MB"; // MB文件大小
		}
		return sizeOfFormat;
	}

	/**
	 * Uses the same thresholds but returns the number and the unit separately, with a leading
	 * space on the unit. For example, 1,048,576 gives "1.00" and " MB".
	 */
	public static String[] formatSizeParts(double size) { // 格式化文件大小，方便阅读
		double stdOfKb = 1024.0;
		String[] sizeOfFormat = new String[2];

		BigDecimal b = new BigDecimal(size / stdOfKb);
		if (size / 1024 < 1000) { // KB文件大小
			sizeOfFormat[0] = formatNumber(b.setScale(2,
					BigDecimal.ROUND_HALF_UP).doubleValue());
			sizeOfFormat[1] = " KB";
		} else if (size / 1024 >= 1000 * 1024) { // GB文件大小
			sizeOfFormat[0] = formatNumber(b.setScale(2,
					BigDecimal.ROUND_HALF_UP).doubleValue()
					/ (1024 * stdOfKb));
			sizeOfFormat[1] = " GB";
		} else {
			sizeOfFormat[0] = formatNumber(b.setScale(2,
					BigDecimal.ROUND_HALF_UP).doubleValue()
					/ stdOfKb);
			sizeOfFormat[1] = " MB"; // MB文件大小
		}
		return sizeOfFormat;
	}

	/**
	 * Builds the text digit by digit and truncates rather than rounds. At 100 and above it keeps
	 * the integer part, so 123.45 gives "123". From 10 it keeps one decimal, so 12.34 gives
	 * "12.3". Smaller values keep two decimals, so 1.5 gives "1.50".
	 */
	public static String formatNumber(double num) {
		if (num >= 100) {
			return "" + (int) num / 100 + (int) (num / 10 % 10)
					+ (int) (num % 10);
		} else if (num >= 10) {
			return "" + (int) num / 10 + (int) (num % 10) + "."
					+ (int) (num * 10 % 10);
		} else {
			int cents = BigDecimal.valueOf(num).movePointRight(2).intValue();
			return "" + cents / 100 % 10 + "." + cents / 10 % 10
					+ cents % 10;
		}
	}

	/**
	 * Returns -1 when this file is larger and 1 when it is smaller, so sorting puts larger files
	 * first.
	 */
	public int compareBySize(NqFile testFile) { // 降序排列

		int ret = 0;
		if (getSize() < testFile.getSize()) {
			ret = 1;
		} else if (getSize() > testFile.getSize()) {
			ret = -1;
		}
		return ret;
	}

	public String getTag() {
		return tag;
	}

	public DocumentFile getDocumentFile() {
		return documentFile;
	}

	/**
	 * The cast means comparing with anything other than an NqFile throws ClassCastException.
	 */
	public int compareTo(Object obj) {
		return compareBySize((NqFile) obj);
	}

	public String getName() {
		return name;
	}

	public String getAbsolutePath() {
		return absolutePath;
	}

	public String getFormattedSize() {
		return formattedSize;
	}

	public FileType getFileType() {
		return fileType;
	}

	public String getMimeType() {
		return mimeType;
	}

	public long getSize() {
		return size;
	}

	public boolean isFlagged() {
		return this.flagged;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	public void setSize(long size) {
		this.size = size;
	}

	/**
	 * Takes a byte count rather than text and does not read the size field.
	 */
	public void setFormattedSize(long size) {
		this.formattedSize = formatSize(size);
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setFileType(FileType fileType) {
		this.fileType = fileType;
	}
}
