// Stand-in for the Changdu reader SDK's parameter object of the common-interface hook (obfuscated as
// com.changdu.d.a_2); b is the object the request comes from (the reader's Activity when it asks
// for the recharge screen).
package com.changdu.d;

public class a_2 {

	public Object b;
}
