// Stand-in for the Facebook SDK: routes activity results to registered callbacks; here nothing is ever pending.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // This stub always returns false, while the SDK's manager returns true when a
                    // registered callback handles the result.
                    return false;
                }
            };
        }
    }
}
