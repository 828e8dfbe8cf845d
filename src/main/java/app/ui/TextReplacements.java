package app.ui;

import java.util.Map;

/**
 * The lookup table HexFormatter's default kind replaces matched text through: the HTML character
 * references a copied text may carry, each by its character.
 */
public final class TextReplacements {
    public static final Map TABLE = E0.A_2.W(new D0.c_2("&amp;", "&"), new D0.c_2("&lt;", "<"), new D0.c_2("&gt;", ">"),
            new D0.c_2("&quot;", "\""), new D0.c_2("&#39;", "'"), new D0.c_2("&nbsp;", "\u00a0"));
}
