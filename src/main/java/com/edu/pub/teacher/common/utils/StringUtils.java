package com.edu.pub.teacher.common.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * String helpers for class lists and URL values.
 */
public class StringUtils {

    /**
     * UTF-8 URL encoding of one query value, e.g. "一年级1班" becomes "%E4%B8%80...".
     */
    public static String URLEncoderChange(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * Splits a comma-separated list into a set in first-seen order, without empty items and
     * duplicates. Null or "" gives an empty set.
     */
    public static Set<String> getStringList(String text) {
        Set<String> set = new LinkedHashSet<String>();
        if (text != null) {
            for (String item : text.split(",")) {
                if (!item.isEmpty()) {
                    set.add(item);
                }
            }
        }
        return set;
    }

    /**
     * The digits of the text in order, e.g. "三年级2班" gives "2".
     */
    public static String getNumChar(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
