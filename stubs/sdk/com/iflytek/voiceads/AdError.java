// Stand-in for iFlytek voiceads' AdError: why an ad did not load.
package com.iflytek.voiceads;

public class AdError {

	private final int mErrorCode;
	private final String mErrorDescription;

	public AdError(int errorCode, String errorDescription) {
		mErrorCode = errorCode;
		mErrorDescription = errorDescription;
	}

	public String getErrorDescription() {
		return mErrorCode + " " + mErrorDescription;
	}
}
