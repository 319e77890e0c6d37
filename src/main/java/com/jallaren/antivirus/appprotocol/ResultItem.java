package com.jallaren.antivirus.appprotocol;

/**
 * One text a command's answer gives the user to read.
 */
public class ResultItem {
	public String text;
}
