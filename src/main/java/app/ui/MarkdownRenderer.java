/*
 * Turns Markdown text into a vertical stack of Android views. render parses the source, renders
 * each top-level block through renderNode, and spaces consecutive blocks with computeTopMargin.
 * renderNode recurses into block quotes and lists, builds tables as a TableLayout inside
 * AlignedTableScrollView, and renders everything else as one selectable TextView through the
 * markwon instance built in the constructor. In structured mode, set for chatBody and reportBody,
 * spacing comes from prefixed layout keys read by getSpacingDimen, plus the previous view's line
 * spacing from getLastLineSpacing. renderNode unlinks nodes from the parsed tree into fresh
 * Documents, so it changes the tree it walks.
 */
package app.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.commonmark.ext.gfm.tables.TableBlock;
import org.commonmark.ext.gfm.tables.TableCell;
import org.commonmark.node.BlockQuote;
import org.commonmark.node.Document;
import org.commonmark.node.FencedCodeBlock;
import org.commonmark.node.Heading;
import org.commonmark.node.IndentedCodeBlock;
import org.commonmark.node.ListBlock;
import org.commonmark.node.Node;
import org.commonmark.node.OrderedList;
import org.commonmark.node.Paragraph;
import org.commonmark.node.StrongEmphasis;
import kotlin.jvm.internal.Intrinsics;

/**
 * 将 Markdown 文本渲染为原生视图（聊天与报告正文使用结构化间距）。
 */
public final class MarkdownRenderer {
    /**
     * Context used to create every view and to read display metrics for widths and dp rounding.
     */
    public final Context context;
    /**
     * Its fourth field is cast to G.a_2 wherever style keys such as "layout"/"paragraphGap" or
     * "table"/"size" are looked up.
     */
    public final ThemedUiFactory style;
    /**
     * Style key passed to text styling for body text; "chatBody" and "reportBody" turn on
     * structured mode, and in non-structured mode it is also the fallback heading style name.
     */
    public final String bodyType;
    /**
     * Gap used for every margin computeTopMargin returns when not structured.
     */
    public final int paragraphGap;
    /**
     * When true, margins come from prefixed spacing keys plus line spacing, headings get sized
     * styles, and block quotes and lists always get block layout.
     */
    public final boolean structured;
    /**
     * Prefix for spacing and heading keys: "report" only for reportBody; every other bodyType,
     * structured or not, uses "chat".
     */
    public final String stylePrefix;
    /**
     * Built once in the constructor and used for each TextView that renderNode fills with parsed
     * Markdown.
     */
    public final G.a_2 markwon;

