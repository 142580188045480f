package com.beldezo.ios.main.ui.wallpaper.network.json;

/**
 * Gson model for the feed's total result count, as text in $t.
 */
public class OpenSearch$totalResults{
    private String $t;
    public void set$t(String $t){
        this.$t=$t;
    }
    public String get$t(){
        return this.$t;
    }
}
