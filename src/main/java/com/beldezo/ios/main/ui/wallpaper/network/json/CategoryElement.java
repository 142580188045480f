package com.beldezo.ios.main.ui.wallpaper.network.json;

/**
 * Gson model of a category entry of the feed; fields are filled by name.
 */
public class CategoryElement{
    private String scheme;
    private String term;
}
