/*
 * Holds scan settings, defaulting to a 10-second duration and a minimum signal of -120.
 */
package cn.wandersnail.ble;

import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;

import java.util.List;

public class ScanConfiguration {
    boolean onlyNewDevices;
    int scanDuration = 10 * 1000;
    int minRssi = -120;
    boolean allowDuplicates;
    List<ScanFilter> scanFilters;
    ScanSettings scanSettings;
}
