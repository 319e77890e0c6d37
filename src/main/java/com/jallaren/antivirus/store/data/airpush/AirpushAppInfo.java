/*
 * Holds one app entry's eight fields and moves them across Android processes as a Parcelable.
 * writeToParcel and the private Parcel constructor must use exactly the same field order. That
 * order (appId, name, packageName, iconUrl, description, downloadUrl, category, version) differs
 * from the order the fields are declared in. clone builds a copy through the public no-argument
 * constructor and the setters.
 */
package com.jallaren.antivirus.store.data.airpush;

import android.os.Parcel;
import android.os.Parcelable;

public class AirpushAppInfo implements Parcelable{
	
	private long appId;
	
	private String name;
	
	private String packageName;
	
	private String category;
	
	private String iconUrl;
	
	private String description;
	
	private String downloadUrl;
	
	private String version;

	/**
	 * @param version the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * @param category the category to set
	 */
	public void setCategory(String category) {
		this.category = category;
	}

	
	/**
	 * Does not call super.clone, so no Cloneable check is made. The strings in the copy are the
	 * same objects, which is harmless because Java strings are immutable.
	 */
	@Override
	public Object clone()
	{
		AirpushAppInfo airpushInfo = new AirpushAppInfo();
		airpushInfo.setAppId(this.appId);
		airpushInfo.setName(this.name);
		airpushInfo.setPackageName(this.packageName);
		airpushInfo.setCategory(this.category);
		airpushInfo.setIconUrl(this.iconUrl);
		airpushInfo.setDescription(this.description);
		airpushInfo.setDownloadUrl(this.downloadUrl);
		airpushInfo.setVersion(this.version);
		return airpushInfo;
		
	}
	
	
	/**
	 * @param packageName the packageName to set
	 */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param iconUrl the iconUrl to set
	 */
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	/**
	 * @param appId the appId to set
	 */
	public void setAppId(long appId) {
		this.appId = appId;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @param downloadUrl the downloadUrl to set
	 */
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	
	

	@Override
	public int describeContents() 
	{
		// Zero means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		// The write order must match the read order in the Parcel constructor; category goes
		// seventh, after downloadUrl.
		dest.writeLong(this.appId);
		dest.writeString(this.name);
		dest.writeString(this.packageName);
		dest.writeString(this.iconUrl);
		dest.writeString(this.description);
		dest.writeString(this.downloadUrl);
		dest.writeString(this.category);
		dest.writeString(this.version);
		
	}
	
	/**
	 * Android finds this creator by the field name CREATOR when unparceling the class.
	 */
	public final static Parcelable.Creator<AirpushAppInfo> CREATOR = new Parcelable.Creator<AirpushAppInfo>(){

		@Override
		public AirpushAppInfo createFromParcel(Parcel in) {
			return new AirpushAppInfo(in);
		}

		@Override
		public AirpushAppInfo[] newArray(int size) {
			return new AirpushAppInfo[size];
		}	};
		
		public AirpushAppInfo(){};
		private AirpushAppInfo(Parcel in)
		{
			// Reads back in the same order writeToParcel wrote, so moving any line here or there
			// corrupts every field after it.
			this.appId = in.readLong();
			this.name = in.readString();
			this.packageName = in.readString();
			this.iconUrl= in.readString();
			this.description = in.readString();
			this.downloadUrl = in.readString();
			this.category = in.readString();
			this.version = in.readString();
		}
	

}
