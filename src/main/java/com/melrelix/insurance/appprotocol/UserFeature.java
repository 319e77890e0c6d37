package com.melrelix.insurance.appprotocol;

import java.io.Serializable;

/**
 * Serializable holder whose public fields all start null.
 */
public class UserFeature implements Serializable {
	private static final long serialVersionUID = 1L;
	public String commonUser;
	public String member;
	public String displayName;
}
