/*
 * Abstract base for drawing onto a Canvas at a level set through setLevel; subclasses must
 * implement setLevel, and drawFrame draws nothing unless overridden.
 */
package com.sylarex.smartPartner.utils.renderer;

import android.graphics.Canvas;

public abstract class Renderer {

    public abstract void setLevel(int level);

    public void drawFrame(Canvas c, int x0, int y0, int width, int height, int frame) {}
}
