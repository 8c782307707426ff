package com.sylarex.smartPartner.activity.hotel.configurable.bean

import java.io.Serializable

/**
 * Serializable record of one template device: ids, types, name, MAC, room and file ids, notes and
 * a sync flag, defaulting to zero, empty or false.
 */
class TemplateDevice : Serializable {
    var ctrl_id = 0
    var main_device_index = 0
    var main_type = ""
    var sub_id = 0
    var sub_type = 0
    var name = ""
    var mac = ""
    var room_id = 0
    var file_id = 0
    var UID = 0
    var carrier = 0
    var notes = arrayOf<String>()
    var isSync = false

}
