/*
 * Declares an instantiable class whose only member is a no-argument constructor.
 */
package com.sylarex.smartPartner.activity.voice.baidu;

public class FileUtil {
    public FileUtil() {
        super();
    }
}
