// Stand-in for androidx.collection.SimpleArrayMap, under the name the code uses.
package collection;

import java.util.HashMap;

public class LookupMap extends HashMap<Object, Object> {
}
