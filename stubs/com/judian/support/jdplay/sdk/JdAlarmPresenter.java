// Stand-in for the JdPlay speaker SDK (com.judian.support.jdplay; a music speaker on the LAN, not rebuilt):
// keeps each speaker's alarms in memory, so what is set reads back on the next load.
package com.judian.support.jdplay.sdk;

import android.content.Context;

import com.judian.support.jdplay.api.JdDeviceManager;
import com.judian.support.jdplay.entity.AlarmEntity;
import com.judian.support.jdplay.internal.MainThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JdAlarmPresenter implements JdAlarmContract.Presenter {
    private static final Map<String, List<AlarmEntity>> ALARMS = new HashMap<>();
    private final Context context;
    private final JdAlarmContract.View view;

    public JdAlarmPresenter(Context context, JdAlarmContract.View view) {
        this.context = context.getApplicationContext();
        this.view = view;
    }

    private List<AlarmEntity> alarms() {
        String uuid = String.valueOf(JdDeviceManager.getInstance(context).getSelectedUuid());
        List<AlarmEntity> list = ALARMS.get(uuid);
        if (list == null) {
            list = new ArrayList<>();
            ALARMS.put(uuid, list);
        }
        return list;
    }

    private int indexOf(List<AlarmEntity> list, String id) {
        for (int i = 0; i < list.size(); i++) {
            if (String.valueOf(list.get(i).getId()).equals(id)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void loadAlarms() {
        final List<AlarmEntity> copy;
        synchronized (ALARMS) {
            copy = new ArrayList<>(alarms());
        }
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                view.onLoadAlarmsSuccess(copy);
            }
        });
    }

    @Override
    public void setAlarm(final AlarmEntity alarm) {
        synchronized (ALARMS) {
            List<AlarmEntity> list = alarms();
            int index = indexOf(list, alarm.getId());
            if (index >= 0) {
                list.set(index, alarm);
            } else {
                list.add(alarm);
            }
        }
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                view.onSetAlarmSuccess(alarm);
            }
        });
    }

    @Override
    public void updateAlarm(final AlarmEntity alarm) {
        final boolean found;
        synchronized (ALARMS) {
            List<AlarmEntity> list = alarms();
            int index = indexOf(list, alarm.getId());
            found = index >= 0;
            if (found) {
                list.set(index, alarm);
            }
        }
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (found) {
                    view.onUpdateAlarmSuccess(alarm);
                } else {
                    view.onOperationFail(-1, "no such alarm");
                }
            }
        });
    }

    @Override
    public void deleteAlarm(final String alarmId) {
        final boolean found;
        synchronized (ALARMS) {
            List<AlarmEntity> list = alarms();
            int index = indexOf(list, alarmId);
            found = index >= 0;
            if (found) {
                list.remove(index);
            }
        }
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (found) {
                    view.onDeleteAlarmSuccess(alarmId);
                } else {
                    view.onOperationFail(-1, "no such alarm");
                }
            }
        });
    }
}
