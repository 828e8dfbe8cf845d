/*
 * A TextWatcher that reacts only in onTextChanged, choosing what to do by kind. Kind 0 stores the
 * field's full current text in a LoginDraft under the field's id and then tells MainActivity that
 * the field was edited. Any other kind hands its four stored objects to
 * ShareIntakeActivity.filterConversations. The objects are held untyped and cast only when the
 * text changes, so an object of the wrong type for the kind fails with ClassCastException on the
 * first edit, not at construction.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.dorvovel.mobile.MainActivity;
import com.dorvovel.mobile.ShareIntakeActivity;

public final class InputWatcher
        implements TextWatcher {

    /**
     * Picks the onTextChanged branch: 0 for login fields, any other value for conversation
     * filtering.
     */
    public final int kind;

    public final Object holder;

    public final Object key;

    public final KeyEvent.Callback host;

    public final Object extra;

    /**
     * What o, o2, o3 and o4 must be depends on index. Kind 0 needs LoginDraft, NativeLoginField,
     * MainActivity and NativeSourceRequest. Any other kind needs R0.m_2, ShareIntakeActivity, ListView and
     * EditText.
     */
    public InputWatcher(final Object o, final Object o2, final KeyEvent.Callback o3,
                        final Object o4, final int index) {
        super();
        this.kind = index;
        this.holder = o;
        this.key = o2;
        this.host = o3;
        this.extra = o4;
    }

    private final void reactToBeforeEdit(final Editable editable) {
    }

    private final void reactToEdit(final Editable editable) {
    }

    private final void reactToTextUpdate(final int n, final int n2, final int n3,
                                         final CharSequence charSequence) {
    }

    private final void reactToTextUpdateAlt(final int n, final int n2, final int n3,
                                            final CharSequence charSequence) {
    }

    @Override
    public final void afterTextChanged(final Editable editable) {
    }

    @Override
    public final void beforeTextChanged(final CharSequence charSequence, final int n, final int n2,
                                        final int n3) {
    }

    @Override
    public final void onTextChanged(final CharSequence charSequence, final int n, final int n2,
                                    final int n3) {
        // The fields are copied to locals before the switch, and each branch casts them to the
        // types its kind requires.
        final Object extra = this.extra;
        final KeyEvent.Callback host = this.host;
        final Object key = this.key;
        final Object holder = this.holder;
        switch (this.kind) {
            case 0: {
                final LoginDraft state = (LoginDraft) holder;
                // The entry for this field id is overwritten on every change with the whole text,
                // not just the changed range; String.valueOf would store a null sequence as the
                // text "null".
                state.values.put(((NativeLoginField) key).id, String.valueOf(charSequence));
                ((MainActivity) host).onFieldEdited((NativeSourceRequest) extra, state);
                return;
            }
            default: {
                ShareIntakeActivity.filterConversations((R0.m_2) holder, (ShareIntakeActivity) key, (ListView) host, (EditText) extra);
                return;
            }
        }
    }
}
