/*
 * Declares an abstract class whose only member is a no-argument constructor.
 */
package com.sylarex.smartPartner.activity.voice.baidu;

abstract class AutoCheck$Check {
    public AutoCheck$Check() {
        super();
    }
}
