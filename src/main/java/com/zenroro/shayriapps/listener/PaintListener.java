package com.zenroro.shayriapps.listener;

import android.graphics.Shader;

/**
 * Receives text paint settings: size, color, shadow offset and radius, shader and alpha.
 */
public interface PaintListener {
    void setTextSize(float size);

    void setColor(int rgb);

    void setShadow(int dx, int dy, int radius);

    void setShader(Shader shader);

    void setAlpha(int alpha);
}
