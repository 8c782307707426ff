/*
 * Lets the user pick an account language from a list fetched from a server. initView loads that
 * list through ServerRequestTask and then requests the user record. The onServerUserInfoGetOk
 * broadcast stores userInfo and marks its current language, and a choice can only be applied once
 * userInfo is set. Picking a row opens a confirm dialog that changes userInfo's language, sends it
 * to the server and arms a 3000 ms timeout. The next handled broadcast then closes the screen. The
 * languages list is shared by the adapter, the row click listener and the receiver.
 */
package com.sylarex.smartPartner.activity.device.detailSylarex.language;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.been.LanguageType;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.utils.GatherUtil;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.server.ServerRequestTask;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LanguageSetAty extends BaseActivity {
    private CommonToolbar toolbar;
    private RecyclerView languageList;
    private LanguageAdapter adapter;
    /**
     * Filled by the server response in initView; the adapter holds this same list, so
     * notifyDataSetChanged alone shows new rows or marks.
     */
    private final ArrayList<LanguageType> languages = new ArrayList<>();
    private UserInfo userInfo;
    // 等待网络响应
    private Runnable timeoutTask;
    /**
     * Set on confirm so that the next handled broadcast, either GetOk or EditOk, closes the
     * screen.
     */
    private boolean finishOnEdit = false;

    @Override
    public void initView() {
        toolbar = findViewById(R.id.topBar);
        toolbar.setMainTitle(getResources().getString(R.string.text_language_setting));

        languageList = findViewById(R.id.language_list);
        adapter = new LanguageAdapter(context);
        languageList.setLayoutManager(new LinearLayoutManager(context));
        languageList.setAdapter(adapter);
        languageList.addOnItemTouchListener(new RecyclerItemClickListener(context, languageList, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes languages directly, which matches the adapter's row order.
                final LanguageType languageType = languages.get(position);
                String text = getResources().getString(R.string.text_click_change_language)
                        + languageType.getLanguage() + "?";

                showLanguageConfirm(text, languageType.getCrop());
            }
        }));

        new ServerRequestTask(new ServerRequestTask.ResponseListener() {
            @Override
            public void onResult(String result) {
                // A "Fail" result skips parsing, so the list stays empty and no user info is
                // requested.
                if (!result.equals("Fail")) {
                    try {
                        JSONObject all = new JSONObject(result);
                        String language = all.getString("language");
                        // The "language" value is itself a JSON string, parsed a second time as an
                        // array.
                        JSONArray array = new JSONArray(language);
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                LanguageType languageType = new LanguageType();
                                JSONObject obj = array.getJSONObject(i);
                                languageType.setLanguage(obj.getString("ename"));
                                languageType.setLanguageName(obj.getString("name"));
                                languageType.setCrop((short) obj.getInt("code"));
                                languageType.setIsChoose(false);
                                languages.add(languageType);
                            }
                            // Requested only after the rows exist so the receiver has something to
                            // mark; an empty array skips this and userInfo stays null.
                            Global.soLib.userHandle.toServerUserInfoGet();
                            adapter.notifyDataSetChanged();
                        }

                    } catch (Exception e) {
                        // A parse error keeps the rows added before it but skips the refresh and
                        // the user-info request.
                        e.printStackTrace();
                    }

                }
            }
        }).execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_layout);
        IntentFilter filter = new IntentFilter();
        filter.addAction("onServerUserInfoGetOk");
        filter.addAction("onServerUserInfoEditOk");
        registerReceiver(filter);
        initView();

    }

    @Override
    public void onMyReceive(Intent intent) {
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
            LoadingDialogUtils.dismiss();
        }
        switch (intent.getAction()) {
            case "onServerUserInfoGetOk":
                userInfo = (UserInfo) intent.getSerializableExtra("userInfo");
                for (LanguageType languageType : languages) {
                    // Compares the enum ordinal of the user's language with each row's code and
                    // marks only the first match.
                    if (userInfo.mLanguage.ordinal() == languageType.getCrop()) {
                        languageType.setIsChoose(true);
                        break;
                    }
                }

                adapter.notifyDataSetChanged();
                break;
            case "onServerUserInfoEditOk":
                break;
            default:
                // Other actions return before the finishOnEdit check.
                return;
        }

        if (finishOnEdit) {
            finishOnEdit = false;
            finish();
        }

    }

    private void showLanguageConfirm(String text, final short crop) {
        AlertDialogUtils.showTipMessageDialog(context, text, new OnDialogBtnClickListenerImp() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                super.onClick(arg0, arg1);
                // Before user info has arrived, confirming does nothing.
                if (userInfo == null) {
                    return;
                }
                LoadingDialogUtils.show(LanguageSetAty.this);
                // Created once and reused, so removeCallbacks in onMyReceive targets the same
                // instance that was posted.
                if (timeoutTask == null) {
                    timeoutTask = new TimeoutRunnable(context);
                }
                finishOnEdit = true;
                handler.postDelayed(timeoutTask, 3000);

                // The server code is used as an index into the enum values: code 2 selects the
                // third constant.
                userInfo.mLanguage = com.gl.LanguageType.values()[crop];
                Global.soLib.userHandle.toServerUserInfoEdit(userInfo, "normal", null, null);
            }
        }, null, true, R.string.action_settings, R.string.text_cancel);
    }

    class LanguageAdapter extends CommonAdapter<LanguageType> {

        public LanguageAdapter(Context context) {
            // Passing languages keeps the adapter and the activity on one list.
            super(context, R.layout.comm_listview_item_tv, languages);
        }

        @Override
        public void convert(ViewHolder holder, LanguageType t, int position) {
            holder.getView(R.id.btn).setVisibility(View.VISIBLE);
            holder.getView(R.id.icon_rl).setVisibility(View.GONE);
            holder.setText(R.id.name, t.getLanguageName());
            ImageView button = (ImageView) holder.getView(R.id.btn);
            // The mark icon shows only on the chosen language.
            if (t.isChoose()) {
                button.setVisibility(View.VISIBLE);
            } else {
                button.setVisibility(View.GONE);
            }
            if (GatherUtil.isDarkMode(LanguageSetAty.this.context)) {
                // In dark mode the mark is tinted light gray; otherwise any tint is removed so the
                // icon keeps its own colors.
                button.setColorFilter(Color.LTGRAY);
            } else {
                button.clearColorFilter();
            }
        }

    }

}
