/*
 * Collects the settings that change with the brand build. These are the device types the
 * add-device screens offer and how they are grouped, which guide activity sits at each position,
 * the default room keys, a corp query fragment, and startup checks for the EzvizApplication key
 * and Google Play. Every brand decision reads getCompanyType, which always returns the first
 * CompanyType constant, so a build takes the same branch everywhere and reordering that enum
 * changes them all. The device lists are also shaped at call time by the locale,
 * Global.isHotelSystem and APKUtils.isExtraDeviceEnabled. gotoLoginPage ties together the widget
 * services, the stored login flag, the server logout and the login screen.
 */
package com.sylarex.smartPartner.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.addGuide.camera.AddCameraGuideAty;
import com.sylarex.smartPartner.activity.device.addGuide.esp.EspConfigReadyActivity;
import com.sylarex.smartPartner.activity.device.addGuide.location.BleConfigAty;
import com.sylarex.smartPartner.activity.device.addGuide.mesh.BleMeshDeviceScanActivity;
import com.sylarex.smartPartner.activity.device.addGuide.scan.ScanConfigActivity;
import com.sylarex.smartPartner.activity.device.addGuide.slave.AddPhysicalSecurity;
import com.sylarex.smartPartner.activity.device.addGuide.thinker.ThinkerConfigActivity;
import com.sylarex.smartPartner.activity.device.addGuide.thinker.wireless.WirelessConnectReadyActivity;
import com.sylarex.smartPartner.activity.device.remoteControl.AddRemoteControlActivity;
import com.sylarex.smartPartner.activity.device.thirdDevice.jdplay.JdPlayAddDeviceActivity;
import com.sylarex.smartPartner.activity.device.thirdDevice.mt.ui.MtAirSwitchConfigActivity;
import com.sylarex.smartPartner.activity.device.thirdDevice.videogo.EzvizApplication;
import com.sylarex.smartPartner.activity.hotel.music.AddHotelMusicPanelActivity;
import com.sylarex.smartPartner.activity.login.LoginActivity;
import com.sylarex.smartPartner.activity.more.appWidget.service.DeviceCtrlService;
import com.sylarex.smartPartner.activity.more.appWidget.service.SceneCtrlService;
import com.sylarex.smartPartner.activity.more.appWidget.service.SecurityService;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.enumdata.AddDevType;
import com.sylarex.smartPartner.start.CrashApplication;
import com.sylarex.smartPartner.utils.android.APKUtils;
import com.sylarex.smartPartner.utils.android.SystemUtils;
import com.gl.CompanyType;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.ixretro.pushlibrary.SharedUtils;
import com.ixretro.ui.AddDoorBellActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holds only static methods and keeps no state of its own; the state it touches lives in Global,
 * CrashApplication, SharePrefUtil and SharedUtils.
 */
public class OemUtils {

    /**
     * Builds a fresh array on each call, so a caller may change it without affecting later calls.
     * Entries have no key, only a position, and the same class fills many positions, so adding or
     * removing one entry shifts the meaning of every index after it.
     */
    public static Class[] getGuideActivityClasses() {
        return new Class[]{
                EspConfigReadyActivity.class,
                ThinkerConfigActivity.class,
                ThinkerConfigActivity.class,
                BleMeshDeviceScanActivity.class,
                ThinkerConfigActivity.class,
                EspConfigReadyActivity.class,
                EspConfigReadyActivity.class,
                EspConfigReadyActivity.class,
                EspConfigReadyActivity.class,
                EspConfigReadyActivity.class,
                EspConfigReadyActivity.class,
                EspConfigReadyActivity.class,
                BleConfigAty.class,
                AddCameraGuideAty.class,
                JdPlayAddDeviceActivity.class,
                AddDoorBellActivity.class,
                EspConfigReadyActivity.class,
                EspConfigReadyActivity.class,
                EspConfigReadyActivity.class,
                EspConfigReadyActivity.class,
                EspConfigReadyActivity.class,
                EspConfigReadyActivity.class,
                BleConfigAty.class,
                EspConfigReadyActivity.class,
                MtAirSwitchConfigActivity.class,
                AddHotelMusicPanelActivity.class,
                EspConfigReadyActivity.class,
                WirelessConnectReadyActivity.class,
                EspConfigReadyActivity.class,
                ScanConfigActivity.class,
                ScanConfigActivity.class,
                ScanConfigActivity.class,
                ScanConfigActivity.class,
                ScanConfigActivity.class,
                ScanConfigActivity.class,
                ScanConfigActivity.class,
                ScanConfigActivity.class,
                ScanConfigActivity.class,
                ScanConfigActivity.class,
                ScanConfigActivity.class,
                ScanConfigActivity.class,
                ScanConfigActivity.class,
                ScanConfigActivity.class,
                ScanConfigActivity.class,
                ScanConfigActivity.class,
                ScanConfigActivity.class,
                ScanConfigActivity.class,
                ScanConfigActivity.class,
                ScanConfigActivity.class,
                ScanConfigActivity.class,
                ScanConfigActivity.class,
                ScanConfigActivity.class,
                ScanConfigActivity.class,
                ScanConfigActivity.class,
                AddPhysicalSecurity.class,
                AddRemoteControlActivity.class,
                AddRemoteControlActivity.class,
                AddRemoteControlActivity.class,
                AddRemoteControlActivity.class,
                AddRemoteControlActivity.class,
                AddRemoteControlActivity.class,
        };
    }

