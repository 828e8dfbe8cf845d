/*
 * Checks and rewrites URL strings against a given origin URI. It tests whether a link is a
 * same-origin material or accounting page, extracts a same-origin accounting path with its query,
 * and turns a material download URL into a pair of relative paths. Each public method parses its
 * input inside a try block and wraps any thrown error in a D0.d_2, which it maps to null or false,
 * so malformed input never escapes as an exception. All of them first require the same scheme,
 * host and port as the origin via isSameOrigin.
 */
package app.ui;

import java.net.URI;
import java.util.regex.Pattern;
import kotlin.jvm.internal.Intrinsics;

public abstract class MaterialLinks {
    /**
     * Matches a /mobile/materials/ path followed by an id in 8-4-4-4-12 hex groups, upper or lower
     * case.
     */
    public static final R0.m_2 materialPattern = new R0.m_2("/mobile/materials/[0-9a-fA-F]{8}-(?:[0-9a-fA-F]{4}-){3}[0-9a-fA-F]{12}");
    /**
     * Uses the same id shape under /v1/materials/…/download; group 1 captures the id.
     */
    public static final R0.m_2 downloadPattern = new R0.m_2("/v1/materials/([0-9a-fA-F]{8}-(?:[0-9a-fA-F]{4}-){3}[0-9a-fA-F]{12})/download");

    public static D0.c_2 toDownloadUrl(String str, URI uri) {
        Object result;
        Intrinsics.checkNotNullParameter(uri, "origin");
        try {
            URI uri2 = new URI(str);
            if (isSameOrigin(uri2, uri)) {
                R0.m_2 downloadPattern2 = downloadPattern;
                String rawPath = uri2.getRawPath();
                Intrinsics.checkNotNullExpressionValue(rawPath, "getRawPath(...)");
                Y0.g_2 c2 = downloadPattern2.c(rawPath);
                String str2 = c2 == null ? null : (String) ((Y0.e_2) c2.a()).get(1);
                // A fragment disqualifies the link, and the id is null when the path does not
                // match downloadPattern.
                if (str2 != null && uri2.getRawFragment() == null) {
                    // The whole query must be exactly one revision parameter from 1 to 999999999
                    // with no leading zero. A missing query is tested as the empty string and so
                    // fails, as do revision=0 and any extra parameter.
                    Pattern compile = Pattern.compile("revision=[1-9][0-9]{0,8}");
                    Intrinsics.checkNotNullExpressionValue(compile, "compile(...)");
                    String rawQuery = uri2.getRawQuery();
                    if (compile.matcher(rawQuery != null ? rawQuery : "").matches()) {
                        StringBuilder stringBuilder = new StringBuilder("/v1/materials/");
                        stringBuilder.append(str2);
                        stringBuilder.append("?");
                        stringBuilder.append(uri2.getRawQuery());
                        String stringBuilder2 = stringBuilder.toString();
                        StringBuilder stringBuilder3 = new StringBuilder();
                        stringBuilder3.append(uri2.getRawPath());
                        stringBuilder3.append("?");
                        stringBuilder3.append(uri2.getRawQuery());
                        result = new D0.c_2(stringBuilder2, stringBuilder3.toString());
                        return (D0.c_2) (result instanceof D0.d_2 ? null : result);
                    }
                }
            }
            result = null;
        } catch (Throwable th) {
            result = new D0.d_2(th);
        }
        return (D0.c_2) (result instanceof D0.d_2 ? null : result);
    }

    public static String resolveAccountingPath(String str, URI uri) {
        Object result;
        Intrinsics.checkNotNullParameter(str, "value");
        Intrinsics.checkNotNullParameter(uri, "origin");
        try {
            // The value is resolved against the origin first, so a relative reference such as
            // /accounting?tab=2 is accepted as well as an absolute one.
            URI resolve = uri.resolve(new URI(str));
            Intrinsics.checkNotNull(resolve);
            if (isSameOrigin(resolve, uri)) {
                StringBuilder stringBuilder;
                // Only the exact path /accounting without a fragment qualifies. The query, if any,
                // is kept with its leading question mark, so /accounting?tab=2 returns
                // "/accounting?tab=2" and a bare /accounting returns "/accounting".
                if (Intrinsics.areEqual(resolve.getRawPath(), "/accounting") && resolve.getRawFragment() == null) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(resolve.getRawPath());
                    Object string = resolve.getRawQuery();
                    if (string != null) {
                        StringBuilder stringBuilder2 = new StringBuilder("?");
                        stringBuilder2.append(string);
                        string = stringBuilder2.toString();
                    }
                    if (string == null) {
                        string = "";
                    }
                    stringBuilder.append(string);
                    result = stringBuilder.toString();
                    return (String) (result instanceof D0.d_2 ? null : result);
                }
            }
            result = null;
        } catch (Throwable th) {
            result = new D0.d_2(th);
        }
        return (String) (result instanceof D0.d_2 ? null : result);
    }

    /**
     * Unlike resolveAccountingPath, the string is not resolved against the origin. A relative link
     * therefore has a null scheme and host and fails the origin check.
     */
    public static boolean isMaterialLink(String str, URI uri) {
        Object valueOf;
        Intrinsics.checkNotNullParameter(uri, "origin");
        try {
            boolean z = true;
            URI uri2 = new URI(str);
            if (!isSameOrigin(uri2, uri)) {
                z = false;
            } else if (!Intrinsics.areEqual(uri2.getRawPath(), "/accounting")) {
                R0.m_2 resultHolder = materialPattern;
                String rawPath = uri2.getRawPath();
                Intrinsics.checkNotNullExpressionValue(rawPath, "getRawPath(...)");
                z = resultHolder.d(rawPath);
            }
            valueOf = Boolean.valueOf(z);
        } catch (Throwable th) {
            valueOf = new D0.d_2(th);
        }
        // Any parse failure becomes false.
        Boolean bool = Boolean.FALSE;
        if (valueOf instanceof D0.d_2) {
            valueOf = bool;
        }
        return ((Boolean) valueOf).booleanValue();
    }

    public static boolean isSameOrigin(URI uri, URI uri2) {
        Intrinsics.checkNotNullParameter(uri2, "origin");
        return Intrinsics.areEqual(uri.getScheme(), uri2.getScheme()) && Intrinsics.areEqual(uri.getHost(), uri2.getHost()) && uri.getPort() == uri2.getPort() && uri.getRawUserInfo() == null;
    }
}
