/*
 * Holds one theme built by ThemeApi.parseThemes: its name, banner URL, its text entries and its
 * frame image URLs.
 */
package com.zenroro.shayriapps.model;

import java.util.ArrayList;

public class ThemeData {
    String name;
    ArrayList<String> texts;
    ArrayList<String> frames;

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    String bannerUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<String> getTexts() {
        // Returns the stored list itself, so a caller's changes to it show up in this theme.
        return texts;
    }

    public void setTexts(ArrayList<String> texts) {
        this.texts = texts;
    }

    public ArrayList<String> getFrames() {
        return frames;
    }

    public void setFrames(ArrayList<String> frames) {
        this.frames = frames;
    }
}
