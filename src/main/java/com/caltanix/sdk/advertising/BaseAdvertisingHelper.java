/*
 * Every load, show and ready check takes the AdFunction of the ad kind, so one helper serves
 * several kinds. Subclasses read the delegate the game handed in through getDelegate.
 */
package com.caltanix.sdk.advertising;

import com.caltanix.sdk.BaseModule;

/**
 * The helper of one ad platform. CGAdvertising initializes it with its section of the settings
 * and hands it the logins; the game loads and shows ads through it and hands in its delegate.
 */
public abstract class BaseAdvertisingHelper extends BaseModule {

    protected abstract CGAdDelegate getDelegate();

    public abstract void setDelegate(CGAdDelegate delegate);

    public abstract void showAd(AdFunction function, String adUnitId);

    public abstract void loadAd(AdFunction function, String adUnitId);

    public abstract boolean isAdLoaded(AdFunction function, String adUnitId);
}
