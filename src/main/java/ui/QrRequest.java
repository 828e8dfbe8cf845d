package ui;

/** A scanned request that AppLoginScannerActivity keeps pending and posts: a login QR or a ticket. */
public interface QrRequest {
}
