// Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Cloud Messaging; push gets
// a stand-in): a topic subscription is checked and logged; nothing is sent.
package com.google.firebase.messaging;

import android.util.Log;

import java.util.regex.Pattern;

public class FirebaseMessaging {

    private static final Pattern TOPIC_NAME = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");
    private static FirebaseMessaging instance;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public void subscribeToTopic(String topic) {
        if (topic != null && topic.startsWith("/topics/")) {
            topic = topic.substring("/topics/".length());
        }
        if (topic == null || !TOPIC_NAME.matcher(topic).matches()) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
        Log.d("FirebaseMessaging", "subscribeToTopic " + topic);
    }
}
