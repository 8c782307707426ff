/*
 * Presents a four-entry menu for configuring one macro key of the current device, and the title
 * letter and every request are tied to the key number held in road. Choosing all-on or all-off, or
 * tapping the toolbar's right action to clear the key, sends a macro panel set request through the
 * native library, shows a loading dialog and arms a three-second timeout. The other two entries
 * open further screens and pass the same road value. The "thinkerMacroPanelSetOk" broadcast closes
 * the dialog, cancels the timeout and finishes the activity.
 */
package com.sylarex.smartPartner.activity.device.slave;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.thinker.macroPanel.MacroPanelFbChooseActivity;
import com.gl.MacroPanelInfo;
import com.gl.MacroPanelType;
import com.sylarex.smart.v2.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SetMacroKeyChooseAty extends BaseActivity implements CommonToolbar.RightListener {

    private CommonToolbar toolbar;
    private RecyclerView recyclerView;
    private CommonAdapter<String> adapter;
    private final List<String> items = new ArrayList<>();
    private TimeoutRunnable timeoutTask;

    /**
     * One-based key number, set in onCreate before initView runs. It picks the title letter, goes
     * into every MacroPanelInfo and is passed to both child screens.
     */
    private int road;

    private void sendMacroPanelReq(MacroPanelType panelType) {
        // Created once and then reused, so the removeCallbacks in onMyReceive cancels the same
        // instance that was posted here.
        if (timeoutTask == null) {
            timeoutTask = new TimeoutRunnable(context);
        }
        LoadingDialogUtils.show(context);
        // If no confirmation broadcast arrives within 3000 ms, the timeout runnable runs. A
        // success broadcast removes it first.
        handler.postDelayed(timeoutTask, 3000);
        MacroPanelInfo macroPanelInfo = new MacroPanelInfo(
                road,
                panelType,
                0,
                ""
        );
        Global.soLib.deviceHandle.thinkerMacroPanelSetReq(
                Global.homeInfo.mHomeId,
                Global.deviceInfo.mDeviceId,
                macroPanelInfo
        );
    }

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(R.id.title);
        recyclerView = (RecyclerView) findViewById(com.sylarex.smart.v2.R.id.listview);

        // Turns the one-based road into a letter: road 1 gives 'A' and road 3 gives 'C'. This
        // relies on onCreate assigning road before calling initView.
        String key = (char) ('A' + (road - 1)) + "";
        toolbar.setMainTitle(getResources().getString(com.sylarex.smart.v2.R.string.text_set_macrokey) + key);
        toolbar.setRightClick(this);

        String[] menuName = getResources().getStringArray(com.sylarex.smart.v2.R.array.text_set_macrokey_list);
        // Rows come from a string array resource. Both the icons and the click actions are chosen
        // by position, so the order of that array must match the two switches below.
        Collections.addAll(items, menuName);
        adapter = new CommonAdapter<String>(this.context, com.sylarex.smart.v2.R.layout.common_listview_item_icon_text, items) {
            @Override
            public void convert(final ViewHolder holder, String s, int position) {
                holder.setText(com.sylarex.smart.v2.R.id.name, s);
                // Positions 0 to 2 get the on, off and single icons, and any later row falls back
                // to the doorbell icon.
                switch (position) {
                    case 0:
                        holder.setBackgroundRes(R.id.icon, com.sylarex.smart.v2.R.drawable.icon_on);
                        break;
                    case 1:
                        holder.setBackgroundRes(R.id.icon, com.sylarex.smart.v2.R.drawable.icon_off);
                        break;
                    case 2:
                        holder.setBackgroundRes(R.id.icon, com.sylarex.smart.v2.R.drawable.icon_single);
                        break;
                    default:
                        holder.setBackgroundRes(R.id.icon, com.sylarex.smart.v2.R.drawable.icon_set_doorbell2x);
                        break;
                }
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                // Rows 0 and 1 send a request and stay on this screen until confirmed. Rows 2 and
                // 3 open another screen. Any position past 3 does nothing.
                switch (position) {
                    case 0:
                        sendMacroPanelReq(MacroPanelType.ALL_ON);
                        break;
                    case 1:
                        sendMacroPanelReq(MacroPanelType.ALL_OFF);
                        break;
                    case 2:
                        Intent intent = new Intent(context, MacroPanelFbChooseActivity.class);
                        intent.putExtra("road", road);
                        startActivity(intent);
                        break;
                    case 3:
                        intent = new Intent(context, SylarexSoundAlarmAty.class);
                        intent.putExtra("road", road);
                        startActivity(intent);
                        break;
                }
            }
        }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.sylarex.smart.v2.R.layout.aty_setmacrokey_choose);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("thinkerMacroPanelSetOk");
        registerReceiver(intentFilter);
        // The incoming extra is zero-based and is shifted by one, so a missing extra, which
        // defaults to 0, gives road 1, key A. This must happen before initView.
        road = getIntent().getIntExtra("road", 0) + 1;
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "thinkerMacroPanelSetOk":
                LoadingDialogUtils.dismiss();
                // Cancels the pending timeout so it does not fire after the screen has finished.
                handler.removeCallbacks(timeoutTask);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void rightClick() {
        // The toolbar's right action clears this key's macro with the CLEAN type, following the
        // same loading and timeout path as the menu rows.
        sendMacroPanelReq(MacroPanelType.CLEAN);
    }
}
