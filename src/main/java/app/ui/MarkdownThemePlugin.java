/*
 * Supplies MarkdownRenderer's style to a markdown pipeline built on commonmark nodes. c installs a
 * UrlActionHandler on the configuration, and e registers span factories for strong and plain
 * emphasis. f fills the theme from colour tokens and dp sizes. g routes Text, Code, SoftLineBreak
 * and Image nodes to the shared MessagePartRenderer instances.
 */
package app.ui;

import android.graphics.Typeface;

import style.RecordingStore;

import java.util.ArrayList;
import java.util.Iterator;

import org.commonmark.node.Code;
import org.commonmark.node.Emphasis;
import org.commonmark.node.Image;
import org.commonmark.node.SoftLineBreak;
import org.commonmark.node.StrongEmphasis;
import org.commonmark.node.Text;

public final class MarkdownThemePlugin extends u0.a_2 {
    public final MarkdownRenderer renderer;

    public MarkdownThemePlugin(MarkdownRenderer markdownRenderer) {
        this.renderer = markdownRenderer;
    }

    @Override
    public final void c(u0.c_2 configuration) {
        configuration.d = new UrlActionHandler(this, this.renderer);
    }

    @Override
    public final void e(u0.e_2 builder) {
        builder.b(StrongEmphasis.class, new BlockSpanFactory(0));
        builder.b(Emphasis.class, new BlockSpanFactory(1));
    }

    @Override
    public final void f(v0.f_2 theme) {
        MarkdownRenderer markdownRenderer = this.renderer;
        theme.a = markdownRenderer.style.resolveColor("accent");
        ThemedUiFactory themedUiFactory = markdownRenderer.style;
        // The paragraph gap comes from the renderer's own setting and is converted to dp like the
        // other sizes.
        theme.b = themedUiFactory.dp(markdownRenderer.paragraphGap);
        theme.c = themedUiFactory.dp(3);
        theme.d = themedUiFactory.resolveColor("line-strong");
        theme.h = themedUiFactory.resolveColor("surface-subtle");
        theme.i = themedUiFactory.resolveColor("surface-subtle");
        theme.f = themedUiFactory.resolveColor("ink");
        theme.g = themedUiFactory.resolveColor("ink");
        theme.k = 0;
        // The weight is read from the level-2 heading style and truncated to int.
        theme.l = Typeface.create(Typeface.DEFAULT, (int) ((RecordingStore) themedUiFactory.fourth).getFloat(markdownRenderer.headingStyleName(2), "weight"), false);
        // Heading sizes 1..6 relative to the body text size.
        V0.a_2 levels = new V0.c_2(1, 6, 1);
        ArrayList arrayList = new ArrayList(E0.p_2.Z(levels));
        Iterator it = levels.iterator();
        while (((V0.b_2) it).c) {
            int level = ((V0.b_2) it).a();
            float f = ((RecordingStore) themedUiFactory.fourth).getFloat(markdownRenderer.headingStyleName(level), "size");
            float f2 = ((RecordingStore) themedUiFactory.fourth).getFloat(markdownRenderer.bodyType, "size");
            RecordingStore recordingStore = (RecordingStore) themedUiFactory.fourth;
            // Each entry is the heading size divided by the body size, both first passed through
            // toPx. For example, if toPx gives 48 and 32, the entry is 1.5.
            arrayList.add(Float.valueOf(recordingStore.toPx(f) / recordingStore.toPx(f2)));
        }
        // The six ratios are stored in level order, level 1 first.
        theme.m = E0.n_2.z0(arrayList);
        theme.n = themedUiFactory.resolveColor("line");
        theme.o = themedUiFactory.dp(1);
    }

    @Override
    public final void g(u0.e_2 builder) {
        builder.a(Text.class, MessagePartRenderer.TEXT);
        builder.a(Code.class, MessagePartRenderer.CODE);
        builder.a(SoftLineBreak.class, MessagePartRenderer.LINE_BREAK);
        builder.a(Image.class, MessagePartRenderer.IMAGE);
    }
}
