/*
 * Builds and shows Android AlertDialogs and custom bottom dialogs from resource ids or plain
 * strings. The tip and message variants add a positive button only when a click listener is given,
 * and a negative button when a cancel listener is given or showCancel is true. The tip-resource
 * and tip-message variants resolve the standard tip title and forward to showMessageDialog. The
 * number, text and name input variants funnel into showInputDialog, which links an EditText
 * watcher to the OK button's enabled state and reports the entered text through ResultCallback.
 * The list variant wraps strings in an adapter and hands it to CustomItemDialog.Builder.
 */
package com.sylarex.smartPartner.utils.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.listener.ActivityEventListener;

import java.util.List;

/**
 * 封装好各个弹窗
 *
 */
public class AlertDialogUtils {

    /**
     * The title is always the tip string, and resString is a string resource used as the message.
     * With no onClickListener there is no positive button, so showCancel false plus a null
     * cancelListener gives a dialog with no buttons at all.
     */
    public static void showTipDialog(Context mContext, int resString, DialogInterface.OnClickListener onClickListener, DialogInterface.OnClickListener cancelListener, boolean showCancel, int okMessage, int cancelMessage, boolean strFill) {
        AlertDialog.Builder build = new AlertDialog.Builder(mContext);
        build.setTitle(R.string.text_tip);
        build.setMessage(resString);

        if (onClickListener != null) {
            build.setPositiveButton(okMessage, onClickListener);
        }

        if (cancelListener != null) {
            build.setNegativeButton(cancelMessage, cancelListener);
        } else if (showCancel) {
            // A null listener still gives a working button that simply closes the dialog.
            build.setNegativeButton(cancelMessage, null);
        }
        // strFill decides whether the back key and an outside touch can dismiss the dialog; false
        // forces the user to choose through the buttons.
        build.setCancelable(strFill);
        build.create().show();
    }


    /**
     * Unlike showTipDialog, this dialog keeps the builder's default cancelable setting, and a
     * single condition decides whether the negative button appears.
     */
    public static void showMessageDialog(Context mContext, String title, String msg, DialogInterface.OnClickListener onClickListener, DialogInterface.OnClickListener cancelListener, boolean showCancel, int okMessage, int cancelMessage) {
        AlertDialog.Builder build = new AlertDialog.Builder(mContext);
        build.setTitle(title);
        build.setMessage(msg);

        if (onClickListener != null) {
            build.setPositiveButton(okMessage, onClickListener);
        }
        // When only showCancel is true, cancelListener is null here and the button just dismisses.
        if (cancelListener != null || showCancel) {
            build.setNegativeButton(cancelMessage, cancelListener);
        }
        build.create().show();
    }

    public static void showTipResDialog(Context mContext, int msgRes, DialogInterface.OnClickListener onClickListener,
                                        DialogInterface.OnClickListener cancelListener, boolean showCancel,
                                        int okMessage, int cancelMessage) {
        // Both title and message are looked up as resources, so msgRes must be a valid string id
        // or getString throws.
        showMessageDialog(mContext, mContext.getString(R.string.text_tip), mContext.getString(msgRes), onClickListener,
                cancelListener, showCancel, okMessage, cancelMessage);
    }

    public static void showTipMessageDialog(Context mContext, String msg, DialogInterface.OnClickListener onClickListener,
                                            DialogInterface.OnClickListener cancelListener, boolean showCancel,
                                            int okMessage, int cancelMessage) {
        showMessageDialog(mContext, mContext.getString(R.string.text_tip), msg, onClickListener, cancelListener,
                showCancel, okMessage, cancelMessage);
    }


