// Stand-in for the Umeng/agoo vendor push channel register (MiPushRegistar, a vendor push service, not rebuilt): the
// vendor's push service is not reached here, so register() does nothing and no vendor token comes back.
package org.android.agoo.xiaomi;

import android.content.Context;

public final class MiPushRegistar {
    private MiPushRegistar() {
    }

    public static void register(Context context, String appId, String appKey) {
    }
}
