package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import backend.TestBackend;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Signing in with an SMS code, through the app's ApiClient as ApiRequests drives it, over HTTPS at https://assistant.example, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SmsCodeSignInTest {
    private static final URI ORIGIN = ApiRequests.getServiceUri();

    /** The client's store: what it saves under a key, in memory. */
    private static final class Store implements ApiCallback {
        final Map<String, JSONObject> saved = new HashMap<>();

        @Override public void onEvent(String name, JSONObject data) { saved.put(name, data); }
        @Override public void onStatus(String name) { saved.remove(name); }
        @Override public JSONObject request(String name) { return saved.get(name); }
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @Test
    public void signsInByCodeAndReadsTheSessionBack() throws Exception {
        Store store = new Store();
        ApiClient client = new ApiClient(ORIGIN, store, 15_000, 30_000, false, null);
        String phone = "13900001234";
        // The stand-in prints the code it sends to its output, where a person reads it.
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        JSONObject challenge;
        try {
            ApiRequests.postJsonDefault(client, "/v1/auth/options", null, null, 6);
            challenge = ApiRequests.postJsonDefault(client, "/v1/auth/codes",
                    new JSONObject().put("requestId", UUID.randomUUID().toString()).put("phone", phone).put("purpose", "login"), null, 4);
        } finally {
            System.setOut(out);
        }
        Matcher code = Pattern.compile(phone + " \\(login\\): (\\d{6})").matcher(printed.toString(StandardCharsets.UTF_8));
        assertTrue(code.find());

        JSONObject login = ApiRequests.postJsonDefault(client, "/v1/auth/login-code", new JSONObject().put("phone", phone)
                .put("challengeId", challenge.getString("challengeId")).put("code", code.group(1)).put("termsAccepted", true), null, 4);
        String userId = login.getJSONObject("actor").getString("userId");
        assertEquals(userId, client.postJson("/v1/session", null, null).getJSONObject("actor").getString("userId"));

        // The saved session (cookies and CSRF token) is what a client started later signs in with.
        JSONObject saved = store.saved.get("session:https://assistant.example");
        assertEquals(login.getString("csrf"), saved.getString("csrf"));
        ApiClient restarted = new ApiClient(ORIGIN, store, 15_000, 30_000, false, null);
        JSONObject account = restarted.postJson("/v1/account", null, null);
        assertEquals(phone, account.getJSONObject("profile").getString("login"));
        assertEquals(userId, restarted.postJson("/v1/session", null, null).getJSONObject("actor").getString("userId"));
    }
}
