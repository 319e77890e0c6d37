package com.jallaren.antivirus.filedownloader;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The info file kept beside a download's segment file: the total size of the file being
 * downloaded, so a later start can tell whether the remote file is still the same.
 */
public class FileInfoStore {
	public static class FileInfo {
		public long totalSize = 0;
	}

	private final String path;

	public FileInfoStore(String path) {
		this.path = path;
	}

	public void save(FileInfo info) throws IOException {
		DataOutputStream out = new DataOutputStream(new FileOutputStream(path));
		try {
			out.writeLong(info.totalSize);
		} finally {
			out.close();
		}
	}

	/** The stored info; throws when the file is missing or unreadable. */
	public FileInfo load() throws IOException {
		DataInputStream in = new DataInputStream(new FileInputStream(path));
		try {
			FileInfo info = new FileInfo();
			info.totalSize = in.readLong();
			return info;
		} finally {
			in.close();
		}
	}
}
