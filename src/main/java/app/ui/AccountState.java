package app.ui;

/** The account screen's state as AccountDialog holds it in its state field. */
public final class AccountState {
}
