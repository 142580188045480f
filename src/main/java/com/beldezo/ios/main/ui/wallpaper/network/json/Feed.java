/*
 * Gson model for the top-level object of a sheet list feed. GetWallpaperData reads only entry,
 * turning each element into a WallpaperData; the other fields hold feed metadata. Names with $
 * such as xmlns$gsx must match the JSON keys exactly, so renaming a field leaves it null.
 */
package com.beldezo.ios.main.ui.wallpaper.network.json;

public class Feed{
    private CategoryElement[] category;
    /**
     * Namespace values arrive as plain strings, unlike the $t-wrapped values.
     */
    private String xmlns;
    private LinkElement[] link;
    private AuthorElement[] author;
    private String xmlns$gsx;
    /**
     * Rows of the sheet in feed order; Gson leaves this null when the key is absent.
     */
    private EntryElement[] entry;
    private Updated updated;
    /**
     * Gson matches the lowercase field name to the key; the mixed-case type name plays no part.
     */
    private OpenSearch$totalResults opensearch$totalresults;
    private String xmlns$opensearch;
    private Id id;
    private Title title;
    private OpenSearch$startIndex opensearch$startindex;
    public void setCategory(CategoryElement[] category){
        this.category=category;
    }
    public CategoryElement[] getCategory(){
        return this.category;
    }
    public void setXmlns(String xmlns){
        this.xmlns=xmlns;
    }
    public String getXmlns(){
        return this.xmlns;
    }
    public void setLink(LinkElement[] link){
        this.link=link;
    }
    public LinkElement[] getLink(){
        return this.link;
    }
    public void setAuthor(AuthorElement[] author){
        this.author=author;
    }
    public AuthorElement[] getAuthor(){
        return this.author;
    }
    public void setXmlns$gsx(String xmlns$gsx){
        this.xmlns$gsx=xmlns$gsx;
    }
    public String getXmlns$gsx(){
        return this.xmlns$gsx;
    }
    public void setEntry(EntryElement[] entry){
        this.entry=entry;
    }
    public EntryElement[] getEntry(){
        return this.entry;
    }
    public void setUpdated(Updated updated){
        this.updated=updated;
    }
    public Updated getUpdated(){
        return this.updated;
    }
    public void setOpensearch$totalresults(OpenSearch$totalResults opensearch$totalresults){
        this.opensearch$totalresults=opensearch$totalresults;
    }
    public OpenSearch$totalResults getOpensearch$totalresults(){
        return this.opensearch$totalresults;
    }
    public void setXmlns$opensearch(String xmlns$opensearch){
        this.xmlns$opensearch=xmlns$opensearch;
    }
    public String getXmlns$opensearch(){
        return this.xmlns$opensearch;
    }
    public void setId(Id id){
        this.id=id;
    }
    public Id getId(){
        return this.id;
    }
    public void setTitle(Title title){
        this.title=title;
    }
    public Title getTitle(){
        return this.title;
    }
    public void setOpensearch$startindex(OpenSearch$startIndex opensearch$startindex){
        this.opensearch$startindex=opensearch$startindex;
    }
    public OpenSearch$startIndex getOpensearch$startindex(){
        return this.opensearch$startindex;
    }
}
