/*
 * Serializable template holding a device list and a macro list, both empty by default.
 */
package com.sylarex.smartPartner.activity.hotel.configurable.bean

import java.io.Serializable

class TemplateData : Serializable {
    var device_list: List<TemplateDevice> = emptyList()
    var macro_list: List<TemplateMacro> = emptyList()
}
