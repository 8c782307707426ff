/*
 * Lists door lock history records, each row showing a formatted time and an action line. The
 * action line starts with the globally selected device's name and a dash. A description follows
 * only when that device is a slave whose sub type maps to DOOR_LOCK_V2, chosen from the record
 * type. App openings also carry the account, and fingerprint openings the user id, both after a
 * tab.
 */
package com.sylarex.smartPartner.adapter;

import android.content.Context;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.data.Global;
import com.gl.DoorLockRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DoorLockHistoryListAdapter extends CommonAdapter<DoorLockRecord> {


    public DoorLockHistoryListAdapter(Context context, List<DoorLockRecord> datas) {
        super(context, R.layout.histroy_record_listview_item, datas);
    }

    @Override
    public void convert(ViewHolder holder, DoorLockRecord data, int position) {
        // mTime holds seconds and is cast to long before multiplying by 1000, so large values
        // cannot overflow int arithmetic; for example, 90 becomes 90000 ms. The formatter is built
        // per row and uses the default locale and time zone.
        holder.setText(R.id.time, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(((long) data.mTime) * 1000L)));
        StringBuilder stringBuilder = new StringBuilder();
        // The name comes from Global.deviceInfo, not the record, so every row carries the same
        // prefix.
        stringBuilder.append(Global.deviceInfo.mName);
        stringBuilder.append("-");
        // For any device other than a slave DOOR_LOCK_V2, or an unlisted record type, the action
        // reads only the name followed by "-".
        switch (Global.deviceInfo.mMainType) {
            case SLAVE:
                switch (Global.soLib.roomHandle.getSlaveType(Global.deviceInfo.mSubType)) {
                    case DOOR_LOCK_V2 :
                        switch (data.mType) {
                            case SERVER:
                                stringBuilder.append(mContext.getResources().getString(R.string.text_locked_up_by_server));
                                break;
                            // Example: an app opening by account "u1" reads name, dash, the app
                            // label, a tab, then "u1".
                            case APP:
                                stringBuilder.append(mContext.getResources().getString(R.string.text_locked_up_by_app));
                                stringBuilder.append("\t");
                                stringBuilder.append(data.mAccount);
                                break;
                            case CARD:
                                stringBuilder.append(mContext.getResources().getString(R.string.text_locked_up_by_card));
                                break;
                            case FINGERPRINT:
                                stringBuilder.append(mContext.getResources().getString(R.string.text_locked_up_by_fingerprint));
                                stringBuilder.append("\t");
                                stringBuilder.append(data.mUserId);
                                break;
                            case PASSWORD:
                                stringBuilder.append(mContext.getResources().getString(R.string.text_locked_up_by_pass));
                                break;
                            case MIX:
                                stringBuilder.append(mContext.getResources().getString(R.string.text_mix_open_door));
                                break;
                            case TEMP:
                                stringBuilder.append(mContext.getResources().getString(R.string.text_temp_open_door));
                                break;
                            case ALARM01:
                                stringBuilder.append(mContext.getResources().getString(R.string.text_be_pried_open_door));
                                break;
                            case ALARM02:
                                stringBuilder.append(mContext.getResources().getString(R.string.text_password_error_six));
                                break;
                            case ALARM04:
                                stringBuilder.append(mContext.getResources().getString(R.string.text_door_low));
                                break;
                            case ALARM08:
                                stringBuilder.append(mContext.getResources().getString(R.string.text_locked_up_by_key));
                                break;
                            case ALARM10:
                                stringBuilder.append(mContext.getResources().getString(R.string.text_be_held_open_door));
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        holder.setText(R.id.action, stringBuilder.toString());
    }
}
