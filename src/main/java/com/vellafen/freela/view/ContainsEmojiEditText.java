/*
 * Text field that removes the characters isEmoji matches from typed or pasted input, adding its
 * filter after any filters the layout already set.
 */
package com.vellafen.freela.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 不能输入表情的输入框：输入或粘贴的表情字符会被去掉。
 * 表情过滤器加在布局里已有的过滤器（例如 maxLength）后面。
 */
public class ContainsEmojiEditText extends EditText {

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Copying the existing array keeps filters such as maxLength, because setFilters replaces
        // the whole set.
        InputFilter[] old = getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new EmojiFilter();
        setFilters(filters);
    }

    private static class EmojiFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            // Stays null until the first dropped character, then holds the text before it plus
            // every kept character after it; e.g. for a, b, a symbol in the checked ranges, then
            // c, it returns "abc".
            StringBuilder kept = null;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (isEmoji(c)) {
                    if (kept == null) {
                        kept = new StringBuilder(source.subSequence(start, i));
                    }
                } else if (kept != null) {
                    kept.append(c);
                }
            }
            // null 表示原样接受
            return kept == null ? null : kept.toString();
        }
    }

    /**
     * 表情：补充平面字符（代理对）、杂项符号和装饰符号、变体选择符和零宽连接符
     */
    private static boolean isEmoji(char c) {
        // Checks one char at a time, so each half of a surrogate pair is matched on its own and
        // both halves are dropped.
        return Character.isSurrogate(c)
                || (c >= 0x2600 && c <= 0x27BF)
                || (c >= 0x2B00 && c <= 0x2BFF)
                || c == 0xFE0F
                || c == 0x200D
                || c == 0x20E3;
    }
}
