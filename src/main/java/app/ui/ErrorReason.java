package app.ui;

/**
 * Why a request failed, as ApiRequests.classifyError sorts it: by the server's status (401
 * session, 403 permission, 404 missing, 409 changed, 5xx server, any other rejected), or, without
 * one, a network error, a timeout or cancellation, or a local failure.
 */
public enum ErrorReason {
    session,
    permission,
    missing,
    changed,
    server,
    rejected,
    network,
    timeout,
    local
}
