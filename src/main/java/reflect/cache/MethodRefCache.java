/*
 * Shared method holders: cachedMethods stays null until it is set, and NO_METHODS holds three null
 * methods.
 */
package reflect.cache;

import java.lang.reflect.Method;

public abstract class MethodRefCache {
    public static MethodHolder cachedMethods = null;
    public static final MethodHolder NO_METHODS = new MethodHolder((Method) null, (Method) null, (Method) null);
}
