package com.sylarex.glsdk;

/**
 * What a GLService reports, as JSON in the "ENTITY" extra of its "com.sylarex.GL_JSON" broadcast.
 * Subclasses fill it in initEntity.
 */
public class GLEntity {
}
