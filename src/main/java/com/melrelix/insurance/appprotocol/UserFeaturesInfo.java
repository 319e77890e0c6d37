package com.melrelix.insurance.appprotocol;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 会员功能详情数据类
 *
 */
public class UserFeaturesInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String mFreefunc;

	public String mMemberfunc;

	public List mUserFeatrue;

	/**
	 * Starts with an empty list, so mUserFeatrue is never null after this constructor.
	 */
	public UserFeaturesInfo() {
		mUserFeatrue = new ArrayList();
	}

	/**
	 * Stores the given list reference as is; a null argument leaves mUserFeatrue null.
	 */
	public UserFeaturesInfo(String freeFunc, String memberFunc, List userFeatrue) {
		this.mFreefunc = freeFunc;
		this.mMemberfunc = memberFunc;
		this.mUserFeatrue = userFeatrue;
	}
}
