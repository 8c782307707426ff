/*
 * Keeps the slave detail screen's composable lambdas as fields of one singleton, each built once
 * when the object is initialised. Fields are grouped by name prefix into top bar,
 * clear-connect-module, update, clear-config and delete texts. RowScope-typed fields go into row
 * slots and plain ones serve as titles. Each lambda reads its string through stringResource when
 * it runs, so the text follows the resources in effect at composition.
 */
package com.sylarex.smart.v2.view.device.slave

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.ui.GLTopAppBar

object ComposableSingletonsSlaveDetailActivityKt {
    /*
     *
     * 这个对象的作用，主要是优化重组，避免不必要的重组。
     * 一般就是内联函数，函数的参数的lambda，很可能出现定义变化，跟着重组，但是这重组没用的话，那就这样就定义一个变量。这样就不会反复重组了。
     * */

    @JvmField
    internal val deviceAttributeTopBar: @Composable () -> Unit = @Composable {
        // The resource is read inside the lambda rather than when the field is initialised,
        // because stringResource can only be called from a composable context.
        GLTopAppBar(stringResource(R.string.text_device_attribute))
    }


    /**
     * The RowScope receiver matches row-scoped content slots. clearConnectModuleOkLabel,
     * updateOkLabel and clearConfigOkLabel show the same text but are separate instances, so
     * editing one leaves the others unchanged.
     */
    @JvmField
    internal val clearConnectModuleOkLabel: @Composable RowScope.() -> Unit = @Composable {
        Text(stringResource(R.string.text_ok))
    }


    /**
     * The cancel labels all read text_cancel. Like the OK labels, each is a separate instance.
     */
    @JvmField
    internal val clearConnectModuleCancelLabel: @Composable RowScope.() -> Unit = @Composable {
        Text(stringResource(R.string.text_cancel))
    }


    /**
     * clearConnectModuleTitle and clearConfigTitle show the same text. Each caller keeps its own
     * field, so changing one does not change the other.
     */
    @JvmField
    internal val clearConnectModuleTitle: @Composable () -> Unit = @Composable {
        Text(stringResource(R.string.text_clear_configuration))
    }


    @JvmField
    internal val updateOkLabel: @Composable RowScope.() -> Unit = @Composable {
        Text(stringResource(R.string.text_ok))
    }


    @JvmField
    internal val updateCancelLabel: @Composable RowScope.() -> Unit = @Composable {
        Text(stringResource(R.string.text_cancel))
    }


    /**
     * Unlike the two clear-configuration titles, the update and delete titles each read their own
     * note string.
     */
    @JvmField
    internal val updateNoteTitle: @Composable () -> Unit = @Composable {
        Text(stringResource(R.string.text_slave_ble_fw_update_note))
    }


    @JvmField
    internal val clearConfigOkLabel: @Composable RowScope.() -> Unit = @Composable {
        Text(stringResource(R.string.text_ok))
    }


    @JvmField
    internal val clearConfigCancelLabel: @Composable RowScope.() -> Unit = @Composable{
        Text(stringResource(R.string.text_cancel))
    }


    @JvmField
    internal val clearConfigTitle: @Composable () -> Unit = @Composable {
        Text(stringResource(R.string.text_clear_configuration))
    }


    /**
     * The delete group's confirm label reads text_delete instead of the text_ok used by the other
     * confirm labels.
     */
    @JvmField
    internal val deleteLabel: @Composable RowScope.() -> Unit = @Composable {
        Text(stringResource(R.string.text_delete))
    }


    @JvmField
    internal val deleteCancelLabel: @Composable RowScope.() -> Unit = @Composable {
        Text(stringResource(R.string.text_cancel))
    }


    @JvmField
    internal val deleteNoteTitle: @Composable () -> Unit = @Composable {
        Text(stringResource(R.string.text_DEVICE_DELETE_NOTE))
    }

}
