/*
 * The wireless (station) page of HostWanSetActivity. Its scan button sends a GetWifiList request.
 * The activity passes the parsed result to setWifiList, which shows the list in a card. Tapping a
 * row copies that network's SSID into the name field and clears the password. fillCredentials
 * fills both fields from a GetWanSetting reply. submitStaConfig sends the entered SSID and key as
 * a SettingWan request with proto sta. hostActivity is assigned in createContentView, and
 * initViews uses it for the adapter and layout manager.
 */
package com.sylarex.smartPartner.activity.device.detailSylarex.wanSetting;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseFragment;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.been.WifiElement;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.utils.GatherUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class WirelessConnectionsFrg extends BaseFragment {
    private RecyclerView wifiListView;
    private EditText wifiNameEdit, wifiPasswordEdit;
    private CardView listCard;
    private CommonAdapter<WifiElement> wifiAdapter;
    private List<WifiElement> wifiList = new ArrayList<>();
    private HostWanSetActivity hostActivity;

    @Override
    protected void initViews(View view) {
        wifiListView = (RecyclerView) view.findViewById(R.id.listview);
        wifiNameEdit = (EditText) view.findViewById(R.id.wifiName);
        wifiPasswordEdit = (EditText) view.findViewById(R.id.wifiPaw);
        listCard = (CardView) view.findViewById(R.id.cd_list);
        // Each row shows the SSID, the encryption text formatted into capabilities_msg, and the
        // signal percentage appended after signal_level_msg, for example 80 giving the label
        // followed by "80%".
        wifiAdapter = new CommonAdapter<WifiElement>(hostActivity, R.layout.network_list_row, wifiList) {
            @Override
            public void convert(ViewHolder holder, WifiElement element, int position) {
                TextView ssidTxt = (TextView) holder.getView(R.id.txtSSID);
                TextView authTxt = (TextView) holder.getView(R.id.txtCapabilities);
                TextView signalLevelTxt = (TextView) holder.getView(R.id.txtLevel);
                ssidTxt.setText(element.ssid);
                authTxt.setText(getResources().getString(R.string.capabilities_msg, element.encrypt));
                signalLevelTxt.setText(getResources().getString(R.string.signal_level_msg) + element.percent + "%");
            }
        };
        wifiListView.setLayoutManager(new LinearLayoutManager(hostActivity));
        wifiListView.setAdapter(wifiAdapter);
        wifiListView.addOnItemTouchListener(new RecyclerItemClickListener(mActivity, wifiListView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads the wifiList field, which setWifiList replaces with the list the adapter
                // shows, so the clicked position indexes the same data. The cursor is placed after
                // the SSID, and any password typed earlier is cleared.
                WifiElement wifiElement = wifiList.get(position);
                wifiNameEdit.setText(wifiElement.ssid);
                wifiNameEdit.setSelection(wifiElement.ssid.length());
                wifiPasswordEdit.setText("");
            }
        }));
        // This is the only view that gets this fragment as its click listener, so onClick does not
        // check the view id.
        view.findViewById(R.id.scanf_btn).setOnClickListener(this);
    }
    @Override
    public void loadData() {
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
         hostActivity = (HostWanSetActivity) mActivity;
         View mainView = inflater.inflate(R.layout.wireless_connections_frg, null);

       return mainView;
    }

    /**
     * A null SSID or password leaves that field as it is. A non-null SSID puts the cursor at the
     * end of the text.
     */
    public void fillCredentials(String ssid, String password) {
        if (ssid != null) {
            wifiNameEdit.setText(ssid);
            wifiNameEdit.setSelection(ssid.length());
        }
        if (password != null) {
            wifiPasswordEdit.setText(password);
        }
    }

    public void setWifiList(List<WifiElement> wifiList) {
        // Only an INVISIBLE card is revealed, and it is made VISIBLE when the first list arrives.
        if (listCard.getVisibility() == View.INVISIBLE) {
            listCard.setVisibility(View.VISIBLE);
        }
        // The reference is kept rather than copied, so item clicks index the activity's list,
        // which the activity clears and refills on the next scan.
        this.wifiList = wifiList;
        wifiAdapter.setDatas(wifiList);
        wifiAdapter.notifyDataSetChanged();
    }

    public void submitStaConfig() {
        String ssid = wifiNameEdit.getText().toString();
        String password = wifiPasswordEdit.getText().toString();
        // SSID and password go through GatherUtil.escapeForQuotedJson before being spliced between
        // the escaped quotes. For SSID Home, the payload contains \"ssid\":\"Home\". No loading
        // dialog is shown, because submitConfig closes the screen right after this call.
        String para = "\"" + "{\\\"action\\\":\\\"SettingWan\\\",\\\"proto\\\":\\\"sta\\\"," + "\\\"ssid\\\":\\\"" + GatherUtil.escapeForQuotedJson(ssid) + "\\\",\\\"key\\\":\\\"" + GatherUtil.escapeForQuotedJson(password) + "\\\"}" + "\"";
        Global.soLib.thinkerHandle.thinkerSetRouterInfo(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, para);
    }

    @Override
    public void onClick(View v) {
        // The scan request is sent first and then the 20000 ms loading dialog is shown. The reply
        // is handled by the GetWifiList branch of HostWanSetActivity.onMyReceive, which calls
        // setWifiList.
        Global.soLib.thinkerHandle.thinkerSetRouterInfo(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, "\"" + "{\\\"action\\\":\\\"GetWifiList\\\"}" + "\"");
        hostActivity.showLoadingWithTimeout(20000);
    }
}
