/*
 * Provides input helpers for the dialogs: an InputFilter that rejects text containing certain
 * character types, and a delayed request that raises the soft keyboard for an EditText.
 */
package com.sylarex.smartPartner.utils.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 输入帮助工具类，例如弹出键盘、过滤掉非法字符等
 *
 */

public class InputUtils {
    public static InputFilter createCharacterFilter() {
        // Any surrogate (half of a character beyond the basic plane, as with most emoji) or
        // other-symbol character rejects the whole inserted chunk by returning an empty string,
        // while null keeps the input as typed. Example: pasting "ab" followed by an emoji drops
        // the whole paste, including "ab".
        return (source, sourceStart, sourceEnd, dest, destStart, destEnd) -> {
            for (int i = sourceStart; i < sourceEnd; i++) {
                int type = Character.getType(source.charAt(i));
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    return "";
                }
            }
            return null;
        };
    }

    public static InputFilter[] createFilters() {
        return new InputFilter[]{createCharacterFilter()};
    }

    /**
     * 弹出输入法键盘
     *
     * @param editText 用于输入的EditText控件
     */
    public static void showKeyboard(final EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // A new Timer runs the keyboard request 250 ms later on its own background thread, after
        // the caller's show call has returned.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) editText.getContext().
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, 250L);
    }
}
