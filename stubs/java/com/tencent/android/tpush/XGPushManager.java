// Stand-in for the Tencent XG push service, which can't be reached: registration answers locally.
package com.tencent.android.tpush;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class XGPushManager {

    /**
     * Registers the device under the account and answers through the callback with a token made
     * from the app's package and the account, so the same account always gets the same token.
     */
    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        String token = UUID.nameUUIDFromBytes((context.getPackageName() + "/" + account)
                .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        callback.onSuccess(token, 0);
    }
}
