// Stand-in for the Tencent X5 settings (com.tencent.smtt.sdk.WebSettings): hands each setting on to
// the android.webkit.WebSettings of the system engine inside WebView.
package com.tencent.smtt.sdk;

public class WebSettings {

	/** Text size as a zoom percentage of the page's own size. */
	public enum TextSize {
		NORMAL(100);

		final int value;

		TextSize(int value) {
			this.value = value;
		}
	}

	private final android.webkit.WebSettings mSettings;

	WebSettings(android.webkit.WebSettings settings) {
		mSettings = settings;
	}

	public void setDefaultTextEncodingName(String encoding) {
		mSettings.setDefaultTextEncodingName(encoding);
	}

	public void setJavaScriptEnabled(boolean enabled) {
		mSettings.setJavaScriptEnabled(enabled);
	}

	public void setTextSize(TextSize size) {
		mSettings.setTextZoom(size.value);
	}
}
