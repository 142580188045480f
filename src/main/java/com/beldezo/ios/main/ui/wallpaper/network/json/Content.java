package com.beldezo.ios.main.ui.wallpaper.network.json;

/**
 * Holds the content text under $t and its type.
 */
public class Content{
    private String type;
    private String $t;
}
