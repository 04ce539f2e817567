// Stand-in for the unavailable rokyinfo BLE SDK: whether the vehicle prompts on calls and messages (0 or 1).
package com.rokyinfo.ble.toolbox.protocol.model;

public class CallAndMsgParameter {
    private int mCallPrompt;
    private int mMsgPrompt;

    public int getCallPrompt() {
        return mCallPrompt;
    }

    public void setCallPrompt(int callPrompt) {
        mCallPrompt = callPrompt;
    }

    public int getMsgPrompt() {
        return mMsgPrompt;
    }

    public void setMsgPrompt(int msgPrompt) {
        mMsgPrompt = msgPrompt;
    }
}
