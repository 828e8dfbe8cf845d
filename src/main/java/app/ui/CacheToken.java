/*
 * Pairs an integer kind with a serializable payload; the constructors store an object array, an
 * empty StringBuilder, a string, or a one- or two-element Item array.
 */
package app.ui;

import java.io.Serializable;

import model.Item;

public final class CacheToken {
    public int kind;
    public final Serializable payload;

    public CacheToken(int kind, Object[] values) {
        this.kind = kind;
        this.payload = values;
    }

    public CacheToken() {
        this.kind = 0;
        this.payload = new StringBuilder();
    }

    public CacheToken(String payload, int kind) {
        this.payload = payload;
        this.kind = kind;
    }

    public CacheToken(int kind, Item item) {
        this.kind = kind;
        this.payload = new Item[]{item};
    }

    public CacheToken(Item first, Item second) {
        // Tokens built from two items always get kind 62.
        this.kind = 62;
        this.payload = new Item[]{first, second};
    }
}
