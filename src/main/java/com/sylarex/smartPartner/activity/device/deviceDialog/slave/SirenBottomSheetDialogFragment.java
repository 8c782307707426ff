/*
 * Displays the doorbell and alarm sound settings of a siren slave in a bottom sheet. onStart binds
 * four text views, registers for siren-check and state broadcasts, then requests fresh device
 * state and a siren check. Each state reply sends the siren check again. The thinkerSirenCheckOk
 * reply reads the global siren list and maps each 1-based voice number to a song name, and a
 * failure shows a toast.
 */
package com.sylarex.smartPartner.activity.device.deviceDialog.slave;

import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.deviceDialog.BaseBottomSheetDialogFragment;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.gl.DevConnectState;
import com.gl.SirenInfo;
import com.gl.SirenSetType;
import com.gl.SlaveStateInfo;

public class SirenBottomSheetDialogFragment extends BaseBottomSheetDialogFragment {
    private TextView doorbellSongText;
    private TextView doorbellVolumeText;
    private TextView sirenSongText;
    private TextView sirenVolumeText;

    @Override
    protected int getLayoutResId() {
        return R.layout.bottom_sheet_dialog_siren;
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerSirenCheckOk");
        filter.addAction("thinkerSirenCheckFail");
        filter.addAction("thinkerSubStateOk");
        registerDeviceReceiver(filter);

        doorbellSongText = contentView.findViewById(R.id.doorbellSongTv);
        doorbellVolumeText = contentView.findViewById(R.id.doorbellSoundTv);
        sirenSongText = contentView.findViewById(R.id.sirenSongTv);
        sirenVolumeText = contentView.findViewById(R.id.sirenSoundTv);

        Global.soLib.deviceHandle.deviceSingleStateCheckReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        requestSirenCheck();
    }

    @Override
    public void handleDeviceBroadcast(Intent intent) {
        switch (intent.getAction()) {
            case "thinkerSubStateOk":
                requestSirenCheck();
                break;
            case "thinkerSirenCheckOk":
                int type;
                int alarmVoice = 0;
                int alarmVolume = 0;
                int bellVoice = 0;
                int bellVolume = 0;
                // If several entries share a type, the last one wins. A type with no entry keeps
                // voice 0 and volume 0.
                for (SirenInfo info : Global.sirenInfoList) {
                    Log.e("SlaveHandleImp 11", "Type = " + info.mType.name() + " ; mVoice = " + info.mVoice
                            + "; mVolume = " + info.mVolume);
                    type = info.mType.ordinal();
                    if (type == SirenSetType.ALARM.ordinal()) {
                        alarmVoice = info.mVoice;
                        alarmVolume = info.mVolume;
                    }
                    if (type == SirenSetType.DOORBELL.ordinal()) {
                        bellVoice = info.mVoice;
                        bellVolume = info.mVolume;
                    }
                }
                // Voice numbers are 1-based, so voice 3 selects array index 2. A value out of
                // range, including 0 for a missing entry, falls back to the first song name.
                int bellSong = bellVoice - 1;
                String[] bellSongArray = getContext().getResources().getStringArray(R.array.text_slave_bell_song);
                if (bellSong >= bellSongArray.length || bellSong < 0) {
                    doorbellSongText.setText(bellSongArray[0]);
                } else {
                    doorbellSongText.setText(bellSongArray[bellSong]);
                }

                doorbellVolumeText.setText(getContext().getString(R.string.text_slave_volume) + bellVolume);

                int sirenSong = alarmVoice - 1;
                String[] sirenSongArray = getContext().getResources().getStringArray(R.array.text_slave_sound_song);
                if (sirenSong >= sirenSongArray.length || sirenSong < 0) {
                    sirenSongText.setText(sirenSongArray[0]);
                } else {
                    sirenSongText.setText(sirenSongArray[sirenSong]);
                }
                sirenVolumeText.setText(getContext().getString(R.string.text_slave_volume) + alarmVolume);
                break;
            case "thinkerSirenCheckFail":
                ToastUtils.show(getContext(), R.string.text_load_data_failed);
                break;
        }
    }


    /**
     * An offline device gets a toast and no check request, so the texts keep their previous
     * values.
     */
    public void requestSirenCheck() {
        SlaveStateInfo state = Global.soLib.slaveHandle.getSlaveState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        if (state.mOnline == DevConnectState.OFFLINE) {
            ToastUtils.show(getContext(), R.string.text_dev_offline);
            return;
        }
        Global.soLib.slaveHandle.thinkerSirenCheckReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
    }


}
