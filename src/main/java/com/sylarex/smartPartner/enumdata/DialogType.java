/*
 * Eight dialog variants, from text and number input to alarm and warning dialogs.
 */
package com.sylarex.smartPartner.enumdata;

public enum  DialogType {
    InputDialog,
    Common,
    CustomDialog,
    InputNumber,
    SecurityAlarm,
    WarningDialog,
    TowInputDialog,
    CustomTitleDialog
}
