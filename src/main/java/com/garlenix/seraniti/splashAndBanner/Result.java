package com.garlenix.seraniti.splashAndBanner;

/**
 * One splash or banner ad. Field names are the JSON keys: splash is the splash image URL, image
 * the banner image URL, link the page opened on a tap, timeInSeconds the display time as a
 * whole-number string. An empty name on the first ad turns the ads off.
 */
public class Result {

    private String name;
    private String image;
    private String splash;
    private String link;
    private String timeInSeconds;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getSplash() {
        return splash;
    }

    public String getLink() {
        return link;
    }

    public String getTimeInSeconds() {
        return timeInSeconds;
    }
}
