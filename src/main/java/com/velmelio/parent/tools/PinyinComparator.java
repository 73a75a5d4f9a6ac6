/*
 * Compares names by their pinyin. For example, "张三" falls under Z, "abc" under A and "123" under
 * #, so "abc" sorts first and "123" last.
 */
package com.velmelio.parent.tools;

import java.util.Comparator;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 按拼音排序昵称：先按首字母（与好友列表的字母分组一致，"#"排在最后），再按整个拼音
 */
public class PinyinComparator implements Comparator<String> {

	@Override
	public int compare(String o1, String o2) {
		String p1 = toPinyin(o1);
		String p2 = toPinyin(o2);
		String c1 = catalog(p1);
		String c2 = catalog(p2);
		if (!c1.equals(c2)) {
			if ("#".equals(c1)) {
				return 1;
			}
			if ("#".equals(c2)) {
				return -1;
			}
			return c1.compareTo(c2);
		}
		return p1.compareToIgnoreCase(p2);
	}

	/**
	 * 汉字换成拼音（取第一个读音），其他字符不变
	 */
	private String toPinyin(String value) {
		StringBuilder sb = new StringBuilder();
		// null counts as the empty string, which catalog then puts under #.
		if (value == null) {
			return "";
		}
		for (int i = 0; i < value.length(); i++) {
			String[] print = PinyinHelper.toHanyuPinyinStringArray(value.charAt(i));
			if (print == null) {
				sb.append(value.charAt(i));
			} else {
				// A character with several readings uses only the first, so such a name may sort
				// under an unexpected letter.
				sb.append(print[0]);
			}
		}
		return sb.toString();
	}

	/**
	 * 首字母大写，不是字母时为"#"
	 */
	private String catalog(String pinyin) {
		if (pinyin.length() == 0) {
			return "#";
		}
		char first = Character.toUpperCase(pinyin.charAt(0));
		return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
	}
}
