package com.jallaren.antivirus.net;

/**
 * Outcomes of a points-mall command that are not a server prompt: the screen compares the text it
 * is given with these.
 */
public class ResponseCodes {
	/** The product list is out of date and must be fetched again. */
	public static final String REFRESH_REQUIRED = "refresh_required";
	/** The product asked for is no longer offered. */
	public static final String NO_PRODUCT = "no_product";
	/** The server offers no products. */
	public static final String NO_DATA = "no_data";
	/** A purchase was not paid. */
	public static final String NOT_PAID = "not_paid";
}
