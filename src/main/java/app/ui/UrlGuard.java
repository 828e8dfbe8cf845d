/*
 * Decides whether a URL passes a same-origin check and whether it also counts as an allowed asset.
 * isSameOriginAllowed requires the scheme, host and port to match origin exactly, no user info,
 * and a path with no dot segments. It then accepts either the exact path and query of host, or a
 * path that passes the "/assets/", ASSET_PATH_PATTERN or "/v1/" checks. isAllowedAsset adds an
 * asset-location check and a ".js" or ".css" check on top. Any Throwable, checked or not, is
 * rethrown unchanged.
 */
package app.ui;

import java.net.URI;
import java.util.Iterator;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public abstract class UrlGuard {
    public static final R0.m_2 ASSET_PATH_PATTERN = new R0.m_2("^/releases/[a-f0-9]{12,64}/assets/.+");

    public static boolean isSameOriginAllowed(URI origin, String host, String url) {
        try {
            Intrinsics.checkNotNullParameter(origin, "origin");
            Intrinsics.checkNotNullParameter(host, "host");
            Object createFailure;
            try {
                createFailure = new URI(url);
            } catch (Throwable th) {
                createFailure = new D0.d_2(th);
            }
            // Any parse failure, a null url included, becomes null, and the URL is rejected.
            URI uri = createFailure instanceof D0.d_2 ? null : (URI) createFailure;
            // java.net.URI reports a missing port as -1, so a URL with an explicit port never
            // matches an origin without one, even when it is the scheme's default port.
            if (uri == null || !Intrinsics.areEqual(uri.getScheme(), origin.getScheme()) || !Intrinsics.areEqual(uri.getHost(), origin.getHost()) || uri.getPort() != origin.getPort() || uri.getRawUserInfo() != null) {
                return false;
            }
            String path = uri.getPath();
            // A path that changes under normalize() is rejected; for example, "/a/../b" becomes
            // "/b".
            if (path == null || !Intrinsics.areEqual(uri.normalize().getPath(), path)) {
                return false;
            }
            List split = Y0.j_2.n0(path, new char[]{'/'}, 6);
            if (!split.isEmpty()) {
                Iterator it = split.iterator();
                while (it.hasNext()) {
                    String segment = (String) it.next();
                    // Any "." or ".." piece that Y0.j_2.n0 returns for the path also rejects it.
                    if (Intrinsics.areEqual(segment, "..") || Intrinsics.areEqual(segment, ".")) {
                        return false;
                    }
                }
            }
            // host is parsed as a URI here. A syntax error in it is rethrown to the caller rather
            // than turned into false.
            URI uri2 = new URI(host);
            // Accepts when the raw path and query equal host's and the fragment is absent or the
            // same. Also accepts when the decoded path passes the "/assets/", ASSET_PATH_PATTERN
            // or "/v1/" checks.
            return (Intrinsics.areEqual(uri.getRawPath(), uri2.getRawPath()) && Intrinsics.areEqual(uri.getRawQuery(), uri2.getRawQuery()) && (uri.getRawFragment() == null || Intrinsics.areEqual(uri.getRawFragment(), uri2.getRawFragment()))) || Y0.r_2.Z(path, "/assets/") || ASSET_PATH_PATTERN.d(path) || Y0.r_2.Z(path, "/v1/");
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static boolean isAllowedAsset(URI origin, String host, String url) {
        try {
            Intrinsics.checkNotNullParameter(origin, "origin");
            Intrinsics.checkNotNullParameter(host, "host");
            if (isSameOriginAllowed(origin, host, url)) {
                // The URL already parsed inside isSameOriginAllowed, which returned true only for
                // a non-null path, so this parse succeeds.
                String path = new URI(url).getPath();
                Intrinsics.checkNotNull(path);
                // An asset-location check and a ".js" or ".css" check must both pass. A "/v1/"
                // path, or the exact host page alone, is not enough.
                if ((Y0.r_2.Z(path, "/assets/") || ASSET_PATH_PATTERN.d(path)) && (Y0.r_2.W(path, ".js") || Y0.r_2.W(path, ".css"))) {
                    return true;
                }
            }
            return false;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
