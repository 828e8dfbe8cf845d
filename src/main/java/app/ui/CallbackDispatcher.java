/*
 * Implements a two-argument callback whose behaviour is picked by kind, with target cast to
 * whatever object that kind needs. Kinds 0, 2 and 4 take a JSON result and a message for the
 * invite, share settings and shared-links dialogs, and act only while that dialog is still
 * showing. Kind 1 moves a phone login view to a step, and kind 3 delegates item comparison to
 * ReportPanelView. Kind 5 and the default kind search a character sequence from a start index for
 * the first delimiter, given as a char array or a list of strings, and return a Pair of index and
 * match length, or null when nothing matches.
 */
package app.ui;

import android.app.AlertDialog;
import android.widget.TextView;

import app.chars.CharUtils;
import handleSharedTaskIntent.ListUtils;
import Unit.Pair;
import app.core.Unit;
import app.functions.Action2;
import app.ranges.NumberProgression;
import app.ranges.NumberRange;
import text.Prefixes;
import app.text.StringUtils;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.json.JSONObject;

public final class CallbackDispatcher implements Action2 {
    /**
     * Chooses the branch in invoke; any value outside 0 to 5 runs the string-delimiter search.
     */
    public final int kind;
    /**
     * Its runtime type must match kind, or the cast in invoke fails with ClassCastException.
     */
    public final Object target;

