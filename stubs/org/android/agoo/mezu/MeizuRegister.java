// Stand-in for the Umeng/agoo vendor push channel register (MeizuRegister, a vendor push service, not rebuilt): the
// vendor's push service is not reached here, so register() does nothing and no vendor token comes back.
package org.android.agoo.mezu;

import android.content.Context;

public final class MeizuRegister {
    private MeizuRegister() {
    }

    public static void register(Context context, String appId, String appKey) {
    }
}
