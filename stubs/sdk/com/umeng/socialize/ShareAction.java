// Stand-in for the Umeng social SDK's ShareAction (com.umeng.socialize): open() hands the subject
// and text to the system share sheet (ACTION_SEND, text/plain) and reports to the listener whether
// the hand-off worked.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

public class ShareAction {

	private Activity mActivity;
	private String mSubject;
	private String mText;
	private UMShareListener mListener;

	public ShareAction(Activity activity) {
		mActivity = activity;
	}

	public ShareAction withSubject(String subject) {
		mSubject = subject;
		return this;
	}

	public ShareAction withText(String text) {
		mText = text;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		mListener = listener;
		return this;
	}

	public void open() {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, mSubject);
		send.putExtra(Intent.EXTRA_TEXT, mText);
		try {
			mActivity.startActivity(Intent.createChooser(send, null));
		} catch (ActivityNotFoundException e) {
			if (mListener != null) {
				mListener.onError(e);
			}
			return;
		}
		// Fires as soon as the chooser opens, even if it is dismissed, whereas the Umeng SDK
		// reports onResult only after a share succeeds.
		if (mListener != null) {
			mListener.onResult();
		}
	}
}
