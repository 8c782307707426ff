/*
 * Shows the signed-in user's account page and lets the user change the avatar, nickname, password,
 * language, phone or e-mail binding and WeChat binding, or log out. Profile data arrives only
 * through broadcasts: loadUserInfo asks Global.soLib.userHandle for the profile, and onMyReceive
 * fills the views when the "onServerUserInfoGetOk" action arrives. An avatar change runs as a
 * chain: showPhotoChooser, then openCamera or openAlbum (asking for permission first if needed),
 * then onActivityResult, startCrop, requestQiniuToken, uploadImage and saveAvatarUrl.
 * saveAvatarUrl sends a profile edit, and its success broadcast triggers a fresh profile fetch.
 * Every waiting step shows LoadingDialogUtils and posts the shared timeoutTask on handler; any
 * received broadcast cancels both.
 */
package com.sylarex.thinker.mine;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.detailSylarex.language.LanguageSetAty;
import com.sylarex.smartPartner.activity.login.ForgetPawActivity;
import com.sylarex.smartPartner.activity.login.RegisterActivity;
import com.sylarex.smartPartner.activity.more.NickNameModifyActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.enumdata.BindType;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.MD5Generator;
import com.sylarex.smartPartner.utils.OemUtils;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.utils.network.OkHttpUtil;
import com.sylarex.smartPartner.utils.third.WeChatOrAliPayUtil;
import com.sylarex.smartPartner.utils.third.WxLoginHelper;
import com.sylarex.smartPartner.view.CircleImageView;
import com.sylarex.thinker.dialog.CommonListDilagUtils;
import com.gl.UserInfo;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号信息
 */
public class UserInfoActivity extends BaseActivity {
    private static final String TAG = "UserInfoActivity";
    /**
     * The two request codes tell the camera result apart from the album result in
     * onActivityResult; UCrop's own REQUEST_CROP marks the crop result.
     */
    private static final int REQUEST_CODE_CAPTURE_CAMEIA = 1458;
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1459;

    private TextView accountText;
    private CircleImageView avatarView;
    private ImageView avatarEmptyView;
    private RelativeLayout bindPhoneItem;
    private RelativeLayout bindWxItem;
    private RelativeLayout passwordModifyItem;
    private TextView nickNameText;
    private TextView languageText;
    private TextView bindPhoneText;
    private TextView bindWxText;

    private UserInfo userInfo;
    /**
     * Records which binding the user last tapped, so that an "already registered" error broadcast
     * can show the matching message.
     */
    private BindType bindType = BindType.BINF_ACCOUNT;

    private File photoFile;
    /**
     * The name is fixed when the activity is created, so every camera capture in one activity
     * instance writes to the same file path.
     */
    private final String photoFileName = System.currentTimeMillis() + ".jpg";

    /**
     * One runnable is shared by every loading step; posting it again only changes the delay, and
     * each success or failure path removes it.
     */
    private TimeoutRunnable timeoutTask;

    /**
     * The crop output is held here because the upload waits on an asynchronous token request, and
     * uploadImage reads it only after that request answers.
     */
    private Uri cropResultUri;
    private boolean isUploading = false;

