// Stand-in for Markwon's RenderProps, under the name the code uses: values a visitor hands to span factories.
package markdown;

import java.util.HashMap;
import java.util.Map;

public class RenderProps {
    public final Map<String, Object> values = new HashMap<>();
}