    /**
     * MAX_LENGTH caps the text length and okMessage labels the confirm button, while Cancel always
     * has a fixed label and no callback. callback gets the raw, untrimmed text, and only when the
     * confirm button is pressed.
     */
    public static void showInputDialog(Context mContext, int title, String editString, int inputType, final int MAX_LENGTH,
                                       int okMessage, final ResultCallback callback) {
        final View retView = LayoutInflater.from(mContext).inflate(R.layout.alert_dialog_input_name_view, null);
        final EditText editText = retView.findViewById(R.id.edit_text);
        // The prefilled text is set before the watcher is attached, so it does not run
        // afterTextChanged before the dialog exists. A prefill longer than MAX_LENGTH stays until
        // the next edit.
        editText.setText(editString);
        // setFilters replaces the view's filter list with the character filter only. Length is
        // enforced by the watcher below, not by a filter.
        editText.setFilters(InputUtils.createFilters());
        editText.setInputType(inputType);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setView(retView);
        builder.setPositiveButton(okMessage, (dialog, which) -> {
            String content = String.valueOf(editText.getText());
            callback.onResult(content);
        });
        builder.setNegativeButton(R.string.text_cancel, null);

        builder.setOnDismissListener(dialog -> {
            // 隐藏输入法
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Runs on every dismissal, whether through confirm, cancel, the back key or an outside
            // touch.
            imm.toggleSoftInput(0, 0);
        });
        final AlertDialog alertDialog = builder.create();
        // AlertDialog buttons exist only after show, so the initial disable waits for the show
        // listener. An empty prefill starts with OK disabled.
        alertDialog.setOnShowListener(dialogInterface -> {
            if (editString.isEmpty()) {
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String editableText = s.toString();
                if (editableText.length() > MAX_LENGTH) {
                    // Example with MAX_LENGTH 24: reaching 26 characters resets the text to the
                    // first 24 and moves the cursor to the end, so the cut is always from the end,
                    // wherever the user typed. The setText call re-enters this method, but the new
                    // length no longer exceeds the limit, so it stops there.
                    editText.setText(editableText.substring(0, MAX_LENGTH));
                    editText.setSelection(editText.getText().length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps OK enabled only while the field is non-empty. This runs only for edits
                // made once the dialog is visible, so getButton is available.
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(s.length() != 0);
            }
        });
        alertDialog.show();
        // Focus and the delayed keyboard request come after show, so the field already belongs to
        // the visible window.
        InputUtils.showKeyboard(editText);
    }

    public static void showNumberInputDialog(Context context, int title, String editString, int MAX_LENGTH, final ResultCallback callback) {
        showInputDialog(context, title, editString, InputType.TYPE_CLASS_NUMBER, MAX_LENGTH, R.string.text_confirm, callback);
    }

    public static void showTextInputDialog(Context context, int title, String editString, int MAX_LENGTH, final ResultCallback callback) {
        showInputDialog(context, title, editString, InputType.TYPE_CLASS_TEXT, MAX_LENGTH, R.string.text_confirm, callback);
    }

    public static void showNameInputDialog(Context context, int title, String editString, final ResultCallback callback) {
        // Name input is plain text input capped at 24 characters.
        showTextInputDialog(context, title, editString, 24, callback);
    }

    // 显示对话框，listview模式
    public static void showListDialog(FragmentActivity mThis, List<String> mList, ActivityEventListener listener) {
        // CustomItemDialog.Builder.show only builds the dialog; the trailing show() call is what
        // displays it.
        CustomItemDialog.Builder builder = new CustomItemDialog.Builder();
        CommonAdapter<String> mAdapter = new CommonAdapter<String>(mThis, R.layout.home_edit_list_item, mList) {
            @Override
            public void convert(ViewHolder holder, String selectStr, int position) {
                holder.setText(R.id.item_name, selectStr);
                // The selection marker in each row is hidden, so the list shows the strings only.
                holder.getView(R.id.item_slected).setVisibility(View.GONE);
            }
        };
        builder.show(mThis, mAdapter, listener).show();
    }

    /**
     * 显示一个对话框，resId是对话框内容，只有一个确定按钮，无任何操作
     *
     * @param context 显示弹窗的上下文
     * @param resId   对话框内容的资源id
     */
    public static void showConfirmResDialog(Context context, int resId) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(resId);
        dialog.setPositiveButton(R.string.text_confirm, null);
        dialog.create().show();
    }

    /**
     * 显示一个对话框，message是对话框内容，只有一个确定按钮，无任何操作
     *
     * @param context 显示弹窗的上下文
     * @param message 对话框内容的字符串
     */
    public static void showConfirmMessageDialog(Context context, String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(message);
        dialog.setPositiveButton(R.string.text_confirm, null);
        dialog.create().show();
    }

    /**
     * 显示一个对话框，资源中的字符串作为标题，只有一个确定按钮，无任何操作
     *
     * @param context 显示弹窗的上下文
     * @param resId   标题内容的资源id
     */
    public static void showConfirmTitleDialog(Context context, int resId) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(resId);
        dialog.setPositiveButton(R.string.text_confirm, null);
        dialog.create().show();
    }

    /**
     * Receives the entered text when the confirm button of showInputDialog is pressed; it is not
     * called on cancel or any other dismissal.
     */
    public interface ResultCallback {
        /**
         * 输入的内容回调函数
         *
         * @param result 输入得到的字符串结果
         */
        void onResult(String result);
    }
}
