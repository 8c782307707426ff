/*
 * Lists every doorbell device from all homes and lets the user turn push notifications on or off
 * for each one through one of two push backends, chosen by whether a stored FCM token exists.
 * onCreate builds the list, starts push setup, then loads the cameras and asks the backend which
 * of them are subscribed, using the first camera's id and port. Tapping a row's switch subscribes
 * directly or unsubscribes after a confirmation dialog. The backend's result is posted to the main
 * thread and followed by a new subscription check, whose returned keys decide which rows show as
 * subscribed. The camId and camPort fields are shared by all these steps, and push is shut down in
 * onDestroy.
 */
package com.sylarex.thinker.mine;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Switch;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.thinker.bean.ToseeCameraInfo;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.HomeInfo;
import com.ixretro.listener.OnChkListener;
import com.ixretro.listener.OnInitListener;
import com.ixretro.listener.OnSubListener;
import com.ixretro.listener.OnUnSubListener;
import com.ixretro.pushlibrary.SharedUtils;
import com.ixretro.tocopush.TOCOPushDPS;
import com.ixretro.tocopush.TOCOPushFCM;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ToSeeCameraManagerActivity extends BaseActivity {
    private static final String TAG = "ToSeeCameraManage";

    /**
     * Read from shared storage in initPush and passed to every getFCMInstance call, so the FCM
     * calls all use the same token.
     */
    private String fcmToken = "";
    /**
     * Set once per initPush call, and every push method branches on it. It therefore has to be set
     * before loadCameras runs its first check, which the order of calls in onCreate ensures.
     */
    private boolean useFcm;
    private final String bundleId = "SylarexV2";

    /**
     * Renders cameraList directly, so updateSubscribedState changes the list entries in place and
     * then only calls notifyDataSetChanged.
     */
    private CommonAdapter<ToseeCameraInfo> cameraAdapter;
    private final List<ToseeCameraInfo> cameraList = new ArrayList<>();

    /**
     * Id and port parsed from the camera UID acted on most recently. The check methods read these
     * fields instead of taking parameters, so a check that follows a subscribe or unsubscribe
     * queries that same camera.
     */
    private String camId;
    private int camPort;

    /**
     * Switch taps are blocked until this is true. The FCM init callback sets it whatever the
     * result, while the DPS callback sets it only on success.
     */
    private boolean pushInitialized = false;

    //查询是否成功订阅
    private void checkDpsSubscription() {
        Log.e(TAG, "checkDPSBoundDevice: ");
        // The keys of the returned map are treated as the subscribed ids. runOnUiThread makes sure
        // the adapter refresh runs on the main thread, whichever thread delivers the result.
        TOCOPushDPS.getDPSInstance(getApplicationContext()).tocoPushChkSubscribe(camId, camPort, new OnChkListener() {
            @Override
            public void onChkResult(final Map<String, String> info, int ret) {
                final Set SectID = info.keySet();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateSubscribedState(SectID);
                    }
                });
            }
        });
    }

    //查询是否成功订阅
    private void checkFcmSubscription() {
        Log.e(TAG, "checkFCMBoundDevice: ");
        // Same flow as the DPS check, but through the FCM instance built with the stored token.
        TOCOPushFCM.getFCMInstance(getApplicationContext(), bundleId, fcmToken).tocoPushChkSubscribe(camId, camPort, new OnChkListener() {
            @Override
            public void onChkResult(final Map<String, String> info, int ret) {
                final Set SectID = info.keySet();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateSubscribedState(SectID);
                    }
                });
            }
        });
    }

    /**
     * 反初始化推送服务
     */
    private void deInitPush() {
        // Tears down whichever backend initPush selected.
        if (useFcm) {
            Log.e(TAG, "deInitFCM: ---------->");
            TOCOPushFCM.getFCMInstance(getApplicationContext(), bundleId, fcmToken).tocoPushDeInit();
        } else {
            Log.e(TAG, "deInitDPS: ---------->");
            TOCOPushDPS.getDPSInstance(getApplicationContext()).tocoPushDeInit();
        }
    }

    private String buildCameraName(ToseeCameraInfo cameraInfo) {
        // Produces a name such as "Front Door(Home A)": the device name followed by its home's
        // name in brackets.
        return cameraInfo.devInfo.mName + "(" + cameraInfo.homeInfo.mName + ")";
    }

    private void loadCameras() {
        // This loading dialog is dismissed either by updateSubscribedState once the check returns,
        // or below when no doorbells are found.
        LoadingDialogUtils.show(context);
        cameraList.clear();
        List<HomeInfo> homeInfos = Global.soLib.homeHandle.getHomeList();
        for (HomeInfo info : homeInfos) {
            for (DeviceInfo devInfo : Global.soLib.deviceHandle.getDeviceListAll(info.mHomeId)) {
                // Only devices whose main type is DOORBELL are kept, across every home.
                if (devInfo.mMainType == DeviceMainType.DOORBELL) {
                    ToseeCameraInfo cameraInfo = new ToseeCameraInfo();
                    cameraInfo.devInfo = devInfo;
                    cameraInfo.homeInfo = info;
                    cameraList.add(cameraInfo);
                }
            }
        }

        // Only the first camera is checked here. A UID like "ABC123:8" gives camId "ABC123" and
        // camPort 8, while a UID with no colon gives port 0. Anything after the first colon that
        // isn't an integer makes parseInt throw.
        if (cameraList.size() > 0) {
            String camID = cameraList.get(0).devInfo.mCamUID;
            if (camID.contains(":")) {
                camId = camID.substring(0, camID.indexOf(":"));
                camPort = Integer.parseInt(camID.substring(camID.indexOf(":") + 1));
            } else {
                camId = camID;
                camPort = 0;
            }
            if (useFcm) {
                checkFcmSubscription();
            } else {
                checkDpsSubscription();
            }
        } else {
            LoadingDialogUtils.dismiss();
        }
    }

    // 初始化推送服务
    private void initPush() {
        // An empty or absent token selects DPS. Running this again from the reinit dialog re-reads
        // the token, so the backend can change.
        fcmToken = SharedUtils.getString(getApplicationContext(), "FCM_TOKEN");
        useFcm = !TextUtils.isEmpty(fcmToken);
        if (useFcm) {
            TOCOPushFCM.getFCMInstance(getApplicationContext(), bundleId, fcmToken).tocoPushInit(new OnInitListener() {
                @Override
                public void onInitResult(boolean bResult, int ret) {
                    Log.e(TAG, "FCM Init " + (bResult ? "成功" : "失败") + " , ret : " + ret + "\n");
                    pushInitialized = true;
                }
            });
        } else {
            TOCOPushDPS.getDPSInstance(getApplicationContext()).tocoPushInit(new OnInitListener() {
                @Override
                public void onInitResult(boolean bResult, int ret) {
                    Log.e(TAG, "DPS Init " + (bResult ? "成功" : "失败") + " , ret : " + ret + "\n");
                    if (bResult) {
                        pushInitialized = true;
                    }
                }
            });
        }

    }

    /**
     * Clears every flag first, so cameras missing from the result end up off. A camera is then
     * marked subscribed when its UID contains a returned key: the key "ABC123" marks "ABC123:8".
     */
    private void updateSubscribedState(Set sectId) {
        LoadingDialogUtils.dismiss();
        for (ToseeCameraInfo cameraInfo : cameraList) {
            cameraInfo.isSubcribed = false;
        }

        // Unchecked cast: the keys come from a Map<String, String>, so they are strings.
        for (String SectID : (Set<String>) sectId) {
            for (ToseeCameraInfo cameraInfo : cameraList) {
                if (cameraInfo.devInfo.mCamUID.contains(SectID)) {
                    cameraInfo.isSubcribed = true;
                }
            }
        }

        cameraAdapter.notifyDataSetChanged();
    }

    private void showReinitDialog() {
        // Confirming reruns initPush. Cancel passes null and does nothing more.
        AlertDialogUtils.showTipResDialog(context,
                R.string.text_tosee_push_reinit_note,
                new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        initPush();
                    }
                }, null, true,
                R.string.text_confirm, R.string.text_cancel);
    }

    private void showUnsubscribeDialog(final String camId, final int camPort) {
        // The loading dialog appears only after confirmation, and the subscription check that
        // follows the unsubscribe dismisses it.
        AlertDialogUtils.showTipResDialog(context,
                R.string.text_tosee_push_unsubcribe_note,
                new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        LoadingDialogUtils.show(context);
                        unSubscribe(camId, camPort);
                    }
                }, null, true,
                R.string.text_confirm,
                R.string.text_cancel);

    }

    //订阅
    private void subscribe(String camId, int camPort) {
        // Stored so that the check run after success queries this camera.
        this.camId = camId;
        this.camPort = camPort;
        if (useFcm) {
            TOCOPushFCM.getFCMInstance(getApplicationContext(), bundleId, fcmToken).tocoPushSubscribe(camId, camPort, new OnSubListener() {
                @Override
                public void onSubResult(final boolean bResult, final int ret) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // On success the follow-up check dismisses the loading dialog inside
                            // updateSubscribedState. On failure nothing re-queries, so it is
                            // dismissed here.
                            if (bResult) {
                                checkFcmSubscription();
                            } else {
                                LoadingDialogUtils.dismiss();
                            }
                            Log.e(TAG, "FCM Subscribe " + (bResult ? "成功" : "失败") + " , ret : " + ret + "\n");
                        }
                    });

                }
            });
        } else {
            TOCOPushDPS.getDPSInstance(getApplicationContext()).tocoPushSubscribe(camId, camPort, new OnSubListener() {
                @Override
                public void onSubResult(final boolean bResult, final int ret) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bResult) {
                                checkDpsSubscription();
                            } else {
                                LoadingDialogUtils.dismiss();
                            }
                            Log.e(TAG, "DPS Subscribe " + (bResult ? "成功" : "失败") + " , ret : " + ret + "\n");
                        }
                    });
                }
            });
        }

    }

    //解除订阅
    private void unSubscribe(String camId, int camPort) {
        this.camId = camId;
        this.camPort = camPort;
        if (useFcm) {
            Log.e(TAG, "unSubscribeFCM: ");
            TOCOPushFCM.getFCMInstance(getApplicationContext(), bundleId, fcmToken).tocoPushUnSubscribe(camId, camPort, new OnUnSubListener() {
                @Override
                public void onUnSubResult(final boolean bResult, final int ret) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.e(TAG, "FCM UnSubscribe " + (bResult ? "成功" : "失败") + " , ret : " + ret + "\n");
                            // Re-checks whatever the result, so the rows and the loading dialog
                            // are refreshed even after a failed unsubscribe.
                            checkFcmSubscription();
                        }
                    });

                }
            });
        } else {
            Log.e(TAG, "unSubscribeDPS: ");
            TOCOPushDPS.getDPSInstance(getApplicationContext()).tocoPushUnSubscribe(camId, camPort, new OnUnSubListener() {
                @Override
                public void onUnSubResult(final boolean bResult, final int ret) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.e(TAG, "DPS UnSubscribe " + (bResult ? "成功" : "失败") + " , ret : " + ret + "\n");
                            checkDpsSubscription();
                        }
                    });

                }
            });
        }

    }

    @Override
    public void initView() {
        CommonToolbar mToolbar = findViewById(R.id.title);
        RecyclerView cameraRecyclerView = findViewById(R.id.recyclerView);

        cameraAdapter = new CommonAdapter<ToseeCameraInfo>(context, R.layout.item_tosee_camera, cameraList) {
            @Override
            public void convert(ViewHolder helper, final ToseeCameraInfo info, int position) {
                helper.setText(R.id.nameTv, buildCameraName(info));
                helper.setText(R.id.snTv, info.devInfo.mCamUID);
                ((Switch) helper.getView(R.id.notiSwitch)).setChecked(info.isSubcribed);
                helper.getView(R.id.notiSwitch).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Before push setup has reported in, a tap only offers to rerun initPush.
                        if (!pushInitialized) {
                            showReinitDialog();
                            return;
                        }

                        // Same UID parsing as in loadCameras, written into the shared fields
                        // before the chosen action runs.
                        String camID = info.devInfo.mCamUID;
                        if (camID.contains(":")) {
                            camId = camID.substring(0, camID.indexOf(":"));
                            camPort = Integer.parseInt(camID.substring(camID.indexOf(":") + 1));
                        } else {
                            camId = camID;
                            camPort = 0;
                        }

                        // The current flag decides the direction: a subscribed camera gets the
                        // confirmation dialog, an unsubscribed one is subscribed straight away.
                        if (info.isSubcribed) {
                            showUnsubscribeDialog(camId, camPort);
                        } else {
                            LoadingDialogUtils.show(context);
                            subscribe(camId, camPort);
                        }
                    }
                });
            }
        };
        cameraRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        cameraRecyclerView.setNestedScrollingEnabled(false);
        cameraRecyclerView.setHasFixedSize(true);
        cameraRecyclerView.setFocusable(false);
        cameraRecyclerView.setAdapter(cameraAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tosee_camera_manage_layout);
        // initView has to come first because a fast check result calls
        // cameraAdapter.notifyDataSetChanged. initPush has to come before loadCameras so that
        // useFcm is set.
        initView();
        initPush();
        loadCameras();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the push backend picked at startup.
        deInitPush();
    }

}
