/*
 * Shows the signed-in user's profile page: name and avatar, a management-center entry visible only
 * when the user is admin of the current home, a badge with the number of pending home invitations,
 * and links to further pages. initViews registers local broadcast actions and wires the views;
 * loadData shows the stored user name and asks the server for user info. The toServerUserInfoGetOk
 * broadcast then sets the avatar and nickname, and a successful edit triggers another fetch. A
 * safe-lock result stores a flag that decides which lock page a later tap opens.
 */
package com.sylarex.smartPartner.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.more.appWidget.manage.WidgetManageActivity;
import com.sylarex.smartPartner.activity.more.safeLock.SafeLockActivity;
import com.sylarex.smartPartner.activity.more.safeLock.SafeLockSetActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.GatherUtil;
import com.sylarex.smartPartner.utils.OemUtils;
import com.sylarex.smartPartner.utils.SharePrefUtil;
import com.sylarex.smartPartner.view.CircleImageView;
import com.sylarex.thinker.mine.AboutActivity;
import com.sylarex.thinker.mine.ManageCenterActivity2;
import com.sylarex.thinker.mine.UserInfoActivity;
import com.sylarex.thinker.mine.homeManage.HomeManageMainActivity;
import com.gl.CompanyType;
import com.gl.CurrentUserInfo;
import com.gl.UserInfo;

public class MainMineFragment extends BaseFragment {
    private CircleImageView userAvatarImgv;
    private TextView userNameTv;
    private LinearLayout managementCenterLayout;
    /**
     * Badge with the number of pending home invitations; hidden when there are none.
     */
    private TextView newInvitationTip;

    @Override
    public void loadData() {
        // The name set here is replaced if a later toServerUserInfoGetOk broadcast carries a
        // nickname.
        CurrentUserInfo userInfo = Global.soLib.userHandle.getCurUserInfo();

        Global.soLib.serverHandle.toServerUserInfoGet();
        userNameTv.setText(userInfo.mUserName);
    }

