// Stand-in for kotlin.jvm.internal.FunctionReferenceImpl under its minified name R0.e_2 (Kotlin runtime).
package R0;

import kotlin.jvm.internal.FunctionReferenceImpl;

/** A function reference; the callers' constructors leave out the flags, which are 0. */
public class e_2 extends FunctionReferenceImpl {
    /** The bound receiver (CallableReference.receiver). */
    public final Object b;

    public e_2(int arity, Class owner, String name, String signature) {
        super(arity, owner, name, signature, 0);
        this.b = getBoundReceiver();
    }

    public e_2(int arity, Object receiver, Class owner, String name, String signature) {
        super(arity, receiver, owner, name, signature, 0);
        this.b = receiver;
    }
}
