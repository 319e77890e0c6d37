/*
 * Serializable holder of two strings and a list of UserFeature entries.
 */
package com.jallaren.antivirus.appprotocol;

import com.melrelix.insurance.appprotocol.UserFeature;

import java.io.Serializable;
import java.util.ArrayList;

public class UserFeaturesInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String mFreefunc;
	public String mMemberfunc;
	public ArrayList<UserFeature> mUserFeatrue = new ArrayList<UserFeature>();

	/**
	 * Stores the caller's list reference rather than a copy, so a null argument leaves the field
	 * null.
	 */
	public UserFeaturesInfo(String freefunc_, String memberfunc_,
			ArrayList<UserFeature> uf) {
		mFreefunc = freefunc_;
		mMemberfunc = memberfunc_;
		mUserFeatrue = uf;
	}

	public UserFeaturesInfo() {
		mUserFeatrue = new ArrayList<UserFeature>();	
	}
}
