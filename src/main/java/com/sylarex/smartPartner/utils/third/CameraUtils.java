/*
 * Process-wide helper for IOTC cameras: it connects a camera and sends its start-up commands,
 * attaches a monitor to start or stop live video, saves snapshots and opens the snapshot gallery.
 * One instance from getInstance holds the application context and a Handler given through
 * setHandler. startMonitor, stopMonitor and releaseMonitor report playback state through that
 * Handler with CameraPlayHelper message codes. connectAndStart and startMonitor do their camera
 * work on new threads, while the stop paths run on the caller's thread. Snapshots are written to
 * and listed from Snapshot/<uid> under the app's external files directory.
 */
package com.sylarex.smartPartner.utils.third;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.thirdDevice.camera.GridViewGalleryActivity;
import com.sylarex.smartPartner.activity.device.thirdDevice.camera.IotcCamera;
import com.sylarex.smartPartner.activity.device.thirdDevice.camera.MonitorExt;
import com.sylarex.smartPartner.interfaceimp.CameraPlayHelper;
import com.sylarex.smartPartner.utils.SharePrefUtil;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.tutk.IOTC.AVIOCTRLDEFs;

import java.io.File;
import java.util.Calendar;

public class CameraUtils {

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile CameraUtils instance;
    /**
     * Taken from the Application, so it stays valid for the whole process rather than for one
     * Activity.
     */
    private final Context context;
    /**
     * Receives playback status messages; it is null until setHandler is called, and startMonitor
     * and stopMonitor use it without a check.
     */
    private Handler handler;

    private CameraUtils(Application app) {
        context = app.getApplicationContext();
    }

    /**
     * Builds IMG_yyyyMMdd_HHmmss.jpg from the current local time, padding each field below 10 with
     * a zero, e.g. hour 9 and minute 7 become 09 and 07, so the names sort in time order.
     */
    private String buildSnapshotFileName() {
        Calendar calDate = Calendar.getInstance();
        int nYear = calDate.get(Calendar.YEAR);
        // Calendar months are zero-based, so one is added to get 1 to 12.
        int nMonth = calDate.get(Calendar.MONTH) + 1;
        int nDay = calDate.get(Calendar.DAY_OF_MONTH);
        // HOUR_OF_DAY gives the 24-hour clock, so morning and evening shots at the same clock time
        // get different names.
        int nHour = calDate.get(Calendar.HOUR_OF_DAY);
        int nMinute = calDate.get(Calendar.MINUTE);
        int nSecond = calDate.get(Calendar.SECOND);
        StringBuilder sbRet = new StringBuilder();
        sbRet.append("IMG_");
        sbRet.append(nYear);
        if (nMonth < 10) {
            sbRet.append('0');
        }
        sbRet.append(nMonth);
        if (nDay < 10) {
            sbRet.append('0');
        }
        sbRet.append(nDay);
        sbRet.append('_');
        if (nHour < 10) {
            sbRet.append('0');
        }
        sbRet.append(nHour);
        if (nMinute < 10) {
            sbRet.append('0');
        }
        sbRet.append(nMinute);
        if (nSecond < 10) {
            sbRet.append('0');
        }
        sbRet.append(nSecond);
        sbRet.append(".jpg");
        return sbRet.toString();
    }

    public static CameraUtils getInstance(Application app) {
        // Double-checked locking: the lock is taken only while no instance exists, and the app
        // argument is used only on the call that creates it.
        if (instance == null) {
            synchronized (CameraUtils.class) {
                if (instance == null) {
                    instance = new CameraUtils(app);
                }
            }
        }
        return instance;
    }

    public static void openSnapshotGallery(String uid, Context context) {
        // Uses one folder per camera UID; list() returns null when the folder is missing or
        // unreadable, and that case gets the same no-snapshot toast as an empty folder.
        File pathDir = new File(context.getExternalFilesDir(null) + "/Snapshot/" + uid);
        String[] snapshots = pathDir.list();
        if (snapshots != null && snapshots.length > 0) {
            Intent intent = new Intent(context, GridViewGalleryActivity.class);
            intent.putExtra("snap", uid);
            intent.putExtra("images_path", pathDir.getAbsolutePath());
            context.startActivity(intent);
        } else {
            ToastUtils.show(context, R.string.tips_no_snapshot_found);
        }
    }

    public static class CameraConstants {
    }

    /**
     * 连接摄像机并发送初始化指令
     */
    public void connectAndStart(final IotcCamera iotcCamera) {
        // The stored quality defaults to 3 when unset and is narrowed to a byte for the stream
        // control request.
        int videoQuality = SharePrefUtil.getInt(context, "videoQuality", 3);
        final byte quality = (byte) videoQuality;
        // Connecting and every IO control request run off the caller's thread; the requests go out
        // on channel 0 in this order, only after connect and start.
        new Thread() {
            public void run() {
                //连接并开始接收视频
                iotcCamera.connect(iotcCamera.getUID());
                iotcCamera.start(0, iotcCamera.account, iotcCamera.password);

                //获取支持的视频流
                iotcCamera.sendIOCtrl(0, 808, AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());

                // get device info
                iotcCamera.sendIOCtrl(0, 816,
                        AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());

                //检测支持的音频格式
                iotcCamera.sendIOCtrl(0, 810,
                        AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());

                //获取摄像机时区
                iotcCamera.sendIOCtrl(0, 928,
                        AVIOCTRLDEFs.SMsgAVIoctrlTimeZone.parseContent());

                Log.e("connectedCermare", " videoQuality:" + quality);

                // set the start video quality
                iotcCamera.sendIOCtrl(0, 800,
                        AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq.parseContent(0, quality));
            }
        }.start();
    }

