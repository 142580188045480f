// Stand-in for com.google.android.gms.gcm.Task (Play services GCM network manager, not served): a
// task that runs a GcmTaskService under a tag.
package com.google.android.gms.gcm;

public abstract class Task {

    public static final int NETWORK_STATE_CONNECTED = 0;
    public static final int NETWORK_STATE_UNMETERED = 1;
    public static final int NETWORK_STATE_ANY = 2;

    private final String serviceName;
    private final String tag;
    private final boolean updateCurrent;
    private final boolean persisted;
    private final int requiredNetwork;

    Task(Builder builder) {
        if (builder.serviceName == null || builder.tag == null) {
            throw new IllegalArgumentException("A task needs a service and a tag");
        }
        serviceName = builder.serviceName;
        tag = builder.tag;
        updateCurrent = builder.updateCurrent;
        persisted = builder.isPersisted;
        requiredNetwork = builder.requiredNetworkState;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getTag() {
        return tag;
    }

    public boolean isUpdateCurrent() {
        return updateCurrent;
    }

    public boolean isPersisted() {
        return persisted;
    }

    public int getRequiredNetwork() {
        return requiredNetwork;
    }

    public abstract static class Builder {

        protected String serviceName;
        protected String tag;
        protected boolean updateCurrent;
        protected boolean isPersisted;
        protected int requiredNetworkState = NETWORK_STATE_CONNECTED;

        public abstract Builder setService(Class<? extends GcmTaskService> gcmTaskService);

        public abstract Builder setTag(String tag);

        public abstract Builder setUpdateCurrent(boolean updateCurrent);

        public abstract Builder setPersisted(boolean isPersisted);

        public abstract Builder setRequiredNetwork(int requiredNetworkState);

        public abstract Task build();
    }
}
