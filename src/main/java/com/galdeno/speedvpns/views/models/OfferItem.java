/*
 * Holds five strings for one offer, read through getters named differently from the fields:
 * getDays returns the name, getBalance the price and getDuration the day count.
 */
package com.galdeno.speedvpns.views.models;

/**
 * An offer or score item as the back end lists it.
 */
public class OfferItem {
    private final String id;
    private final String name;
    private final String imgUrl;
    private final String price;
    private final String dayCount;

    /**
     * Values are kept as given, with no parsing, so numbers stay text and no format is checked.
     */
    public OfferItem(String id, String name, String imgUrl, String price, String dayCount) {
        this.id = id;
        this.name = name;
        this.imgUrl = imgUrl;
        this.price = price;
        this.dayCount = dayCount;
    }

    public String getId() {
        return id;
    }

    /**
     * @return the name, which tells the days that the item gives
     */
    public String getDays() {
        return name;
    }

    /**
     * @return the price in coins
     */
    public String getBalance() {
        return price;
    }

    /**
     * @return the day count that an extension asks for
     */
    public String getDuration() {
        return dayCount;
    }
}
