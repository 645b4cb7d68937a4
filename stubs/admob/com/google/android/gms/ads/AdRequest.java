// Stand-in for the ads SDK: an ad request; keywords are accepted and nothing ever serves it.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        /**
         * Drops the keyword and returns the builder, whereas the SDK's builder records it as a
         * targeting keyword on the built request.
         */
        public Builder addKeyword(String keyword) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