    /**
     * Reads the paragraph gap, orders three plugins, lets each configure shared builder objects,
     * then assembles markwon from the results.
     */
    public MarkdownRenderer(Context context, ThemedUiFactory style, String bodyType) {
        // The value is truncated to int; computeTopMargin later converts it with st.dp.
        int gap = (int) ((G.a_2) style.fourth).B("layout", "paragraphGap");
        this.context = context;
        this.style = style;
        this.bodyType = bodyType;
        this.paragraphGap = gap;
        this.structured = bodyType.equals("chatBody") || bodyType.equals("reportBody");
        this.stylePrefix = bodyType.equals("reportBody") ? "report" : "chat";
        ArrayList<u0.a_2> plugins = new ArrayList<>(3);
        TextView.BufferType bufferType = TextView.BufferType.SPANNABLE;
        plugins.add(new v0.c_2());
        plugins.add(new y0.a_2());
        plugins.add(new MarkdownThemePlugin(this));
        if (plugins.isEmpty()) {
            throw new IllegalStateException("No plugins were added to this builder. Use #usePlugin method to add them");
        }
        int size = plugins.size();
        ArrayList<u0.a_2> arrayList = new ArrayList<>(size);
        HashSet<u0.a_2> hashSet = new HashSet<>(3);
        // Builds arrayList without duplicates: a plugin already present is skipped, and hashSet
        // holds a plugin only while it is being placed, so finding it there again means re-entry.
        for (int i = 0, pluginCount = plugins.size(); i < pluginCount; i++) {
            u0.a_2 plugin = plugins.get(i);
            if (!arrayList.contains(plugin)) {
                if (hashSet.contains(plugin)) {
                    throw new IllegalStateException("Cyclic dependency chain found: " + hashSet);
                }
                hashSet.add(plugin);
                plugin.getClass();
                hashSet.remove(plugin);
                if (!arrayList.contains(plugin)) {
                    // 核心插件总是排在最前面
                    if (v0.c_2.class.isAssignableFrom(plugin.getClass())) {
                        // Example: for [A, B, C] where only C is a v0.c_2, the result is [C, A,
                        // B]; with several such plugins the last one seen ends up first.
                        arrayList.add(0, plugin);
                    } else {
                        arrayList.add(plugin);
                    }
                }
            }
        }
        ThemedUiFactory tt = new ThemedUiFactory();
        float dp = context.getResources().getDisplayMetrics().density;
        v0.f_2 configuration = new v0.f_2();

        // Pixel sizes round dp values to nearest with +0.5f: at density 2.75, 8dp gives 22, 24dp
        // gives 66, 4dp gives 11 and 1dp gives 3.
        configuration.j = (int) (8 * dp + 0.5f);
        configuration.b = (int) (24 * dp + 0.5f);
        int smallSpacing = configuration.c = (int) (4 * dp + 0.5f);
        configuration.k = configuration.e = (int) (1 * dp + 0.5f);
        configuration.o = smallSpacing;

        u0.c_2 group = new u0.c_2();
        u0.e_2 visitor = new u0.e_2(1);
        u0.e_2 spansFactory = new u0.e_2(0);
        // Each plugin, in sorted order, receives the same five builder objects in the fixed order
        // d, f, c, g, e, so a later plugin sees and can overwrite what earlier ones set.
        for (u0.a_2 plugin : arrayList) {
            plugin.d(tt);
            plugin.f(configuration);
            plugin.c(group);
            plugin.g(visitor);
            plugin.e(spansFactory);
        }
        // All fifteen fields are copied only after every plugin has run, so values plugins wrote
        // into configuration reach cfg.
        v0.f_2 cfg = new v0.f_2();
        cfg.a = configuration.a;
        cfg.b = configuration.b;
        cfg.c = configuration.c;
        cfg.d = configuration.d;
        cfg.e = configuration.e;
        cfg.f = configuration.f;
        cfg.g = configuration.g;
        cfg.h = configuration.h;
        cfg.i = configuration.i;
        cfg.j = configuration.j;
        cfg.k = configuration.k;
        cfg.l = configuration.l;
        cfg.m = configuration.m;
        cfg.n = configuration.n;
        cfg.o = configuration.o;

        Map spansMap = Collections.unmodifiableMap(spansFactory.a);
        C.j_2 shared = new C.j_2(14, spansMap);
        group.a = cfg;
        group.g = shared;
        // Defaults fill only slots the plugins left null; a plugin-supplied value is kept.
        if (group.b == null) {
            group.b = new A0.a_2(19);
        }
        if (group.c == null) {
            group.c = new A0.a_2(1);
        }
        if (group.d == null) {
            group.d = new A0.a_2(18);
        }
        if (group.e == null) {
            group.e = new A0.a_2(0);
        }
        if (group.f == null) {
            group.f = new A0.a_2(20);
        }

        u0.d_2 md = new u0.d_2(group);

        G.a_2 renderer = new G.a_2(visitor, 15, md);

        ArrayList blockParsers = (ArrayList) tt.first;
        Set enabledBlockTypes = (LinkedHashSet) tt.fourth;
        LinkedHashSet coreBlockTypes = e1.g_2.p;
        ArrayList arrayList3 = new ArrayList();
        arrayList3.addAll(blockParsers);
        for (Class blockType : (Set<Class>) enabledBlockTypes) {
            arrayList3.add(e1.g_2.q.get(blockType));
        }
        ArrayList inlineParsers = (ArrayList) tt.second;
        Map emptyMap = Collections.EMPTY_MAP;
        G.a_2 parserConfig = new G.a_2(inlineParsers, 7, emptyMap);
        new e1.j_2(parserConfig);
        List immutablePlugins = Collections.unmodifiableList(arrayList);
        this.markwon = new G.a_2(renderer, immutablePlugins);
    }

