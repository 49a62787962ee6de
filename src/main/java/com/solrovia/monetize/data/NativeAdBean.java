/*
 * A mutable holder for a native ad's title, text, icon image URL and main image URL. Nothing is
 * validated, and each field stays null until its setter is called.
 */
package com.solrovia.monetize.data;

/**
 * One native ad as the ad cards show it, whatever SDK it came from.
 */
public class NativeAdBean {

    private String title;
    private String text;
    private String iconImageUrl;
    private String mainImageUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public void setIconImageUrl(String iconImageUrl) {
        this.iconImageUrl = iconImageUrl;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public void setMainImageUrl(String mainImageUrl) {
        this.mainImageUrl = mainImageUrl;
    }
}
