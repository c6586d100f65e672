// Stand-in for Flurry AppCircle's Offer; only the members this project calls.
package com.flurry.android;

public class Offer {
    private final long id;
    private final String name;
    private final String description;
    private final String image;
    private final int price;

    public Offer(long id, String name, String description, String image, int price) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.image = image;
        this.price = price;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /** URL of the offer's image. */
    public String getImage() {
        return image;
    }

    public int getPrice() {
        return price;
    }
}
