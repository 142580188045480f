package com.beldezo.ios.main.ui.wallpaper.network.json;

/**
 * Holds the title text under $t and its type.
 */
public class Title{
    private String type;
    private String $t;
}
