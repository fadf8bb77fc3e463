/*
 * Builds one Token per char of the input through a single shared pinyin4j format that drops tones.
 * A char that has a pinyin reading becomes its first reading, and any other char, such as a Latin
 * letter or a digit, stays as itself.
 */
package com.dradevia.transferhouse.util;

import java.util.ArrayList;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * Splits text into tokens: the pinyin of each Chinese character, other characters as they stand.
 */
public class HanziToPinyin {
	private static final HanziToPinyin instance = new HanziToPinyin();
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	public static class Token {
		public String target;
	}

	private HanziToPinyin() {
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	public static HanziToPinyin getInstance() {
		return instance;
	}

	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		// Iteration is per UTF-16 char, so a surrogate pair becomes two tokens.
		for (char c : input.toCharArray()) {
			Token token = new Token();
			token.target = String.valueOf(c);
			try {
				// pinyin4j returns null for chars with no reading and several strings for chars
				// with more than one reading; only the first is kept.
				String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
				if (pinyin != null && pinyin.length > 0) {
					token.target = pinyin[0];
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			tokens.add(token);
		}
		return tokens;
	}
}
