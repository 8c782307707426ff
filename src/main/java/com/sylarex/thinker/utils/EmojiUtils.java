/*
 * Returns a one-element input filter array that rejects any inserted text containing a character
 * from the pattern's ranges. On a match it shows the illegal-input toast and drops the whole
 * inserted chunk; otherwise the text is kept as typed.
 */
package com.sylarex.thinker.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiUtils {

    public static InputFilter[] createEmojiFilters(Context context) {
        return new InputFilter[] {
                new InputFilter() {
                    final Pattern emojiPattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\uD83E\uDC00-\uD83E\uDFFF]|[\u231A-\u23F3]|[\u2600-\u27FF]|[\u25AA-\u2B1C]|([\uFE0F]+)|[\u2B50]|[\u2B55]|[\u23E9-\u23EC]",
                            Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        //匹配表情
                        Matcher emojiMatcher = emojiPattern.matcher(source);

                        // The whole inserted source is searched, so a paste with one matching
                        // character anywhere is refused.
                        if (emojiMatcher.find()) {
                            ToastUtils.show(context, R.string.text_illegal_input);
                            // An empty string replaces the entire inserted range, not just the
                            // matching characters.
                            return "";
                        }

                        // Null tells the framework to accept the source unchanged.
                        return null;
                    }
                }
        };
    }
}
