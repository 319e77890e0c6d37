package com.jallaren.antivirus.store.data;

/**
 * Holds one download or install task. Two tasks are equal when both package name and name match,
 * ignoring case.
 */
public class DownloadTask {

	// wether in installing, or downloading, or pendding
	private int status = EnumTaskStatus.Pendding.ordinal() + 1;
	private String name;
	private String packageName;
	private int progress;
	private String filePath;

	/**
	 * Status is kept as an int derived from ordinal(), so reordering or inserting constants
	 * changes what stored values mean.
	 */
	public enum EnumTaskStatus {

		/**
		 * Waiting to started
		 */
		Pendding,

		/**
		 * Is downloading
		 */
		Running,

		/**
		 * Downloaded successfully
		 */
		Success,

		/**
		 * Failed to download
		 */
		Fail,

		/**
		 * Install was completed
		 */
		Installed;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the packageName
	 */
	public String getPackageName() {
		return packageName;
	}

	/**
	 * @param packageName the packageName to set
	 */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * @return the progress
	 */
	public int getProgress() {
		return progress;
	}

	/**
	 * @param progress the progress to set
	 */
	public void setProgress(int progress) {
		this.progress = progress;
	}

	/**
	 * @return the downloadStatus
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @param downloadStatus the downloadStatus to set
	 */
	public void setStatus(int downloadStatus) {
		// Takes a raw int and does no range check against EnumTaskStatus.
		this.status = downloadStatus;
	}

	/**
	 * @return the filePath
	 */
	public String getFilePath() {
		return filePath;
	}

	/**
	 * @param filePath the filePath to set
	 */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * Expects o to be a DownloadTask whose packageName and name are set. Both fields are compared
	 * ignoring case.
	 */
	@Override
	public boolean equals(Object o) {

		DownloadTask downloadTaskTmp = (DownloadTask)o;
		if (downloadTaskTmp.getPackageName().equalsIgnoreCase(packageName)
				&& downloadTaskTmp.getName().equalsIgnoreCase(name)) {

			return true;
		}

		return false;
	}

}
