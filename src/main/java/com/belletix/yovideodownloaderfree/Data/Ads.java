/*
 * Immutable value for one promoted app, built by AdsStore.load from a JSON object's name, desc,
 * image and link strings and read back through its getters.
 */
package com.belletix.yovideodownloaderfree.Data;

/**
 * One promoted app of the More Apps screen. link is the store package id.
 */
public class Ads {
    private final String name;
    private final String desc;
    private final String image;
    private final String link;

    /**
     * The parameters are all strings in the same order as the JSON keys, so swapping two arguments
     * still compiles but mixes up the fields.
     */
    public Ads(String name, String desc, String image, String link) {
        this.name = name;
        this.desc = desc;
        this.image = image;
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
