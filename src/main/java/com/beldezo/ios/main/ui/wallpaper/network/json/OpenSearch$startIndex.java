package com.beldezo.ios.main.ui.wallpaper.network.json;

/**
 * Gson model for the feed's start index, kept as text in $t.
 */
public class OpenSearch$startIndex{
    private String $t;
    public void set$t(String $t){
        this.$t=$t;
    }
    public String get$t(){
        return this.$t;
    }
}
