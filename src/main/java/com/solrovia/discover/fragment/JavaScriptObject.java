/*
 * Bridge object handed to a WebView so that page scripts can call into Java. purchaseChapterList
 * returns whatever string was last stored through setPayedChapterData. getChapterOrder forwards
 * its five arguments unchanged to the listener set through setOnSendCompleteListener, so that
 * listener has to be set before the page calls it.
 */
package com.solrovia.discover.fragment;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class JavaScriptObject implements JavaScriptIFC {
	
	private Context mContxt;
	private String mPayedChapters;
	private OnGetChapterOrderListener mGetChapterOrderListener;
	
	private int nPayType;
	private int nPayID;
	public final static int ALIPAY = 3;
	public final static int WEIXIN = 14;
	
	public JavaScriptObject(Context context) {
		mContxt = context;
	}
	
	public void setPayedChapterData(String data){
		mPayedChapters = data;
	}
	
	public void setOnSendCompleteListener(OnGetChapterOrderListener l) {
		mGetChapterOrderListener = l;
	}

	@JavascriptInterface
	public String purchaseChapterList() {
		return mPayedChapters;
	}
	
	@JavascriptInterface
	public void getChapterOrder(String chapter, String payMode, String channelID, String cpType, String userID) {
		mGetChapterOrderListener.onOrder(chapter, payMode, channelID, cpType, userID);
	}

	public interface OnGetChapterOrderListener {
		public void onOrder(String chapter, String payMode, String channelID, String cpType, String userID);
	}
}
