package com.jallaren.antivirus.appprotocol;

/**
 * One way to pay the server offers: the text shown for it (a second line after a newline) and
 * the id sent back when it is chosen.
 */
public class PaymentOption {
	public String text;
	public String data;
}
