// Stands in for the Kotlin runtime's module-name lookup cache (kotlin.coroutines.jvm.internal.ModuleNameRetriever.Cache) under an invented name; stdlib keeps that class private.
package reflect.cache;

import java.lang.reflect.Method;

/** The three reflective methods that read a class's module name on Java 9 and later; null where the runtime has none. */
public final class MethodHolder {
    public final Method getModuleMethod;
    public final Method getDescriptorMethod;
    public final Method nameMethod;

    public MethodHolder(Method getModuleMethod, Method getDescriptorMethod, Method nameMethod) {
        this.getModuleMethod = getModuleMethod;
        this.getDescriptorMethod = getDescriptorMethod;
        this.nameMethod = nameMethod;
    }
}
