/*
 * Helpers for comma-separated class lists: they split a string on a delimiter, sort the pieces and
 * drop duplicates, then return either a rejoined string or an array.
 */
package com.edu.pub.teacher.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 工具
 */
public class StringTools {

	/**
	 * String判断
	 */
	public static boolean isNull(String str) {
		// Only null and the empty string count; a string of spaces returns false.
		if (null == str || "".equals(str)) {
			return true;
		}
		return false;
	}

	public static String classList(String str) {
		return classList(str, ',');
	}

	/**
	 * 切割班级数据，并使用','拼接起来
	 */
	public static String classList(String code, char splitWith) {
		// Stays null only when code is null; any non-null input yields a string.
		String str = null;
		if (null != code) {
			Set<String> set = new HashSet<String>();
			String content = code;
			int index = content.indexOf(splitWith);
			while (index != -1) {
				String child = content.substring(0, index);
				content = content.substring(index + 1);
				index = content.indexOf(splitWith);
				set.add(child);
			}
			// The piece after the last delimiter, or the whole input when none occurs, is always
			// added, so the set is never empty; "" gives {""} and then returns "".
			set.add(content);

			List<String> list = new ArrayList<String>();
			for (String item : set) {
				list.add(item);
			}
			Collections.sort(list);

			String joined = "";
			for (String item : list) {
				joined += item;
				joined += ',';
			}
			// Example: "b;a;b" with ';' gives the set {a,b}, sorted [a,b], joined "a,b," and
			// trimmed to "a,b"; output is comma-joined whatever splitWith is.
			if (!joined.equals("")) {
				int length = joined.length();
				str = joined.substring(0, length - 1);
			}
		}
		return str;
	}

	// 查找str字符串的第一个逗号出现位置，返回逗号之前的字符串
	public static String getFirstClass(String content) {
		// content must not be null; "3,1" gives "3", and "3" gives "3".
		int index = content.indexOf(',');
		if (index == -1) {
			return content;
		}
		return content.substring(0, index);
	}

	/**
	 * Null or empty code gives an empty array.
	 */
	public static String[] getClassList(String code) {
		List<String> list = sort(code);
		if (list == null) {
			return new String[0];
		}
		// 去重复
		List<String> listsort = new ArrayList<String>();
		// Because the list is sorted, duplicates sit together: "c,a,c" becomes [a,c,c] and then
		// [a,c]. Empty pieces are kept, so "a,,b" yields ["", "a", "b"].
		for (String s : list) {
			if (listsort.size() == 0) {
				listsort.add(s);
			} else {
				boolean isExist = false;
				for (String item : listsort) {
					if (s.equals(item)) {
						isExist = true;
					}
				}
				if (!isExist) {
					listsort.add(s);
				}
			}
		}
		return listsort.toArray(new String[listsort.size()]);
	}

	public static String[] getCourseClass(String code) {
		// No null check follows, so code must be non-null and non-empty, since sort returns null
		// otherwise.
		List<String> list = sort(code);
		// 去重复
		List<String> listsort = new ArrayList<String>();
		// The fixed first entry also takes part in the duplicate check, so an input piece equal to
		// it is dropped.
		listsort.add("我的课表");
		for (String s : list) {
			if (listsort.size() == 0) {
				listsort.add(s);
			} else {
				boolean isExist = false;
				for (String item : listsort) {
					if (s.equals(item)) {
						isExist = true;
					}
				}
				if (!isExist) {
					listsort.add(s);
				}
			}
		}
		return listsort.toArray(new String[listsort.size()]);
	}

	private static List<String> sort(String code) {
		List<String> list = null;
		if (null != code && !code.equals("")) {
			list = new ArrayList<String>();
			int index = code.indexOf(',');
			String item = "";
			while (index != -1) {
				item = code.substring(0, index);
				list.add(item);
				code = code.substring(index + 1);
				index = code.indexOf(',');
			}
			// Adds the trailing piece; duplicates stay, and the order is String's natural order,
			// so "10" sorts before "9".
			list.add(code);
			Collections.sort(list);
		}
		return list;
	}
}
