/*
 * A single-method callback that hands back a result code and a value of type T.
 */
package com.solrovia.cardsmodule.callback;

/**
 * Result of an asynchronous card-module task: a code (0 success, negative failure) and a value.
 */
public interface ICallbackListener<T> {

	void callback(int code, T value);
}
