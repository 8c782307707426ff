/*
 * Serializable record of one device's ids, types, name, MAC, update flag and note strings,
 * defaulting to zero, empty or false.
 */
package com.sylarex.smartPartner.activity.hotel.ble.bean

import java.io.Serializable

class BleSlaveDevice : Serializable {
    var sub_id = 0
    var sub_type = 0
    var main_type = ""
    var name = ""
    var mac = ""
    var need_update = false
    var notes = arrayOf<String>()
}
