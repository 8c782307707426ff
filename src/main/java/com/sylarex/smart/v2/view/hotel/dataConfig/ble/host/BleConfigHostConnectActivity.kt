/*
 * Declares an activity class that adds nothing to BaseComposeActivity.
 */
package com.sylarex.smart.v2.view.hotel.dataConfig.ble.host

import com.sylarex.smart.v2.view.BaseComposeActivity

class BleConfigHostConnectActivity : BaseComposeActivity()
