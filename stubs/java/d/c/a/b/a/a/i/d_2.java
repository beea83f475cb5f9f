// Stand-in for the cast companion library's utilities (shrunk package d.c.a.b.a.a.i, class d_2):
// k shows a short toast with a string resource.
package d.c.a.b.a.a.i;

import android.content.Context;
import android.widget.Toast;

public class d_2 {

    public static void k(Context context, int resourceId) {
        Toast.makeText(context, context.getString(resourceId), Toast.LENGTH_SHORT).show();
    }
}
