/*
 * Serializable macro within a template. It holds identity and display fields, push and auto flags,
 * and lists of trigger conditions, additional conditions and actions. Each list entry is one of
 * the two nested classes below, and every field defaults to zero, empty or false.
 */
package com.sylarex.smartPartner.activity.hotel.configurable.bean

import java.io.Serializable

class TemplateMacro : Serializable {
    var macro_id = 0
    var name = ""
    var icon = 0
    var push_on = false
    var auto_on = false
    var triggers: List<ConditionCatecory> = emptyList()
    var security_mode = ""
    var members = ""
    var additionals: List<ConditionCatecory> = emptyList()
    var actions: List<ActionCatecory> = emptyList()

    /**
     * As an inner class, it can only be created from a TemplateMacro instance and keeps a
     * reference to it, which Java serialization writes along with it.
     */
    inner class ConditionCatecory : Serializable {
        var sub_id = 0
        var mian_device_index = 0
        var type = 0
        var value = ""
        var begin = 0
        var end = 0
        var time = 0
        var duration = 0
        var week = 0
        var security_type = 0
        var security_mode: String? = ""
        var unlock_PWD_ID = 0
    }

    /**
     * Also inner, so each action likewise carries a reference to its enclosing TemplateMacro.
     */
    inner class ActionCatecory : Serializable {
        var mian_device_index = 0
        var sub_id = 0
        var type = 0
        var value = ""
        var delay = 0
        var jdPlay = ""
        var voice = ""
        var address = ""
        var address_count = ""
        var mac = ""
        var subId_list = arrayOf<String>()
        var ctrl_macro = 0
        var irData = ""

    }


}