    /**
     * Returns the groups in display order as new lists on each call. The TAIITSU branch yields two
     * groups and the other branch yields four. ctx is read only by APKUtils.isExtraDeviceEnabled.
     */
    public static List<List<AddDevType>> getAddDevTypeGroups(Context ctx) {
        List<List<AddDevType>> typesList = new ArrayList<>();
        if (getCompanyType() == CompanyType.TAIITSU) {
            List<AddDevType> group1 = new ArrayList<>();
            group1.add(AddDevType.SmartPI);
            typesList.add(group1);

            List<AddDevType> group2 = new ArrayList<>();
            group2.add(AddDevType.AirCondition);
            group2.add(AddDevType.Dehumidifier);
            group2.add(AddDevType.Custom);
            typesList.add(group2);
        } else {
            List<AddDevType> group1 = new ArrayList<>();
            group1.add(AddDevType.ThinkerPro);
            group1.add(AddDevType.Thinker);
            group1.add(AddDevType.ThinkerMini);
            group1.add(AddDevType.ThinkerBle);
            group1.add(AddDevType.Thinker485);
            group1.add(AddDevType.ThinkerMini86);
            group1.add(AddDevType.SmartPI);
            group1.add(AddDevType.WiFiSocket);
            group1.add(AddDevType.USWiFiSocket);
            group1.add(AddDevType.EUWiFiSocket);
            group1.add(AddDevType.RelayWiFiSocket);
            group1.add(AddDevType.WallWiFiSocket);
            group1.add(AddDevType.LocationBase);
            group1.add(AddDevType.ColorBulb);
            group1.add(AddDevType.LightStrip);
            group1.add(AddDevType.AcManage);
            group1.add(AddDevType.GasGuard);
            group1.add(AddDevType.DimmerSystem);
            group1.add(AddDevType.WiFiSwitch);
            // Each conditional entry shifts the position of every later type in group1, so an
            // index here is not fixed. Group1 has 22 entries with every condition off (hotel
            // system, non-Chinese locale, extras disabled). It has 27 with all of them on: 19
            // fixed types, Camera, BgmMusic, DoorBell, two locale types, two extra types and
            // WiFiDoorLock.
            if(!Global.isHotelSystem){
                group1.add(AddDevType.Camera);
            }
            group1.add(AddDevType.BgmMusic);
            group1.add(AddDevType.DoorBell);
            // The same isChineseLocale call also gates DoorLockV2 in group2. It is a different
            // call from the isSimplifiedChinese used by isSystemEnabled.
            if (SystemUtils.isChineseLocale()) {
                group1.add(AddDevType.MtAirSwitch);
                group1.add(AddDevType.HotelMusicPanel);
            }

            if (APKUtils.isExtraDeviceEnabled(ctx)) {
                group1.add(AddDevType.WiFiCurtain);
                group1.add(AddDevType.VoicePanel);
            }

            group1.add(AddDevType.WiFiDoorLock);
            typesList.add(group1);

            List<AddDevType> group2 = new ArrayList<>();
            group2.add(AddDevType.Extension);
            group2.add(AddDevType.FeedbackSwitch);
            group2.add(AddDevType.FbSocket);
            group2.add(AddDevType.FbCurtain);
            group2.add(AddDevType.DoorLock);
            // Group2 therefore has 24 entries in a Chinese locale and 23 otherwise.
            if (SystemUtils.isChineseLocale()) {
                group2.add(AddDevType.DoorLockV2);
            }
            group2.add(AddDevType.MacroPanel_1);
            group2.add(AddDevType.MacroPanel_4);
            group2.add(AddDevType.Wall_MacroPanel);
            group2.add(AddDevType.SmartControl);
            group2.add(AddDevType.MotionSensor);
            group2.add(AddDevType.DoorSensor);
            group2.add(AddDevType.SoundAlarm);
            group2.add(AddDevType.ACPanel);
            group2.add(AddDevType.WaterLeakSensor);
            group2.add(AddDevType.SmokeSensor);
            group2.add(AddDevType.ShakeSensor);
            group2.add(AddDevType.FeedbackSceneSwitch);
            group2.add(AddDevType.ThiSensor);
            group2.add(AddDevType.Manipulator);
            group2.add(AddDevType.RegulateSwitch);
            group2.add(AddDevType.ConnectModule);
            group2.add(AddDevType.CardModule);
            group2.add(AddDevType.RelaySwitch);
            typesList.add(group2);

            // Group3 holds the same 13 types, in the same order, as the non-TAIITSU group of
            // getSimpleAddDevTypeGroups.
            List<AddDevType> group3 = new ArrayList<>();
            group3.add(AddDevType.AirCondition);
            group3.add(AddDevType.TV);
            group3.add(AddDevType.STB);
            group3.add(AddDevType.IPTV);
            group3.add(AddDevType.Curtain);
            group3.add(AddDevType.Fan);
            group3.add(AddDevType.SoundBox);
            group3.add(AddDevType.Light);
            group3.add(AddDevType.AC_FAN);
            group3.add(AddDevType.PROJECTOR);
            group3.add(AddDevType.AIR_PURIFIER);
            group3.add(AddDevType.ONE_KEY);
            group3.add(AddDevType.Custom);
            typesList.add(group3);

            List<AddDevType> group4 = new ArrayList<>();
            group4.add(AddDevType.OtherSecurity);
            typesList.add(group4);
        }
        return typesList;
    }

