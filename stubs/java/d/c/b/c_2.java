// Stand-in for the Firebase app registry (shrunk name c_2): h() is the default app, f(Class)
// hands out the component registered for a type. The only component asked for is
// FirebaseDynamicLinks, whose implementation is made on first use.
package d.c.b;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.internal.FirebaseDynamicLinksImpl;

import java.util.HashMap;
import java.util.Map;

public class c_2 {

    private static c_2 defaultApp;

    private final Map<Class<?>, Object> components = new HashMap<>();

    private c_2() {
    }

    public static synchronized c_2 h() {
        if (defaultApp == null) {
            defaultApp = new c_2();
        }
        return defaultApp;
    }

    public synchronized <T> T f(Class<T> type) {
        Object component = components.get(type);
        if (component == null && type == FirebaseDynamicLinks.class) {
            component = new FirebaseDynamicLinksImpl();
            components.put(type, component);
        }
        return type.cast(component);
    }
}
