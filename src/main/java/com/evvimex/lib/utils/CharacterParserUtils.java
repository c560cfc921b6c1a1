/*
 * Converts text to pinyin one char at a time with pinyin4j, using a format set once per instance
 * in the constructor.
 */
package com.evvimex.lib.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * Chinese to pinyin (lower case, no tones); other characters are kept as they are.
 */
public class CharacterParserUtils {
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	public CharacterParserUtils() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	/** 返回汉字的全拼 */
	public String getSelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		// A null chs throws here. A char with several readings keeps only its first, and chars
		// with no reading, such as digits, stay as they are, so "张3" gives "zhang3". Lookup errors
		// are logged and the char is kept.
		for (char c : chs.toCharArray()) {
			String[] pinyin = null;
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (Exception e) {
				ULog.e("pinyin:" + e);
			}
			if (pinyin != null && pinyin.length > 0) {
				buffer.append(pinyin[0]);
			} else {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}
}
