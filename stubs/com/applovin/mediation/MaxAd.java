package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX's filled ad: served by the stand-in network "AppLovin" with a revenue
 * of 0 (a stand-in ad pays nothing) and a creative id counted up per ad. The placement is the one
 * given to the show.
 */
public class MaxAd {

    private static int creativeCount;

    private final String adUnitId;
    private final MaxAdFormat format;
    private final String networkName;
    private final String creativeId;
    private String placement;

    public MaxAd(String adUnitId, MaxAdFormat format, String networkName) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.networkName = networkName;
        synchronized (MaxAd.class) {
            creativeId = String.valueOf(++creativeCount);
        }
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public String getNetworkName() {
        return networkName;
    }

    public double getRevenue() {
        return 0;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public String getPlacement() {
        return placement;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }
}
