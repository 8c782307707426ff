/*
 * Holds per-connection settings with package-visible defaults (write interval, timeouts, retry and
 * reconnect limits, priority and option codes) and a list of reconnect intervals. Write options
 * are looked up per service and characteristic pair from a private map. The one setter shown
 * returns this so calls can be chained.
 */
package cn.wandersnail.ble;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ConnectionConfiguration {
    int writeInterval = 600;
    int connectTimeout = 10 * 1000;
    int scanTimeout = 3 * 1000;
    int maxReconnectCount = -1;
    int retryCount = 3;
    boolean autoReconnect = true;
    int connectPriority = 2;
    int connectOption = 1;
    private final Map<String, WriteOptions> writeOptionsMap = new HashMap<>();
    final List<Pair<Integer, Integer>> reconnectIntervals = new ArrayList<>();

    public ConnectionConfiguration() {
        // Seeded in ascending order of the first element (0, 1, 3, 5, 10), with second elements
        // growing from 2 000 to 60 000.
        reconnectIntervals.add(Pair.create(0, 2 * 1000));
        reconnectIntervals.add(Pair.create(1, 5 * 1000));
        reconnectIntervals.add(Pair.create(3, 10 * 1000));
        reconnectIntervals.add(Pair.create(5, 30 * 1000));
        reconnectIntervals.add(Pair.create(10, 60 * 1000));
    }

    /**
     * The key is the service UUID string, a colon, then the characteristic UUID string; a pair
     * with no stored options yields null.
     */
    WriteOptions getWriteOptions(UUID serviceUuid, UUID characteristicUuid) {
        return writeOptionsMap.get(serviceUuid + ":" + characteristicUuid);
    }

    public ConnectionConfiguration setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
        return this;
    }
}
