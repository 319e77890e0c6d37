/*
 * A checked error for any failed cloud query, which can wrap the underlying cause.
 */
package com.cyroza.engine.d.a.cloud;

public final class CloudException extends Exception {
	CloudException(String message) {
		super(message);
	}

	CloudException(String message, Throwable cause) {
		super(message, cause);
	}
}
