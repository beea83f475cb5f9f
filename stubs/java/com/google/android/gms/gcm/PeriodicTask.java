// Stand-in for the Play services periodic task and its builder, as FollowingSyncService builds it
// (shrunk setters: h service, d period, c flex, i tag, e persisted, j update current, f required
// network, g requires charging, b build). A value holder the stand-in scheduler keeps by tag.
package com.google.android.gms.gcm;

public class PeriodicTask {

    private final Class<? extends GcmTaskService> service;
    private final String tag;
    private final long period;
    private final long flex;

    private PeriodicTask(Builder builder) {
        this.service = builder.service;
        this.tag = builder.tag;
        this.period = builder.period;
        this.flex = builder.flex;
    }

    public Class<? extends GcmTaskService> getService() {
        return service;
    }

    public String getTag() {
        return tag;
    }

    public long getPeriod() {
        return period;
    }

    public long getFlex() {
        return flex;
    }

    public static class Builder {

        private Class<? extends GcmTaskService> service;
        private String tag;
        private long period;
        private long flex;

        public Builder h(Class<? extends GcmTaskService> service) {
            this.service = service;
            return this;
        }

        public Builder d(long periodSeconds) {
            this.period = periodSeconds;
            return this;
        }

        public Builder c(long flexSeconds) {
            this.flex = flexSeconds;
            return this;
        }

        public Builder i(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder e(boolean persisted) {
            return this;
        }

        public Builder j(boolean updateCurrent) {
            return this;
        }

        public Builder f(int requiredNetwork) {
            return this;
        }

        public Builder g(boolean requiresCharging) {
            return this;
        }

        public PeriodicTask b() {
            return new PeriodicTask(this);
        }
    }
}
