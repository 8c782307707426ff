/*
 * Lets the user pick one of three voice languages. On creation it inflates the layout, wires the
 * three rows to this activity's click handler and shows the check mark for the language stored
 * under LANGUAGE_TYPE. Each tap moves the single visible check mark and saves the chosen enum
 * ordinal to shared preferences, which the next initView reads back. Leaving the screen clears the
 * LANGUAGE_FIRST_SET flag.
 */
package com.sylarex.smartPartner.activity.voice.language;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.utils.SharePrefUtil;
import com.gl.LanguageType;

public class VoiceLanguageSetAty extends BaseActivity {
    private RelativeLayout simplifiedChineseLayout;
    private RelativeLayout traditionalChineseLayout;
    private RelativeLayout englishLayout;
    private ImageView simplifiedChineseCheck;
    private ImageView traditionalChineseCheck;
    private ImageView englishCheck;

    public VoiceLanguageSetAty() {
        super();
    }

    @Override
    public void initView() {
        this.simplifiedChineseLayout = this.findViewById(R.id.rl_simplefied_chinese);
        this.traditionalChineseLayout = this.findViewById(R.id.rl_traditional_chiness);
        this.englishLayout = this.findViewById(R.id.rl_choose_english);
        this.simplifiedChineseCheck = this.findViewById(R.id.simplefied_chinese);
        this.traditionalChineseCheck = this.findViewById(R.id.traditional_chiness);
        this.englishCheck = this.findViewById(R.id.choose_english);
        this.simplifiedChineseLayout.setOnClickListener(this);
        this.traditionalChineseLayout.setOnClickListener(this);
        this.englishLayout.setOnClickListener(this);
        // The stored value is an enum ordinal and indexes straight into LanguageType.values(). A
        // missing key gives 0, the first constant, and a stored value at or beyond the constant
        // count would throw ArrayIndexOutOfBoundsException.
        int langType = SharePrefUtil.getInt(this.context, "LANGUAGE_TYPE", 0);
        switch(LanguageType.values()[langType]) {
            case SIMPLIFIED_CHINESE: {
                // Exactly one check mark shows.
                this.simplifiedChineseCheck.setVisibility(View.VISIBLE);
                this.traditionalChineseCheck.setVisibility(View.GONE);
                this.englishCheck.setVisibility(View.GONE);
                return;
            }
            case TRADITIONAL_CHINESE: {
                this.simplifiedChineseCheck.setVisibility(View.GONE);
                this.traditionalChineseCheck.setVisibility(View.VISIBLE);
                this.englishCheck.setVisibility(View.GONE);
                return;
            }
            // Covers ENGLISH and any other constant, so every in-range ordinal shows some check
            // mark.
            default: {
                this.simplifiedChineseCheck.setVisibility(View.GONE);
                this.traditionalChineseCheck.setVisibility(View.GONE);
                this.englishCheck.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if(id == R.id.rl_simplefied_chinese) {
            this.simplifiedChineseCheck.setVisibility(View.VISIBLE);
            this.traditionalChineseCheck.setVisibility(View.GONE);
            this.englishCheck.setVisibility(View.GONE);
            SharePrefUtil.putInt2(this.context, "LANGUAGE_TYPE", LanguageType.SIMPLIFIED_CHINESE.ordinal());
        }
        else if(id == R.id.rl_traditional_chiness) {
            this.simplifiedChineseCheck.setVisibility(View.GONE);
            this.traditionalChineseCheck.setVisibility(View.VISIBLE);
            this.englishCheck.setVisibility(View.GONE);
            SharePrefUtil.putInt2(this.context, "LANGUAGE_TYPE", LanguageType.TRADITIONAL_CHINESE.ordinal());
        }
        else if(id == R.id.rl_choose_english) {
            this.simplifiedChineseCheck.setVisibility(View.GONE);
            this.traditionalChineseCheck.setVisibility(View.GONE);
            this.englishCheck.setVisibility(View.VISIBLE);
            SharePrefUtil.putInt2(this.context, "LANGUAGE_TYPE", LanguageType.ENGLISH.ordinal());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView; without it, its findViewById calls would return
        // null and setOnClickListener would fail.
        this.setContentView(R.layout.activity_voice_language);
        this.initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, not only the first, so the flag stays false once this screen has
        // been left.
        SharePrefUtil.putBoolean2(this.context, "LANGUAGE_FIRST_SET", false);
    }
}
