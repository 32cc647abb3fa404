package com.edu.pub.teacher.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns emoticon codes in a text into pictures. Each code is the name of its drawable, for
 * example "f012" is shown as R.drawable.f012.
 */
public class ExpressionUtil {

    /**
     * Every match of the regex that names an existing drawable is covered by an ImageSpan of that
     * drawable; other text, and codes without a drawable, stay as they are.
     */
    public static SpannableString getExpressionString(Context context, String str, String zhengze) {
        SpannableString spannableString = new SpannableString(str);
        Pattern pattern = Pattern.compile(zhengze);
        Matcher matcher = pattern.matcher(spannableString);
        while (matcher.find()) {
            String key = matcher.group();
            int resId = context.getResources().getIdentifier(key, "drawable", context.getPackageName());
            if (resId != 0) {
                ImageSpan imageSpan = new ImageSpan(context, resId);
                spannableString.setSpan(imageSpan, matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }
}
