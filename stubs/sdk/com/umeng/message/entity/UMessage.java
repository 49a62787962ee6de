// Stand-in for Umeng Push's message (com.umeng.message.entity.UMessage): custom is the message's
// own text (the app sends JSON in it).
package com.umeng.message.entity;

public class UMessage {

	public String custom;
}
