// Stand-in for the Umeng/agoo vendor push channel register (HuaWeiRegister, a vendor push service, not rebuilt): the
// vendor's push service is not reached here, so register() does nothing and no vendor token comes back.
package org.android.agoo.huawei;

import android.content.Context;

public final class HuaWeiRegister {
    private HuaWeiRegister() {
    }

    public static void register(Context context) {
    }
}
