/*
 * Writes each supplementary character of a string as a hex mark and turns the marks back into
 * characters, so the two methods round-trip such text while other chars pass through untouched.
 */
package com.solrovia.commonlib.utils.emoji;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Converts emoji for the server, which keeps text without characters beyond the Basic
 * Multilingual Plane: emojiText writes each such character as "[e]hex code point[/e]",
 * demojizedText turns those marks back into the characters.
 */
public class EmojiParser {

	private static final Pattern MARK = Pattern.compile("\\[e\\]([0-9a-fA-F]{1,6})\\[/e\\]");

	public static String emojiText(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		// The index steps by one or two chars as the code point needs, so a surrogate pair becomes
		// one mark: U+1F600 becomes "[e]1f600[/e]".
		for (int i = 0; i < text.length(); ) {
			int cp = text.codePointAt(i);
			if (Character.isSupplementaryCodePoint(cp)) {
				sb.append("[e]").append(Integer.toHexString(cp)).append("[/e]");
			} else {
				sb.append((char) cp);
			}
			i += Character.charCount(cp);
		}
		return sb.toString();
	}

	/** The text with every mark replaced by its character; null stays null. */
	public static String demojizedText(String text) {
		if (text == null) {
			return null;
		}
		Matcher m = MARK.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			int cp = Integer.parseInt(m.group(1), 16);
			// A number above the highest code point, such as "[e]ffffff[/e]", stays as written,
			// while small ones decode too ("[e]41[/e]" becomes "A"); quoteReplacement stops '$' or
			// '\' from being read as group references.
			String replacement = Character.isValidCodePoint(cp) ? new String(Character.toChars(cp)) : m.group();
			m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
