/*
 * Builds a fixed title bar in code, with no layout file: a 48dp back icon at the start, a centred
 * single-line title, and an end-aligned row that holds the edit text, the right text and the right
 * icon in that order. Each clickable piece calls a listener field that is read at click time, so
 * listeners can be set or replaced after construction without rewiring. The right text and the
 * icon share one click handler. setRightClick and setRightImg coordinate through defaultRightText,
 * so a placeholder label gives way when an icon is set later. The row's children start hidden and
 * become visible only through the setters.
 */
package com.sylarex.smartPartner.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;

/**
 * The title bar of the app's screens: a back arrow on the left (it closes the screen unless a
 * LeftListener is set), the title in the middle, and on the right an optional text button and an
 * optional icon, both reporting to the RightListener. A third text, the edit text, reports to the
 * EditListener.
 */
public class CommonToolbar extends FrameLayout {

    public interface LeftListener {
        void leftClick();
    }

    public interface RightListener {
        void rightClick();
    }

    public interface EditListener {
        void editClick();
    }

    private final ImageView backIconView;
    private final TextView mainTitleView;
    private final TextView editTextView;
    private final TextView rightTextView;
    private final ImageView rightImgView;
    private LeftListener leftListener;
    private RightListener rightListener;
    private EditListener editListener;
    /** The right text shows only the default word setRightClick gave it. */
    private boolean defaultRightText;

    public CommonToolbar(Context context) {
        this(context, null);
    }

    public CommonToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A pad of 12dp inside the 48dp icon square leaves a 24dp area for the icon. The same
        // value is reused as the text buttons' horizontal padding.
        int pad = dp(12);
        setMinimumHeight(dp(48));

        backIconView = new ImageView(context);
        backIconView.setImageResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        backIconView.setColorFilter(Color.DKGRAY);
        backIconView.setPadding(pad, pad, pad, pad);
        backIconView.setContentDescription("Back");
        // In a FrameLayout the title can overlap this corner, which is why the title gets side
        // margins below.
        addView(backIconView, new LayoutParams(dp(48), dp(48), Gravity.START | Gravity.CENTER_VERTICAL));
        backIconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, so setLeftClick can be called at any
                // time. With no listener, the tap closes the hosting Activity when findActivity
                // resolves one from the context, and otherwise does nothing.
                if (leftListener != null) {
                    leftListener.leftClick();
                } else {
                    Activity activity = LoadingDialogUtils.findActivity(getContext());
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
        });

        mainTitleView = new TextView(context);
        mainTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mainTitleView.setTextColor(Color.BLACK);
        // Single line keeps a long title from growing the bar's height.
        mainTitleView.setSingleLine(true);
        mainTitleView.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // 56dp on each side clears the 48dp back icon. Equal margins keep the title centred in the
        // bar whether or not anything shows on the right.
        titleParams.leftMargin = dp(56);
        titleParams.rightMargin = dp(56);
        addView(mainTitleView, titleParams);

        LinearLayout right = new LinearLayout(context);
        right.setOrientation(LinearLayout.HORIZONTAL);
        right.setGravity(Gravity.CENTER_VERTICAL);
        // Full height lets the row's children centre vertically across the whole bar.
        addView(right, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));

        // The order of addView calls fixes the left-to-right order: edit text, right text, icon.
        editTextView = newTextButton(context, pad);
        editTextView.setVisibility(GONE);
        right.addView(editTextView);
        editTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the edit text with no listener does nothing.
                if (editListener != null) {
                    editListener.editClick();
                }
            }
        });

        rightTextView = newTextButton(context, pad);
        rightTextView.setVisibility(GONE);
        right.addView(rightTextView);

        rightImgView = new ImageView(context);
        rightImgView.setImageResource(androidx.appcompat.R.drawable.abc_ic_menu_overflow_material);
        rightImgView.setColorFilter(Color.DKGRAY);
        rightImgView.setPadding(pad, pad, pad, pad);
        rightImgView.setContentDescription("More");
        rightImgView.setVisibility(GONE);
        right.addView(rightImgView, new LinearLayout.LayoutParams(dp(48), dp(48)));

        // One handler serves both the text and the icon, so the listener cannot tell which of them
        // was tapped.
        OnClickListener rightClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightListener != null) {
                    rightListener.rightClick();
                }
            }
        };
        rightTextView.setOnClickListener(rightClick);
        rightImgView.setOnClickListener(rightClick);
    }

    private TextView newTextButton(Context context, int pad) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Opaque blue, as an ARGB int with the alpha byte set.
        tv.setTextColor(0xFF1E88E5);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(pad, 0, pad, 0);
        // 48dp minimum height matches the icon squares, so all touch targets are the same height.
        tv.setMinHeight(dp(48));
        return tv;
    }

    public void setMainTitle(CharSequence title) {
        mainTitleView.setText(title);
    }

    public void setMainTitle(int resId) {
        mainTitleView.setText(resId);
    }

    public void setMainTitleColor(int color) {
        mainTitleView.setTextColor(color);
    }

    public String getMainTitle() {
        // Converting to String drops any styling; the result is empty if no title was set.
        return mainTitleView.getText().toString();
    }

    /** Sets the right text and shows it. */
    public void setRightText(CharSequence text) {
        // Clearing the flag marks the text as explicit, so a later setRightImg leaves it visible.
        defaultRightText = false;
        rightTextView.setText(text);
        rightTextView.setVisibility(VISIBLE);
    }

    public void setRightTextVisible(boolean visible) {
        // Changes visibility only; neither the text nor defaultRightText changes.
        rightTextView.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Sets the right icon and shows it (in place of the default right text). */
    public void setRightImg(int resId) {
        // Only the placeholder from setRightClick is hidden; text given through setRightText stays
        // next to the icon.
        if (defaultRightText) {
            rightTextView.setVisibility(GONE);
        }
        rightImgView.setImageResource(resId);
        // Removes the dark grey tint from the constructor so the supplied drawable keeps its own
        // colours.
        rightImgView.clearColorFilter();
        rightImgView.setVisibility(VISIBLE);
    }

    public void setRightImgVisible(boolean visible) {
        // Does not bring back a placeholder text that setRightImg hid.
        rightImgView.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Sets the edit text and shows it. */
    public void setEditText(CharSequence text) {
        editTextView.setText(text);
        editTextView.setVisibility(VISIBLE);
    }

    public ImageView getBackIconView() {
        return backIconView;
    }

    public void setLeftClick(LeftListener listener) {
        this.leftListener = listener;
    }

    /** Sets the right listener; with no right text or icon shown yet, the right text shows "Done". */
    public void setRightClick(RightListener listener) {
        this.rightListener = listener;
        // Visibility is checked at call time, so call order matters. If setRightText or
        // setRightImg runs first, no placeholder appears. If setRightClick runs first, "Done"
        // shows; a later setRightImg hides it and a later setRightText replaces it.
        if (rightTextView.getVisibility() != VISIBLE && rightImgView.getVisibility() != VISIBLE) {
            setRightText(getContext().getString(R.string.text_done));
            // Must come after setRightText, which clears the flag.
            defaultRightText = true;
        }
    }

    /** Sets the edit listener and shows the edit text. */
    public void setEditListener(EditListener listener) {
        this.editListener = listener;
        // Shows the edit text even if it has no label yet; setEditText supplies the label, before
        // or after this call.
        editTextView.setVisibility(VISIBLE);
    }

    private int dp(int value) {
        // For example, at density 2.0, dp(48) is 96 px; the cast truncates any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
