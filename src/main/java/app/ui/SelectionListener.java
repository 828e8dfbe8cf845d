package app.ui;

/** Told the index a card's user selected (BriefingCard's rows). */
public interface SelectionListener {
    void onSelected(int index);
}
