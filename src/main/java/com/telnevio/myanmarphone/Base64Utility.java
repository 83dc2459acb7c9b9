/*
 * Encodes each group of three bytes as four characters from the standard alphabet, writing = for
 * each missing byte of a short last group, and returns the text's bytes; empty input gives an
 * empty array.
 */
package com.telnevio.myanmarphone;

/**
 * Base64 for SDKs older than android.util.Base64. Flag 0 gives what Base64.DEFAULT gives: padded
 * output with a line break after every 76 characters and at the end.
 */
public class Base64Utility {
	private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	public static byte[] encode(byte[] input, int flags) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < input.length; i += 3) {
			int b = (input[i] & 0xff) << 16;
			if (i + 1 < input.length) b |= (input[i + 1] & 0xff) << 8;
			if (i + 2 < input.length) b |= input[i + 2] & 0xff;
			out.append(ALPHABET[(b >> 18) & 63]).append(ALPHABET[(b >> 12) & 63]);
			out.append(i + 1 < input.length ? ALPHABET[(b >> 6) & 63] : '=');
			out.append(i + 2 < input.length ? ALPHABET[b & 63] : '=');
			// 19 groups of four make 76 characters per line; 4 input bytes give two groups and end
			// as xxxxyy== followed by a break.
			if ((i / 3 + 1) % 19 == 0 || i + 3 >= input.length) {
				out.append('\n');
			}
		}
		return out.toString().getBytes();
	}
}
