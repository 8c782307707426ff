/*
 * Offers three ways to invite a member into the current home: scanning a code, typing the account
 * by hand, or sending a WeChat mini-program card. initView binds the three cards to this
 * activity's onClick, which starts the scanner in invite mode, opens InviteInfoSetActivity, or
 * builds and sends the share request. onCreate registers for the "homeMemberSetOk" broadcast
 * before initView runs, and onMyReceive closes this screen when that broadcast arrives.
 */
package com.sylarex.thinker.mine.homeManage.invite;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.cardview.widget.CardView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.thirdDevice.videogo.scan.main.CaptureActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.enumdata.ScanType;
import com.sylarex.smartPartner.utils.OemUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.utils.third.WeChatOrAliPayUtil;
import com.gl.CompanyType;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class InvitationActivity extends BaseActivity {

    private CardView scanCard;
    private CardView manualCard;
    private CardView shareCard;

    /**
     * Encodes the bitmap as PNG into an in-memory stream and returns the bytes; PNG is lossless,
     * so the quality value of 100 has no effect. When recycle is true the bitmap is recycled right
     * after compression, so the caller must not draw it again. The bytes are copied out before
     * close, and a failure on close is only printed.
     */
    public static byte[] toPngBytes(Bitmap sourceBitmap, boolean recycle) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        sourceBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        if (recycle) {
            sourceBitmap.recycle();
        }
        byte[] pngBytes = byteArrayOutputStream.toByteArray();
        try {
            byteArrayOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pngBytes;
    }

    /**
     * Appends the current epoch milliseconds to the prefix, so "vendor" at 1700000000000 gives
     * "vendor1700000000000", and a null prefix gives the digits alone. Two calls in the same
     * millisecond return equal ids.
     */
    private String buildUniqueId(String prefix) {
        if (prefix == null) {
            return String.valueOf(System.currentTimeMillis());
        } else {
            return prefix + System.currentTimeMillis();
        }
    }

    /**
     * Shows a toast and stops if WeChat is not installed; otherwise sends a mini-program card with
     * a title, a description and an icon thumbnail to a chat.
     */
    private void shareToWechatApplet() {
        if (!WeChatOrAliPayUtil.isWeChatInstalled(context)) {
            ToastUtils.show(context, R.string.text_wechat_not_installed);
            return;
        }
        Bitmap wxShareIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_wx_share);
        // Integer division turns milliseconds into whole seconds, so 1700000000123 becomes
        // 1700000000; the action and the id from Global.homeInfo follow as query parameters.
        String path = "/pages/login/login?time=" + System.currentTimeMillis() / 1000 + "&action=shareHome" + "&homeId=" + Global.homeInfo.mHomeId;
        Log.e("InvitationActivity", "shareHome2WechatApplet: path = " + path);
        IWXAPI api = WXAPIFactory.createWXAPI(context, "WECHAT_APP_ID_PLACEHOLDER", true);

        WXMiniProgramObject miniProgramObj = new com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject();
        miniProgramObj.webpageUrl = "https://www.vendor.example";
        miniProgramObj.miniprogramType = 0;
        miniProgramObj.userName = "MINI_PROGRAM_ID_PLACEHOLDER";
        miniProgramObj.path = path;


        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = context.getString(R.string.wx_share_title) + Global.homeInfo.mName;
        msg.description = context.getString(R.string.wx_share_des);
        // The decoded icon is recycled here because nothing uses it after it is encoded.
        byte[] bitmapToBytes = toPngBytes(wxShareIcon, true);
        msg.thumbData = bitmapToBytes;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildUniqueId("vendor");
        req.message = msg;
        // WXSceneSession sends the card to a single chat rather than to the timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    @Override
    public void initView() {
        scanCard = (CardView) findViewById(R.id.scanLayout);
        manualCard = (CardView) findViewById(R.id.manualLayout);
        shareCard = (CardView) findViewById(R.id.shareLayout);

        scanCard.setOnClickListener(this);
        manualCard.setOnClickListener(this);
        shareCard.setOnClickListener(this);
        // 仅部分版本有微信小程序分享功能,其他版本先隐藏
        if (OemUtils.getCompanyType() != CompanyType.SYLAREX && OemUtils.getCompanyType() != CompanyType.SYLAREX_STORE_VERSION) {
            shareCard.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.scanLayout:
                Intent intent = new Intent(context, CaptureActivity.class);
                // The scanner receives the enum ordinal rather than the enum, so reordering the
                // ScanType constants changes the value it reads.
                intent.putExtra("SCAN_TYPE", ScanType.INVITE.ordinal());
                startActivity(intent);
                break;
            case R.id.manualLayout:
                startActivity(new Intent(context, InviteInfoSetActivity.class));
                break;
            case R.id.shareLayout:
                shareToWechatApplet();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_layout);
        IntentFilter filter = new IntentFilter();
        filter.addAction("homeMemberSetOk");
        // Broadcasts that match this filter are delivered to onMyReceive below.
        registerReceiver(filter);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "homeMemberSetOk":
                finish();
                break;
            default:
                break;
        }
    }

}
