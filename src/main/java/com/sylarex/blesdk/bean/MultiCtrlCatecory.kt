/*
 * Serializable holder pairing a device id with a road number.
 */
package com.sylarex.blesdk.bean

import java.io.Serializable

class MultiCtrlCatecory : Serializable{
    var device_id = 0

    var road = 0
}
