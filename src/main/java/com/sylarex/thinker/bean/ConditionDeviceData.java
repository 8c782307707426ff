/*
 * Pairs a ConditionDevType value with an ArrayList of ConditionDevInfo entries, both held in
 * public, mutable fields.
 */
package com.sylarex.thinker.bean;

import com.sylarex.smartPartner.been.ConditionDevInfo;
import com.sylarex.smartPartner.enumdata.ConditionDevType;

import java.util.ArrayList;

public class ConditionDeviceData {
    public ConditionDevType mType;
    public ArrayList<ConditionDevInfo> mConditionDevInfos;
}
