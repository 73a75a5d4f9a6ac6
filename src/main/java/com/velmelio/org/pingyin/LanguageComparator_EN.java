/*
 * Orders strings alphabetically regardless of letter case, so "apple" and "Apple" compare equal
 * and both come before "banana".
 */
package com.velmelio.org.pingyin;

import java.util.Comparator;

public class LanguageComparator_EN implements Comparator<String>{

	@Override
	public int compare(String ostr1, String ostr2) {
		// 在英文中，小写在前，大写在后，这样显示出来的排序并非是我们想要的
		return ostr1.compareToIgnoreCase(ostr2);
	}

}
