package com.beldezo.ios.main.ui.wallpaper.network.json;

/**
 * Gson model for an entry or feed updated value, in $t.
 */
public class Updated{
    private String $t;
    public void set$t(String $t){
        this.$t=$t;
    }
    public String get$t(){
        return this.$t;
    }
}