    /**
     * Depth-first check for a table or a fenced or indented code block at node or anywhere below.
     * These are the nodes renderNode turns into scroll views instead of plain text, so a block
     * quote or list holding one gets block layout even when not structured.
     */
    public static boolean needsBlockLayout(Node node) {
        if ((node instanceof TableBlock) || (node instanceof FencedCodeBlock) || (node instanceof IndentedCodeBlock)) {
            return true;
        }
        F0.c_2 nested = MarkdownParser.childrenOf(node);
        if (nested == null || !nested.isEmpty()) {
            for (Object child : nested) {
                if (needsBlockLayout((Node) child)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the candidate flag of the first leaf, in depth-first order, whose text Y0.j_2.g0
     * does not reject; null if there is none. Once StrongEmphasis or Heading is seen, every leaf below gets
     * true.
     */
    public static Boolean resolveInlineFlag(Node node, boolean inherited) {
        boolean candidate = inherited || (node instanceof StrongEmphasis) || (node instanceof Heading);

        if (node.getFirstChild() != null) {
            for (Object child : MarkdownParser.childrenOf(node)) {
                Boolean result = resolveInlineFlag((Node) child, candidate);
                if (result != null) {
                    return result;
                }
            }
            return null;
        }
        String text = MarkdownParser.textOf(node);
        if ((Y0.j_2.g0(text) ? null : text) != null) {
            return candidate;
        }
        return null;
    }

    /**
     * Gives the extra line spacing of the bottom-most text: a TextView's value rounded to int, a
     * LinearLayout's taken from its last child recursively, and 0 for other views. Margins after
     * that view add it. An empty LinearLayout gives 0, since getChildAt(-1) returns null and null
     * matches neither case.
     */
    public static int getLastLineSpacing(View view) {
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            return (int) (float) Math.rint(tv.getLineSpacingExtra());
        }
        if (view instanceof LinearLayout) {
            ViewGroup vg = (LinearLayout) view;
            return getLastLineSpacing(vg.getChildAt(vg.getChildCount() - 1));
        }
        return 0;
    }

    /**
     * Default-argument helper: when bit 2 of mask is set, source also stands in for rawSource;
     * e.g. mask 2 copies source, mask 0 keeps rawSource. The callback is always a new
     * DefaultRenderCallback(0).
     */
    public static LinearLayout render$default(MarkdownRenderer renderer, String source, String rawSource, int mask) {
        return renderer.render(source, (mask & 2) != 0 ? source : rawSource, new DefaultRenderCallback(0));
    }

    /**
     * Renders one block node into a view by type: tables become a scrollable TableLayout; block
     * quotes and lists, when structured or holding a table or code block, become nested layouts
     * built by recursion; anything else becomes one TextView. listDepth counts enclosing list
     * items and selects nested spacing. rawSource and callback reach every CopyTextCallback
     * created for text selection.
     */
    public final View renderNode(Node node, String rawSource, Q0.l_2 callback, int listDepth) {
        G.a_2 markwon = this.markwon;
        Context ctx = this.context;
        ThemedUiFactory st = this.style;
        if (node instanceof TableBlock) {
            ArrayList rows = MarkdownParser.tableRows((TableBlock) node);
            Iterator iter = rows.iterator();
            // Column count is the longest row's cell count, e.g. rows of 3, 2 and 4 cells give 4.
            Integer maxCols;
            if (!iter.hasNext()) {
                maxCols = null;
            } else {
                maxCols = ((List) iter.next()).size();
                while (iter.hasNext()) {
                    Integer cols = ((List) iter.next()).size();
                    if (maxCols.compareTo(cols) < 0) {
                        maxCols = cols;
                    }
                }
            }
            // A table with no rows gives 0 columns, and then no widths are computed and no rows
            // are added.
            int columns = maxCols != null ? maxCols.intValue() : 0;
            // Usable width is the screen width in pixels minus st.dp(40).
            int available = ctx.getResources().getDisplayMetrics().widthPixels - st.dp(40);
            V0.a_2 range = C0.a_2.R(0, columns);
            ArrayList<Integer> distributed = new ArrayList<>(E0.p_2.Z(range));

            // 按每列最长单元格文本估算列宽
            Iterator colIter = range.iterator();
            G.a_2 styler;
            while (true) {
                // styler is assigned before the exit check so it is still set after the loop,
                // where the cells use it.
                boolean hasMoreColumns = ((V0.b_2) colIter).c;
                styler = (G.a_2) st.fourth;
                if (!hasMoreColumns) {
                    break;
                }
                int col = ((V0.b_2) colIter).a();
                Iterator iterA = rows.iterator();
                Integer maxLength;
                if (!iterA.hasNext()) {
                    maxLength = null;
                } else {
                    // A null cell or a cell whose text is null counts as length 0.
                    TableCell firstCell = (TableCell) E0.n_2.i0((List) iterA.next(), col);
                    String firstText;
                    int firstLength;
                    if (firstCell != null && (firstText = MarkdownParser.textOf(firstCell)) != null) {
                        firstLength = firstText.length();
                    } else {
                        firstLength = 0;
                    }
                    maxLength = firstLength;
                    while (iterA.hasNext()) {
                        TableCell cell = (TableCell) E0.n_2.i0((List) iterA.next(), col);
                        String cellText;
                        int cellLength;
                        if (cell != null && (cellText = MarkdownParser.textOf(cell)) != null) {
                            cellLength = cellText.length();
                        } else {
                            cellLength = 0;
                        }
                        Integer len = cellLength;
                        if (maxLength.compareTo(len) < 0) {
                            maxLength = len;
                        }
                    }
                }
                float charCount = maxLength != null ? maxLength.intValue() : 0;
                // 0.65 of the table text size approximates one character's width, e.g. size 14
                // with 20 characters gives 14 * 20 * 0.65 = 182, plus st.dp(28) for the cell
                // padding.
                int contentWidth = (int) (styler.P(styler.S("table", "size")) * charCount * 0.65f + st.dp(28));
                int minWidth = st.dp(112);
                int maxWidth = st.dp(240);
                int retainWidth = st.dp(112);
                // The upper bound passed below is the smaller of st.dp(240) and the available
                // width, but never under st.dp(112), so a very narrow screen still gets a usable
                // bound.
                if (available >= retainWidth) {
                    retainWidth = available;
                }
                // Each column adds one entry to distributed, in column order, from its estimated
                // content width and the bounds above.
                distributed.add(Integer.valueOf(C0.a_2.l(contentWidth, minWidth, Math.min(maxWidth, retainWidth))));
            }

            // fitted sets the cell widths below, while AlignedTableScrollView receives distributed
            // and available.
            List fitted = ApiRequests.distributeRemainder(distributed, available);
            TableLayout tableLayout = new TableLayout(ctx);
            tableLayout.setPadding(0, 0, 0, st.dp(4));
            int rowIndex = 0;
            for (Object rowObj : rows) {
                List cells = (List) rowObj;
                TableRow tableRow = new TableRow(ctx);
                String container;
                // Row 0 uses surface-hover; later rows alternate, so rows 1, 2, 3 get surface,
                // surface-subtle, surface.
                if (rowIndex == 0) {
                    container = "surface-hover";
                } else if (rowIndex % 2 == 0) {
                    container = "surface-subtle";
                } else {
                    container = "surface";
                }
                tableRow.setBackgroundColor(st.resolveColor(container));
                int cellIndex = 0;
                for (Object cellObj : cells) {
                    TableCell cell = (TableCell) cellObj;

                    TextView text = ThemedUiFactory.createTextWithDefaults(st, "", 0.0f, 6);
                    styler.e(text, "table", cell.isHeader());
                    text.setPadding(st.dp(12), st.dp(12), st.dp(12), st.dp(12));

                    TableCell.Alignment align = cell.getAlignment();
                    int mapped;
                    // A cell with no alignment maps to -1 and, like any mapped value other than 1
                    // or 2, takes the last gravity.
                    if (align == null) {
                        mapped = -1;
                    } else {
                        mapped = AlignmentMappings.$SwitchMap$c1$c_2[align.ordinal()];
                    }
                    int gravity;
                    if (mapped == 1) {
                        gravity = 8388613;
                    } else if (mapped == 2) {
                        gravity = 1;
                    } else {
                        gravity = 8388611;
                    }
                    text.setGravity(gravity);

                    // 单元格内容挂到独立文档的段落下再交给 Markwon 渲染
                    Document document = new Document();
                    Node paragraph = new Paragraph();
                    document.appendChild(paragraph);
                    // Each inline child is unlinked from the cell and appended to the new
                    // paragraph, so the parsed table cell gives up those nodes.
                    for (Object inlineObj : MarkdownParser.childrenOf(cell)) {
                        Node inline = (Node) inlineObj;
                        inline.unlink();
                        paragraph.appendChild(inline);
                    }

                    text.setTextIsSelectable(true);
                    // Selection in a cell uses CopyTextCallback with rawSource, not the cell text.
                    text.setCustomSelectionActionModeCallback(new CopyTextCallback(callback, this, rawSource));
                    markwon.L(text, markwon.H(document));
                    text.setMovementMethod(LinkMovementMethod.getInstance());

                    // cellIndex restarts at 0 for each row, so the nth cell of every row takes the
                    // nth fitted width.
                    int cellWidth = ((Number) fitted.get(cellIndex)).intValue();
                    tableRow.addView(text, new TableRow.LayoutParams(cellWidth, -2));
                    cellIndex++;
                }
                tableLayout.addView(tableRow);
                rowIndex++;
            }
            AlignedTableScrollView alignedTableScrollView = new AlignedTableScrollView(available, distributed, tableLayout, ctx);
            alignedTableScrollView.setFillViewport(false);
            alignedTableScrollView.setHorizontalScrollBarEnabled(true);
            alignedTableScrollView.setContentDescription("\u5b8c\u6574\u8868\u683c\uff0c\u53ef\u5728\u8868\u683c\u5185\u6a2a\u5411\u6eda\u52a8");
            alignedTableScrollView.addView(tableLayout);
            alignedTableScrollView.setBackground(st.createRoundedBackground("surface-subtle", "control"));
            alignedTableScrollView.setClipToOutline(true);
            return alignedTableScrollView;
        }
        // In non-structured mode a quote without a table or code block falls through to the single
        // TextView branch.
        if ((node instanceof BlockQuote) && (structured || needsBlockLayout(node))) {
            ViewGroup blocks = st.createRow();
            F0.c_2 nested = MarkdownParser.childrenOf(node);
            int childIndex = 0;
            for (Object next : nested) {
                Node child = (Node) next;
                View childView = renderNode(child, rawSource, callback, listDepth);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                // The first child never gets a top margin; later ones get the computed gap or a
                // fixed st.dp(12).
                if (childIndex > 0) {
                    int topMargin;
                    if (structured) {
                        View blocksChild = blocks.getChildAt(childIndex - 1);
                        // The previous view is the one added in the prior step; nested is
                        // listDepth > 0, so a quote inside a list item uses nested gaps.
                        topMargin = computeTopMargin((Node) nested.get(childIndex - 1), child, blocksChild, listDepth > 0);
                    } else {
                        topMargin = st.dp(12);
                    }
                    params.topMargin = topMargin;
                }
                blocks.addView(childView, params);
                childIndex++;
            }
            LinearLayout layout = new LinearLayout(ctx);
            layout.setOrientation(0);
            View stripe = new View(layout.getContext());
            stripe.setBackgroundColor(st.resolveColor("line-strong"));
            // The stripe is st.dp(3) wide and as tall as the row; the quoted blocks take the
            // remaining width after a st.dp(12) start margin.
            layout.addView(stripe, new LinearLayout.LayoutParams(st.dp(3), -1));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
            layoutParams.setMarginStart(st.dp(12));
            layout.addView(blocks, layoutParams);
            return layout;
        }
        // Same gate as block quotes: non-structured lists without a table or code block render as
        // one TextView.
        if ((node instanceof ListBlock) && (structured || needsBlockLayout(node))) {
            ViewGroup blocks = st.createRow();
            // Structured lists use the prefixed nested or paragraph gap; otherwise the gap is 4 or
            // 12 depending on whether the list is tight.
            int itemGap = structured
                    ? getSpacingDimen(listDepth > 0 ? "NestedGap" : "ParagraphGap")
                    : ((ListBlock) node).isTight()
                    ? 4
                    : 12;
            F0.c_2 items = MarkdownParser.childrenOf(node);
            // Markers are all built and measured before any row is laid out so every item can
            // share one marker width.
            ArrayList<TextView> bullets = new ArrayList<>(E0.p_2.Z(items));
            G.a_2 styler = (G.a_2) st.fourth;
            int itemIndex = 0;
            for (Object next : items) {
                Node item = (Node) next;
                boolean isOrdered = node instanceof OrderedList;
                String marker;
                if (isOrdered) {
                    OrderedList orderedList = (OrderedList) node;
                    // Ordered markers count from the start number, e.g. 3 gives 3, 4, 5 for the
                    // first three items, followed by the delimiter.
                    marker = "" + (orderedList.getStartNumber() + itemIndex) + orderedList.getDelimiter();
                } else {
                    marker = "\u2022";
                }
                TextView bulletView = ThemedUiFactory.createTextWithDefaults(st, marker, 0.0f, 6);

                // The marker's style flag is true only when the item's first accepted text leaf
                // lies under StrongEmphasis or a Heading.
                styler.e(bulletView, bodyType, Intrinsics.areEqual(resolveInlineFlag(item, false), Boolean.TRUE));

                bulletView.setGravity(8388613);
                if (!isOrdered) {
                    SpannableString scaled = new SpannableString(marker);
                    // Only unordered markers are rescaled, by the layout value listBulletScale;
                    // ordered numbers keep the normal size.
                    scaled.setSpan(new BulletSpan(styler.B("layout", "listBulletScale")), 0, scaled.length(), 33);
                    bulletView.setText(scaled);
                }
                bullets.add(bulletView);
                itemIndex++;
            }
            int width = st.dp((int) styler.B("space", "lg"));
            Iterator<TextView> iter2 = bullets.iterator();
            Integer widest;

            // 所有项目符号统一使用最宽者的宽度
            if (!iter2.hasNext()) {
                widest = null;
            } else {
                View firstBullet = iter2.next();
                firstBullet.measure(0, 0);
                widest = firstBullet.getMeasuredWidth();
                while (iter2.hasNext()) {
                    View bullet = iter2.next();
                    bullet.measure(0, 0);
                    Integer measured = bullet.getMeasuredWidth();
                    if (widest.compareTo(measured) < 0) {
                        widest = measured;
                    }
                }
            }

            // Example: an ordered list starting at 9 has markers 9., 10. and 11.; the two-digit
            // ones measure widest, and that width, or the space lg width if larger, goes to all
            // three so item text lines up.
            int bulletWidth = Math.max(width, widest != null ? widest.intValue() : 0);
            int position = 0;
            for (Object next2 : items) {
                Node item = (Node) next2;
                ViewGroup content = st.createRow();
                F0.c_2 innerNodes = MarkdownParser.childrenOf(item);
                int innerIndex = 0;
                for (Object next3 : innerNodes) {
                    Node inner = (Node) next3;
                    // Item contents recurse with listDepth + 1, and in structured mode their
                    // margins always use nested = true.
                    View innerView = renderNode(inner, rawSource, callback, listDepth + 1);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                    if (innerIndex > 0) {
                        int topMargin;
                        if (structured) {
                            int previous = innerIndex - 1;
                            topMargin = computeTopMargin((Node) innerNodes.get(previous), inner, content.getChildAt(previous), true);
                        } else {
                            topMargin = st.dp(itemGap);
                        }
                        params.topMargin = topMargin;
                    }
                    content.addView(innerView, params);
                    innerIndex++;
                }

                LinearLayout itemRow = new LinearLayout(ctx);
                itemRow.setOrientation(0);
                View bullet = bullets.get(position);
                LinearLayout.LayoutParams bulletParams = new LinearLayout.LayoutParams(bulletWidth, -2);
                bulletParams.setMarginEnd(st.dp(8));
                itemRow.addView(bullet, bulletParams);
                itemRow.addView(content, new LinearLayout.LayoutParams(0, -2, 1.0f));
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
                // Items after the first are spaced st.dp(itemGap), plus, in structured mode, the
                // previous item row's last-line spacing.
                if (position > 0) {
                    int gap = st.dp(itemGap);
                    int extra;
                    if (structured) {
                        extra = getLastLineSpacing(blocks.getChildAt(position - 1));
                    } else {
                        extra = 0;
                    }
                    layoutParams2.topMargin = gap + extra;
                }
                blocks.addView(itemRow, layoutParams2);
                position++;
            }
            return blocks;
        }

        // Fallback branch: the node is moved into a fresh Document, which unlinks it from its
        // parent, and rendered into one selectable TextView.
        TextView childV = ThemedUiFactory.createTextWithDefaults(st, "", 0.0f, 6);

        ((G.a_2) st.fourth).e(childV, bodyType, false);

        Document document = new Document();
        node.unlink();
        document.appendChild(node);
        childV.setTextIsSelectable(true);
        childV.setCustomSelectionActionModeCallback(new CopyTextCallback(callback, this, rawSource));

        boolean isTable = node instanceof ReportHolder;
        // A ReportHolder bypasses markwon: its stored content is shown as plain monospace text.
        if (isTable) {
            childV.setText(((ReportHolder) node).content);
            childV.setTypeface(Typeface.MONOSPACE);
        } else {
            markwon.L(childV, markwon.H(document));
        }

        if (structured && (node instanceof Heading)) {
            String headingStyle = headingStyleName(((Heading) node).getLevel());
            Paint tp = new Paint(childV.getPaint());
            G.a_2 styler = (G.a_2) st.fourth;

            tp.setTextSize(styler.P(styler.S(headingStyle, "size")));

            // 行距补足到样式要求的行高
            Paint.FontMetricsInt fm = tp.getFontMetricsInt();
            // Example: a lineHeight of 28 with 24 from ascent to descent adds 4 of spacing; if the
            // glyphs need more than lineHeight, extra is negative and is clamped to 0.
            float extra = styler.P(styler.S(headingStyle, "lineHeight")) - (fm.descent - fm.ascent);
            childV.setLineSpacing(extra < 0.0f ? 0.0f : extra, 1.0f);
            childV.setTextColor(st.resolveColor("heading"));
            childV.setAccessibilityHeading(true);
        }

        childV.setMovementMethod(LinkMovementMethod.getInstance());

        // Code blocks keep long lines unwrapped and scroll sideways inside a rounded container;
        // the content description depends on isTable.
        if ((node instanceof FencedCodeBlock) || (node instanceof IndentedCodeBlock)) {
            childV.setHorizontallyScrolling(true);
            childV.setPadding(st.dp(12), st.dp(12), st.dp(12), st.dp(12));
            HorizontalScrollView scroll = new HorizontalScrollView(ctx);
            String desc =
                    isTable
                            ? "\u539f\u59cb\u8868\u683c\uff0c\u5168\u90e8\u5185\u5bb9\u4fdd\u7559\uff0c\u53ef\u5728\u8868\u683c\u5185\u6a2a\u5411\u6eda\u52a8"
                            : "\u5b8c\u6574\u4ee3\u7801\uff0c\u53ef\u5728\u4ee3\u7801\u5757\u5185\u6a2a\u5411\u6eda\u52a8";
            scroll.setContentDescription(desc);
            scroll.setHorizontalScrollBarEnabled(true);
            scroll.setBackground(st.createRoundedBackground("surface-subtle", "control"));
            scroll.setClipToOutline(true);
            scroll.addView(childV, new FrameLayout.LayoutParams(-2, -2));
            return scroll;
        }
        return childV;
    }

    /**
     * Margin above curr, given the block before it and that block's view. When not structured it
     * is always st.dp(paragraphGap). Structured mode checks the cases in order, so a heading right
     * after a heading uses HeadingGap, not SectionGap. The chosen gap goes through st.dp and the
     * previous view's last-line spacing is added.
     */
    public final int computeTopMargin(Node prev, Node curr, View prevView, boolean nested) {
        boolean isStructured = this.structured;
        ThemedUiFactory st = this.style;

        if (!isStructured) {
            return st.dp(paragraphGap);
        }

        int gap;
        if (prev instanceof Heading) {
            gap = getSpacingDimen("HeadingGap");
        } else if (curr instanceof Heading) {
            Heading h = (Heading) curr;
            // Level 1 and 2 headings get SectionGap only at top level; inside quotes or lists they
            // get SubsectionGap.
            gap = getSpacingDimen((h.getLevel() <= 2 && !nested) ? "SectionGap" : "SubsectionGap");
        } else if (nested && (curr instanceof ListBlock)) {
            // A list nested in a list or quote reads the space sm value instead of a prefixed
            // layout key.
            gap = (int) ((G.a_2) st.fourth).B("space", "sm");
        } else {
            gap = getSpacingDimen(nested ? "NestedGap" : "ParagraphGap");
        }

        int spacing = st.dp(gap);
        return getLastLineSpacing(prevView) + spacing;
    }

    /**
     * Structured mode builds keys like reportHeading2 from stylePrefix and the level passed
     * through C0.a_2.l with 1 and 4. Otherwise level 1 maps to title, 2 and 3 to section, and any
     * other level to bodyType.
     */
    public final String headingStyleName(int level) {
        if (structured) {
            int sized = C0.a_2.l(level, 1, 4);
            return stylePrefix + "Heading" + sized;
        }

        return level != 1 ? ((level == 2 || level == 3)
                ? "section"
                : this.bodyType) : "title";
    }

    /**
     * Looks up prefixed spacing keys, e.g. ParagraphGap becomes chatParagraphGap or
     * reportParagraphGap; the value is truncated to int and callers pass it to st.dp.
     */
    public final int getSpacingDimen(String key) {
        return (int) ((G.a_2) style.fourth).B("layout", stylePrefix + key);
    }

    /** 公共入口：渲染整段 markdown 为纵向 LinearLayout。 */
    public final LinearLayout render(String source, String rawSource, Q0.l_2 callback) {
        String str = source;
        ThemedUiFactory st = this.style;
        LinearLayout container = st.createRow();
        ThemedUiFactory builder = MarkdownParser.parserBuilder;
        String body = this.bodyType;

        // Report text is split on newlines, passed line by line through ActionHandler 10 and
        // joined again before parsing.
        if (Intrinsics.areEqual(body, "reportBody")) {
            R0.m_2 holder = new R0.m_2();
            R0.l_2 counter = new R0.l_2();
            str = E0.n_2.j0(Y0.j_2.n0(source, new char[] {'\n'}, 6), "\n", new ActionHandler(holder, 10, counter), 30);
        }

        F0.c_2 children = MarkdownParser.childrenOf(MarkdownParser.parse(str));

        int childIndex = 0;
        for (Object next : children) {
            Node block = (Node) next;

            // Top-level blocks start at listDepth 0, and their margins use nested = false.
            View blockView = renderNode(block, rawSource, callback, 0);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            if (childIndex > 0) {
                int previous = childIndex - 1;
                // Each earlier iteration added exactly one view, so the child at previous is the
                // view of the previous block.
                params.topMargin = computeTopMargin((Node) children.get(previous), block, container.getChildAt(previous), false);
            }
            container.addView(blockView, params);
            childIndex++;
        }

        // 解析不出任何块时按纯文本显示原文
        if (children.isEmpty() && source.length() > 0) {
            // This shows the original source, not the line-processed str used for parsing reports.
            TextView text5 = ThemedUiFactory.createTextWithDefaults(st, source, 0.0f, 6);
            ((G.a_2) st.fourth).e(text5, body, false);
            container.addView(text5);
        }
        return container;
    }
}
