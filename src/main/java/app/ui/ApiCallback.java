/*
 * Callback contract for named events carrying JSON data, status text and named JSON requests.
 */
package app.ui;

import org.json.JSONObject;

public interface ApiCallback {
    void onEvent(String name, JSONObject data);

    void onStatus(String status);

    JSONObject request(String name);
}
