// Stand-in for the Umeng/agoo vendor push channel register (OppoRegister, a vendor push service, not rebuilt): the
// vendor's push service is not reached here, so register() does nothing and no vendor token comes back.
package org.android.agoo.oppo;

import android.content.Context;

public final class OppoRegister {
    private OppoRegister() {
    }

    public static void register(Context context, String appKey, String appSecret) {
    }
}
