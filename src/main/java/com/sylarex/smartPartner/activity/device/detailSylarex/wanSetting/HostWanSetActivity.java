/*
 * A screen for choosing how a router reaches its WAN: wired (static or DHCP, on an inner pager) or
 * wireless station mode. On creation it registers for onThinkerSetRouterInfoResponse broadcasts
 * and asks the router for its current setting with GetWanSetting. Every reply comes back through
 * onMyReceive, which dispatches on the reply's "action" field. selectedPage is shared state: both
 * this activity's onPageSelected and WiredConnectionFrg's onPageSelected write it, and
 * submitConfig reads it when the toolbar's right button is tapped. Requests that wait for a reply
 * show a loading dialog through showLoadingWithTimeout, and any reply cancels it.
 */
package com.sylarex.smartPartner.activity.device.detailSylarex.wanSetting;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.FragmentAdapter;
import com.sylarex.smartPartner.been.WifiElement;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HostWanSetActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private LinearLayout wifiLinkLayout, linkLayout;
    private TextView wifiLinkText, linkText;
    private WiredConnectionFrg wiredFrg;
    private WirelessConnectionsFrg wirelessFrg;
    private final List<WifiElement> wifiList = new ArrayList<>();
    // 0 = static, 1 = dhcp, 2 = wireless
    public int selectedPage;
    /**
     * Runs only if no response arrives within the delay given to showLoadingWithTimeout. It shows
     * a timeout toast and closes the dialog. Both onMyReceive and finish remove it.
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            ToastUtils.show(context, R.string.text_request_time_out);
            hideLoading();
        }
    };

    /**
     * Cases 0 and 1 look up wiredFrg.fragments by index, which depends on WiredConnectionFrg
     * placing StaticConfigFrg at 0 and DynamicConfigFrg at 1. Those two cases wait for a
     * SettingWan reply before the screen closes. Case 2 sends the station settings and closes at
     * once with result code 10. Any other value does nothing.
     */
    private void submitConfig() {
        switch (selectedPage) {
            case 0:
                ((StaticConfigFrg)wiredFrg.fragments.get(0)).applyStaticConfig();
                break;
            case 1:
                ((DynamicConfigFrg)wiredFrg.fragments.get(1)).applyDhcpConfig();
                break;
            case 2:
                wirelessFrg.submitStaConfig();
                setResult(10);
                finish();
                break;
        }
    }

    /**
     * Clears the highlight on both outer tabs so the caller can then highlight exactly one.
     */
    private void resetTabs() {
        linkLayout.setBackgroundResource(R.color.transparent);
        wifiLinkLayout.setBackgroundResource(R.color.transparent);
        linkText.setTextColor(getResources().getColor(R.color.app_theme));
        wifiLinkText.setTextColor(getResources().getColor(R.color.app_theme));
    }

    @Override
    public void finish() {
        super.finish();
        // Removes any pending timeout so its toast cannot appear after the screen has closed.
        if (timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
    }

    @Override
    public void initView() {
        wifiLinkLayout = (LinearLayout) findViewById(R.id.wifi_link_ly);
        linkLayout = (LinearLayout) findViewById(R.id.link_ly);
        wifiLinkText = (TextView) findViewById(R.id.wifi_link_tv);
        linkText = (TextView) findViewById(R.id.link_tv);
        CommonToolbar topBar = (CommonToolbar) findViewById(R.id.topBar);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        final List<Fragment> fraglist = new ArrayList<Fragment>();
        wiredFrg = new WiredConnectionFrg();
        wirelessFrg = new WirelessConnectionsFrg();
        fraglist.add(wiredFrg);
        fraglist.add(wirelessFrg);
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fraglist);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(fragmentAdapter);
        // The limit equals the page count (2), so both fragments stay alive. Replies can then fill
        // wiredFrg and wirelessFrg whichever page is visible.
        viewPager.setOffscreenPageLimit(fraglist.size());
        // No loading dialog is shown for this first request. Its reply is handled by the
        // GetWanSetting branch of onMyReceive.
        Global.soLib.thinkerHandle.thinkerSetRouterInfo(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, "\"" + "{\\\"action\\\":\\\"GetWanSetting\\\"}" + "\"");
        linkLayout.setOnClickListener(this);
        wifiLinkLayout.setOnClickListener(this);
        topBar.setRightClick(() -> submitConfig());
    }

    @Override
    public void onClick(View v) {
        // Tapping a tab highlights it and moves the pager. The pager then calls onPageSelected,
        // which applies the same highlight and updates selectedPage.
        switch (v.getId()) {
            case R.id.link_ly:
                resetTabs();
                linkLayout.setBackgroundResource(R.drawable.topbar_bg_left_bg);
                linkText.setTextColor(getResources().getColor(R.color.white));
                viewPager.setCurrentItem(0);
                break;
            case R.id.wifi_link_ly:
                resetTabs();
                wifiLinkLayout.setBackgroundResource(R.drawable.topbar_bg_right_bg);
                wifiLinkText.setTextColor(getResources().getColor(R.color.white));
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.host_wan_set_activity);
        // The filter is registered before initView sends the first request, so the GetWanSetting
        // reply has a receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("onThinkerSetRouterInfoResponse");
        registerReceiver(filter);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        if (intent.getAction().equals("onThinkerSetRouterInfoResponse")) {
            Log.e("OuterWorkSettingAty", "onMyReceive: onThinkerSetRouterInfoResponse");
            // Every response cancels the timeout and closes the dialog before it is parsed,
            // whatever its action is.
            handler.removeCallbacks(timeoutRunnable);
            hideLoading();
            try {
                // A missing "routerInfo" key or a malformed reply raises JSONException. The catch
                // below only prints it, so the screen stays as it is.
                JSONObject jsonObject = new JSONObject(intent.getExtras().getString("routerInfo"));
                String action = jsonObject.getString("action");
                // The mode is read from the key "roto". dhcp selects inner page 1. static selects
                // inner page 0 and fills its fields from ipaddr, netmask, gwaddr and the dns
                // array. sta fills the wireless fields from ssid and key.
                if (action.equals("GetWanSetting")) {
                    String roto = jsonObject.getString("roto");
                    if (roto.equals("dhcp")) {
                        wiredFrg.viewPager.setCurrentItem(1);
                    } else if (roto.equals("static")) {
                        wiredFrg.viewPager.setCurrentItem(0);
                        ((StaticConfigFrg)wiredFrg.fragments.get(0)).fillStaticConfig(jsonObject.getString("ipaddr"), jsonObject.getString("netmask"), jsonObject.getString("gwaddr"), jsonObject.getJSONArray("dns"));
                    } else if (roto.equals("sta")) {
                        viewPager.setCurrentItem(2);
                        String ssid = jsonObject.getString("ssid");
                        String key = jsonObject.getString("key");
                        wirelessFrg.fillCredentials(ssid, key);
                    }
                } else if (action.equals("SettingWan")) {
                    String proto = jsonObject.getString("proto");
                    int result = jsonObject.getInt("result");
                    if (proto.equals("dhcp") || proto.equals("static")) {
                    } else if (proto.equals("sta")) {
                    }
                    // Only a result of 1 counts as success and closes the screen. Any other value
                    // shows a failure toast and leaves the screen open.
                    if (result == 1) {
                        ToastUtils.show(context, R.string.text_config_success);
                        finish();
                    } else {
                        ToastUtils.show(context, R.string.text_config_fail);
                    }
                } else if (action.equals("GetWifiList")) {
                    // The same list instance is cleared and rebuilt, with one WifiElement per
                    // array entry parsed from that entry's string form. setWifiList keeps a
                    // reference to this list, so the wireless fragment and this activity share it.
                    wifiList.clear();
                    WifiElement wifiElement;
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        wifiElement = new WifiElement();
                        wifiElement.setData(jsonArray.get(i).toString());
                        wifiList.add(wifiElement);
                    }
                    wirelessFrg.setWifiList(wifiList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Outer page 0 copies the wired pager's current item (0 static, 1 dhcp) so that selectedPage
     * names the visible sub-page. Outer page 1 always maps to 2.
     */
    @Override
    public void onPageSelected(int position) {
        resetTabs();
        switch (position) {
            case 0:
                selectedPage = wiredFrg.viewPager.getCurrentItem();
                linkLayout.setBackgroundResource(R.drawable.topbar_bg_left_bg);
                linkText.setTextColor(getResources().getColor(R.color.white));
                break;
            case 1:
                selectedPage = 2;
                wifiLinkLayout.setBackgroundResource(R.drawable.topbar_bg_right_bg);
                wifiLinkText.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

    public void hideLoading() {
        LoadingDialogUtils.dismiss();
    }

    /**
     * Any open dialog is closed first, so only one is shown. The timeout is then posted with the
     * given delay in milliseconds, for example 20000 for a 20 second wait.
     */
    public void showLoadingWithTimeout(int timeout) {
        hideLoading();
        LoadingDialogUtils.show(context);
        handler.postDelayed(timeoutRunnable, timeout);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
