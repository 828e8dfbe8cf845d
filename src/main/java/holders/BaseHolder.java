package holders;

import org.commonmark.node.CustomBlock;

/**
 * A block that keeps markdown source as it was written (a table whose rows don't fit its header);
 * it is shown as plain text.
 */
public class BaseHolder extends CustomBlock {
    public String content;
}
