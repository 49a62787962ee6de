// Stand-in for iFlytek voiceads' native ad listener (com.iflytek.voiceads.IFLYNativeListener).
package com.iflytek.voiceads;

import java.util.List;

public interface IFLYNativeListener {

	void onADLoaded(List<NativeADDataRef> ads);

	void onAdFailed(AdError error);
}
