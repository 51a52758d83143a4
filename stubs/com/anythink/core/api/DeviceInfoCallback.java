// Stand-in for the AnyThink (TopOn) ad SDK, which can't be had here: receives the device info
// that the SDK's test mode reports.
package com.anythink.core.api;

public interface DeviceInfoCallback {

    void deviceInfo(String info);
}
