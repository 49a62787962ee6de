/*
 * Receives SystemEvent events on the main thread; intent is null when an event is fired without
 * one.
 */
package com.solrovia.commonlib.data;

import android.content.Intent;

public interface SystemEventListener {

	void onEvent(SystemEventConst event, Intent intent);
}