    /**
     * Maps an event type code to a localized label. Code 0 reads as "all" in lists and as
     * full-time recording elsewhere. Codes with no case, such as 7, give an empty string.
     */
    public final String getEventTypeText(Context context, int type, boolean forList) {
        String szEvtText;
        switch (type) {
            case 0:
                if (forList) {
                    szEvtText = context.getText(R.string.evttype_all).toString();
                } else {
                    szEvtText = context.getText(R.string.evttype_fulltime_recording).toString();
                }
                break;
            case 1:
                szEvtText = context.getText(R.string.evttype_motion_detection).toString();
                break;
            case 2:
                szEvtText = context.getText(R.string.evttype_video_lost).toString();
                break;
            case 3:
                szEvtText = context.getText(R.string.evttype_io_alarm).toString();
                break;
            case 4:
                szEvtText = context.getText(R.string.evttype_motion_pass).toString();
                break;
            case 5:
                szEvtText = context.getText(R.string.evttype_video_resume).toString();
                break;
            case 6:
                szEvtText = context.getText(R.string.evttype_io_alarm_pass).toString();
                break;
            case 16:
                szEvtText = context.getText(R.string.evttype_expt_reboot).toString();
                break;
            case 17:
                szEvtText = context.getText(R.string.evttype_sd_fault).toString();
                break;
            default:
                szEvtText = "";
        }
        return szEvtText;
    }

    /**
     * Unlike stopMonitor, it checks the handler for null and only stops the show on channel 0,
     * leaving the channel and the connection open.
     */
    public void releaseMonitor(MonitorExt monitor, IotcCamera iotcCamera) {//释放监视视频
        if (handler != null) {
            handler.sendEmptyMessage(CameraPlayHelper.MSG_STOPPED);
        }
        if (monitor != null) {
            monitor.deattachCamera();
        }
        if (iotcCamera != null) {
            iotcCamera.stopShow(0);
        }
    }

    /**
     * setHandler must be called first, because the handler is used here without a null check.
     * MSG_START_LOADING is sent at once, and MSG_SHOWING only after startShow has run on the worker thread.
     */
    public void startMonitor(final MonitorExt monitor, final IotcCamera iotcCamera) {//开始监视视频
        handler.sendEmptyMessage(CameraPlayHelper.MSG_START_LOADING);
        new Thread() {
            @Override
            public void run() {
                // With a null monitor the thread does nothing and MSG_SHOWING is never sent; the
                // dither flag is copied before attachCamera.
                if (monitor != null) {
                    if (iotcCamera != null) {
                        monitor.mEnableDither = iotcCamera.mEnableDither;
                    }
                    monitor.setMaxZoom(3f);
                    monitor.attachCamera(iotcCamera, 0);
                    if (iotcCamera != null) {
                        iotcCamera.startShow(0, true, true, true);
                        Log.e("playmoniter", "startShow ---------------- > ");
                        // Sent from the worker thread; the Handler delivers it on its own Looper.
                        handler.sendEmptyMessage(CameraPlayHelper.MSG_SHOWING);
                    }
                }
            }
        }.start();
    }

    public void setHandler(Handler handler) {//设置Handler
        this.handler = handler;
    }

    public void stopMonitor(MonitorExt monitor, IotcCamera iotcCamera) {
        // Full teardown in reverse of connectAndStart: stop showing, close channel 0, then
        // disconnect. The handler is used without a null check, so setHandler must come first.
        handler.sendEmptyMessage(CameraPlayHelper.MSG_STOPPED);
        if (monitor != null) {
            monitor.deattachCamera();
        }
        if (iotcCamera != null) {
            iotcCamera.stopShow(0);//停止播放
            iotcCamera.stop(0);         //关闭通道0
            iotcCamera.disconnect();    //断开连接
            Log.e("connectedCermare", "stopPlaymoniter ------------->");
        }
    }

    public void takeSnapshot(final IotcCamera camera, final Activity activity) {
        // Does nothing, and shows no toast, when the camera is null or channel 0 is not connected.
        if (camera != null && camera.isChannelConnected(0)) {
            camera.setSnapshot(activity, activity.getExternalFilesDir(null)
                    + "/Snapshot/" + camera.uid + "/" + buildSnapshotFileName());
            // The toast appears as soon as setSnapshot returns.
            ToastUtils.show(activity, R.string.tips_snapshot_ok);
        }
    }

    /**
     * The body is empty, so calling it shows nothing.
     */
    public void showMessage(Context context, CharSequence title, CharSequence msg, CharSequence btnText) {
    }
}
