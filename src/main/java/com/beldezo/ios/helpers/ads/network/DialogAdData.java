/*
 * Holds one dialog ad once its icon is stored locally; Gson serializes these fields into the JSON
 * string that DialogAdService saves.
 */
package com.beldezo.ios.helpers.ads.network;

public class DialogAdData {

    private Integer dialogId;
    private String title, text, url;
    private String iconPath;

    public DialogAdData() {

    }

    public DialogAdData(Integer dialogId, String title, String text, String url, String iconPath) {
        this.dialogId = dialogId;
        this.title = title;
        this.text = text;
        this.url = url;
        this.iconPath = iconPath;
    }

}
