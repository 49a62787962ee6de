// Stand-in for the Umeng social SDK's UMShareListener (com.umeng.socialize): the outcome of a
// share hand-off (the stand-in has no platform to name).
package com.umeng.socialize;

/**
 * Declares no onStart or onCancel, which the Umeng listener also has.
 */
public interface UMShareListener {

	void onResult();

	void onError(Throwable t);
}
