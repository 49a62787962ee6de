// Stand-in for InMobi's InMobiAdRequestStatus: why a native ad did not load.
package com.inmobi.ads;

public class InMobiAdRequestStatus {

	public enum StatusCode {
		/** The request cannot be served as made (e.g. no placement id). */
		REQUEST_INVALID
	}

	private final StatusCode mStatusCode;
	private final String mMessage;

	public InMobiAdRequestStatus(StatusCode statusCode, String message) {
		mStatusCode = statusCode;
		mMessage = message;
	}

	public StatusCode getStatusCode() {
		return mStatusCode;
	}

	public String getMessage() {
		return mMessage;
	}
}
