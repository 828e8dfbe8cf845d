/*
 * Writes the value of the selected spinner entry into a shared map under a fixed key. The item
 * list must line up with the adapter's positions.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.LinkedHashMap;
import java.util.List;

public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

    public final LinkedHashMap map;
    public final String        key;
    public final List          items;

    public SpinnerSelectionListener(LinkedHashMap map, String key, List items) {
        this.map = map;
        this.key = key;
        this.items = items;
    }

    @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Field b of the entry at the selected position is stored, replacing any earlier value for
        // the key.
        Object value = ((D0.c_2) this.items.get(position)).b;
        this.map.put(this.key, value);
    }

    /**
     * Clearing the selection leaves the last stored value in the map.
     */
    @Override public void onNothingSelected(AdapterView<?> parent) {}
}
