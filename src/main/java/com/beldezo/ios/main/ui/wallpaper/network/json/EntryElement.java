/*
 * Gson model for one feed row. Field names match the JSON keys exactly, with the $ included,
 * because Gson maps by field name here. Renaming a field leaves it null after parsing.
 */
package com.beldezo.ios.main.ui.wallpaper.network.json;

public class EntryElement{
    /**
     * Full-size image URL column, passed on as fullUrl and loaded by the pager.
     */
    private Gsx$url gsx$url;
    private CategoryElement[] category;
    private LinkElement[] link;
    /**
     * Date column, copied as text into WallpaperData.
     */
    private Gsx$date gsx$date;
    private Updated updated;
    /**
     * Name column, the first WallpaperData argument.
     */
    private Gsx$name gsx$name;
    /**
     * Thumbnail URL column, passed on as thumbUrl and shown in the grid.
     */
    private Gsx$thumb gsx$thumb;
    private Id id;
    /**
     * Blur URL column, passed on as blurUrl; the field name must stay spelled as the JSON key for
     * Gson to fill it.
     */
    private Gsx$blurrurl gsx$blurrurl;
    private Title title;
    private Content content;
    public void setGsx$url(Gsx$url gsx$url){
        this.gsx$url=gsx$url;
    }
    public Gsx$url getGsx$url(){
        return this.gsx$url;
    }
    public void setCategory(CategoryElement[] category){
        this.category=category;
    }
    public CategoryElement[] getCategory(){
        return this.category;
    }
    public void setLink(LinkElement[] link){
        this.link=link;
    }
    public LinkElement[] getLink(){
        return this.link;
    }
    public void setGsx$date(Gsx$date gsx$date){
        this.gsx$date=gsx$date;
    }
    public Gsx$date getGsx$date(){
        return this.gsx$date;
    }
    public void setUpdated(Updated updated){
        this.updated=updated;
    }
    public Updated getUpdated(){
        return this.updated;
    }
    public void setGsx$name(Gsx$name gsx$name){
        this.gsx$name=gsx$name;
    }
    public Gsx$name getGsx$name(){
        return this.gsx$name;
    }
    public void setGsx$thumb(Gsx$thumb gsx$thumb){
        this.gsx$thumb=gsx$thumb;
    }
    public Gsx$thumb getGsx$thumb(){
        return this.gsx$thumb;
    }
    public void setId(Id id){
        this.id=id;
    }
    public Id getId(){
        return this.id;
    }
    public void setGsx$blurrurl(Gsx$blurrurl gsx$blurrurl){
        this.gsx$blurrurl=gsx$blurrurl;
    }
    public Gsx$blurrurl getGsx$blurrurl(){
        return this.gsx$blurrurl;
    }
    public void setTitle(Title title){
        this.title=title;
    }
    public Title getTitle(){
        return this.title;
    }
    public void setContent(Content content){
        this.content=content;
    }
    public Content getContent(){
        return this.content;
    }
}
