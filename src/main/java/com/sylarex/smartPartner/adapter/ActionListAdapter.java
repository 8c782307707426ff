/*
 * Binds each scene action to a scene_action_item row. The row shows the device name together with
 * action and delay texts built by SceneUtils, or a deleted-device label when the action has no
 * device.
 */
package com.sylarex.smartPartner.adapter;

import android.content.Context;
import android.view.View;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.been.MarcoActionInfo;
import com.sylarex.smartPartner.utils.SceneUtils;
import com.gl.DeviceInfo;

import java.util.List;

public class ActionListAdapter extends CommonAdapter<MarcoActionInfo> {
    private final Context context;

    public ActionListAdapter(Context context, List<MarcoActionInfo> datas) {
        super(context, R.layout.scene_action_item, datas);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder helper, MarcoActionInfo item, int position) {
        // Hidden on every bind, so no row in this list ever offers a delete button.
        helper.getView(R.id.btn_del).setVisibility(View.GONE);
        DeviceInfo devInfo = item.deviceInfo;
        // A null deviceInfo marks an action whose device is gone, and only the name field is
        // filled then.
        if(devInfo == null) {
            helper.setText(R.id.action_name, this.context.getResources().getString(R.string.text_had_del_decive));
        }
        else {
            helper.setText(R.id.action_name, devInfo.mName);
            helper.setText(R.id.text_action, SceneUtils.getActionText(this.context, item).toString());
            helper.setText(R.id.text_delay, SceneUtils.getDelayText(item, this.context));
        }
    }
}
