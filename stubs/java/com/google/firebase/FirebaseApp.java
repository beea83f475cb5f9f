// Stand-in for the Firebase app registry: getInstance() is the default app, get(Class) hands out
// the component registered for a type. The only component asked for is
// FirebaseDynamicLinks, whose implementation is made on first use.
package com.google.firebase;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.internal.FirebaseDynamicLinksImpl;

import java.util.HashMap;
import java.util.Map;

public class FirebaseApp {

    private static FirebaseApp defaultApp;

    private final Map<Class<?>, Object> components = new HashMap<>();

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp getInstance() {
        // Made on demand; Firebase throws if the default app is uninitialized.
        if (defaultApp == null) {
            defaultApp = new FirebaseApp();
        }
        return defaultApp;
    }

    public synchronized <T> T get(Class<T> type) {
        Object component = components.get(type);
        if (component == null && type == FirebaseDynamicLinks.class) {
            component = new FirebaseDynamicLinksImpl();
            components.put(type, component);
        }
        return type.cast(component);
    }
}
