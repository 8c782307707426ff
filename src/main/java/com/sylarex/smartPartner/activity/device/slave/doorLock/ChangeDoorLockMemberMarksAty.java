/*
 * Lets the user change the label of one door-lock physical password. The password id, the type
 * ordinal and the current label come from intent extras, and the label prefills the edit box.
 * Tapping a preset name from a string-array list replaces the text. The toolbar's right button
 * sends the trimmed label to the lock through the native handle and shows a loading dialog. The
 * screen closes only when the fromDeviceDoorLockPhysicalPwdSetOk broadcast arrives.
 */
package com.sylarex.smartPartner.activity.device.slave.doorLock;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.decoration.ColorDividerDecoration;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.DoorLockPhysicalPassword;
import com.gl.DoorLockPhysicalPasswordType;
import com.sylarex.smart.v2.R;

import java.util.Arrays;
import java.util.List;

public class ChangeDoorLockMemberMarksAty extends BaseActivity implements CommonToolbar.RightListener {

    private int passwordId;
    /**
     * Holds the ordinal of DoorLockPhysicalPasswordType from the passWordType extra; rightClick
     * turns it back into the enum.
     */
    private int passwordType;
    private String note;
    private EditText marksEdit;
    private List<String> defaultNames;
    private RecyclerView defaultNameList;
    private CommonAdapter<String> adapter;

    @Override
    public void initView() {
        // The extras bundle and the mNote string must both be present, because the bundle reads
        // and note.length() below run without null checks.
        Bundle bd = getIntent().getExtras();
        passwordId = bd.getInt("mPasswordId");
        passwordType = bd.getInt("passWordType");
        note = bd.getString("mNote");

        CommonToolbar toolbar = findViewById(R.id.title);
        marksEdit = findViewById(com.sylarex.smart.v2.R.id.text_marks);
        defaultNameList = (RecyclerView) findViewById(com.sylarex.smart.v2.R.id.defualt_name_list);
        marksEdit.setText(note);
        // Puts the cursor after the prefilled label.
        marksEdit.setSelection(note.length());
        // Arrays.asList gives a fixed-size list backed by the resource array. Its positions match
        // the adapter rows, and the click handler below relies on that.
        defaultNames = Arrays.asList(getResources().getStringArray(com.sylarex.smart.v2.R.array.defaul_door_marks));
        adapter = new CommonAdapter<String>(context, com.sylarex.smart.v2.R.layout.door_lock_member_item, defaultNames) {

            @Override
            public void convert(ViewHolder holder, String item, int position) {
                holder.setText(com.sylarex.smart.v2.R.id.text_account, item);
            }
        };

        defaultNameList.setLayoutManager(new LinearLayoutManager(context));
        defaultNameList.addItemDecoration(new ColorDividerDecoration(context, 2.0F));
        defaultNameList.setAdapter(adapter);
        defaultNameList.addOnItemTouchListener(new RecyclerItemClickListener(context, defaultNameList, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                // Copies the tapped preset into the edit box with the cursor at its end. Nothing
                // is sent to the lock until the right button is pressed.
                marksEdit.setText(defaultNames.get(position));
                marksEdit.setSelection(defaultNames.get(position).length());
            }
        }));
        toolbar.setRightClick(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.sylarex.smart.v2.R.layout.door_lock_rename_marks_layout);
        IntentFilter filter = new IntentFilter();
        filter.addAction("fromDeviceDoorLockPhysicalPwdSetOk");
        registerReceiver(filter);

        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        // On confirmation, the loading dialog opened in rightClick is dismissed and the screen
        // finishes; other actions do nothing here.
        if (intent.getAction().equals("fromDeviceDoorLockPhysicalPwdSetOk")) {
            LoadingDialogUtils.dismiss();
            finish();
        }
    }

    @Override
    public void rightClick() {
        note = marksEdit.getText().toString().trim();
        // A blank or whitespace-only label sends nothing and shows no message.
        if (TextUtils.isEmpty(note)) {
            return;
        }
        LoadingDialogUtils.show(context);
        // values()[passwordType] maps the ordinal back to the enum. An index outside the enum's
        // range throws ArrayIndexOutOfBoundsException.
        DoorLockPhysicalPassword param = new DoorLockPhysicalPassword(passwordId, DoorLockPhysicalPasswordType.values()[passwordType], note);
        Global.soLib.doorLockHandle.toDeviceDoorLockPhysicalPwdSet(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, param);
    }
}