    @Override
    public void initView() {
        accountText = findViewById(R.id.account_tv);
        RelativeLayout headImage = (RelativeLayout) this.findViewById(R.id.userPhoto);
        RelativeLayout nickName = (RelativeLayout) this.findViewById(R.id.nick_name_item);
        LinearLayout language = (LinearLayout) this.findViewById(R.id.language_item);
        passwordModifyItem = findViewById(R.id.password_modify_item);
        bindPhoneItem = findViewById(R.id.bind_phone_item);
        bindWxItem = findViewById(R.id.bind_wx_item);
        avatarView = findViewById(R.id.userImgv);
        avatarEmptyView = findViewById(R.id.userImgEmptyView);
        nickNameText = findViewById(R.id.nick_name_tv);
        languageText = findViewById(R.id.text_language);
        bindPhoneText = findViewById(R.id.bind_phone_tv);
        bindWxText = findViewById(R.id.bind_wx_tv);
        // The same item is looked up a second time here; both lookups give the same view.
        passwordModifyItem = findViewById(R.id.password_modify_item);

        bindPhoneItem.setOnClickListener(this);
        bindWxItem.setOnClickListener(this);
        headImage.setOnClickListener(this);
        nickName.setOnClickListener(this);
        passwordModifyItem.setOnClickListener(this);
        findViewById(R.id.logout_item).setOnClickListener(this);
        language.setOnClickListener(this);

        // The layout and listeners must exist before this call, because the profile broadcast it
        // triggers writes straight into these views.
        loadUserInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 拍照回调
            case REQUEST_CODE_CAPTURE_CAMEIA:
                Log.e("onActivityResult", "REQUEST_CODE_CAPTURE_CAMEIA resultCode" + resultCode);
                // The camera wrote to photoFile through EXTRA_OUTPUT, so the
                // result intent is not read; the source URI is rebuilt the same way openCamera
                // built it. Each crop goes to a new timestamped file.
                if (resultCode == RESULT_OK) {
                    Uri toUri = Uri.parse("file://" + "/" + Environment.getExternalStorageDirectory().getPath() + "/" + System.currentTimeMillis() + ".jpg");
                    Uri mCameraUri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        //通过FileProvider创建一个content类型的Uri
                        mCameraUri = FileProvider.getUriForFile(getApplication(), getApplication().getPackageName() + ".fileprovider", photoFile);
                    } else {
                        mCameraUri = Uri.fromFile(photoFile);
                    }
                    startCrop(mCameraUri, toUri);
                }
                break;
            // 选择图片回调
            case REQUEST_CODE_CHOOSE_PHOTO:
                if (resultCode == RESULT_OK) {
                    // The album returns its pick as the intent's data URI, and it is passed to the
                    // cropper as the source.
                    Uri data1 = data.getData();
                    Uri toUri = Uri.parse("file://" + "/" + Environment.getExternalStorageDirectory().getPath() + "/" + System.currentTimeMillis() + ".jpg");
                    startCrop(data1, toUri);
                }
                break;
            // 图片裁剪请求的回调
            case UCrop.REQUEST_CROP:
                if (resultCode == RESULT_OK) {
                    // The loading dialog and a 10-second timeout cover only the token request;
                    // uploadImage later posts its own longer timeout.
                    cropResultUri = UCrop.getOutput(data);
                    LoadingDialogUtils.show(context);
                    handler.postDelayed(timeoutTask, 10 * 1000);
                    requestQiniuToken();
                } else if (resultCode == UCrop.RESULT_ERROR) {
                    // The crop error is fetched but not shown, so a failed crop leaves the page
                    // unchanged.
                    UCrop.getError(data);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userPhoto:
                showPhotoChooser();
                break;
            case R.id.nick_name_item:
                Intent toIntent = new Intent(context, NickNameModifyActivity.class);
                toIntent.putExtra("userInfo", userInfo);
                this.startActivity(toIntent);
                break;
            case R.id.password_modify_item:
                this.startActivity(new Intent(context, ForgetPawActivity.class));
                break;
            case R.id.logout_item:
                OemUtils.gotoLoginPage(context, true, true);
                finish();
                break;
            case R.id.language_item:
                Intent intent = new Intent(context, LanguageSetAty.class);
                startActivity(intent);
                break;
            case R.id.bind_phone_item:
                bindType = BindType.BINF_ACCOUNT;
                // Only accounts whose name starts with "winxin-" can bind a phone or e-mail;
                // onMyReceive shows this item only for such accounts.
                if (!TextUtils.isEmpty(userInfo.mAccount) && userInfo.mAccount.startsWith("winxin-")) {
                    Intent toBindPhoneIntent = new Intent(context, RegisterActivity.class);
                    toBindPhoneIntent.putExtra("isRegister", false);
                    startActivity(toBindPhoneIntent);
                }
                break;
            case R.id.bind_wx_item:
                bindType = BindType.BIND_WEIXIN;
                // An empty mWxId means no WeChat link yet, so a tap starts authorisation;
                // otherwise it asks to confirm unbinding.
                if (TextUtils.isEmpty(userInfo.mWxId)) {
                    // 绑定微信
                    if (!WeChatOrAliPayUtil.isWeChatInstalled(context)) {
                        ToastUtils.show(context, R.string.text_wechat_not_installed);
                    } else {
                        // The auth result comes back later as the "getWxCodeOk" broadcast, which
                        // onMyReceive handles.
                        WeChatOrAliPayUtil.requestWeChatAuth(context);
                    }
                } else {
                    // 解绑
                    AlertDialogUtils.showTipMessageDialog(context, this.getResources().getString(R.string.text_unbind_wx_tip), new OnDialogBtnClickListenerImp() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            super.onClick(dialog, which);
                            dialog.dismiss();
                            // The ID is cleared on the local copy before it is sent, so the edit
                            // request carries the unbound state; the server's success broadcast
                            // then refetches the profile.
                            userInfo.mWxId = "";
                            Global.soLib.userHandle.toServerUserInfoEdit(userInfo, "weixin", null, null);
                        }
                    }, null, true, R.string.text_confirm, R.string.text_cancel);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_info);
        IntentFilter filter = new IntentFilter();
        filter.addAction("onServerUserInfoGetOk");
        filter.addAction("onServerUserInfoEditOk");
        filter.addAction("onServerUserInfoEditAlreadyRegisterError");
        filter.addAction("getWxCodeOk");
        // The receiver is registered before initView, because initView already sends the profile
        // request whose reply comes back as one of these actions.
        registerReceiver(filter);
        initView();
        // The timeout task is created last, so it exists before any user action can post it.
        timeoutTask = new TimeoutRunnable(context);
    }

    @Override
    public void onMyReceive(Intent intent) {
        // Any received action ends whichever wait is running, so the loading dialog never outlives
        // a server reply.
        handler.removeCallbacks(timeoutTask);
        LoadingDialogUtils.dismiss();
        String action = intent.getAction();
        String code;
        switch (action) {
            // 用户信息获取成功
            case "onServerUserInfoGetOk":
                // A plain reply replaces the cached profile; later clicks and edits read this
                // object.
                userInfo = (UserInfo) intent.getSerializableExtra("userInfo");
                // 头像
                if (TextUtils.isEmpty(userInfo.mImageUrl)) {
                    avatarEmptyView.setVisibility(View.VISIBLE);
                    Glide.with(this).load(R.drawable.login_logo).into(avatarView);
                } else {
                    avatarEmptyView.setVisibility(View.GONE);
                    Glide.with(this).load(userInfo.mImageUrl).into(avatarView);
                }

                // 昵称
                if (TextUtils.isEmpty(userInfo.mNickname)) {
                    // With no nickname set, the account's username is shown instead.
                    nickNameText.setText(Global.soLib.accountHandle.getCurUsername());
                } else {
                    nickNameText.setText(userInfo.mNickname);
                }
                // 绑定
                if (userInfo.mAccount.startsWith("winxin-")) {
                    // This text is overwritten a few lines below by the "not bound" string, so
                    // only that one is ever seen.
                    bindPhoneText.setText(R.string.text_user_bind_phone_or_email);
                    bindPhoneItem.setVisibility(View.VISIBLE);
                    bindWxItem.setVisibility(View.GONE);
                    passwordModifyItem.setVisibility(View.GONE);
                    // 默认未绑定的
                    bindPhoneText.setText(R.string.text_not_bind);
                } else {
                    bindPhoneItem.setVisibility(View.GONE);
                    bindWxItem.setVisibility(View.VISIBLE);
                    passwordModifyItem.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(userInfo.mWxId)) {
                        bindWxText.setText(R.string.text_not_bind);
                    } else {
                        bindWxText.setText(R.string.text_has_bound);
                    }
                }

                // 语言
                switch (userInfo.mLanguage) {
                    case TRADITIONAL_CHINESE:
                        languageText.setText(R.string.action_traditional_chiness);
                        break;
                    case ENGLISH:
                        languageText.setText(R.string.action_english);
                        break;
                    default:
                        // Any language other than the two named cases, including simplified
                        // Chinese, shows the simplified Chinese label.
                        languageText.setText(R.string.simplefied_chiness);
                        break;
                }
                break;
            case "onServerUserInfoEditOk":
                AlertDialogUtils.showConfirmResDialog(context, R.string.text_operate_success);
                // 刷新用户信息
                Global.soLib.userHandle.toServerUserInfoGet();
                break;
            case "onServerUserInfoEditAlreadyRegisterError":
                // The message depends on bindType, which holds the item tapped last: account
                // binding gives one message, WeChat binding the other.
                AlertDialogUtils.showConfirmResDialog(context, bindType == BindType.BINF_ACCOUNT ?
                        R.string.text_bind_account_has_bound
                        : R.string.text_bind_wx_has_bound);
                break;
            case "getWxCodeOk":
                code = intent.getStringExtra("code");
                if (!TextUtils.isEmpty(code)) {
                    // 绑定逻辑发送请求
                    WxLoginHelper.getInstance(context).login(code, false, userInfo);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        String[] permissionArray = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        // Code 2 comes from openAlbum and needs only storage permission. Every other code is
        // handled as the camera request, which needs both storage and camera permission.
        if (requestCode == 2) {
            if (ContextCompat.checkSelfPermission(this, permissionArray[0]) == PackageManager.PERMISSION_GRANTED) {
                openAlbum();
            } else {
                ToastUtils.show(this, R.string.text_set_permissiom_tip);
            }
            return;
        }
        if (ContextCompat.checkSelfPermission(this, permissionArray[0]) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, permissionArray[1]) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            ToastUtils.show(this, R.string.text_set_permissiom_tip);
        }
    }

    protected void openAlbum() {
        // Runtime permission applies only from Android M; request code 2 marks the album
        // request, distinct from openCamera's code 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String perms[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (ContextCompat.checkSelfPermission(context, perms[0]) !=
                    PackageManager.PERMISSION_GRANTED) {
                requestPermissions(perms, 2);
                return;
            }
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_CHOOSE_PHOTO);
    }

    protected void openCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String perms[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
            // If either permission is missing, the request is made with code 1 and the method
            // returns. onRequestPermissionsResult calls it again once both are granted.
            if (ContextCompat.checkSelfPermission(context, perms[0]) !=
                    PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, perms[1]) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(perms, 1);
                return;
            }
        }
        //根据文件地址创建文件
        photoFile = new File(Environment.getExternalStorageDirectory().getPath() + "/" + photoFileName);
        //跳转到调用系统相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //判断版本是否在7.0以上
        Uri mCameraUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            //通过FileProvider创建一个content类型的Uri
            mCameraUri = FileProvider.getUriForFile(getApplication(), getApplication().getPackageName() + ".fileprovider", photoFile);
            // The read grant goes with the content URI made by the FileProvider for Android N and
            // above; older versions pass a plain file URI instead.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            mCameraUri = Uri.fromFile(photoFile);
        }

        // EXTRA_OUTPUT makes the camera write the full image into photoFile, which is why the
        // camera case in onActivityResult rebuilds this URI and does not read the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
        startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
    }

    private void startCrop(Uri sourceUri, Uri destinationUri) {
        UCrop uCrop = UCrop.of(sourceUri, destinationUri);
        // A 1:1 ratio under a 1200 by 900 cap means a crop is at most 900 pixels on each side.
        uCrop.withAspectRatio(1, 1);
        uCrop.withMaxResultSize(1200, 900);
        uCrop.start(this);
    }

    // 上传七牛云token请求
    private void requestQiniuToken() {
        // The form body looks like "session=<md5 of login session>&comp=<ordinal>"; for example, a
        // company type at ordinal 2 ends in "&comp=2".
        String tokenEncoder = MD5Generator.md5(Global.soLib.userHandle.getUserServerLoginSession());
        StringBuilder params = new StringBuilder();
        params.append("session");
        params.append("=");
        params.append(tokenEncoder);
        params.append("&");
        params.append("comp");
        params.append("=");
        params.append(OemUtils.getCompanyType().ordinal());
        Log.e(TAG, "getQianNiuToken");
        // OkHttp runs these callbacks off the main thread, which is why uploadImage moves its
        // dialog work onto the UI thread.
        OkHttpUtil.getClient().newCall(OkHttpUtil.buildRequest("https://www.vendor.example/thinker/qiniu_tocken/tocken.php", params.toString())).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                Log.e(TAG, "onResponse: onFailure  " + e.getMessage());
                LoadingDialogUtils.dismiss();
                handler.removeCallbacks(timeoutTask);
                ToastUtils.show(context, R.string.text_operate_fail);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read as one string and parsed as JSON; only a non-null "content"
                // field counts as a token.
                String result = response.body().string();
                Log.e(TAG, "onResponse: result received");
                try {
                    JSONObject object = new JSONObject(result);
                    // When "content" is missing or null, or parsing fails, the dialog stays up
                    // until timeoutTask fires.
                    if (!object.isNull("content")) {
                        String qianNiuToken = object.getString("content");
                        LoadingDialogUtils.dismiss();
                        handler.removeCallbacks(timeoutTask);
                        // The token-step dialog and timeout are cleared first, because uploadImage
                        // starts a new 60-second wait.
                        uploadImage(qianNiuToken, cropResultUri);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void uploadImage(String tocken, Uri resultUri) {
        // This method is called from the OkHttp callback thread, so the dialog and the timeout
        // post are moved to the UI thread.
        runOnUiThread(() -> {
            // 显示加载对话框
            showLoadingWithTimeout();
        });
        // The cancellation callback passed below returns this flag, so the upload proceeds while
        // it is false.
        isUploading = false;
        // A null key leaves the object name to the upload service; handleUploadResult reads the
        // assigned key back from the response.
        String key = null;
        Configuration.Builder builder = new Configuration.Builder();
        // Sizes are in bytes: 512*1024 = 524288 per chunk, and files above 1024*1024 = 1048576
        // bytes are uploaded in chunks and not as one put.
        builder.chunkSize((512 * 1024));
        builder.putThreshhold(1024 * 1024);
        builder.connectTimeout(10);
        builder.useHttps(OkHttpUtil.uploadHttps(true));
        builder.responseTimeout(60);
        builder.zone(OkHttpUtil.uploadZone(com.qiniu.android.common.FixedZone.zoneNa0));
        Configuration config = builder.build();
        UploadManager uploadManager = new UploadManager(config);
        // 设置额外信息，x:phone为 自定用户数据，图片审核回调服务器需要这个字段
        HashMap<String, String> params = new HashMap<>();
        // The "x:" prefix marks a custom variable that travels with the upload; the image review
        // callback on the server reads this field.
        params.put("x:phone", "12345678");
        uploadManager.put(uriToFile(resultUri), key
                , tocken, (k1, info, response) -> {
                    // 上传结果通知
                    // k1 上传任务的key
                    // info 上传任务的返回信息（包括json序列化的返回结果）
                    // response 上传结果
                    handleUploadResult(k1, info, response);
                }, new UploadOptions(params,
                null, false, (k1, v) -> {
            // 上传进度通知
            // k1 上传任务的key , v 上传进度[0.0, 1.0]
            onUploadProgress(k1, v);
        }, () -> isCancelled()));
    }

    private void showLoadingWithTimeout() {
        LoadingDialogUtils.show(context);
        // The 60-second delay covers the whole transfer, because a chunked upload can take longer
        // than the token request.
        handler.postDelayed(timeoutTask, 60 * 1000);
    }

    private void handleUploadResult(String key, ResponseInfo info, JSONObject response) {
        Log.e(TAG, "qiniu : " + key + ",\r\n " + info + ",\r\n " + response);
        if (info.isOK()) {
            try {
                // Only a successful response with a "key" field is saved; the public URL is the
                // CDN base plus that key, for example key "abc" becomes the base followed by
                // "abc".
                if (!response.isNull("key")) {
                    String pictureUrl = "https://cdn.vendor.example/"
                            + response.getString("key");
                    saveAvatarUrl(pictureUrl);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void onUploadProgress(String key, double v) {
        Log.e(TAG, "progress: " + v);
        // Progress is scaled by 1000 and truncated, so only a value of 1.0 reaches 1000; 0.9995
        // gives 999 and keeps the dialog up.
        if ((int) (v * 1000) == 1000) {
            Log.e(TAG, "progress:1000 ");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dialog is dismissed when the bytes finish, before handleUploadResult has
                    // saved the URL, and saveAvatarUrl then shows a new one.
                    LoadingDialogUtils.dismiss();
                    ToastUtils.show(context, R.string.text_upload_success);
                    handler.removeCallbacks(timeoutTask);
                }
            });
        }
    }

    private boolean isCancelled() {
        // The upload manager polls this; returning true would stop the transfer.
        return isUploading;
    }

    private void saveAvatarUrl(String mImageUrl) {
        LoadingDialogUtils.show(context);
        // A 5-second timeout covers the profile edit; its "onServerUserInfoEditOk" reply cancels
        // it and triggers a refetch that shows the new avatar.
        handler.postDelayed(timeoutTask, 5 * 1000);
        // 保存头像url
        userInfo.mImageUrl = mImageUrl;
        // The edit type "normal" is used for avatar changes; unbinding WeChat uses "weixin"
        // instead.
        Global.soLib.userHandle.toServerUserInfoEdit(userInfo, "normal", null, null);
    }

    // 从服务器获取用户资料
    private void loadUserInfo() {
        // The username is shown at once from the local account; the other fields wait for the
        // server reply.
        accountText.setText(Global.soLib.accountHandle.getCurUsername());
        Global.soLib.userHandle.toServerUserInfoGet();
    }

    private void showPhotoChooser() {
        List<String> optionsList = new ArrayList<>();
        optionsList.add(context.getString(R.string.text_take_photo));
        optionsList.add(context.getString(R.string.text_choose_from_album));
        // The list order sets the index passed back: 0 is take photo and any other index is choose
        // from album.
        CommonListDilagUtils.showCommonListDialog(context, optionsList, type -> onPhotoSourceChosen(type));
    }

    private void onPhotoSourceChosen(int t) {
        if (t == 0) {
            openCamera();
        } else {
            openAlbum();
        }
    }

    private File uriToFile(Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.managedQuery(uri, proj, null, null, null);
        String path;
        if (cursor == null) {
            path = uri.getPath();
        } else {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // Only the first row is read; one image URI is expected to match one row.
            cursor.moveToFirst();
            path = cursor.getString(column_index);
        }
        return new File(path);
    }
}