    /**
     * Always yields "&corp=0". Locale.ENGLISH keeps the digit in ASCII whatever the device locale.
     * The leading '&' suits appending to a query that already has a parameter.
     */
    public static String getCorpParam() {
        return String.format(Locale.ENGLISH, "&corp=%d", 0);
    }

    /**
     * Always returns the first constant declared in CompanyType, so the brand is set by the enum's
     * declaration order. Every comparison and switch in this class then takes the same branch for
     * the whole run.
     */
    public static CompanyType getCompanyType() {
        return CompanyType.values()[0];
    }

    /**
     * Returns the resource array as stored, in the order the resource file declares, with no brand
     * or locale filtering of its own.
     */
    public static String[] getDevTypeSubTitles(Context ctx) {
        return ctx.getResources().getStringArray(R.array.text_dev_type_sub_title);
    }

    public static String[] getDevTypeNames(Context ctx) {
        return ctx.getResources().getStringArray(R.array.text_dev_type);
    }

    /**
     * Reads through the push library's SharedUtils rather than SharePrefUtil. What comes back for
     * a key that was never written is up to SharedUtils.
     */
    public static String getFcmToken(Context ctx) {
        return SharedUtils.getString(ctx, "FCM_TOKEN");
    }

    /**
     * Builds a new array on each call, so callers may edit it freely. The entries are lowercase
     * keys without spaces, with "default_room" first.
     */
    public static String[] getDefaultRoomNames() {
        return new String[]{"default_room", "livingroom", "bedroom", "diningroom",
                "toilet", "bathroom", "kitchen", "childroom", "babyroom", "medium", "relax",
                "activity", "office", "meeting", "study", "cloakroom", "flower",
                "backyard", "corridor", "basement", "balcony", "attic", "pet", "toy", "roof"};
    }

    /**
     * Returns one group in either branch. The TAIITSU list matches group2 of getAddDevTypeGroups
     * for that brand, and the other list matches its group3. Unlike that method it needs no
     * Context and adds no conditional types.
     */
    public static List<List<AddDevType>> getSimpleAddDevTypeGroups() {
        List<List<AddDevType>> typesList = new ArrayList<>();
        if (getCompanyType() == CompanyType.TAIITSU) {
            List<AddDevType> group1 = new ArrayList<>();
            group1.add(AddDevType.AirCondition);
            group1.add(AddDevType.Dehumidifier);
            group1.add(AddDevType.Custom);
            typesList.add(group1);
        } else {
            List<AddDevType> group1 = new ArrayList<>();
            group1.add(AddDevType.AirCondition);
            group1.add(AddDevType.TV);
            group1.add(AddDevType.STB);
            group1.add(AddDevType.IPTV);
            group1.add(AddDevType.Curtain);
            group1.add(AddDevType.Fan);
            group1.add(AddDevType.SoundBox);
            group1.add(AddDevType.Light);
            group1.add(AddDevType.AC_FAN);
            group1.add(AddDevType.PROJECTOR);
            group1.add(AddDevType.AIR_PURIFIER);
            group1.add(AddDevType.ONE_KEY);
            group1.add(AddDevType.Custom);
            typesList.add(group1);
        }
        return typesList;
    }

