// Stand-in for the xUtils HTTP handler (not served). The project keeps one per running download
// on Episode and stores only its State; State carries the int code download events pass around.
package com.lidroid.xutils.http;

public class HttpHandler {

    public enum State {
        NULL(-1), WAITING(0), STARTED(1), LOADING(2), FAILURE(3), CANCELLED(4), SUCCESS(5);

        private final int value;

        State(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        /**
         * An unknown code gives NULL, the state of an episode never queued.
         */
        public static State valueOf(int value) {
            for (State state : values()) {
                if (state.value == value) {
                    return state;
                }
            }
            return NULL;
        }
    }
}
