/*
 * Stand-in for GoogleCloudMessaging of Google Play services, whose push service is not served
 * here. It hands out one registration id per sender id, made here, and delivers no messages.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GoogleCloudMessaging {

    private static final Map<String, String> registrationIds = new HashMap<String, String>();

    private GoogleCloudMessaging() {
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    public String register(String... senderIds) throws IOException {
        synchronized (registrationIds) {
            String senders = Arrays.toString(senderIds);
            String id = registrationIds.get(senders);
            if (id == null) {
                id = "APA91b" + UUID.randomUUID().toString().replace("-", "");
                registrationIds.put(senders, id);
            }
            return id;
        }
    }
}
