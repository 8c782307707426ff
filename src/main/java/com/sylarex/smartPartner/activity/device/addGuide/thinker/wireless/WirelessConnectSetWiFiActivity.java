/*
 * Collects the Wi-Fi name and password for wireless device setup. On each resume it checks
 * location permission on API 23 and above, requesting it with code 1 unless it was already refused
 * in this activity. Once allowed, it runs a Wi-Fi scan whose names fill a list under the SSID
 * field, and a 5-second timeout closes the loading dialog if no names arrive. Picking a name fills
 * the field. The OK button hands device type, SSID and password to the router-link screen, whose
 * successful result is passed back to this screen's caller.
 */
package com.sylarex.smartPartner.activity.device.addGuide.thinker.wireless;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.PermissionGuideActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.decoration.ColorDividerDecoration;
import com.sylarex.smartPartner.enumdata.AddDevType;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.utils.network.WifiScanTask;

import java.util.ArrayList;
import java.util.List;

public class WirelessConnectSetWiFiActivity extends BaseActivity implements View.OnFocusChangeListener {
    /**
     * SSID last picked from the list or read from the field on OK; starts empty.
     */
    private String selectedSsid = "";
    private EditText ssidEdit;
    private EditText pswEdit;
    private RecyclerView wifiListView;
    private AddDevType devType;
    /**
     * Backing list shared with wifiAdapter; it is changed in place and the adapter is notified, so
     * it must stay the same list object.
     */
    private final List<String> wifiList = new ArrayList<>();
    private CommonAdapter<String> wifiAdapter;
    /**
     * Posted when a scan starts and removed when names arrive; if it runs, the scan is treated as
     * failed.
     */
    private final Runnable timeoutTask = () -> onScanTimeout();
    /**
     * Set once a location request is refused and never reset here, so later resumes skip the
     * request instead of asking again on every return to the screen.
     */
    private boolean locationPermissionDenied = false;

    /**
     * 扫描wifi列表
     */
    private void scanWifi() {
        Log.e("WirelessConnectStep4Act", "initData: ");
        // Old names are dropped before each scan so results never mix with a previous run.
        wifiList.clear();
        LoadingDialogUtils.show(context, false);
        // The 5000 ms timeout dismisses the dialog and shows a load-failure toast unless
        // onWifiListReceived removes it first.
        handler.postDelayed(timeoutTask, 5000);
        WifiScanTask task = new WifiScanTask(context, list -> onWifiListReceived(list));
        task.execute();
    }

    private void onWifiListReceived(List list) {
        // An empty result is ignored: the loading dialog stays up and the pending timeout later
        // closes it with the failure toast.
        if(list.size() == 0) {
            return;
        }
        wifiList.clear();
        wifiList.addAll(list);
        wifiListView.setVisibility(View.VISIBLE);
        wifiAdapter.notifyDataSetChanged();
        LoadingDialogUtils.dismiss();
        // Cancelling the timeout here stops it from showing the failure toast after a successful
        // scan.
        handler.removeCallbacks(timeoutTask);
    }

    private void onScanTimeout() {
        LoadingDialogUtils.dismiss();
        ToastUtils.show(context,R.string.load_fail);
    }

    @Override
    public void initView() {
        // The type arrives as an enum ordinal and defaults to 0, the first constant, when the
        // extra is missing; it is passed on the same way at OK.
        devType = AddDevType.values()[this.getIntent().getIntExtra("devType", 0)];
        ssidEdit = findViewById(R.id.ssidEdt);
        pswEdit = findViewById(R.id.pswEdt);
        ToggleButton pwdToggle = findViewById(R.id.togglePwd);
        Button okButton = findViewById(R.id.okBtn);
        TextView cannotGetWifiText = findViewById(R.id.can_not_get_wifi);
        wifiListView = findViewById(R.id.wifi_list);
        wifiAdapter = new CommonAdapter<String>(context, R.layout.item_wifi, wifiList) {
            @Override
            public void convert(ViewHolder holder, String wifi, int position) {
                holder.setText(R.id.item_name, wifi);
            }
        };
        wifiListView.setLayoutManager(new LinearLayoutManager(context));
        wifiListView.addItemDecoration(new ColorDividerDecoration(context, 1.0F,
                0, this.getResources().getColor(R.color.theme_line_bg)));
        wifiListView.setAdapter(wifiAdapter);
        wifiListView.addOnItemTouchListener(new RecyclerItemClickListener(context, wifiListView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                // Selecting a row copies its name into the SSID field, puts the cursor at the end
                // and hides the list.
                selectedSsid = wifiList.get(position);
                ssidEdit.setText(selectedSsid);
                ssidEdit.setSelection(selectedSsid.length());
                wifiListView.setVisibility(View.GONE);
            }
        }));
        ssidEdit.setOnFocusChangeListener(this);
        cannotGetWifiText.setOnClickListener(this);
        okButton.setOnClickListener(this);

        cannotGetWifiText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        cannotGetWifiText.getPaint().setAntiAlias(true);

        pwdToggle.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checked shows the password as plain text and unchecked masks it; each branch
                // moves the cursor back to the end of the text after the change.
                if (isChecked) {
                    pswEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    pswEdit.setSelection(pswEdit.getText().length());
                } else {
                    pswEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pswEdit.setSelection(pswEdit.getText().length());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1101 is the request code used for the router-link screen; only its OK result is
        // forwarded, with its data, to this screen's caller before closing, and other results
        // leave this screen open.
        if(requestCode == 1101 && resultCode == RESULT_OK) {
            this.setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Intent intent;
        switch (view.getId()) {
            case R.id.can_not_get_wifi:
                startActivity(new Intent(context, PermissionGuideActivity.class));
                break;

            case R.id.okBtn:
                selectedSsid = ssidEdit.getText().toString();
                String psw = pswEdit.getText().toString();
                // An empty SSID does nothing; an empty password is still sent.
                if(TextUtils.isEmpty(selectedSsid)) {
                    return;
                }

                intent = new Intent(context, WirelessConnectLinkToRouterActivity.class);
                intent.putExtra("devType", devType.ordinal());
                intent.putExtra("SSID", selectedSsid);
                intent.putExtra("PSW", psw);
                startActivityForResult(intent, 1101);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wireless_connect_step4_layout);
        initView();
    }

    @Override
    public void onFocusChange(View view, boolean focused) {
        // The scan list is shown only while the SSID field has focus.
        if(focused) {
            wifiListView.setVisibility(View.VISIBLE);
        } else {
            wifiListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 1, the location request from onResume, is handled; an empty result
        // array, as from an interrupted request, is ignored.
        if (requestCode != 1) {
            return;
        }

        if (grantResults.length == 0) {
            return;
        }

        // Only the first grant result is checked: a refusal sets the flag and shows a tip dialog,
        // while a grant starts the scan.
        if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            locationPermissionDenied = true;
            AlertDialogUtils.showTipResDialog(context, R.string.text_need_location_perssiom, new OnDialogBtnClickListenerImp() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    super.onClick(dialogInterface, i);
                }
            }, null, false, R.string.guide_known, R.string.text_cancel);
        } else {
            scanWifi();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Below API 23 permissions are granted at install, so the scan starts directly; from API
        // 23 both coarse and fine location must be granted before scanning.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!(ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                if (!locationPermissionDenied) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                }
            } else  {
                scanWifi();
            }
        }else {
            scanWifi();
        }

    }
}
