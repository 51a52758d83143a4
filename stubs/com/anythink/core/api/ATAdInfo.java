// Stand-in for the AnyThink (TopOn) ad SDK, which can't be had here: what an ad tells of itself
// when it plays.
package com.anythink.core.api;

public class ATAdInfo {
    private final String placementId;
    private final double publisherRevenue;
    private final String adNetworkType;

    public ATAdInfo(String placementId, double publisherRevenue, String adNetworkType) {
        this.placementId = placementId;
        this.publisherRevenue = publisherRevenue;
        this.adNetworkType = adNetworkType;
    }

    public double getPublisherRevenue() {
        return publisherRevenue;
    }

    public String getAdNetworkType() {
        return adNetworkType;
    }

    @Override
    public String toString() {
        return "ATAdInfo{placementId=" + placementId + ", revenue=" + publisherRevenue + ", network=" + adNetworkType + "}";
    }
}
