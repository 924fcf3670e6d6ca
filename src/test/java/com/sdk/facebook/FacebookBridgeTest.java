/*
 * Checks FacebookBridge end to end through FacebookTools under Robolectric: each test starts a
 * Facebook screen, answers it with a result intent, idles the loopers and compares what
 * ShadowFacebookBridge recorded, in order, against the expected text.
 */
package com.sdk.facebook;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.ht.tcs.CCXGame;
import com.ht.tcs.GameTestSupport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFacebookBridge.class)
public class FacebookBridgeTest {
    private CCXGame game;
    private Intent screen;

    @Before
    public void setUp() {
        // The recorded calls are static, so they are cleared before each test to stop earlier
        // tests leaking into the expected lists.
        ShadowFacebookBridge.calls.clear();
        game = Robolectric.buildActivity(CCXGame.class).setup().get();
    }

    /** The Facebook screen the game started last, as "<dialog> <content kind>". */
    private String open() {
        screen = shadowOf(game).getNextStartedActivityForResult().intent;
        // Keeps what follows the last dot of the intent's action, so an action ending in
        // ".MessageDialog" plus content "ShareLinkContent" gives "MessageDialog ShareLinkContent".
        return screen.getAction().replaceAll(".*\\.", "") + " " + screen.getStringExtra("content");
    }

    /** That screen answers; gives what the native handlers got so far. */
    private String answer(int resultCode, Intent data) {
        // Delivers the result through the activity, so it takes the same path as a real one:
        // CCXGame.onActivityResult, then the shared CallbackManager.
        shadowOf(game).receiveResult(screen, resultCode, data);
        // Idled before reading, so results posted to other loopers are already recorded.
        GameTestSupport.idleAll();
        return ShadowFacebookBridge.calls.toString();
    }

    @Test
    public void loginLogsOutFirstThenSucceedsAndLogout() {
        // An existing token is set so the test can see that login clears it before the login
        // screen opens.
        AccessToken.setCurrentAccessToken(new AccessToken("old", "u0"));
        FacebookBridge.login();
        assertEquals("", FacebookBridge.getCurrentToken());
        assertEquals("LoginManager null", open());
        assertEquals("[public_profile, user_friends]", screen.getStringArrayListExtra("permissions").toString());
        // The user_id and access_token extras become the loginSuccess arguments and then the
        // current token.
        assertEquals("[loginSuccess u1 t1]",
                answer(RESULT_OK, new Intent().putExtra("user_id", "u1").putExtra("access_token", "t1")));
        assertEquals("t1", FacebookBridge.getCurrentToken());
        FacebookBridge.logout();
        assertEquals("", FacebookBridge.getCurrentToken());
    }

    @Test
    public void loginCancelledOrFailed() {
        FacebookBridge.login();
        open();
        answer(RESULT_CANCELED, null);
        FacebookBridge.login();
        open();
        // The answer returns the whole list: a cancel with no data reports code 1, and an "error"
        // extra reports code 2 with its message.
        assertEquals("[loginFaild 1 login cancelled, loginFaild 2 boom]",
                answer(RESULT_CANCELED, new Intent().putExtra("error", "boom")));
    }

    @Test
    public void showShareByTypeAndFailures() throws Exception {
        // Type 3 opens Messenger with a link, 2 shares the picture at a path, and 0 opens the
        // share dialog with a link.
        FacebookBridge.showShare(3, "http://x");
        assertEquals("MessageDialog ShareLinkContent", open());
        answer(RESULT_OK, new Intent().putExtra("post_id", "p1"));
        File pic = new File(game.getFilesDir(), "pic.png");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 2 by 2 PNG is written so that BitmapFactory can decode the file.
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Files.write(pic.toPath(), png.toByteArray());
        FacebookBridge.showShare(2, pic.getPath());
        assertEquals("ShareDialog SharePhotoContent", open());
        answer(RESULT_CANCELED, null);
        FacebookBridge.showShare(0, "http://x");
        assertEquals("ShareDialog ShareLinkContent", open());
        answer(RESULT_CANCELED, new Intent().putExtra("error", "boom"));
        FacebookBridge.showShare(2, "/no/pic.png");
        // An unreadable path must not open any screen; the failure is reported straight away
        // instead.
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        GameTestSupport.idleAll();
        assertEquals("[share true p1, share false cancelled, share false boom, "
                + "share false cannot read picture /no/pic.png]", ShadowFacebookBridge.calls.toString());
    }

    @Test
    public void gameInviteAndSendInvites() {
        FacebookBridge.gameInvite("t", "m");
        assertEquals("GameRequestDialog GameRequestContent", open());
        answer(RESULT_OK, new Intent().putExtra("request", "r1")
                .putStringArrayListExtra("to", new ArrayList<>(Arrays.asList("a", "b"))));
        FacebookBridge.sendInvites("", "a,b", "t", "m");
        assertEquals("GameRequestDialog GameRequestContent", open());
        // The first invite's success JSON carries the request id and the "to" recipients; the
        // second invite, cancelled, adds "invite false cancelled".
        assertEquals("[invite true {\"requestId\":\"r1\",\"recipients\":[\"a\",\"b\"]}, invite false cancelled]",
                answer(RESULT_CANCELED, null));
    }

    @Test
    public void friendListsHonourCountOrFail() throws Exception {
        JSONArray three = new JSONArray("[{\"id\":\"1\"},{\"id\":\"2\"},{\"id\":\"3\"}]");
        // Three friends are prepared so that the counts 2 and 5 show the limit being applied: two
        // come back for 2, all three for 5.
        GraphRequest.setGraphData("/me/invitable_friends", three);
        FacebookBridge.getInvitableFriends(2);
        GameTestSupport.idleAll();
        // Null graph data makes the request fail; the plain list reports "network error", while
        // the in-game list sends just "error".
        GraphRequest.setGraphData("/me/invitable_friends", null);
        FacebookBridge.getInvitableFriends(2);
        GraphRequest.setGraphData("/me/friends", three);
        FacebookBridge.getInvitableFriendsInGame(5);
        GameTestSupport.idleAll();
        GraphRequest.setGraphData("/me/friends", null);
        FacebookBridge.getInvitableFriendsInGame(5);
        GameTestSupport.idleAll();
        assertEquals("[friends true [{\"id\":\"1\"},{\"id\":\"2\"}], friends false network error]",
                ShadowFacebookBridge.calls.toString());
        // In-game results never reach FacebookBridge's recorded calls; they appear only as Lua
        // global calls.
        assertEquals(Arrays.asList("global onInvitableFriendsInGameCallback: " + three,
                "global onInvitableFriendsInGameCallback: error"), GameTestSupport.luaCalls());
    }

    @Test
    public void hasMessengerInstalledOnceInstalled() {
        // Messenger counts as missing until its package is installed into the shadow
        // PackageManager.
        assertFalse(FacebookBridge.hasMessengerInstalled());
        PackageInfo orca = new PackageInfo();
        orca.packageName = "com.facebook.orca";
        shadowOf(game.getPackageManager()).installPackage(orca);
        assertTrue(FacebookBridge.hasMessengerInstalled());
    }
}
