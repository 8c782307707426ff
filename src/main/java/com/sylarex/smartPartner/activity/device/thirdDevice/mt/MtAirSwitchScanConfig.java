/*
 * Runs a QR scan screen for an MT air switch and passes the decoded text to a server check.
 * onResume builds a new ScanCameraManager and opens the camera at once if the surface exists, or
 * else waits for surfaceCreated. openCamera creates a CaptureActivityHandler, and successful
 * decodes come back through handleDecode. handleDecode uppercases the text, posts a 5-second
 * timeout and asks the native library to check the SN. The reply arrives as a broadcast in
 * onMyReceive, which warns about a duplicate in the current home, opens the bind page, or shows a
 * failure toast. The front-light choice lives in default SharedPreferences and is reset to off on
 * every activity launch.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.mt;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.thirdDevice.mt.scan.camera.ScanCameraManager;
import com.sylarex.smartPartner.activity.device.addGuide.mtSwitch.MtAirSwitchBindActivity;
import com.sylarex.smartPartner.activity.device.thirdDevice.mt.ui.MtAirSwitchManualConfig;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.DeviceInfo;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.videogo.util.LocalValidate;
import com.videogo.util.LogUtil;

import java.io.IOException;
import java.util.Collection;

/**
 * Scans the QR code of an MT air switch, checks its SN with the server and
 * then opens the page that binds the device to the current home.
 */
public final class MtAirSwitchScanConfig extends BaseActivity implements SurfaceHolder.Callback {

        private static final String TAG = MtAirSwitchScanConfig.class.getSimpleName();

        /**
         * Prefixes that isScanUrl accepts for a launching data string. A match makes onResume read
         * the decode formats from that URI.
         */
        private static final String[] SCAN_URL_PREFIXES = {
                "http://zxing.appspot.com/scan", "zxing://scan/"
        };

        private ViewfinderView viewfinderView = null;
        /**
         * Set by surfaceCreated and cleared by surfaceDestroyed. onResume uses it to choose
         * between opening the camera now and registering for the surface callback, and onPause
         * uses it to decide whether to remove that callback.
         */
        private boolean hasSurface;
        /**
         * Stays null unless the launching intent names formats in onResume. It is passed to each
         * new CaptureActivityHandler.
         */
        private Collection<BarcodeFormat> decodeFormats;
        private String sourceUrl;
        private TextView resultTextView = null;
        private ScanStatusTracker statusTracker = null;
        private CheckBox lightCheckBox;
        /**
         * Null from onPause until openCamera builds a new one. Decode results that arrive while it
         * is null are kept in lastResult.
         */
        private CaptureActivityHandler handler;
        private String characterSet;
        private ScanCameraManager cameraManager;
        /**
         * Set only after openCamera reaches onPreviewReady. vibrate stays silent until then.
         */
        private boolean cameraStarted = false;
        /**
         * Makes the pre-draw padding step in setListeners run only on the first draw.
         */
        private boolean layoutReady = false;
        private PopupWindow popupWindow;
        /**
         * The camera opens only when this is true and previewBlocked is false. onPause puts both
         * back to those values.
         */
        private boolean canStartPreview = true;
        private boolean previewBlocked = false;
        /**
         * Holds a decode result while no handler exists, so that sendPendingResult can deliver it
         * once openCamera has made one.
         */
        private Result lastResult;
        /**
         * Read from the "a1_device_series" extra in initData. A non-empty value changes the prompt
         * text and hides the search button in initViews.
         */
        private String deviceSeries;
        private CommonToolbar toolbar;
        private Button searchButton;
        /**
         * Posted on the capture handler for 5 s by handleDecode. Both server-reply branches in
         * onMyReceive remove it.
         */
        private TimeoutRunnable timeoutTask;

        /**
         * Dismisses the popup if it is showing. Any exception is printed instead of being allowed
         * to abort onDestroy.
         */
        private void dismissPopup() {
                try {
                        if (popupWindow != null && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                        }
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }


        /**
         * With no handler, the given result is stored as is, so a null argument also clears the
         * stored one. With a handler, a non-null argument replaces the stored result, any stored
         * result is sent as decode_succeeded, and the slot is emptied. openCamera calls this with
         * nulls to flush a result that was kept while the handler was missing.
         */
        private void sendPendingResult(Bitmap bitmap, Result dstResult) {
                if (handler == null) {
                        lastResult = dstResult;
                } else {
                        if (dstResult != null) {
                                lastResult = dstResult;
                        }
                        // Send results to the dstHandler.
                        if (lastResult != null) {
                                Message message = Message.obtain(handler, R.id.decode_succeeded, lastResult);
                                handler.sendMessage(message);
                        }
                        lastResult = null;
                }
        }


        @Override
        public void initView() {

        }

        /**
         * Initialize the UI and get input focus.
         */
        private void initViews() {
                lightCheckBox = (CheckBox) findViewById(R.id.ckbLight);
                setViewfinderView((ViewfinderView) findViewById(R.id.viewfinder_view));
                resultTextView = (TextView) findViewById(R.id.txtResult);
                // initData has already stored false, so on first creation the checkbox always
                // starts unchecked.
                boolean v = isFrontLightOn();
                lightCheckBox.setChecked(v);
                // initData must run first, because deviceSeries is only filled there.
                if (!TextUtils.isEmpty(deviceSeries)) {
                        resultTextView.setText(R.string.scan_search_probe_qrcode);
                        if (searchButton != null) {
                                searchButton.setVisibility(View.GONE);
                        }
                }
        }

        /**
         * Whether the front light preference is on.
         */
        private boolean isFrontLightOn() {
                // Shared key with setFrontLight. It defaults to false when nothing is stored.
                return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
                        "preferences_front_light", false);
        }

