package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX's ad formats: the ones the project's ads use, with their labels.
 */
public class MaxAdFormat {

    public static final MaxAdFormat BANNER = new MaxAdFormat("BANNER");
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTER");
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED");
    public static final MaxAdFormat NATIVE = new MaxAdFormat("NATIVE");

    private final String label;

    private MaxAdFormat(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
