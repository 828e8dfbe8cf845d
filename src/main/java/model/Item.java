package model;

/** An item that a CacheToken carries. */
public class Item {
}
