package com.melrelix.insurance.payment;

/**
 * 不合法请求异常,请求没有包括必需的属性
 *
 */
public class MissAttributesException extends Exception {
	/**
	 * No constructors are declared, so it can only be created without a message.
	 */
	private static final long serialVersionUID = -6586001455977589026L;
}
