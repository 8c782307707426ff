/*
 * Shows a sectioned four-column grid of key icons and returns the one the user taps. onCreate sets
 * the layout and calls initView, which builds the grid and attaches a tap detector. A single tap
 * on a non-header cell converts its adapter position into a section and an index. That icon is
 * then put in the "icon" extra and the activity finishes with result code 11.
 */
package com.sylarex.smartPartner.activity.device.remoteBtnKey;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.remoteBtnKey.adapter.SectionKeyAdapter;
import com.sylarex.smartPartner.basePart.sectionrecyclerview.SectionSpanSizeLookup;
import com.sylarex.smartPartner.been.CustomType;
import com.sylarex.smartPartner.interfaceimp.GestureTouchListener;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.KeyType;

import java.util.ArrayList;
import java.util.List;

public class CustomKeyTypeChooseActivity extends BaseActivity {

    private List<CustomType> customTypes;
    private SectionKeyAdapter keyAdapter;
    private RecyclerView keyListView;

    @Override
    public void initView() {
        CommonToolbar toolbar = findViewById(R.id.security_title);
        keyListView = findViewById(R.id.list_view);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setMainTitle(R.string.text_add_key);
        toolbar.setRightTextVisible(false);
        customTypes = new ArrayList<>();
        String[] array = getResources().getStringArray(R.array.text_custom_key_name);
        // Names are paired with KeyType constants by position, so the string array must not be
        // longer than KeyType.values().
        for (int i = 0; i < array.length; i++) {
            CustomType type = new CustomType();
            type.name = array[i];
            type.keyType = KeyType.values()[i];
            customTypes.add(type);
        }
        keyAdapter = new SectionKeyAdapter(context);
        keyListView.setAdapter(keyAdapter);
        final GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        // Span sizes are looked up per position through keyAdapter, so header cells and key cells
        // can take different widths in the four-column grid.
        layoutManager.setSpanSizeLookup(new SectionSpanSizeLookup(keyAdapter, layoutManager));
        keyListView.setLayoutManager(layoutManager);
        keyListView.addOnItemTouchListener(new GestureTouchListener(new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View childView = keyListView.findChildViewUnder(e.getX(), e.getY());
                if (childView != null) {
                    int position = keyListView.getChildAdapterPosition(childView);
                    // -1 is RecyclerView.NO_POSITION, returned for a child that has no current
                    // adapter position; such taps are consumed and ignored.
                    if (position == -1) {
                        return true;
                    }

                    // Taps on section headers are ignored; only key cells return a result.
                    if (!keyAdapter.isSectionHeaderPosition(position)) {
                        int[] sectionAndIndex = keyAdapter.getSectionAndIndex(position);

                        Intent intent = new Intent();
                        intent.putExtra("icon", keyAdapter.getIcon(sectionAndIndex[0], sectionAndIndex[1]));
                        setResult(11, intent);
                        finish();
                    }
                }
                // Returning true reports every single tap as handled, including taps that miss all
                // children.
                return true;
            }
        })));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_key_choose_layout);
        initView();
    }
}
