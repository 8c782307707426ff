package cn.wandersnail.ble;

public final class BuildConfig {

}
