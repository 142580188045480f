package com.beldezo.ios.main.ui.wallpaper.network.json;

/**
 * Gson model for an entry's name cell, text in $t.
 */
public class Gsx$name{
    private String $t;
    public void set$t(String $t){
        this.$t=$t;
    }
    public String get$t(){
        return this.$t;
    }
}
