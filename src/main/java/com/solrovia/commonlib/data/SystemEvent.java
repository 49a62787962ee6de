/*
 * Keeps one copy-on-write listener list per event in an EnumMap guarded by the class lock. An
 * event fired on the main thread reaches its listeners before fireEvent returns. From any other
 * thread it is posted to a main-thread Handler created on first need, so listeners run later, in
 * the order of the posts.
 */
package com.solrovia.commonlib.data;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The in-process event bus. Listeners are called on the main thread: at once when the event is
 * fired there, else posted to it.
 */
public class SystemEvent {

	private static final Map<SystemEventConst, List<SystemEventListener>> sListeners =
			new EnumMap<SystemEventConst, List<SystemEventListener>>(SystemEventConst.class);

	private static Handler sHandler;

	public static synchronized void addListener(SystemEventConst event, SystemEventListener listener) {
		List<SystemEventListener> list = sListeners.get(event);
		if (list == null) {
			list = new CopyOnWriteArrayList<SystemEventListener>();
			sListeners.put(event, list);
		}
		// A listener that is already present is not added again, so repeated registration still
		// gives one call per event.
		if (!list.contains(listener)) {
			list.add(listener);
		}
	}

	public static synchronized void removeListener(SystemEventConst event, SystemEventListener listener) {
		List<SystemEventListener> list = sListeners.get(event);
		if (list != null) {
			list.remove(listener);
		}
	}

	public static void fireEvent(SystemEventConst event) {
		fireEvent(event, null);
	}

	public static void fireEvent(final SystemEventConst event, final Intent intent) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			deliver(event, intent);
			return;
		}
		synchronized (SystemEvent.class) {
			// The Handler is created once, under the class lock, by the first event fired off the
			// main thread.
			if (sHandler == null) {
				sHandler = new Handler(Looper.getMainLooper());
			}
		}
		sHandler.post(new Runnable() {
			@Override
			public void run() {
				deliver(event, intent);
			}
		});
	}

	private static void deliver(SystemEventConst event, Intent intent) {
		List<SystemEventListener> list;
		synchronized (SystemEvent.class) {
			// Only the lookup is locked; the loop walks the list's snapshot, so a listener may add
			// or remove listeners during delivery without changing this pass.
			list = sListeners.get(event);
		}
		if (list != null) {
			for (SystemEventListener listener : list) {
				listener.onEvent(event, intent);
			}
		}
	}
}
