package com.beldezo.ios.main.ui.wallpaper.network.json;

/**
 * Gson model of a link entry of the feed; fields are filled by name.
 */
public class LinkElement{
    private String rel;
    private String type;
    private String href;
}
