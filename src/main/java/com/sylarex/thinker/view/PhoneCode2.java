/*
 * Shows a six-slot verification-code entry backed by one EditText. Every text change rebuilds
 * codes from the whole text, then refreshDisplay fills six TextViews, highlights the underline of
 * the next empty slot and tells the listener whether exactly six characters are present. init
 * inflates the phone_code2 layout, binds the views and only then attaches the TextWatcher, so the
 * callback always has its views. getPhoneCode and the listener both read the same codes list.
 */
package com.sylarex.thinker.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarex.smart.v2.R;

import java.util.ArrayList;
import java.util.List;

public class PhoneCode2 extends RelativeLayout {
    private final Context context;


    //验证码
    private final List<String> codes = new ArrayList<>();

    //监听接口
    private InputListener inputListener;

    //    单个验证码
    private TextView codeView1;
    /**
     * The six slot views are filled in order from codes; a slot beyond the typed length shows
     * empty text.
     */
    private TextView codeView2;
    private TextView codeView3;
    private TextView codeView4;
    private TextView codeView5;
    private TextView codeView6;

    /**
     * Six underlines, one per slot; updateUnderlines gives at most one of them the select colour.
     */
    private View underline1;
    private View underline2;
    private View underline3;
    private View underline4;
    private View underline5;
    private View underline6;

    //验证码输入框
    private EditText codeInput;

    /**
     * Only a length of exactly six triggers onComplete with the joined code; every other length,
     * empty or longer than six, triggers onIncomplete. Without a listener nothing is reported.
     */
    private void notifyListener() {
        if (inputListener == null) {
            return;
        }
        if (codes.size() == 6) {
            inputListener.onComplete(getPhoneCode());
        } else {
            inputListener.onIncomplete();
        }
    }

    private void addTextWatcher() {
        //使用TextWatcher来监听用户的输入，包含输入和删除
        this.codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rebuilding from the full text rather than patching the list keeps codes correct
                // after deletions, pastes or edits in the middle.
                codes.clear();
                String code = s.toString();
                int length = code.length();
                // Each loop step takes one character as its own string. Example: "73" becomes
                // ["7","3"].
                for (int i = 0; i < length; i = i + 1) {
                    codes.add(code.substring(i, i + 1));
                }
                refreshDisplay();
            }
        });
    }

    /**
     * Each lookup must find its id in the phone_code2 layout; later methods call these views
     * without null checks.
     */
    private void bindViews(final View view) {
        this.codeView1 = (TextView) view.findViewById(R.id.tv_code1);
        this.codeView2 = (TextView) view.findViewById(R.id.tv_code2);
        this.codeView3 = (TextView) view.findViewById(R.id.tv_code3);
        this.codeView4 = (TextView) view.findViewById(R.id.tv_code4);
        this.codeView5 = (TextView) view.findViewById(R.id.tv_code5);
        this.codeView6 = (TextView) view.findViewById(R.id.tv_code6);

        this.codeInput = (EditText) view.findViewById(R.id.et_code);

        //对底线的显示起到决定作用
        this.underline1 = view.findViewById(R.id.v1);
        this.underline2 = view.findViewById(R.id.v2);
        this.underline3 = view.findViewById(R.id.v3);
        this.underline4 = view.findViewById(R.id.v4);
        this.underline5 = view.findViewById(R.id.v5);
        this.underline6 = view.findViewById(R.id.v6);
    }

    private void init() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // With this as the root the inflated views are attached to this layout, and the return
        // value is this view.
        View view = LayoutInflater.from(context).inflate(R.layout.phone_code2, this);
        this.bindViews(view);

        // Must follow bindViews because the callback uses the slot views and underlines that
        // bindViews assigns.
        this.addTextWatcher();
    }

    //使下划线可以动态现实
    private void updateUnderlines() {
        int defaultColor = Color.parseColor("#999999");
        int selectColor = Color.parseColor("#333333");

        underline1.setBackgroundColor(defaultColor);
        underline2.setBackgroundColor(defaultColor);
        underline3.setBackgroundColor(defaultColor);
        underline4.setBackgroundColor(defaultColor);
        underline5.setBackgroundColor(defaultColor);
        underline6.setBackgroundColor(defaultColor);

        // The highlighted underline is the one at index size: size 0 marks the first and size 5
        // the sixth. At six characters or more no branch matches, so all six stay in the default
        // colour.
        if (codes.size() == 0) {
            underline1.setBackgroundColor(selectColor);
        }
        if (codes.size() == 1) {
            underline2.setBackgroundColor(selectColor);
        }
        if (codes.size() == 2) {
            underline3.setBackgroundColor(selectColor);
        }
        if (codes.size() == 3) {
            underline4.setBackgroundColor(selectColor);
        }
        if (codes.size() == 4) {
            underline5.setBackgroundColor(selectColor);
        }
        if (codes.size() == 5) {
            underline6.setBackgroundColor(selectColor);
        }

    }

    //输入验证码时的样式
    private void refreshDisplay() {
        // The size checks keep get within range: with two characters, code1 and code2 are set and
        // the rest become empty text.
        String code1 = codes.size() >= 1 ? codes.get(0) : "";
        String code2 = codes.size() >= 2 ? codes.get(1) : "";
        String code3 = codes.size() >= 3 ? codes.get(2) : "";
        String code4 = codes.size() >= 4 ? codes.get(3) : "";
        String code5 = codes.size() >= 5 ? codes.get(4) : "";
        String code6 = codes.size() >= 6 ? codes.get(5) : "";
        codeView1.setText(code1);
        codeView2.setText(code2);
        codeView3.setText(code3);
        codeView4.setText(code4);
        codeView5.setText(code5);
        codeView6.setText(code6);

        // Underlines and listener are updated after the slot text so they all reflect the same
        // codes contents.
        updateUnderlines();
        notifyListener();
    }

    //获取输入的验证码
    public String getPhoneCode() {
        // With codes ["1","2","3"] this returns "123".
        StringBuilder builder = new StringBuilder();
        for (String number : codes) {
            builder.append(number);
        }
        return builder.toString();
    }

    //调用方的赋值
    public void setOnInputListener(InputListener inputListener) {
        // Replaces any earlier listener; it is first called on the next text change.
        this.inputListener = inputListener;
    }


    /**
     * context is stored before init because init uses it to inflate the layout.
     */
    public PhoneCode2(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * 输入手机验证码监听
     */
    public interface InputListener {
        /**
         * 输入验证码完成
         *
         * @param code 返回输入的code
         */
        void onComplete(String code);

        /**
         * 输入验证码未完成
         */
        void onIncomplete();
    }

}
