package app.core;

import java.io.Serializable;

import Unit.Pair;

/**
 * A pair of values: a share scope and its label (e.g. "private", "仅自己"), or any two values the
 * code hands on together as a Unit.Pair, where scope is the first and label the second.
 */
public final class AvatarOption extends Pair implements Serializable {
    public final Object scope;
    public final Object label;

    public AvatarOption(Object scope, Object label) {
        super(scope, label);
        this.scope = scope;
        this.label = label;
    }
}
