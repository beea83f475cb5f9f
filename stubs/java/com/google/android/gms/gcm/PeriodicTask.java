// Stand-in for the Play services periodic task and its builder, as FollowingSyncService builds it.
// A value holder the stand-in scheduler keeps by tag; only the service and the tag are kept.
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

        public Builder setService(Class<? extends GcmTaskService> service) {
            this.service = service;
            return this;
        }

        public Builder setPeriod(long periodSeconds) {
            return this;
        }

        public Builder setFlex(long flexSeconds) {
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setPersisted(boolean persisted) {
            return this;
        }

        public Builder setUpdateCurrent(boolean updateCurrent) {
            return this;
        }

        public Builder setRequiredNetwork(int requiredNetwork) {
            return this;
        }

        public Builder setRequiresCharging(boolean requiresCharging) {
            return this;
        }

        /**
         * No checks here; Play services' build throws when the service, tag or period is missing.
         */
        public PeriodicTask build() {
            return new PeriodicTask(this);
        }
    }
}
