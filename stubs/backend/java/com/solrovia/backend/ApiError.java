// Part of the backend replacement (stubs/backend), which stands in for the app's servers.
package com.solrovia.backend;

/**
 * A handler's refusal: the reply carries this non-zero code and message instead of data.
 */
public class ApiError extends Exception {

	public final int code;

	public ApiError(int code, String message) {
		super(message);
		this.code = code;
	}
}
