/*
 * Wraps a Bluetooth device found by scanning, with its address, name, signal strength, raw
 * advertisement bytes and scan result, and lets it be sorted, compared and sent through a Parcel.
 * Identity rests on the address alone: equals and hashCode both use it. The connection state comes
 * from the shared BleManager connection when one exists, falling back to the stored field. Parcel
 * writing and reading must keep the same field order: device, scan result, record length and
 * bytes, name, address, rssi, state name.
 */
package cn.wandersnail.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class Device implements Comparable<Device>, Cloneable, Parcelable {
    String address;
    String name;
    int rssi;
    byte[] scanRecord;
    ScanResult scanResult;
    private BluetoothDevice bluetoothDevice;
    ConnectionState connectionState = ConnectionState.DISCONNECTED;

    public Device(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
        // A null device name becomes an empty string, so name is never null when compareTo calls
        // name.compareTo.
        this.name = bluetoothDevice.getName() == null ? "" : bluetoothDevice.getName();
        this.address = bluetoothDevice.getAddress();
    }


    @Override
    public int compareTo(Device o) {
        // Orders by strongest signal first and breaks ties by name; an rssi of 0 is treated as
        // unknown and sorts first. E.g. -40 against -70 gives compare(-70, -40), which is
        // negative, so -40 comes first.
        if (this.rssi == 0) {
            return -1;
        } else if (o.rssi == 0) {
            return 1;
        }
        int rst = Integer.compare(o.rssi, this.rssi);
        return rst == 0 ? name.compareTo(o.name) : rst;
    }

    public String getAddress() {
        return address;
    }

    public ConnectionState getConnectionState() {
        // A live connection held by BleManager takes precedence over the locally stored state.
        Connection info = BleManager.getInstance().getConnection(this);
        return info == null ? connectionState : info.getConnectionState();
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Device)) {
            return false;
        }
        Device other = (Device) obj;
        return address.equals(other.address);
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    /**
     * Returns null, not false, when connectability is unknown: below API 26 or when there is no
     * scan result.
     */
    public Boolean isConnectable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && scanResult != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return scanResult.isConnectable();
            }
        }
        return null;
    }

    @Override
    public int hashCode() {
        return address.hashCode();
    }

    public void readFromParcel(Parcel source) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            scanResult = source.readParcelable(ScanResult.class.getClassLoader());
        }
        // A length of -1 (written for a null scanRecord) or 0 leaves scanRecord unset.
        int len = source.readInt();
        if (len > 0) {
            scanRecord = new byte[len];
            source.readByteArray(scanRecord);
        }
        String str = source.readString();
        name = str == null ? "" : str;
        // A missing address throws NullPointerException here, because equals and hashCode depend
        // on it.
        address = Objects.requireNonNull(source.readString());
        rssi = source.readInt();
        // valueOf throws IllegalArgumentException if the string is not the name of a
        // ConnectionState constant.
        connectionState = ConnectionState.valueOf(source.readString());
    }

    @Override
    public String toString() {
        return "Device{" +
                "name='" + name + '\'' +
                ", address='" + address + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The BluetoothDevice is written first because the Parcel constructor reads it before
        // calling readFromParcel.
        dest.writeParcelable(this.bluetoothDevice, flags);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dest.writeParcelable(this.scanResult, flags);
        }
        if (this.scanRecord != null) {
            dest.writeInt(this.scanRecord.length);
            dest.writeByteArray(this.scanRecord);
        } else {
            dest.writeInt(-1);
        }
        dest.writeString(this.name);
        dest.writeString(this.address);
        dest.writeInt(this.rssi);
        // A null state matches no constant, so no string is written for it.
        for (ConnectionState state : ConnectionState.values()) {
            if (state == this.connectionState) {
                dest.writeString(this.connectionState.name());
                break;
            }
        }
    }

    /**
     * Reads the device first, then the remaining fields in the order writeToParcel wrote them.
     */
    protected Device(Parcel in) {
        this.bluetoothDevice = in.readParcelable(BluetoothDevice.class.getClassLoader());
        readFromParcel(in);
    }

    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel source) {
            return new Device(source);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
