/*
 * Plain holder; callers set the public name and keyType fields directly.
 */
package com.sylarex.smartPartner.been;

import com.gl.KeyType;

/**
 * A key type a custom remote key can take, with its display name.
 */
public class CustomType {
    public String name;
    public KeyType keyType;
}
