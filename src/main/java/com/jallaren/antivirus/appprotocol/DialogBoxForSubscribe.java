package com.jallaren.antivirus.appprotocol;

/**
 * One DialogBox element of a server response: where the dialog goes, whether it shows and its
 * text.
 */
public class DialogBoxForSubscribe {
	public int postion;
	public boolean isShow;
	public String content;
}
