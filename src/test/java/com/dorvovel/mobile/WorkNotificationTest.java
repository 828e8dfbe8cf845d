package com.dorvovel.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import app.ui.ApiClient;

import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.TestBackend;

/** A work notification's link, dorvovel://work, opens the conversation it names. */
@RunWith(RobolectricTestRunner.class)
public class WorkNotificationTest {
    private final String phone = "137" + (10_000_000 + ThreadLocalRandom.current().nextInt(89_999_999));

    @Before
    public void backend() throws Exception {
        TestBackend.start();
    }

    @Test
    public void theLinkOpensTheFinishedConversation() throws Exception {
        AppScreen screen = ChildScreen.signedIn(phone);
        // Work done elsewhere (another device on the same session) ends with a notification.
        ApiClient client = SignInTest.savedClient();
        String workspace = screen.activity.currentWorkspace.workspace;
        String id = client.postJson("/v1/conversations", workspace, new JSONObject().put("operationId", UUID.randomUUID().toString()).put("title", "月度流水")).getString("id");
        client.postJson("/v1/conversations/" + id + "/inputs", workspace, new JSONObject().put("requestId", UUID.randomUUID().toString()).put("text", "整理本月流水"));
        String notification = null;
        for (int i = 0; i < 5 && notification == null; i++) {
            JSONArray messages = client.postJson("/v1/conversations/" + id, workspace, null).getJSONArray("messages");
            for (int m = 0; m < messages.length(); m++) {
                JSONArray ids = messages.getJSONObject(m).optJSONArray("notificationIds");
                notification = ids != null ? ids.getString(0) : notification;
            }
        }
        screen.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("dorvovel://work?workspace_id=" + workspace + "&notification_id=" + notification)));
        screen.settle();
        assertEquals(id, screen.activity.conversationId);
        assertTrue(screen.texts().toString(), screen.shows("整理本月流水"));
    }
}
