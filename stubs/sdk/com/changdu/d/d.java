// Stand-in for the Changdu reader SDK's common-interface hook (obfuscated as com.changdu.d.d): the
// SDK calls the app's implementation with a request code and a parameter object (a_2).
package com.changdu.d;

public interface d {

	int onCommonInterModelProc(int refCode, a_2 reqParams);
}
