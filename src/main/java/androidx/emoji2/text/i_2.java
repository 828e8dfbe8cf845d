// Stand-in for emoji2's anonymous MetadataRepoLoaderCallback in BackgroundDefaultLoader.doLoad (minified i_2): forwards the answer, then shuts the executor down.
package androidx.emoji2.text;

import java.util.concurrent.ThreadPoolExecutor;

public final class i_2 extends C0.a_2 {
    public final Object a;
    public final ThreadPoolExecutor b;

    public i_2(Object callback, ThreadPoolExecutor executor) {
        this.a = callback;
        this.b = executor;
    }

    @Override
    public void E(Object metadataRepo) {
        try {
            if (a instanceof C0.a_2) {
                ((C0.a_2) a).E(metadataRepo);
            }
        } finally {
            b.shutdown();
        }
    }

    @Override
    public void D(Throwable throwable) {
        try {
            if (a instanceof C0.a_2) {
                ((C0.a_2) a).D(throwable);
            }
        } finally {
            b.shutdown();
        }
    }
}
