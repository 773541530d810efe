// Stand-in for the Facebook Audience Network banner ads, which no registry serves here and
// whose ad service is not reachable: test device ids are only recorded, with no effect.
package com.facebook.ads;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AdSettings {

    private static final Set<String> TEST_DEVICES = Collections.synchronizedSet(new HashSet<>());

    private AdSettings() {
    }

    public static void addTestDevice(String deviceId) {
        TEST_DEVICES.add(deviceId);
    }
}
