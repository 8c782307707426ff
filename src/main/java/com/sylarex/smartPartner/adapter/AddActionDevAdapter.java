/*
 * Binds each device to a home_scene_item cell: its name, plus an icon and tint chosen by
 * NewDeviceUtils. Only the SYLAREX_STORE_VERSION company type also fills the online-state text and
 * the selected state of the status icon. For device kinds with no status to show, it hides both of
 * those views.
 */
package com.sylarex.smartPartner.adapter;

import com.sylarex.smartPartner.activity.device.NewDeviceUtils;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.been.DevDrawableAndStateInfo;
import com.sylarex.smartPartner.utils.OemUtils;
import com.gl.CompanyType;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;

import java.util.List;

public class AddActionDevAdapter extends CommonAdapter<DeviceInfo> {
    public AddActionDevAdapter(Context context, List<DeviceInfo> datas) {
        super(context, R.layout.home_scene_item, datas);
    }

    @Override
    public void convert(ViewHolder helper, DeviceInfo item, int position) {
        helper.setText(R.id.remote_name, item.mName);
        DevDrawableAndStateInfo devImgAndState = NewDeviceUtils.getDevDrawableAndState(this.mContext, item);
        helper.setImageResource(R.id.grid_list_itme_img, devImgAndState.getDevIcon());
        ((ImageView)helper.getView(R.id.grid_list_itme_img)).setColorFilter(devImgAndState.getDevIconColor());
        // Other company types get only the name and icon, and the status views are not touched.
        if(OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
            View v = helper.getView(R.id.state_icon);
            // Selected for any state except OFFLINE.
            boolean flag = devImgAndState.getState() != DevDrawableAndStateInfo.State.OFFLINE;
            v.setSelected(flag);
            // Most devices get a generic online or offline label, while SYLAREX and SLAVE devices
            // show the text from getDevStateDesc instead.
            if(item.mMainType != DeviceMainType.SYLAREX && item.mMainType != DeviceMainType.SLAVE) {
                helper.setText(R.id.online_state, devImgAndState.getState() == DevDrawableAndStateInfo.State.OFFLINE ? R.string.text_offline : R.string.text_online);
            }
            else {
                helper.setText(R.id.online_state, devImgAndState.getDevStateDesc());
            }

            // Cameras with sub-type 0, doorbells and RF315M devices hide both status views and
            // return before the visibility reset below.
            if(((item.mMainType == DeviceMainType.CAMERA && item.mSubType == 0) || item.mMainType == DeviceMainType.DOORBELL || item.mMainType == DeviceMainType.RF315M)) {
                helper.getView(R.id.online_state).setVisibility(View.GONE);
                helper.getView(R.id.state_icon).setVisibility(View.GONE);
                return;
            }

            if(item.mMainType == DeviceMainType.RF315M) {
                helper.getView(R.id.online_state).setVisibility(View.GONE);
                helper.getView(R.id.state_icon).setVisibility(View.GONE);
                return;
            }

            // Every other device type sets both views visible explicitly rather than relying on
            // the layout default.
            helper.getView(R.id.online_state).setVisibility(View.VISIBLE);
            helper.getView(R.id.state_icon).setVisibility(View.VISIBLE);
        }
    }
}
