package com.jallaren.antivirus.appprotocol;

/**
 * The text of one Message element of a server response.
 */
public class SysMessage {
	public String str;
}
