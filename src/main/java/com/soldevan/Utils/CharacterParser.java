/*
 * Converts Chinese text to toneless lowercase pinyin, character by character, using pinyin4j plus
 * a small table of place-name readings. One shared instance is created on first use and keeps a
 * fixed output format. Non-Han characters are copied through unchanged, so mixed strings keep
 * their digits and Latin letters.
 */
package com.soldevan.Utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.HashMap;
import java.util.Map;

/**
 * 汉字转拼音（pinyin4j），用于城市按首字母分组。
 */
public class CharacterParser {
	private static CharacterParser characterParser;
	private final HanyuPinyinOutputFormat format;
	/**
	 * 多音字在地名里的读音（pinyin4j 的第一个读音不是它）：重庆、长沙、厦门。
	 */
	private static final Map<Character, String> PLACE_READINGS = new HashMap<Character, String>();
	static {
		// Entries in this table override pinyin4j completely for that character, wherever it
		// appears in the input.
		PLACE_READINGS.put('重', "chong");
		PLACE_READINGS.put('长', "chang");
		PLACE_READINGS.put('厦', "xia");
	}

	private CharacterParser() {
		// The format is lowercase, has no tone marks, and writes ü as v, so output stays plain
		// ASCII letters, such as "lv" for 绿.
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static synchronized CharacterParser getInstance() {
		if (characterParser == null) {
			characterParser = new CharacterParser();
		}
		return characterParser;
	}

	/**
	 * 每个汉字换成它的拼音（多音字取地名读音，否则取第一个读音），其他字符原样保留，
	 * 如 "北京2" 为 "beijing2"。
	 */
	public String getSelling(String chs) {
		if (chs == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			String[] pinyins = null;
			// The table is checked before the script test, so for 重 its reading wins; "重庆" becomes
			// "chongqing".
			if (PLACE_READINGS.containsKey(c)) {
				pinyins = new String[] { PLACE_READINGS.get(c) };
			} else if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
				try {
					pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					// An unusable format combination falls back to keeping the original character.
					pinyins = null;
				}
			}
			// Only the first reading is used. Characters with no reading, such as digits, letters
			// or Han characters unknown to pinyin4j, are appended as they are.
			if (pinyins != null && pinyins.length > 0) {
				sb.append(pinyins[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
