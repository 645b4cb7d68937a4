// Stand-in for play-services-gcm: a task run once; the Builder accepts the settings the job queue passes.
package com.google.android.gms.gcm;

import android.os.Bundle;

public class OneoffTask extends Task {

    private OneoffTask(String tag) {
        super(tag);
    }

    public static class Builder {

        private String tag;

        public Builder() {
        }

        public Builder setExecutionWindow(long windowStartDelaySeconds, long windowEndDelaySeconds) {
            return this;
        }

        public Builder setExtras(Bundle extras) {
            return this;
        }

        public Builder setPersisted(boolean persisted) {
            return this;
        }

        public Builder setRequiredNetwork(int requiredNetworkState) {
            return this;
        }

        public Builder setService(Class<? extends GcmTaskService> service) {
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Keeps only the tag and checks nothing; the library's build rejects a task with no
         * service or execution window.
         */
        public OneoffTask build() {
            return new OneoffTask(tag);
        }
    }
}
