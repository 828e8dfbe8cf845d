// Stand-in for Markwon's LinkResolver, under the name the code uses.
package markdown;

import android.view.View;

public interface LinkHandler {
    void onLinkClicked(View view, String link);
}
