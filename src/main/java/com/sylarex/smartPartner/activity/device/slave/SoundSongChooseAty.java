/*
 * Lets the user pick a ringtone for a doorbell or sound-sensing slave device and sends the choice
 * to the device. initView reads the bell type, current position and volume from the launching
 * intent, lists names from one of two string arrays with a tick on the selected row, and on each
 * tap schedules a five-second timeout and issues a siren set request through Global.soLib.
 * onCreate registers the "thinkerSirenSetOk" and "thinkerSirenSetFail" actions before calling
 * initView. onMyReceive cancels the timeout on either action, then returns the position with
 * result code 77 on success or shows a toast on failure.
 */
package com.sylarex.smartPartner.activity.device.slave;

import android.annotation.SuppressLint;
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
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.utils.GatherUtil;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.gl.SirenInfo;
import com.gl.SirenSetType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 铃声选择界面（门铃，声感）
 */

@SuppressLint({"ShowToast", "UseSparseArrays"})
public class SoundSongChooseAty extends BaseActivity {

    // Picks both the string array that is listed and the SirenSetType that is sent: DOORBELL when
    // true, ALARM otherwise.
    private boolean isDoorbell = false;
    // Zero-based row index; it starts from the "songPos" extra, is replaced on each tap and is
    // returned as "POS".
    private int songPosition = 0;
    // Read once from the "songVolumn" extra and sent unchanged with every request; this screen
    // never edits it.
    private int songVolume = 0;
    private RecyclerView songList;
    private String[] songNames;

    private final List<String> songItems = new ArrayList<>();
    private CommonAdapter<String> songAdapter;
    // Maps each row index to whether its tick is shown, with one key per song name; at start only
    // songPosition is true, so an out-of-range "songPos" leaves no row ticked.
    private final Map<Integer, Boolean> selectionStates = new HashMap<>();

    // Created on the first tap and reused afterwards, so onMyReceive can remove the same runnable
    // that was posted.
    private TimeoutRunnable timeoutTask;


    @Override
    public void initView() {
        Intent intent = getIntent();
        // getExtras() returns null when the intent carries no extras, so the caller must supply
        // all three keys.
        isDoorbell = intent.getExtras().getBoolean("bellType");
        songPosition = intent.getExtras().getInt("songPos");
        songVolume = intent.getExtras().getInt("songVolumn");

        songList = findViewById(R.id.listview);
        if (isDoorbell) {
            songNames = getResources().getStringArray(R.array.text_slave_bell_song);
        } else {
            songNames = getResources().getStringArray(R.array.text_slave_sound_song);
        }

        // With five names and songPos 2, the map becomes 0:false, 1:false, 2:true, 3:false,
        // 4:false.
        for (int i = 0; i < songNames.length; i++) {
            songItems.add(songNames[i]);
            selectionStates.put(i, i == songPosition);
        }

        songAdapter =
                new CommonAdapter<String>(context, R.layout.comm_listview_item_tv, songItems) {
                    @Override
                    public void convert(ViewHolder holder, String item, int position) {

                        ImageView okBtn = (ImageView) holder.getView(R.id.btn);
                        holder.setBackgroundRes(com.sylarex.smart.v2.R.id.icon,
                                R.drawable.facility_icon_music);
                        // Every position has a key, because songItems and selectionStates are
                        // filled in the same loop with the same indices, so the unboxed value is
                        // never null.
                        boolean state = selectionStates.get(position);
                        if (state) {
                            okBtn.setVisibility(View.VISIBLE);
                        } else {
                            okBtn.setVisibility(View.GONE);
                        }
                        if (GatherUtil.isDarkMode(context)) {
                            okBtn.setColorFilter(Color.LTGRAY);
                        } else {
                            okBtn.clearColorFilter();
                        }
                        holder.setText(R.id.name, songNames[position]);
                    }
                };
        songList.setLayoutManager(new LinearLayoutManager(context));
        songList.setAdapter(songAdapter);
        // 铃声选择回调
        songList.addOnItemTouchListener(
                new RecyclerItemClickListener(context, songList, new OnItemClickListenerImp() {

                    @Override
                    public void onItemClick(View view, int position) {
                        // The map holds one key per row, so this loop ticks the tapped row and
                        // clears all the others before the rebind.
                        for (int i = 0; i < selectionStates.size(); i++) {
                            selectionStates.put(i, position == i);
                        }
                        songAdapter.notifyDataSetChanged();
                        // Tapping the third row gives position 2, which goes to the device as
                        // index 3 in the SirenInfo below.
                        songPosition = position;

                        // 下发报警设置
                        SirenSetType sirenSetType =
                                isDoorbell ? SirenSetType.DOORBELL : SirenSetType.ALARM;
                        // 按列表顺序传入底层索引+1
                        SirenInfo sirenInfo =
                                new SirenInfo(sirenSetType, songPosition + 1, songVolume);

                        if (timeoutTask == null) {
                            timeoutTask = new TimeoutRunnable(context);
                        }
                        // Each tap posts the timeout again; Handler.removeCallbacks in onMyReceive
                        // drops every pending post of this runnable, so one reply cancels them
                        // all.
                        handler.postDelayed(timeoutTask, 5000L);
                        Global.soLib.thinkerHandle.thinkerSirenSetReq(Global.homeInfo.mHomeId,
                                Global.deviceInfo.mDeviceId, sirenInfo);
                    }
                }));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_song_choose);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("thinkerSirenSetOk");
        intentFilter.addAction("thinkerSirenSetFail");
        registerReceiver(intentFilter);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending timeout so that TimeoutRunnable cannot run after this screen is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onMyReceive(Intent intent) {
        // Either broadcast counts as a reply, so the timeout is cancelled before the action is
        // examined.
        handler.removeCallbacks(timeoutTask);
        switch (intent.getAction()) {
            case "thinkerSirenSetOk": {
                Intent sendIntent = new Intent();
                sendIntent.putExtra("bellType", isDoorbell);
                sendIntent.putExtra("POS", songPosition);
                // The activity is not finished here, so the caller gets code 77 with the last
                // confirmed position when the user leaves.
                setResult(77, sendIntent);
                break;
            }
            case "thinkerSirenSetFail":
                // On failure, the tick and songPosition stay on the tapped row, and only the toast
                // reports the failure.
                ToastUtils.show(context, R.string.text_operate_fail);
                break;
            default:
                break;
        }
    }
}
