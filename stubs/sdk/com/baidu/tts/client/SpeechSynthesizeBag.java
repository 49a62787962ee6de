// Stand-in for the Baidu TTS SDK's com.baidu.tts.client.SpeechSynthesizeBag: one utterance of a
// batchSpeak, its text and the id the listener callbacks name.
package com.baidu.tts.client;

public class SpeechSynthesizeBag {

	private String mText;
	private String mUtteranceId;

	public void setText(String text) {
		mText = text;
	}

	public String getText() {
		return mText;
	}

	public void setUtteranceId(String utteranceId) {
		mUtteranceId = utteranceId;
	}

	public String getUtteranceId() {
		return mUtteranceId;
	}
}
