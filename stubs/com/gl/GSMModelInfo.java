/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

import java.util.ArrayList;

public class GSMModelInfo {
    public GSMModelState mState;
    public GSMModelModel mModel;
    public String mSelfNum;
    public boolean mCallEn;
    public String mCallNum;
    public ArrayList<String> mSmsList;
    public LanguageType mLanguage;

    public GSMModelInfo(GSMModelState state, GSMModelModel model, String selfNum, boolean callEn, String callNum, ArrayList<String> smsList, LanguageType language) {
        this.mState = state;
        this.mModel = model;
        this.mSelfNum = selfNum;
        this.mCallEn = callEn;
        this.mCallNum = callNum;
        this.mSmsList = smsList;
        this.mLanguage = language;
    }

    public GSMModelState getState() {
        return mState;
    }

    public LanguageType getLanguage() {
        return mLanguage;
    }
}