        /**
         * 初始化基本数据
         */
        private void initData() {
                this.statusTracker = new ScanStatusTracker(this);
                new LocalValidate();
                // Must be set before initViews reads it in onCreate.
                deviceSeries = getIntent().getStringExtra("a1_device_series");
                setFrontLight(false);
        }

        /**
         * The permission request does not block: the code continues to open the driver at once.
         * IOException and RuntimeException from opening or from starting the preview are logged,
         * not rethrown.
         */
        private void openCamera() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // 验证是否许可权限
                        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
                        }
                }
                try {
                        onPreviewReady();
                        cameraStarted = true;
                        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
                        SurfaceHolder surfaceHolder = surfaceView.getHolder();
                        cameraManager.openDriver(surfaceHolder);
                        // Creating the handler starts the preview, which can also throw a
                        // RuntimeException.
                        if (handler == null) {
                                handler = new CaptureActivityHandler(this, decodeFormats, characterSet,
                                        cameraManager);
                        }
                        sendPendingResult(null, null);
                } catch (IOException ioe) {
                        LogUtil.warnLog(TAG, ioe);
                } catch (RuntimeException e) {
                        LogUtil.warnLog(TAG, "Unexpected error initializing camera", e);
                }
        }

        private void initToolbar() {
                toolbar = findViewById(com.sylarex.smart.v2.R.id.title);
                toolbar.setRightClick(this::onToolbarRightClick);
        }


        /**
         * Check if the given uri is a scan url (any that are supported by this app
         * for scan-from-web-page)
         *
         * @param dataString string url to be checked.
         * @return true if it is a scan url, false otherwise.
         */
        private static boolean isScanUrl(String dataString) {
                if (dataString == null)
                        return false;
                for (String url : SCAN_URL_PREFIXES) {
                        if (dataString.startsWith(url))
                                return true;
                }
                return false;
        }


        private void onToolbarRightClick() {
                openManualConfig();
        }

        private void onLayoutReady(View rootView) {

        }

        /**
         * Vibrates once the camera has been started.
         */
        private void vibrate() {
                if (cameraStarted) {
                        ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200L);
                }
        }

        private void setListeners() {
                lightCheckBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // Flips the stored light flag rather than reading the checkbox,
                                // then restarts capture so the camera is reopened after the
                                // preference changes.
                                setFrontLight(!isFrontLightOn());
                                restartCapture();
                        }
                });


                resultTextView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                        @Override
                        public boolean onPreDraw() {
                                // Runs once, when the text view has a measured height. For a
                                // 1080x1920 display and a 60 px tall view: 1080*0.83=896.4,
                                // (1920-896.4)/2=511.8, and 511.8-30=481.8, so 481 px of bottom
                                // padding are applied.
                                if (!layoutReady) {
                                        DisplayMetrics dm = new DisplayMetrics();
                                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                                        int moveLength = (int) (((float) dm.heightPixels - ((float) dm.widthPixels * 0.83f)) / 2.0f - ((float) resultTextView.getMeasuredHeight() / 2.0f));
                                        LogUtil.debugLog(TAG, "moveLength = " + moveLength);
                                        if (moveLength > 0) {
                                                resultTextView.setPadding(0, 0, 0, moveLength);
                                        }
                                        layoutReady = true;
                                        onLayoutReady(findViewById(R.id.flt_layout));
                                }
                                // Returning true lets the current draw go ahead.
                                return true;
                        }
                });
        }


        /**
         * 保存闪光灯开关状态
         */
        private void setFrontLight(boolean on) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                editor.putBoolean("preferences_front_light", on);
                // apply writes in the background. isFrontLightOn reads the in-memory value right
                // away, so the toggle in setListeners sees the new state.
                editor.apply();
        }

        /**
         * Launches the manual setup page and closes this scanner. The overridden startActivity
         * also turns the stored light flag off.
         */
        private void openManualConfig() {
                Intent intent = new Intent(context, MtAirSwitchManualConfig.class);
                startActivity(intent);
                finish();
        }

        /**
         * Calls the lifecycle methods directly to tear down the handler and driver and then build
         * a new camera manager. The camera reopens only if the surface still exists.
         */
        private void restartCapture() {
                onPause();
                onResume();
        }


        private void startBindActivity(String SN, int addType) {

                // Only the SN is passed to the bind page. The activity finishes right after
                // launching it.
                Intent intent = new Intent(context, MtAirSwitchBindActivity.class);
                intent.putExtra("SN", SN);
                startActivityForResult(intent, 1001);
                finish();

        }

        // *********************************************************
        // ******************以下为对外提供的方法********************
        // *********************************************************

        public void refreshViewfinder() {
                // Called from outside this class to redraw the scan frame overlay.
                getViewfinderView().drawViewfinder();
        }

        public ScanCameraManager getCameraManager() {
                return cameraManager;

        }

        public Handler getCaptureHandler() {
                return handler;
        }

        public ViewfinderView getViewfinderView() {
                return viewfinderView;
        }

        /**
         * A valid barcode has been found, so give an indication of success and
         * check the SN with the server.
         *
         * @param rawResult The contents of the barcode.
         * @param bundle    The barcode image
         */
        public void handleDecode(String rawResult, Bitmap bundle) {
                // The tracker and the vibration run before the null check, so even a null result
                // is acknowledged.
                statusTracker.onActivity();
                vibrate();
                if (rawResult == null) {
                        LogUtil.errorLog(TAG, "handleDecode-> resultString is null");
                        return;
                }
                LogUtil.errorLog(TAG, "resultString = " + rawResult);
                //添加设备去服务器验证该SN是否存在，5秒超时
                handler.postDelayed(timeoutTask, 5000);
                LoadingDialogUtils.show(context);
                // The SN is uppercased before sending, for example "ab12cd" becomes "AB12CD". The
                // result comes back as a broadcast.
                Global.soLib.mtSwitchHandle.toServerMacCheckSN(rawResult.toUpperCase());
        }


        public void setViewfinderView(ViewfinderView viewfinderView) {
                this.viewfinderView = viewfinderView;
        }


        @Override
        public void finish() {
                // Every exit, including the back key, also closes any loading dialog and plays the
                // fade_down exit animation.
                super.finish();
                LoadingDialogUtils.dismiss();
                overridePendingTransition(0, R.anim.fade_down);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Request code 1 forwards the child's data with result code 1. Request code 2
                // forwards only an OK result, and this activity stays open otherwise.
                if (requestCode == 1) {
                        setResult(1, data);
                        finish();
                } else if (requestCode == 2) {
                        if (resultCode == Activity.RESULT_OK) {
                                setResult(Activity.RESULT_OK, data);
                                finish();
                        }
                }
                super.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onCreate(Bundle arg0) {
                super.onCreate(arg0);
                this.setContentView(R.layout.activity_mt_air_switch);
                // Starts false until surfaceCreated arrives, so the first onResume registers the
                // surface callback instead of opening the camera.
                hasSurface = false;

                // These action names match the cases in onMyReceive. registerReceiver comes from
                // BaseActivity.
                IntentFilter filter = new IntentFilter();
                filter.addAction("fromServerMacCheckSNOk");
                filter.addAction("fromServerMacCheckSNFail");

                registerReceiver(filter);


                // Order matters: initData sets deviceSeries and the tracker, initViews reads
                // deviceSeries, and setListeners needs the views that initViews has found.
                initData();
                initToolbar();
                initViews();
                setListeners();
                // Created here so that it exists before any decode can reach handleDecode.
                timeoutTask = new TimeoutRunnable(context);
        }

        @Override
        protected void onDestroy() {
                this.statusTracker.shutdown();
                dismissPopup();
                super.onDestroy();
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
                int keycode = keyCode;
                switch (keycode) {
                        // Back goes through the overridden finish, so it gets the same dialog
                        // cleanup and animation.
                        case KeyEvent.KEYCODE_BACK:
                                finish();
                                return true;
                }
                return super.onKeyDown(keyCode, event);
        }

        @Override
        public void onMyReceive(Intent intent) {
                super.onMyReceive(intent);
                final String action = intent.getAction();
                switch (action) {
                        case "fromServerMacCheckSNOk":
                                // Both replies cancel the 5-second timeout and hide the loading
                                // dialog before acting.
                                handler.removeCallbacks(timeoutTask);
                                LoadingDialogUtils.dismiss();
                                Bundle bundle = intent.getExtras();
                                String SN = bundle.getString("SN");
                                Log.e(TAG, "onMyReceive: SN = " + SN);
                                final int type = bundle.getInt("type");
                                // 设备已存在时提示重复
                                for (DeviceInfo device : Global.soLib.roomHandle
                                        .getDeviceListAll(Global.homeInfo.mHomeId)) {
                                        if (TextUtils.equals(device.mMd5.toUpperCase(), SN.toUpperCase())) {
                                                AlertDialogUtils.showTipResDialog(context, R.string.text_device_repeat,
                                                        new OnDialogBtnClickListenerImp() {
                                                        }, null, false,
                                                        R.string.text_confirm, R.string.text_cancel);
                                                return;
                                        }
                                }

                                // type is read from the reply, but the bind intent carries only
                                // the SN.
                                startBindActivity(SN, type);
                                break;
                        case "fromServerMacCheckSNFail":
                                handler.removeCallbacks(timeoutTask);
                                LoadingDialogUtils.dismiss();

                                ToastUtils.show(context, R.string.text_add_fail);
                                break;
                }

        }

        @Override
        protected void onPause() {
                // Stops decoding before the driver is closed, so the handler is not left using a
                // closed camera. It is nulled so that openCamera builds a new one.
                if (handler != null) {
                        handler.quitSynchronously();
                        handler = null;
                }
                this.statusTracker.onPause();
                cameraManager.closeDriver();
                // Without a surface, the callback added in onResume is removed so that it is not
                // added twice when onResume runs again.
                if (!hasSurface) {
                        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
                        SurfaceHolder surfaceHolder = surfaceView.getHolder();
                        surfaceHolder.removeCallback(this);
                }
                super.onPause();

                // Clears any blocking so the next onResume or surfaceCreated may open the camera.
                canStartPreview = true;
                previewBlocked = false;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }

        @Override
        protected void onResume() {
                super.onResume();
                // A new manager is built on every resume. It must be attached to the viewfinder
                // before openCamera runs.
                cameraManager = new ScanCameraManager(getApplication());
                LogUtil.debugLog(TAG, " ScanInviteActivity  onResume .....");

                getViewfinderView().setCameraManager(cameraManager);
                handler = null;
                SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
                SurfaceHolder surfaceHolder = surfaceView.getHolder();
                if (hasSurface) {
                        // With an existing surface the camera opens now. Otherwise surfaceCreated
                        // opens it later.
                        if (canStartPreview && !previewBlocked) {
                                openCamera();
                        }
                } else {
                        surfaceHolder.addCallback(this);
                        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                }
                this.statusTracker.onResume();
                Intent intent = this.getIntent();
                this.decodeFormats = null;
                this.characterSet = null;
                if (intent != null) {
                        String action = intent.getAction();
                        String dataString = intent.getDataString();
                        if ("com.google.zxing.client.android.SCAN".equals(action)) {
                                decodeFormats = ScanIntentParser.parseIntent(intent);
                                // A manual frame is set only when both extras are present and
                                // positive. For example, 600x400 is applied, while a width of 0 is
                                // ignored.
                                if (intent.hasExtra("SCAN_WIDTH") && intent.hasExtra("SCAN_HEIGHT")) {
                                        int width = intent.getIntExtra("SCAN_WIDTH", 0);
                                        int height = intent.getIntExtra("SCAN_HEIGHT", 0);
                                        if (width > 0 && height > 0) {
                                                cameraManager.setManualFramingRect(width, height);
                                        }
                                }
                        } else if (dataString != null && dataString.contains("http://www.google")
                                && dataString.contains("/m/products/scan")) {
                                sourceUrl = dataString;
                                decodeFormats = ScanIntentParser.PRODUCT_FORMATS;
                        } else if (isScanUrl(dataString)) {
                                sourceUrl = dataString;
                                Uri inputUri = Uri.parse(dataString);
                                decodeFormats = ScanIntentParser.parseUri(inputUri);
                        }
                        characterSet = intent.getStringExtra("CHARACTER_SET");
                }
                // 上一次进界面开灯了这次进界面还是开启
                lightCheckBox.setChecked(isFrontLightOn());
        }


        @Override
        public void startActivity(Intent intent) {
                super.startActivity(intent);
                // Every launch from this screen resets the stored light flag to off.
                setFrontLight(false);
        }

        @Override
        public void startActivityForResult(Intent intent, int requestCode) {
                super.startActivityForResult(intent, requestCode);
                setFrontLight(false);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
                // A null holder is only logged, and the code goes on.
                if (holder == null) {
                        LogUtil.errorLog(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
                }
                // Acts only on the first creation after the surface was lost, so repeated
                // callbacks do not reopen the camera.
                if (!hasSurface) {
                        hasSurface = true;
                        if (canStartPreview && !previewBlocked) {
                                openCamera();
                        }
                }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
                // Lets the next onPause remove the callback and the next onResume register it
                // again.
                hasSurface = false;
        }

        private void onPreviewReady() {

        }

}
