package com.sylarex.smartPartner.utils;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.widget.EditText;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextFilterUtils {
    /**
     * 创建输入Emoji正则表达式文本的过滤器
     *
     * @param ctx 上下文
     * @return 输入过滤过滤器
     */
    public static InputFilter[] createEmojiFilter(final Context ctx) {
        InputFilter emojiFilter = new InputFilter() {
            // Covers supplementary code points U+1F000 to U+1FBFF, several BMP symbol ranges and
            // the U+FE0F variation selector.
            final Pattern emojiPattern = Pattern.compile(
                    "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\uD83E\uDC00-\uD83E\uDFFF]|[\u231A-\u23F3]|[\u2600-\u27FF]|[\u25AA-\u2B1C]|([\uFE0F]+)|[\u2B50]|[\u2B55]|[\u23E9-\u23EC]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            // Any match anywhere in the inserted text rejects the whole insertion, including
            // non-emoji characters in a paste. Returning null keeps the input as typed.
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher matcher = emojiPattern.matcher(source);

                if (matcher.find()) {
                    ToastUtils.show(ctx, R.string.text_illegal_input);
                    return "";
                }

                return null;
            }
        };
        return new InputFilter[]{emojiFilter};
    }

    /**
     * 创建按 UTF-8 字节数量限制输入的文本监听器
     *
     * @param ctx 上下文
     * @param editText 输入框
     * @param maxByte 最大字节数量
     * @return 回调实现对象
     */
    public static TextWatcher createByteLimitWatcher(final Context ctx, final EditText editText, int maxByte) {
        return new TextWatcher() {
            private int selectionStart;
            private int selectionEnd;
            private final int limit = maxByte;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Counts UTF-8 bytes, so a CJK character costs 3: with maxByte 10, four of them make
            // 12 bytes and left is -2. Each pass removes the selection plus the character before
            // it. setText calls this watcher again, so trimming repeats until the text fits. With
            // the cursor at position 1 the first character is removed.
            @Override
            public void afterTextChanged(Editable s) {
                int left = limit - s.toString().getBytes(StandardCharsets.UTF_8).length;
                selectionStart = editText.getSelectionStart();
                selectionEnd = editText.getSelectionEnd();
                if (left < 0 && selectionStart > 0) {
                    ToastUtils.show(ctx, R.string.text_outof_limit);
                    if (selectionStart - 1 >= 0) {
                        s.delete(selectionStart - 1, selectionEnd);
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                }
            }
        };
    }
}
