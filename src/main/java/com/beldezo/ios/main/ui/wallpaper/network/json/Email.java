/*
 * Gson model holding an author's email text in $t.
 */
package com.beldezo.ios.main.ui.wallpaper.network.json;

public class Email{
    private String $t;
    public void set$t(String $t){
        this.$t=$t;
    }
    public String get$t(){
        return this.$t;
    }
}
