/*
 * Exercises the 音库 album grid in MainActivity and the VoiceDetailActivity album screen against a
 * local server from TestUtil, which setUp starts fresh for each test and tearDown stops. Tests
 * open the grid, tap a row, then build the album screen from the intent that tap started, and read
 * rows, icons and further started intents. The pay switch is driven through the served C1 value,
 * and the server's audio files are registered with ShadowMediaPlayer so playback can start. A
 * 1500dp screen height is configured because the waits count laid-out children, and a RecyclerView
 * creates children only for rows that fit.
 */
package com.valsavia.voicechange;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtatro.sdk.payment.PayVipActivity;
import com.normedex.vvv.utils.AdSwitchUtils;
import com.squareup.picasso.PicassoProvider;
import com.valsavia.mta.util.XmbOnlineConfigAgent;
import com.valsavia.voicechange.vo.AlbumVO;
import com.valsavia.voicechange.vo.AudioVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import testutil.TestUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The 音库 tab and the album screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
public class AlbumTest {
    private StandInServer server;
    /**
     * Grid of the last MainActivity built by openGrid; tests read and tap it after that call.
     */
    private RecyclerView grid;

    @Before
    public void setUp() {
        server = TestUtil.startServer();
        // Registers Picasso's content provider so Picasso can initialise when the grid loads album
        // images.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Serves C1 (the online half of the pay switch; the VIP config has paySwitch on) and fetches it. */
    private void paySwitch(boolean on) {
        // Changes the served value, asks the agent to refetch, then waits until AdSwitchUtils
        // holds the new string, so screens built afterwards read the updated switch.
        server.onlineConfig.put("C1", String.valueOf(on));
        XmbOnlineConfigAgent.updateOnlineConfig();
        TestUtil.waitFor(() -> String.valueOf(on).equals(AdSwitchUtils.getInstance(RuntimeEnvironment.getApplication()).getOnlineValue("C1")));
    }

    private MainActivity openGrid() {
        // Waits for all five albums to be laid out, which happens only after the album list
        // arrives.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        grid = main.findViewById(R.id.rv);
        TestUtil.waitFor(() -> grid.getChildCount() == 5);
        return main;
    }

    /** A tap, then the frame after it (layout, butterknife's debounce reset). */
    private static void tap(View v) {
        // performClick must report a handled click, so a tap on a view without a listener fails
        // the test.
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The next started activity of that class, skipping others (MainActivity's permission screen). */
    private static Intent started(Class<?> c) {
        return started(c.getName());
    }

    /** The next started activity of that class or action. */
    private static Intent started(String name) {
        Intent i;
        // Drains started intents in order and returns the first whose action or component class
        // matches. Skipped intents are lost, so a later lookup cannot find them.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (name.equals(i.getAction()) || i.getComponent() != null && i.getComponent().getClassName().equals(name)) return i;
        }
        return null;
    }

    /** Taps the album in that grid row and opens the album screen from the started intent. */
    private VoiceDetailActivity openAlbum(int row) {
        openGrid();
        tap(grid.getChildAt(row));
        // Builds the album screen from the intent the tap started.
        return Robolectric.buildActivity(VoiceDetailActivity.class, started(VoiceDetailActivity.class)).setup().get();
    }

    private static RecyclerView rows(VoiceDetailActivity d) {
        RecyclerView rv = d.findViewById(R.id.rv);
        TestUtil.waitFor(() -> rv.getChildCount() == 4);
        return rv;
    }

    private static int icon(RecyclerView rv, int row) {
        // Reads which drawable resource the play button's background was created from, to tell
        // play from pause.
        return shadowOf(rv.getChildAt(row).findViewById(R.id.btn_play).getBackground()).getCreatedFromResId();
    }

    @Test
    public void gridSortsByPlayCountAndOpensEveryAlbumWithPayOff() {
        // With the pay switch off no album shows the VIP badge, and even a VIP album opens.
        paySwitch(false);
        openGrid();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            names.add(text(grid.getChildAt(i), R.id.tv_album_name));
            assertNotEquals(View.VISIBLE, grid.getChildAt(i).findViewById(R.id.iv_album_vip_img).getVisibility());
        }
        // The expected order is by play count.
        assertEquals("[萌妹子语音, 搞笑配音, 游戏开黑, 大叔音, 经典台词]", names.toString());
        tap(grid.getChildAt(0));
        AlbumVO album = (AlbumVO) started(VoiceDetailActivity.class).getSerializableExtra("album");
        assertEquals("萌妹子语音", album.getName());
        // The opened album is a VIP one, so with pay off the VIP gate is skipped.
        assertEquals(1, album.getVip());
    }

    @Test
    public void vipAlbumSendsNonVipUserToPurchase() {
        paySwitch(true);
        openGrid();
        // With the switch on, the first album shows the VIP badge and the second does not.
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.iv_album_vip_img).getVisibility());
        assertNotEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.iv_album_vip_img).getVisibility());
        tap(grid.getChildAt(1));
        assertNotNull(started(VoiceDetailActivity.class));
        // For a non-VIP user, tapping the VIP album starts no album screen and shows the jump
        // dialog instead; its 立即开通 opens the purchase screen.
        tap(grid.getChildAt(0));
        assertNull(started(VoiceDetailActivity.class));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        tap(TestUtil.withText(dialog.getWindow().getDecorView(), "立即开通"));
        assertNotNull(started(PayVipActivity.class));
    }

    @Test
    public void albumScreenListsAudiosTapPlaysSecondTapPauses() {
        // Each playable file gets a 1000 ms media entry. The left-out source has none in
        // ShadowMediaPlayer, so preparing it fails.
        for (String a : new String[]{"a101", "a103"}) { // a102 is left out: its source can't play
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.base() + "/voice/audio/" + a + ".wav"),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        VoiceDetailActivity d = openAlbum(1);
        RecyclerView rv = rows(d);
        assertEquals("[1, 哈哈哈哈, 搞笑配音, 收藏]", TestUtil.texts(rv.getChildAt(0)).toString());
        assertEquals("我太难了", text(rv.getChildAt(2), R.id.tv_audio_name));
        tap(rv.getChildAt(0));
        // Playing row 0 switches its button to the pause icon.
        TestUtil.waitFor(() -> icon(rv, 0) == R.drawable.pause_icon);
        // Starting another row switches that row to pause and resets row 0 to play, so only one
        // row plays at a time.
        tap(rv.getChildAt(2));
        TestUtil.waitFor(() -> icon(rv, 2) == R.drawable.pause_icon);
        assertEquals(R.drawable.play_icon, icon(rv, 0));
        // A second tap on the playing row pauses it.
        tap(rv.getChildAt(2));
        TestUtil.waitFor(() -> icon(rv, 2) == R.drawable.play_icon);
        // Row 1, whose audio cannot start, stays on the play icon.
        tap(rv.getChildAt(1));
        TestUtil.waitFor(() -> true);
        assertEquals(R.drawable.play_icon, icon(rv, 1));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void batchModeSelectsRowsAndStarsOpenAddFolderDialog() {
        VoiceDetailActivity d = openAlbum(1);
        RecyclerView rv = rows(d);
        // A row's star opens AddFloderDialog with just that row's audio.
        tap(rv.getChildAt(1).findViewById(R.id.btn_star));
        List<AudioVO> one = (List<AudioVO>) started(AddFloderDialog.class).getSerializableExtra("audioList");
        assertEquals("你瞅啥", one.get(0).getName());
        assertEquals(1, one.size());

        // Batch mode shows the bottom bar, and adding with nothing selected starts no dialog.
        tap(d.findViewById(R.id.btn_batch_star));
        assertEquals(View.VISIBLE, d.findViewById(R.id.vg_bottom).getVisibility());
        tap(d.findViewById(R.id.btn_add_2_folder));
        assertNull(started(AddFloderDialog.class));
        // Selecting rows 0 and 2 gives a count of two, and the dialog receives them in list order
        // along with the album.
        tap(rv.getChildAt(0));
        tap(rv.getChildAt(2));
        TextView number = d.findViewById(R.id.tvNumber);
        assertEquals("已选2个", number.getText().toString());
        tap(d.findViewById(R.id.btn_add_2_folder));
        Intent i = started(AddFloderDialog.class);
        assertEquals("搞笑配音", ((AlbumVO) i.getSerializableExtra("albumVO")).getName());
        List<AudioVO> two = (List<AudioVO>) i.getSerializableExtra("audioList");
        assertEquals("哈哈哈哈", two.get(0).getName());
        assertEquals("我太难了", two.get(1).getName());
        // Select-all toggles, first to all three audios and then back to none.
        tap(d.findViewById(R.id.vg_select_all));
        assertEquals("已选3个", number.getText().toString());
        tap(d.findViewById(R.id.vg_select_all));
        assertEquals("已选0个", number.getText().toString());
        // Back leaves batch mode, hides the bar and keeps the screen open.
        d.onBackPressed();
        assertEquals(View.GONE, d.findViewById(R.id.vg_bottom).getVisibility());
        assertFalse(d.isFinishing());
    }

    @Test
    public void shareSendsTextWithAppName() {
        VoiceDetailActivity d = openAlbum(1);
        tap(d.findViewById(R.id.btn_share));
        // Share goes through a chooser, and the send intent inside carries text naming the app.
        Intent send = started(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("我在用变声器，海量语音包随心变声，快来试试吧！", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void guideAndTutorialButtonsOpenWebActivity() {
        // The grid's right title button, the album guide button and the album title bar's third
        // child must all open WebActivity with this URL; the last also passes the 操作教程 title.
        String url = "mmcgevbhqnpC65gwDFMwDgWrvJWmN13CcBz41Zux87Js%2BX6GY%2BdhGkA5wO7yxZjpv6lmH%2BF";
        MainActivity main = openGrid();
        tap(main.findViewById(R.id.tvRight));
        assertEquals(url, started(WebActivity.class).getStringExtra("url"));
        tap(grid.getChildAt(1));
        VoiceDetailActivity d = Robolectric.buildActivity(VoiceDetailActivity.class, started(VoiceDetailActivity.class)).setup().get();
        tap(d.findViewById(R.id.btn_guide));
        assertEquals(url, started(WebActivity.class).getStringExtra("url"));
        tap(((ViewGroup) d.findViewById(R.id.title_bar)).getChildAt(2));
        Intent i = started(WebActivity.class);
        assertEquals(url, i.getStringExtra("url"));
        assertEquals("操作教程", i.getStringExtra("title"));
    }

    @Test
    public void serverDownShowsErrorDialogs() {
        openGrid();
        tap(grid.getChildAt(1));
        // The album intent is taken while the server is still up, and the album screen is built
        // only after stopping it, so its own load fails.
        Intent album = started(VoiceDetailActivity.class);
        server.stop();
        Robolectric.buildActivity(VoiceDetailActivity.class, album).setup();
        TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        View error = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The error dialog shows the restart message and a 知道啦 button.
        assertNotNull(TestUtil.withText(error, "初始化失败，请重启"));
        assertNotNull(TestUtil.withText(error, "知道啦"));
        // Dialogs are cleared so the wait below ends only on a dialog from the new MainActivity.
        ShadowDialog.reset();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The bundled fallback list is read with a still-hidden charset name, so the tab reports the failure.
        assertNotNull(TestUtil.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "初始化失败，请重启"));
        // After the failure the grid adapter holds no items.
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.rv)).getAdapter().getItemCount());
    }
}
