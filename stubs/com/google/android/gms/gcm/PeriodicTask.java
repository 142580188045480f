// Stand-in for com.google.android.gms.gcm.PeriodicTask (Play services GCM network manager, not
// served): a task that repeats every period seconds, with a flex window before each run.
package com.google.android.gms.gcm;

public class PeriodicTask extends Task {

    private final long period;
    private final long flex;

    private PeriodicTask(Builder builder) {
        super(builder);
        if (builder.period <= 0) {
            throw new IllegalArgumentException("Period set cannot be less or equal to 0: " + builder.period);
        }
        period = builder.period;
        flex = builder.flex < 0 ? Math.min(period, 10 * period / 100) : Math.min(builder.flex, period);
    }

    public long getPeriod() {
        return period;
    }

    public long getFlex() {
        return flex;
    }

    public static class Builder extends Task.Builder {

        private long period = -1;
        private long flex = -1;

        public Builder() {
            isPersisted = true;
        }

        @Override
        public Builder setService(Class<? extends GcmTaskService> gcmTaskService) {
            serviceName = gcmTaskService.getName();
            return this;
        }

        @Override
        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        @Override
        public Builder setUpdateCurrent(boolean updateCurrent) {
            this.updateCurrent = updateCurrent;
            return this;
        }

        @Override
        public Builder setPersisted(boolean isPersisted) {
            this.isPersisted = isPersisted;
            return this;
        }

        @Override
        public Builder setRequiredNetwork(int requiredNetworkState) {
            this.requiredNetworkState = requiredNetworkState;
            return this;
        }

        public Builder setPeriod(long periodInSeconds) {
            period = periodInSeconds;
            return this;
        }

        public Builder setFlex(long flexInSeconds) {
            flex = flexInSeconds;
            return this;
        }

        @Override
        public PeriodicTask build() {
            return new PeriodicTask(this);
        }
    }
}
