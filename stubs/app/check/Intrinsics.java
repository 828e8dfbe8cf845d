// Stands in for kotlin.jvm.internal.Intrinsics under an invented name (with the runtime helpers the app nests in it).
package app.check;


/**
 * Kotlin's compiler-emitted checks. The app's two-argument checks pass the name first and the value second,
 * the reverse of Kotlin's, so each hands on with the arguments swapped.
 */
public final class Intrinsics {
    private Intrinsics() {
    }

    public static boolean areEqual(Object first, Object second) {
        return kotlin.jvm.internal.Intrinsics.areEqual(first, second);
    }

    public static void checkNotNull(Object value) {
        kotlin.jvm.internal.Intrinsics.checkNotNull(value);
    }

    public static void checkNotNullParameter(String name, Object value) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, name);
    }

    public static void throwUninitializedPropertyAccessException(String name) {
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException(name);
    }

    /** The same checks under the names the app calls them by (`Intrinsics.Checks`, `app.check.Checks`, ...). */
    public static final class Checks {
        private Checks() {
        }

        public static boolean areEqual(Object first, Object second) {
            return kotlin.jvm.internal.Intrinsics.areEqual(first, second);
        }

        public static boolean isSame(Object first, Object second) {
            return kotlin.jvm.internal.Intrinsics.areEqual(first, second);
        }

        public static void checkNotNull(Object value) {
            kotlin.jvm.internal.Intrinsics.checkNotNull(value);
        }

        public static void requireNonNull(Object value) {
            kotlin.jvm.internal.Intrinsics.checkNotNull(value);
        }

        public static void requireNotNull(Object value) {
            kotlin.jvm.internal.Intrinsics.checkNotNull(value);
        }

        public static void checkNotNull(String name, Object value) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, name);
        }

        public static void requireNotNull(String name, Object value) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, name);
        }

        public static void checkNotNullParameter(String name, Object value) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, name);
        }

        public static void checkParameter(String name, Object value) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, name);
        }

        public static void checkNotNullParam(String name, Object value) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, name);
        }

        public static void requireParam(String name, Object value) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, name);
        }

        public static void requireNonNullParam(String name, Object value) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, name);
        }

        public static void checkNotNullExpressionValue(String expression, Object value) {
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, expression);
        }

        public static void checkNotNullExpression(String expression, Object value) {
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, expression);
        }

        public static void checkExpression(String expression, Object value) {
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, expression);
        }

        public static void checkValue(String expression, Object value) {
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, expression);
        }

        public static void requireValue(String expression, Object value) {
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, expression);
        }

        public static void requireNonNullValue(String expression, Object value) {
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, expression);
        }

        public static void throwUninitialized(String name) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException(name);
        }

        public static void throwUninitializedPropertyAccessException(String name) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException(name);
        }

        public static void uninitialized(String name) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException(name);
        }

        public static void fail(String name) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException(name);
        }
    }

    /**
     * The class that owns the function a callable reference names (FallbackLauncher's {@code fallback}): a
     * FunctionRefBase only keeps its Class object.
     */
    public static final class CollectionArrays {
        private CollectionArrays() {
        }
    }

    /** Kotlin's base of callable references, as the app's own function classes extend it (R0.e_2 under another name). */
    public abstract static class FunctionRefBase extends R0.e_2 {
        public FunctionRefBase(int arity, Class owner, String name, String signature) {
            super(arity, owner, name, signature);
        }

        public FunctionRefBase(int arity, Object receiver, Class owner, String name, String signature) {
            super(arity, receiver, owner, name, signature);
        }
    }
}
