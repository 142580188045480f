package com.beldezo.ios.main.ui.wallpaper.network.json;

/**
 * Gson root of the list feed; the rows are under feed.
 */
public class GJson{
    private String version;
    private String encoding;
    private Feed feed;
    public Feed getFeed(){
        return this.feed;
    }
}
