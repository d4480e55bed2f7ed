// Stand-in for Firebase JobDispatcher (not served on Maven Central): schedule starts the job's service at once.
package com.firebase.jobdispatcher;

public final class Job {
    final Class<? extends JobService> service;

    private Job(Builder builder) {
        this.service = builder.service;
    }

    public static final class Builder {
        private Class<? extends JobService> service;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            return this;
        }

        public Job build() {
            return new Job(this);
        }
    }
}