    @Override
    protected void initViews(View mainView) {
        // The five actions registered here are exactly the ones onLocalReceive handles.
        IntentFilter filter = new IntentFilter();
        filter.addAction("homeInviteGetOk");
        filter.addAction("toServerUserInfoEditOk");
        filter.addAction("toServerUserInfoGetOk");
        filter.addAction("homeGetOk");
        filter.addAction("homeInfoChange");
        registerLocalReceiver(filter);

        userAvatarImgv = mainView.findViewById(R.id.userImgv);
        userNameTv = mainView.findViewById(R.id.userNameTv);
        LinearLayout userInfoLayout = mainView.findViewById(R.id.userInfoLayout);
        managementCenterLayout = mainView.findViewById(R.id.managementCenterLayout);

        ImageView managementCenterImgv = mainView.findViewById(R.id.managementCenterImgv);
        ImageView homeManageImgv = mainView.findViewById(R.id.homeManageImgv);
        ImageView appWidgetImgv = mainView.findViewById(R.id.appWidgetImgv);
        ImageView safelockImgv = mainView.findViewById(R.id.safelockImgv);
        ImageView aboutUsImgv = mainView.findViewById(R.id.aboutUsImgv);

        // Every row click goes to this fragment's onClick, which switches on the view id.
        userInfoLayout.setOnClickListener(this);
        mainView.findViewById(R.id.managementCenterLayout).setOnClickListener(this);
        mainView.findViewById(R.id.homeMemberLayout).setOnClickListener(this);
        mainView.findViewById(R.id.appWidgetLayout).setOnClickListener(this);
        mainView.findViewById(R.id.safeLockLayout).setOnClickListener(this);
        mainView.findViewById(R.id.aboutLayout).setOnClickListener(this);
        newInvitationTip = mainView.findViewById(R.id.new_invitation_tip);

        // Same admin check as the homeInfoChange/homeGetOk branch of onLocalReceive, so the entry
        // starts in the right state before any broadcast arrives.
        if (Global.soLib.homeHandle.getHomeAdminIsMe(Global.homeInfo.mHomeId)) {
            managementCenterLayout.setVisibility(View.VISIBLE);
        } else {
            managementCenterLayout.setVisibility(View.GONE);
        }
        // For this company type, the widget and safe-lock rows are hidden entirely.
        if (OemUtils.getCompanyType() == CompanyType.TAIITSU) {
            mainView.findViewById(R.id.appWidgetLayout).setVisibility(View.GONE);
            mainView.findViewById(R.id.safeLockLayout).setVisibility(View.GONE);
        }
        // In dark mode the row icons are tinted gray; otherwise any earlier tint is cleared so the
        // icons show their own colors.
        if (GatherUtil.isDarkMode(mActivity)) {
            managementCenterImgv.setColorFilter(Color.GRAY);
            homeManageImgv.setColorFilter(Color.GRAY);
            appWidgetImgv.setColorFilter(Color.GRAY);
            safelockImgv.setColorFilter(Color.GRAY);
            aboutUsImgv.setColorFilter(Color.GRAY);
        } else {
            managementCenterImgv.clearColorFilter();
            homeManageImgv.clearColorFilter();
            appWidgetImgv.clearColorFilter();
            safelockImgv.clearColorFilter();
            aboutUsImgv.clearColorFilter();
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        // Inflated without a parent, so this call does not apply the layout params of the layout's
        // root.
        return inflater.inflate(R.layout.main_mine_fragment, null);
    }

    @Override
    public void onLocalReceive(Intent intent) {
        super.onLocalReceive(intent);
        switch (intent.getAction()) {
            case "homeInfoChange":
            case "homeGetOk":
                if (Global.soLib.homeHandle.getHomeAdminIsMe(Global.homeInfo.mHomeId)) {
                    managementCenterLayout.setVisibility(View.VISIBLE);
                } else {
                    managementCenterLayout.setVisibility(View.GONE);
                }
                break;
            case "homeInviteGetOk":
                // The badge text is the list size, e.g. two pending invitations show "2"; an empty
                // list resets it to "0" and hides it.
                if (Global.inviteHomeList.size() > 0) {
                    newInvitationTip.setText("" + Global.inviteHomeList.size());
                    newInvitationTip.setVisibility(View.VISIBLE);
                } else {
                    newInvitationTip.setText("0");
                    newInvitationTip.setVisibility(View.GONE);
                }
                break;
            case "toServerUserInfoGetOk":
                // Falls back to the login logo when there is no image URL, and to the stored user
                // name when there is no nickname.
                UserInfo info = (UserInfo) intent.getSerializableExtra("userInfo");
                if (TextUtils.isEmpty(info.mImageUrl)) {
                    Glide.with(this).load(R.drawable.login_logo).into(userAvatarImgv);
                } else {
                    Glide.with(this).load(info.mImageUrl).into(userAvatarImgv);
                }
                if (TextUtils.isEmpty(info.mNickname)) {
                    userNameTv.setText(Global.soLib.userHandle.getCurUsername());
                } else {
                    userNameTv.setText(info.mNickname);
                }
                break;
            case "toServerUserInfoEditOk":
                // After a successful edit, user info is fetched again so the toServerUserInfoGetOk
                // branch redraws the avatar and name.
                Global.soLib.serverHandle.toServerUserInfoGet();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1000 is the one the safe-lock row uses; only result code 1001 stores
        // isOpenSafeLock as true through putBoolean2, and the safe-lock click reads that key with
        // getBoolean.
        if(requestCode == 1000 && resultCode == 1001){
            SharePrefUtil.putBoolean2(mActivity,"isOpenSafeLock", true);
        }
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.aboutLayout:
                intent = new Intent(mActivity, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.appWidgetLayout:
                intent = new Intent(mActivity, WidgetManageActivity.class);
                startActivity(intent);
                break;
            case R.id.userInfoLayout:
                intent = new Intent(mActivity, UserInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.managementCenterLayout:
                intent = new Intent(mActivity, ManageCenterActivity2.class);
                startActivity(intent);
                break;
            case R.id.homeMemberLayout:
                intent = new Intent(mActivity, HomeManageMainActivity.class);
                startActivity(intent);
                break;
            case R.id.safeLockLayout:
                // Both branches pass request code 1000 to startActivityForResult, the value onActivityResult checks.
                // Only the SafeLockActivity intent carries the "key" extra.
                if(SharePrefUtil.getBoolean(mActivity,"isOpenSafeLock", false)){
                    // isOpenSafeLock true leads to SafeLockSetActivity; false or unset (default
                    // false) leads to SafeLockActivity.
                    intent = new Intent(getActivity(),SafeLockSetActivity.class);
                    startActivityForResult(intent,1000);
                }else {
                    intent = new Intent(getActivity(),SafeLockActivity.class);
                    intent.putExtra("key","isSetLockKey");
                    startActivityForResult(intent,1000);
                }
                break;
            default:
                break;
        }
    }
}
