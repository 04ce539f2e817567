package com.mirelix.tboard.util;

import android.content.Context;

/**
 * Debug message helpers; they do nothing in this build.
 */
public class ToastTool {

    /**
     * Both overloads ignore their arguments, including the Context.
     */
    public static void showDebugMessage(String message){
    }

    public static void showDebugMessage(Context context, String message){
    }

}
