/*
 * Lists fixed temperature and humidity thresholds. Each threshold becomes an above and a below
 * option, typed TEMPERATURE or HUMIDITY and carrying the SDK's threshold value string.
 */
package com.sylarex.thinker.scene.condition.setter;

import android.content.Context;
import android.os.Handler;
import com.sylarex.smart.v2.R;
import com.gl.ConditionType;
import com.sylarex.smartPartner.been.ConditionDevInfo;
import com.sylarex.smartPartner.data.Global;

/** Temperature and humidity sensor: a reading rising above or falling below a threshold. */
public class ThiSensorConditionSetter extends ConditionSetter {

    public ThiSensorConditionSetter(Context context, ConditionDevInfo devInfo, boolean isEdit, boolean isTrigger, int editPos,
              boolean isFromSceneDetailPage, Handler handler) {
        super(context, devInfo, isEdit, isTrigger, editPos, isFromSceneDetailPage, handler);
    }

    @Override
    protected void addOptions() {
        // Thresholds every 5 degrees from 0 to 40 and every 10 % from 10 to 90.
        for (int t = 0; t <= 40; t += 5) {
            // Nine temperatures (0, 5 .. 40) give 18 options, and nine humidities (10, 20 .. 90)
            // give another 18, 36 in all. Every value fits the byte cast.
            addOption(context.getString(R.string.text_tem) + " > " + t + "℃", ConditionType.TEMPERATURE, Global.soLib.conditionHandle.getTempHumValueString((byte) t, true));
            addOption(context.getString(R.string.text_tem) + " < " + t + "℃", ConditionType.TEMPERATURE, Global.soLib.conditionHandle.getTempHumValueString((byte) t, false));
        }
        // NewSceneUtil.thresholdText reads these back by trying 0 to 100, which covers every
        // threshold listed here.
        for (int h = 10; h <= 90; h += 10) {
            addOption(context.getString(R.string.text_humidity) + " > " + h + "%", ConditionType.HUMIDITY, Global.soLib.conditionHandle.getTempHumValueString((byte) h, true));
            addOption(context.getString(R.string.text_humidity) + " < " + h + "%", ConditionType.HUMIDITY, Global.soLib.conditionHandle.getTempHumValueString((byte) h, false));
        }
    }
}
