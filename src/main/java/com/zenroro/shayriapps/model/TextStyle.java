/*
 * Default text styling: yellow text and shadow, size 20, radius 3.
 */
package com.zenroro.shayriapps.model;

import android.graphics.Color;

public class TextStyle {

    int textColor = Color.YELLOW;
    int shadowColor = Color.YELLOW;

    float textSize = 20;
    int shadowRadius = 3;
}