    public CallbackDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object argument, Object action) {
        switch (kind) {
            case 0:
                JSONObject data = (JSONObject) argument;
                String message = (String) action;
                InviteJoinDialog dialog = (InviteJoinDialog) this.target;
                // A dialog closed before the result arrived is left untouched.
                if (dialog.isShowing()) {
                    dialog.busy = false;
                    dialog.inviteData = data;
                    dialog.statusText = message == null ? "" : message;
                    dialog.render();
                }
                return Unit.INSTANCE;
            case 1:
                String method = (String) argument;
                String msg = (String) action;
                PhoneLoginView view = (PhoneLoginView) this.target;
                view.setStep(method);
                // An empty message leaves the status text as it was; only a non-empty one is set
                // and made visible (0 is View.VISIBLE).
                if (msg.length() > 0) {
                    TextView statusText = view.statusText;
                    statusText.setText(msg);
                    statusText.setVisibility(0);
                }
                return Unit.INSTANCE;
            case 2:
                JSONObject object = (JSONObject) argument;
                String string = (String) action;
                ShareSettingsDialog dialog1 = (ShareSettingsDialog) this.target;
                if (dialog1.isShowing()) {
                    dialog1.saving = false;
                    // A non-null object means the save succeeded: the current state becomes the
                    // saved baseline, the result is handed on and the dialog closes; otherwise the
                    // dialog re-renders with the given error or a default retry message.
                    if (object != null) {
                        dialog1.savedState = dialog1.currentStateKey();
                        dialog1.onResult.handle(object);
                        dialog1.dismiss();
                        return Unit.INSTANCE;
                    }

                    dialog1.render(string != null ? string : "未保存，请重试。");
                }

                return Unit.INSTANCE;
            case 3:
                JSONObject leftItem = (JSONObject) argument;
                JSONObject rightItem = (JSONObject) action;
                // Returns the comparison result directly, so this kind can serve as a comparator
                // for sorting report items.
                return ReportPanelView.compareItems((ReportPanelView) this.target, leftItem, rightItem);
            case 4:
                JSONObject object1 = (JSONObject) argument;
                String string1 = (String) action;
                SharedLinksDialog dialog2 = (SharedLinksDialog) this.target;
                if (dialog2.isShowing()) {
                    dialog2.loading = false;
                    // Success reloads the link list; failure keeps the dialog open and shows an
                    // alert with the given or default message.
                    if (object1 != null) {
                        dialog2.loadLinks(false);
                        return Unit.INSTANCE;
                    }

                    new AlertDialog.Builder(dialog2.getContext()).setMessage(string1 != null ? string1 : "删除未完成，请重试。").setPositiveButton("好", null).show();
                }

                return Unit.INSTANCE;
            case 5:
                {
                    // Finds the first of the delimiter chars at or after the start index.
                    CharSequence charSequence = (CharSequence) argument;
                    int intValue = (Integer) action;
                    char[] chars = (char[]) this.target;
                    found: {
                        // A single delimiter searched in a String uses String.indexOf, which also
                        // treats a negative start as 0.
                        if (chars.length == 1 && charSequence instanceof String) {
                            int length = chars.length;
                            if (length == 0) {
                                throw new NoSuchElementException("Array is empty.");
                            }
                            if (length != 1) {
                                throw new IllegalArgumentException("Array has more than one element.");
                            }
                            char single = chars[0];
                            intValue = ((String) charSequence).indexOf(single, intValue);
                        } else {
                            // Every other case clamps the start to 0 and tests each position
                            // against every delimiter, case-sensitively, up to the last index.
                            if (intValue < 0) {
                                intValue = 0;
                            }
                            int lastIndex = StringUtils.lastIndex(charSequence);
                            // A start beyond lastIndex skips the scan entirely and yields -1.
                            if (intValue <= lastIndex) {
                                while (true) {
                                    char charAt = charSequence.charAt(intValue);
                                    for (char c : chars) {
                                        if (CharUtils.charEquals(c, charAt, false)) {
                                            // Leaving the labelled block keeps intValue at the
                                            // match position instead of reaching the -1 below.
                                            break found;
                                        }
                                    }
                                    if (intValue == lastIndex) {
                                        break;
                                    }
                                    intValue++;
                                }
                            }
                            intValue = -1;
                        }
                    }
                    Pair result;
                    if (intValue < 0) {
                        result = null;
                    } else {
                        // For example, "a,b;c" with delimiters ',' and ';' from start 2 passes 'b'
                        // and returns (3, 1).
                        result = new Pair(intValue, 1);
                    }
                    return result;
                }
            default:
                {
                    // Finds the first of the delimiter strings at or after the start index, as (index, length).
                    CharSequence charSequence1 = (CharSequence) argument;
                    int intValue1 = (Integer) action;
                    List delimiters = (List) this.target;
                    // An empty delimiter list matches at no position, so the search returns null.
                    int size = delimiters.size();
                    Pair result1 = null;
                    Pair match;
                    search: {
                        // A single delimiter is looked up with StringUtils.indexOf and kept as
                        // (index, delimiter) until the end.
                        if (size == 1) {
                            String delimiter = (String) ListUtils.single(delimiters);
                            int index = StringUtils.indexOf(charSequence1, delimiter, intValue1, false, 4);
                            if (index >= 0) {
                                match = new Pair(index, delimiter);
                            } else {
                                match = null;
                            }
                        } else {
                            // The start is clamped to 0, and positions advance by the range's step
                            // of 1 up to its last value.
                            NumberProgression range = new NumberRange(intValue1 = intValue1 < 0 ? 0 : intValue1, charSequence1.length(), 1);
                            boolean isString = charSequence1 instanceof String;
                            int step = range.step;
                            int last = range.last;
                            if (isString) {
                                if (step > 0 && intValue1 <= last || step < 0 && last <= intValue1) {
                                    while (true) {
                                        // At each position the delimiters are tried in list order,
                                        // so the first entry that matches there wins even when a
                                        // later entry is longer.
                                        Iterator iterator = delimiters.iterator();
                                        Object element;
                                        String candidate;
                                        String text;
                                        do {
                                            if (!iterator.hasNext()) {
                                                element = null;
                                                break;
                                            }
                                            element = iterator.next();
                                            candidate = (String) element;
                                            text = (String) charSequence1;
                                        } while (!Prefixes.regionMatches(0, intValue1, candidate.length(), candidate, text, false));
                                        String foundDelimiter = (String) element;
                                        if (foundDelimiter != null) {
                                            match = new Pair(intValue1, foundDelimiter);
                                            break search;
                                        }
                                        if (intValue1 == last) {
                                            break;
                                        }
                                        intValue1 += step;
                                    }
                                    match = null;
                                } else {
                                    match = null;
                                }
                            } else if (step > 0 && intValue1 <= last || step < 0 && last <= intValue1) {
                                while (true) {
                                    Iterator iterator = delimiters.iterator();
                                    Object element;
                                    String candidate;
                                    do {
                                        if (!iterator.hasNext()) {
                                            element = null;
                                            break;
                                        }
                                        element = iterator.next();
                                        candidate = (String) element;
                                    } while (!StringUtils.regionMatches(candidate, 0, charSequence1, intValue1, candidate.length(), false));
                                    String foundDelimiter = (String) element;
                                    if (foundDelimiter != null) {
                                        match = new Pair(intValue1, foundDelimiter);
                                        break search;
                                    }
                                    if (intValue1 == last) {
                                        break;
                                    }
                                    intValue1 += step;
                                }
                                match = null;
                            } else {
                                match = null;
                            }
                        }
                    }
                    // The matched delimiter is turned into its length: "key=>v" with ["=>", "="]
                    // from 0 returns (3, 2), and with ["=", "=>"] it returns (3, 1).
                    if (match != null) {
                        Integer length = ((String) match.second).length();
                        result1 = new Pair(match.first, length);
                    }
                    return result1;
                }
        }
    }
}
