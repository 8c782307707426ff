/*
 * Concrete SlaveControlObserver that overrides nothing and adds no behaviour.
 */
package com.sylarex.smartPartner.handle;

import com.gl.SlaveControlObserver;

public class SlaveControlHandleImp extends SlaveControlObserver {
}
