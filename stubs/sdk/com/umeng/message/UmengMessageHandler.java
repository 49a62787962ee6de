// Stand-in for Umeng Push's message handler (com.umeng.message.UmengMessageHandler): the app sets a
// subclass on PushAgent and receives each delivered message in dealWithCustomMessage.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

	public void dealWithCustomMessage(Context context, UMessage msg) {
	}
}