    public static String[] getYkbDevTypeNames(Context ctx) {
        return ctx.getResources().getStringArray(R.array.text_ykb_dev_type);
    }

  /**
   * Returns the user to the login screen. With opreateWidgetServer true, it marks the session
   * logged out and then starts whichever widget services were flagged as available. With
   * tryHttpLogout true, it also sends a logout to the server through Global.soLib. Each flag can
   * be false to skip its step.
   */
  public static void gotoLoginPage(BaseActivity mActivity, boolean opreateWidgetServer, boolean tryHttpLogout) {
    Log.e("DEBUG", "gotoLoginPage OEM");
    if (opreateWidgetServer) {
      Log.e("DEBUG", "opreateWidgetServer");
      // Each flag defaults to false when absent, so a widget service that was never flagged is not
      // started.
      boolean securityAvirable = SharePrefUtil.getBoolean(mActivity, "WIDGET_SCURITY_AVIRABLE", false);
      boolean deviceAvirable = SharePrefUtil.getBoolean(mActivity, "WIDGET_DEVICE_AVIRABLE", false);
      boolean sceneAvirable = SharePrefUtil.getBoolean(mActivity, "WIDGET_SCENE_AVIRABLE", false);

      // putBoolean2 uses commit, which writes synchronously, so HAS_LOGIN is already false in
      // storage before any service below is started.
      SharePrefUtil.putBoolean2(mActivity, "HAS_LOGIN", false);
      if (securityAvirable) {
        mActivity.startService(new Intent(mActivity, SecurityService.class));
      }
      if (deviceAvirable) {
        mActivity.startService(new Intent(mActivity, DeviceCtrlService.class));
      }
      if (sceneAvirable) {
        mActivity.startService(new Intent(mActivity, SceneCtrlService.class));
      }
    }
    if (tryHttpLogout) {
      // Runs after the widget branch and before the login screen opens; its result is not read
      // here.
      Global.soLib.userHandle.toServerUserLoginOut();
    }
    // Global.isOpenLoginAty keeps repeated calls from stacking login screens. It is set here and
    // never cleared in this method. Login opens only while CrashApplication.activityCount is
    // positive.
    if (!Global.isOpenLoginAty && CrashApplication.activityCount > 0) {
      Log.e("DEBUG", "!Global.isOpenLoginAty && CrashApplication.mFinalCount > 0");
      Intent login = new Intent(mActivity, LoginActivity.class);
      // Every login screen launched from here carries fromStart set to true.
      login.putExtra("fromStart", true);
      mActivity.startActivity(login);
      Global.isOpenLoginAty = true;
    }
  }

    /**
     * Only SYLAREX and SYLAREX_STORE_VERSION builds initialise EzvizApplication, each with its
     * own key. Every other brand skips the init.
     */
    public static void initEzvizAppKey(Application mCrashApplication) {
        switch (getCompanyType()) {
            case SYLAREX:
                EzvizApplication.init(mCrashApplication, "YOUR_EZVIZ_APP_KEY");
                break;
            case SYLAREX_STORE_VERSION:
                EzvizApplication.init(mCrashApplication, "YOUR_EZVIZ_STORE_APP_KEY");
                break;
            default:
                break;
        }
    }

    public static boolean isGoogleServiceAvailable(Context ctx) {
        // The && short-circuits, so the package lookup runs only when Play services report
        // SUCCESS, and both checks must pass for true.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(ctx) == ConnectionResult.SUCCESS && isPlayStoreInstalled(ctx);
    }

    private static boolean isPlayStoreInstalled(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        try {
            // A missing package throws NameNotFoundException, which is caught below and ends in
            // false.
            ApplicationInfo ai = pm.getApplicationInfo("com.android.vending", 0);
            // A store that is installed but disabled returns false, as does one that has no launch
            // intent.
            if (ai.enabled) {
                Intent launchIntent = pm.getLaunchIntentForPackage("com.android.vending");
                return launchIntent != null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Only the two SYLAREX brands check for the store. Every other brand reports false whether or
     * not it is installed.
     */
    public static boolean isPlayStoreMissing(Context ctx) {
        switch (getCompanyType()) {
            case SYLAREX:
                return !isPlayStoreInstalled(ctx);
            case SYLAREX_STORE_VERSION:
                return !isPlayStoreInstalled(ctx);
            default:
                return false;
        }
    }

    /**
     * Depends only on the device language through SystemUtils.isSimplifiedChinese; the brand plays
     * no part here.
     */
    public static boolean isSystemEnabled() {
        return SystemUtils.isSimplifiedChinese();
    }
}
