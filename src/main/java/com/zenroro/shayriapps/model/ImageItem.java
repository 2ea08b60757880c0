/*
 * Holds one image URL, set through setImageUrl.
 */
package com.zenroro.shayriapps.model;

public class ImageItem {
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    String imageUrl;
}
