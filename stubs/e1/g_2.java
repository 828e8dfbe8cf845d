// Stand-in for commonmark's DocumentParser statics (org.commonmark.internal, minified e1.g_2): its core block types and their factories, taken from the real parser.
package e1;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import org.commonmark.internal.DocumentParser;
import org.commonmark.node.Block;
import org.commonmark.parser.block.BlockParserFactory;

public final class g_2 {
    /** CORE_FACTORY_TYPES: the block types a parser enables by default. */
    public static final LinkedHashSet<Class<? extends Block>> p = new LinkedHashSet<>(DocumentParser.getDefaultBlockParserTypes());
    /** NODES_TO_CORE_FACTORIES: the factory that starts each core block type. */
    public static final Map<Class<? extends Block>, BlockParserFactory> q = new LinkedHashMap<>();

    static {
        for (Class<? extends Block> type : p) {
            q.put(type, DocumentParser.calculateBlockParserFactories(Collections.emptyList(), Collections.singleton(type)).get(0));
        }
    }

    private g_2() {
    }
}
