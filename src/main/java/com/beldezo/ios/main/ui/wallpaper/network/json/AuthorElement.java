/*
 * Gson model for a feed author, holding email and name objects that each wrap a $t text value.
 */
package com.beldezo.ios.main.ui.wallpaper.network.json;

public class AuthorElement{
    private Email email;
    private Name name;
   public void setEmail(Email email){
        this.email=email;
    }
    public Email getEmail(){
        return this.email;
    }
    public void setName(Name name){
        this.name=name;
    }
    public Name getName(){
        return this.name;
    }
}
