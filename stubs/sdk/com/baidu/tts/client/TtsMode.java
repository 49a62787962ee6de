// Stand-in for the Baidu TTS SDK's com.baidu.tts.client.TtsMode: the engine mode passed to initTts.
package com.baidu.tts.client;

public enum TtsMode {
	ONLINE
}
