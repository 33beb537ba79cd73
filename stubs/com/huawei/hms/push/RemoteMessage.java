// Stand-in for Huawei's HMS push SDK (a device push service, not served here): a delivered message.
package com.huawei.hms.push;

import java.util.Map;

public class RemoteMessage {
    private final String data;
    private final Map<String, String> dataOfMap;
    private final Notification notification;

    public RemoteMessage(String data, Map<String, String> dataOfMap, String intentUri) {
        this.data = data;
        this.dataOfMap = dataOfMap;
        this.notification = new Notification(intentUri);
    }

    public String getData() {
        return data;
    }

    public Map<String, String> getDataOfMap() {
        return dataOfMap;
    }

    /**
     * These getters give null or 0 in this stub; HMS returns the delivered message's actual
     * values.
     */
    public String getFrom() {
        return null;
    }

    public String getTo() {
        return null;
    }

    public String getMessageId() {
        return null;
    }

    public long getSentTime() {
        return 0;
    }

    public int getMessageType() {
        return 0;
    }

    public int getTtl() {
        return 0;
    }

    public String getToken() {
        return null;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String intentUri;

        Notification(String intentUri) {
            this.intentUri = intentUri;
        }

        public String getIntentUri() {
            return intentUri;
        }
    }
}
