// Stand-in for the Xiaomi app-store update SDK's XiaomiUpdateAgent (com.xiaomi.market.sdk). The store's
// update check is a remote service that is not here: there is never an update, so nothing happens.
package com.xiaomi.market.sdk;

import android.content.Context;

public final class XiaomiUpdateAgent {

    private XiaomiUpdateAgent() {
    }

    public static void update(Context context) {
    }
}
