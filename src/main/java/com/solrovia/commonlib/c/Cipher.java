/*
 * Works on the first len bytes of data and returns a new array of that length, so len must not
 * exceed data.length.
 */
package com.solrovia.commonlib.c;

import android.content.Context;

/**
 * The request and reply cipher: a symmetric byte stream over a fixed key; safeB undoes safeA.
 */
public class Cipher {

	private static final byte[] KEY = "solrovia.toutiaonews".getBytes();

	public static byte[] safeA(byte[] data, int len, Context context) {
		byte[] out = new byte[len];
		byte last = 0x5a;
		for (int i = 0; i < len; i++) {
			// Each byte is XORed with the key byte at i % KEY.length and with a chain byte that
			// starts at 0x5a; safeA chains on the byte it just produced.
			out[i] = (byte) (data[i] ^ KEY[i % KEY.length] ^ last);
			last = out[i];
		}
		return out;
	}

	public static byte[] safeB(byte[] data, int len, Context context) {
		byte[] out = new byte[len];
		byte last = 0x5a;
		for (int i = 0; i < len; i++) {
			out[i] = (byte) (data[i] ^ KEY[i % KEY.length] ^ last);
			// Here the chain is the input byte, which is the byte safeA produced at that position,
			// so safeB(safeA(x)) gives x back.
			last = data[i];
		}
		return out;
	}
}
