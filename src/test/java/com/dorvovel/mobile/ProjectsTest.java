package com.dorvovel.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import app.ui.ApiClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import backend.TestBackend;

/** The drawer's projects, from MainActivity signed in, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProjectsTest {
    private final String phone = "139" + (10_000_000 + ThreadLocalRandom.current().nextInt(89_999_999));

    @Before
    public void backend() throws Exception {
        DeviceKeyStore.install();
        TestBackend.start();
    }

    /** Long-presses the drawer's row of the conversation or project and picks a choice of the menu it opens. */
    static void choose(AppScreen screen, String title, String choice) {
        ViewGroup rows = screen.activity.chatHelper.rows;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (String.valueOf(rows.getChildAt(i).getContentDescription()).startsWith(title + "，")) {
                rows.getChildAt(i).performLongClick();
                pick(screen, choice);
                return;
            }
        }
        throw new AssertionError("no row " + title + " in " + screen.texts());
    }

    private static void pick(AppScreen screen, String choice) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < menu.getMenu().size(); i++) {
            MenuItem item = menu.getMenu().getItem(i);
            if (item.getTitle().toString().equals(choice)) {
                assertTrue(choice, item.isEnabled());
                Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
                screen.settle();
                return;
            }
        }
        throw new AssertionError("no choice " + choice);
    }

    /** Types the name into the open name dialog and confirms it. */
    private static void name(AppScreen screen, String name) {
        field(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText(name);
        screen.tap("确定");
    }

    private static EditText field(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = field(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof EditText ? (EditText) view : null;
    }

    /** A new project takes a conversation from the row menu; the conversation is archived, restored from the settings' archive, and the project removed. */
    @Test
    public void aConversationMovesIntoANewProjectIsArchivedAndRestoredAndTheProjectRemoved() {
        AppScreen screen = ChildScreen.signedIn(phone);
        screen.type("发消息", "整理差旅发票");
        screen.tap("发送");
        screen.tap("对话列表");
        screen.tap("新建项目");
        name(screen, "差旅");
        choose(screen, "整理差旅发票", "移至项目");
        pick(screen, "差旅");
        List<String> texts = screen.texts();
        assertEquals(texts.toString(), texts.indexOf("差旅") + 1, texts.indexOf("整理差旅发票"));
        choose(screen, "整理差旅发票", "归档对话");
        assertFalse(screen.texts().contains("整理差旅发票"));
        ChildScreen.settings(screen, "已归档内容");
        screen.tap("恢复");
        assertTrue(screen.shows("暂无归档内容"));
        assertTrue(screen.texts().contains("整理差旅发票"));
        screen.tap("关闭");
        choose(screen, "差旅", "移除项目");
        screen.tap("移除");
        assertTrue(screen.texts().toString(), screen.shows("暂无项目"));
    }

    /** A change sent with a revision that another device has moved on is refused; the drawer reads again, and the retry goes through. */
    @Test
    public void aStaleChangeIsRefusedAndTheRetryGoesThrough() throws Exception {
        AppScreen screen = ChildScreen.signedIn(phone);
        screen.type("发消息", "季度预算");
        screen.tap("发送");
        screen.tap("对话列表");
        ApiClient other = SignInTest.savedClient();
        other.patchJson("/v1/conversations/" + screen.activity.conversationId + "/navigation", screen.activity.currentWorkspace.workspace,
                new JSONObject().put("title", "季度预算（改）"));
        choose(screen, "季度预算", "置顶");
        assertTrue(screen.shows("请求暂未完成，原内容仍保留，请稍后重试。"));
        screen.tap("好");
        choose(screen, "季度预算（改）", "置顶");
        assertTrue(screen.texts().toString(), screen.shows("置顶"));
    }
}
