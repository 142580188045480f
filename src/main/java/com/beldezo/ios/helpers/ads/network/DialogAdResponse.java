package com.beldezo.ios.helpers.ads.network;

public class DialogAdResponse {

    private Integer on;
    private String title, text, url;
    private String icon;

    public DialogAdResponse() {

    }

    public DialogAdResponse(Integer on, String title, String text, String url, String icon) {
        this.on = on;
        this.title = title;
        this.text = text;
        this.url = url;
        this.icon = icon;
    }

    public static DialogAdResponse copyWithFormattedUrl(DialogAdResponse response) {
        return new DialogAdResponse(response.on, response.title, response.text,
                "market://details?id=" + response.url, response.icon);
    }

    public Integer getOn() {
        return on;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }

}
