/*
 * Shows the current user's pending home invitations and lets the user accept or reject each one.
 * It also shows the user's name and a QR code built from the username. initView sends the first
 * invitation request. On "homeInviteGetOk", Global.inviteHomeList is copied into the adapter's
 * list, and the invitation card or the empty tip is shown. A tap opens an accept/refuse dialog
 * that sends homeInviteSetReq. On "homeInviteSetOk", a rejection refreshes the invitation list,
 * while an acceptance requests the home list and closes the screen.
 */
package com.sylarex.thinker.mine.homeManage;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.utils.DensityUtil;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.CurrentUserInfo;
import com.gl.HomeInfo;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class InvitationListActivity extends BaseActivity {

    private RecyclerView hostList;
    private SwipeRefreshLayout refreshLayout;
    private CommonToolbar titleBar;
    private TextView userNameTv, emptyTip, accountTv;
    private ImageView qrCodeImg;

    private CardView invitationLayout;
    private List<String> actionOptions;

    private CommonAdapter<HomeInfo> inviteAdapter;
    private final List<HomeInfo> inviteHomes = new ArrayList<>();//  邀请列表

    /**
     * 根据传入字符串生成二维码图片
     */
    public static Bitmap createQrCode(String code_str, int code_width, int code_height) {
        // 获得二维码矩阵对象
        MultiFormatWriter writer = new MultiFormatWriter();
        // Callers get null on any failure: a WriterException is printed and leaves bitmap null,
        // and an IllegalArgumentException returns null directly.
        Bitmap bitmap = null;
        try {
            // Error correction level H and UTF-8 text encoding are passed to the ZXing encoder.
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            // 设置容错级别和字符集编码类型
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix matrix = writer.encode(code_str, BarcodeFormat.QR_CODE, code_width,
                    code_height, hints);
            // 生成二维码图片数据
            int[] pixels = new int[code_width * code_height];
            // 逐行逐列扫描矩阵，生成二维码图片的像素
            for (int y = 0; y < code_height; y++) {
                for (int x = 0; x < code_width; x++) {
                    if (matrix.get(x, y)) {
                        // Set matrix modules become opaque black and all others opaque white, as
                        // 32-bit ARGB values.
                        pixels[y * code_width + x] = 0xff000000;
                    } else {
                        pixels[y * code_width + x] = 0xffffffff;
                    }
                }
            }
            // ARGB_8888 matches the 32-bit ARGB ints in pixels, so setPixels copies them
            // unchanged.
            bitmap = Bitmap.createBitmap(code_width, code_height, Bitmap.Config.ARGB_8888);
            // 通过像素数组生成bitmap
            bitmap.setPixels(pixels, 0, code_width, 0, 0, code_width, code_height);
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            return null;
        }
        return bitmap;
    }


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void initView() {
        hostList = findViewById(R.id.host_list);
        refreshLayout = findViewById(R.id.refresh_view);
        titleBar = findViewById(R.id.title_bar);
        userNameTv = findViewById(R.id.user_name_tv);
        emptyTip = findViewById(R.id.empty_tip_tv);
        invitationLayout = findViewById(R.id.invitaionLayout);
        accountTv = findViewById(R.id.acount_tv);

        titleBar.setMainTitle(R.string.text_accept_invite);


        CurrentUserInfo cuInfo = Global.soLib.userHandle.getCurUserInfo();
        userNameTv.setText(cuInfo.mUserName);
        // The username is shown twice: once on its own, and once after the member-account label
        // and a colon.
        accountTv.setText(context.getString(R.string.text_member_account) + ":"+cuInfo.mUserName);
        qrCodeImg = findViewById(R.id.qrCode);
        refreshLayout.setColorSchemeResources(R.color.app_theme);
        hostList.setLayoutManager(new LinearLayoutManager(context));

        inviteAdapter = new CommonAdapter<HomeInfo>(context, R.layout.item_invitation_layout, inviteHomes) {
            @Override
            public void convert(ViewHolder holder, HomeInfo home, int position) {
                holder.setText(R.id.home_name, home.mName);
            }
        };

        hostList.setAdapter(inviteAdapter);

        hostList.addOnItemTouchListener(new RecyclerItemClickListener(context, hostList, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, final int position) {
                // The home is read from Global.inviteHomeList by position; it is the same list
                // copied into inviteHomes on each "homeInviteGetOk".
                final HomeInfo home = Global.inviteHomeList.get(position);
                // The option list is built on the first tap and reused afterwards; its order sets
                // the dialog positions.
                if (actionOptions == null) {
                    actionOptions = new ArrayList<>();
                    actionOptions.add(getResources().getString(R.string.text_accept));
                    actionOptions.add(getResources().getString(R.string.text_refuse));
                }
                AlertDialogUtils.showListDialog(context, actionOptions, new OnItemClickListenerImp() {
                    @Override
                    public void onItemClick(View view, int position) {
                        String action_str;
                        // Position 1 is the refuse option and sends "reject"; any other position
                        // sends "accept".
                        if (position == 1) {
                            action_str = "reject";
                        } else {
                            action_str = "accept";
                        }
                        // 发送邀请回复请求
                        Global.soLib.homeHandle.homeInviteSetReq(action_str, home.mHomeId);
                    }
                });
            }
        }));

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Global.soLib.homeHandle.homeInviteGetReq();
                // The spinner is hidden after 3000 ms whether or not the reply has arrived.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 3000);
            }
        });
        // 首次去请求家庭邀请列表
        Global.soLib.homeHandle.homeInviteGetReq();

        // Both sides are 300 dp converted to pixels, so the code is square; a null result from
        // createQrCode is passed straight to the ImageView.
        qrCodeImg.setImageBitmap(createQrCode(Global.soLib.userHandle.getCurUsername(), DensityUtil.dp2px(context, 300), DensityUtil.dp2px(context, 300)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Sets this window's brightness to 0.8 of the maximum while the screen is shown.
        lp.screenBrightness = 0.8f;
        getWindow().setAttributes(lp);
        setContentView(R.layout.activity_invite_list_layout);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("homeInviteGetOk");
        intentFilter.addAction("homeInviteSetOk");

        // The receiver is registered before initView sends the first invitation request, so the
        // reply has a listener.
        registerReceiver(intentFilter);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        String action = intent.getAction();

        switch (action) {
            case "homeInviteGetOk":
                Log.e("DEBUG", "homeInviteGetOk");
                // The global list is copied rather than shared, because inviteAdapter is bound to
                // inviteHomes.
                inviteHomes.clear();
                inviteHomes.addAll(Global.inviteHomeList);
                if (inviteHomes.size() > 0) {
                    invitationLayout.setVisibility(View.VISIBLE);
                    emptyTip.setVisibility(View.GONE);
                } else {
                    invitationLayout.setVisibility(View.GONE);
                    emptyTip.setVisibility(View.VISIBLE);
                }
                inviteAdapter.notifyDataSetChanged();
                break;
            case "homeInviteSetOk":
                ToastUtils.show(context, R.string.text_operate_success);
                // The "action" extra tells which reply was sent; any value other than "reject" or
                // "accept" only shows the toast.
                String type = intent.getStringExtra("action");
                switch (type) {
                    case "reject":
                        // 请求家庭邀请列表
                        Global.soLib.homeHandle.homeInviteGetReq();
                        break;
                    case "accept":
                        // 请求家庭列表信息
                        Global.soLib.homeHandle.homeGetReq();
                        finish();
                        break;
                }
                break;
        }
    }


}
