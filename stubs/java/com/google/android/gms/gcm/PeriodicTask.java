// Stand-in for the Play services periodic task and its builder, as FollowingSyncService builds it
// (shrunk setters: h service, d period, c flex, i tag, e persisted, j update current, f required
// network, g requires charging, b build). A value holder the stand-in scheduler keeps by tag; only
// the service and the tag are kept.
package com.google.android.gms.gcm;

public class PeriodicTask {

    private final Class<? extends GcmTaskService> service;
    private final String tag;

    private PeriodicTask(Builder builder) {
        this.service = builder.service;
        this.tag = builder.tag;
    }

    public Class<? extends GcmTaskService> getService() {
        return service;
    }

    public String getTag() {
        return tag;
    }

    public static class Builder {

        private Class<? extends GcmTaskService> service;
        private String tag;

        public Builder h(Class<? extends GcmTaskService> service) {
            this.service = service;
            return this;
        }

        public Builder d(long periodSeconds) {
            return this;
        }

        public Builder c(long flexSeconds) {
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
