// Stand-in for the cast companion library's configuration and its builder (shrunk name b_2), as
// App.configureCast calls them. The options shape a device session, which the stand-in never has,
// so none of them is kept.
package com.google.android.libraries.cast.companionlibrary.cast;

import java.util.Locale;

public class CastConfiguration {

    private CastConfiguration() {
    }

    public static class b_2 {

        public b_2(String applicationId) {
        }

        public b_2 u() {
            return this;
        }

        public b_2 v() {
            return this;
        }

        public b_2 w() {
            return this;
        }

        public b_2 x() {
            return this;
        }

        public b_2 y(boolean enabled) {
            return this;
        }

        public b_2 A(boolean relaunch, Locale locale) {
            return this;
        }

        public b_2 B(int policy) {
            return this;
        }

        public b_2 s(int action, boolean showInCompactView) {
            return this;
        }

        public b_2 z(int seconds) {
            return this;
        }

        public CastConfiguration t() {
            return new CastConfiguration();
        }
    }
}
