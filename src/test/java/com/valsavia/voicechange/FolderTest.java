/*
 * Checks the folder features against the app's ObjectBox store: adding album audios to folders
 * through AddFloderDialog, the 收藏 tab's list, the DetailActivity folder screen with its edit menu,
 * and the sort-index counter. A StandInServer runs for each test and supplies the album list.
 * Tests seed folders and audios straight into the store with folder and audio, then open screens
 * and compare both the rows and the stored entities. Views are driven by clicks followed by idle;
 * row, texts and drag need view holders already bound at the given adapter positions.
 */
package com.valsavia.voicechange;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.squareup.picasso.PicassoProvider;
import com.valsavia.voicechange.db.LocalCache;
import com.valsavia.voicechange.vo.AlbumVO;
import com.valsavia.voicechange.vo.AudioVO;
import com.valsavia.voicechange.vo.StarFolderVO;
import com.valsavia.voicechange.vo.StarFolderVO_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.objectbox.Box;
import standin.StandInServer;
import testutil.TestUtil;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Add to folders, the 收藏 tab, the folder screen, the sort order and the empty-name rule. */
@RunWith(RobolectricTestRunner.class)
public class FolderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    /**
     * Set by openTab; openFolder and the sort-index test read started activities from it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        server = TestUtil.startServer();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void addToFoldersStoresACopyInEachChosenFolder() {
        AlbumVO album = new AlbumVO();
        album.setAlbum_id(1);
        album.setName("搞笑配音");
        VoiceDetailActivity va = Robolectric.buildActivity(VoiceDetailActivity.class,
                new Intent(app, VoiceDetailActivity.class).putExtra("album", album)).setup().get();
        // Waits until the album's list from the server has bound four rows.
        TestUtil.waitFor(() -> ((RecyclerView) va.findViewById(R.id.rv)).getAdapter().getItemCount() == 4);
        click(va.findViewById(R.id.btn_batch_star));
        click(va.findViewById(R.id.vg_select_all));
        click(va.findViewById(R.id.btn_add_2_folder));
        // Adding starts AddFloderDialog for a result; the same intent is reused further down.
        Intent add = shadowOf(va).getNextStartedActivityForResult().intent;
        AddFloderDialog dlg = Robolectric.buildActivity(AddFloderDialog.class, add).setup().get();
        click(dlg.findViewById(R.id.btn_ok));
        // Confirming with no folder chosen shows a toast and keeps the dialog open.
        assertEquals("请先选择收藏夹", TestUtil.toast());
        assertFalse(dlg.isFinishing());

        click(dlg.findViewById(R.id.btn_add_folder));
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.et_input);
        // The new folder's name starts out as the album's name.
        assertEquals("搞笑配音", name.getText().toString());
        // An empty name leaves the name dialog open.
        input("");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        input("新夹");
        RecyclerView rv = dlg.findViewById(R.id.rv);
        // The new folder is listed second; rows 0 and 1 are then both chosen.
        assertEquals("新夹", texts(rv, R.id.tv_folder_name).get(1));
        click(row(rv, 0));
        click(row(rv, 1));
        click(dlg.findViewById(R.id.btn_ok));
        assertEquals(Activity.RESULT_OK, shadowOf(dlg).getResultCode());
        assertTrue(dlg.isFinishing());
        // Each chosen user folder receives its own copies of the three audios, all tagged with the
        // album name, and every copy gets a distinct sort index.
        List<Integer> sorts = new ArrayList<>();
        for (StarFolderVO f : userFolders()) {
            assertEquals(3, f.getAudios().size());
            for (AudioVO a : f.getAudios()) {
                assertEquals("搞笑配音", a.getAlbum_name());
                assertFalse(sorts.contains(a.getSortIndex()));
                sorts.add(a.getSortIndex());
            }
        }
        // Two folders × 3 audios = 6 stored audios, so the copies are not shared between folders.
        assertEquals(6, box(AudioVO.class).count());

        // Without the album extra, the dialog still stores audios: adding to the first row gives 6
        // + 3 = 9.
        add.removeExtra("albumVO");
        AddFloderDialog noAlbum = Robolectric.buildActivity(AddFloderDialog.class, add).setup().get();
        click(row(noAlbum.findViewById(R.id.rv), 0));
        click(noAlbum.findViewById(R.id.btn_ok));
        assertTrue(noAlbum.isFinishing());
        assertEquals(9, box(AudioVO.class).count());
    }

    @Test
    public void tabListsSortsDeletesAndCreatesFolders() {
        // One audio in the system folder makes the tab's count read 1条.
        StarFolderVO mine = box(StarFolderVO.class).query().equal(StarFolderVO_.isSystemFolder, true).build().findFirst();
        mine.getAudios().add(audio("录音", 0));
        box(StarFolderVO.class).put(mine);
        folder("B", 20);
        folder("A", 10, audio("a", 0));
        View tab = openTab();
        assertEquals("1条", ((TextView) tab.findViewById(R.id.tv_count_diy)).getText().toString());
        RecyclerView rv = tab.findViewById(R.id.rv);
        List<String> names = texts(rv, R.id.tv_folder_name);
        // A (sort 10) is listed before B (sort 20), both after the first name.
        assertEquals("[A, B]", names.subList(1, 3).toString());

        // Dragging B from position 2 to position 0 renumbers the three folders in their new order:
        // B 0, the first user folder 1, A 2.
        drag(rv, 2, 0);
        assertEquals(0, find("B").getSortIndex());
        assertEquals(1, userFolders().get(0).getSortIndex());
        assertEquals(2, find("A").getSortIndex());

        // A long press on A followed by the confirm deletes the folder together with its audio,
        // leaving one stored audio.
        row(rv, 2).performLongClick();
        idle();
        confirm();
        assertNull(find("A"));
        assertEquals(1, box(AudioVO.class).count());
        assertEquals("[B, " + names.get(0) + "]", texts(rv, R.id.tv_folder_name).toString());

        click(tab.findViewById(R.id.btn_add_folder));
        // An empty name is refused with a toast and creates nothing.
        input("");
        assertEquals("请输入收藏分组名字", TestUtil.toast());
        assertEquals(2, userFolders().size());
        input("C");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The new folder C is appended after the two remaining folders.
        assertEquals("C", texts(rv, R.id.tv_folder_name).get(2));
    }

    @Test
    public void folderScreenPlaysSelectsDeletesAndSorts() {
        folder("F", 1, audio("a1", 5), audio("a2", 3), audio("a3", 7));
        DetailActivity da = openFolder(1);
        RecyclerView rv = da.findViewById(R.id.rv);
        // Audios are listed by ascending sort index: a2 (3), a1 (5), a3 (7).
        assertEquals("[a2, a1, a3]", texts(rv, R.id.tv_audio_name).toString());

        click(row(rv, 0));
        // Tapping a row plays it, and that row's button shows the pause icon.
        assertEquals(R.drawable.pause_icon, icon(rv, 0));
        // the playing a2 moves to row 1; tapping it there pauses it
        drag(rv, 2, 0);
        // After a3 moves to the top, the audios are renumbered 0, 1, 2 in row order: a3, a2, a1.
        assertEquals(0, sortOf("a3"));
        assertEquals(2, sortOf("a1"));
        click(row(rv, 1));
        assertEquals(R.drawable.play_icon, icon(rv, 1));

        // A long press enters selection mode with the pressed row checked, and the bottom bar
        // appears.
        row(rv, 1).performLongClick();
        idle();
        assertEquals(View.VISIBLE, da.findViewById(R.id.vg_bottom).getVisibility());
        assertEquals("已选1个", ((TextView) da.findViewById(R.id.tvNumber)).getText().toString());
        click(da.findViewById(R.id.vg_select_all));
        assertEquals("已选3个", ((TextView) da.findViewById(R.id.tvNumber)).getText().toString());
        // a3 and a1 stay checked; the checks follow a drag
        click(row(rv, 1));
        drag(rv, 0, 1);
        // In selection mode this button asks for confirmation and then deletes the checked audios,
        // leaving a2 and hiding the bottom bar.
        click(da.findViewById(R.id.btn_add_2_folder));
        confirm();
        assertEquals("a2", box(AudioVO.class).getAll().get(0).getName());
        assertEquals(1, box(AudioVO.class).count());
        assertEquals(View.GONE, da.findViewById(R.id.vg_bottom).getVisibility());
    }

    @Test
    public void editMenuRenamesAndDeletesUserFolderAndOnlyDeletesAudiosOfMyWorks() {
        folder("F", 1, audio("a1", 0));
        DetailActivity da = openFolder(1);
        // A user folder's menu has three entries; the 我的作品 folder's menu, checked at the end, has
        // only the delete-audios entry.
        assertEquals("[重命名收藏夹, 删除语音作品, 删除本收藏分组]", choices(da).toString());
        choose(0);
        // Renaming to an empty name keeps F; G renames the folder and updates the title bar.
        input("");
        assertNotNull(find("F"));
        input("G");
        assertNotNull(find("G"));
        assertTrue(TestUtil.texts(da.findViewById(R.id.title_bar)).contains("G"));
        choices(da);
        // Deleting the folder, after the confirm, removes it and its audio and closes the screen.
        choose(2);
        confirm();
        assertNull(find("G"));
        assertEquals(0, box(AudioVO.class).count());
        assertTrue(da.isFinishing());

        assertEquals("[删除语音作品]", choices(openFolder(-1)).toString());
    }

    @Test
    public void sortIndexNeverRepeatsAcrossStartsAndDeletes() {
        int seeded = userFolders().get(0).getSortIndex();
        box(StarFolderVO.class).remove(userFolders());
        int a = LocalCache.getAndPlusSortIndex(app);
        View tab = openTab();
        // With no user folders left, the tab shows its empty-list text.
        assertTrue(TestUtil.texts(tab).contains("这里还没有语音哦"));
        click(tab.findViewById(R.id.btn_add_folder));
        input("X");
        int b = find("X").getSortIndex();
        // seeded < a < b < next: neither removing every user folder nor rebuilding the main screen
        // resets the counter, and each read advances it.
        assertTrue(seeded < a && a < b && b < LocalCache.getAndPlusSortIndex(main));
    }

    private <T> Box<T> box(Class<T> c) {
        return ((BaseApplication) app).getBoxStore().boxFor(c);
    }

    private List<StarFolderVO> userFolders() {
        return box(StarFolderVO.class).query().equal(StarFolderVO_.isSystemFolder, false).build().find();
    }

    private StarFolderVO find(String name) {
        // Returns the first folder with that name, or null when none exists; the deletion checks
        // rely on that null.
        for (StarFolderVO f : box(StarFolderVO.class).getAll()) if (name.equals(f.getName())) return f;
        return null;
    }

    private int sortOf(String audio) {
        // Returns -1 when no audio has that name.
        for (AudioVO a : box(AudioVO.class).getAll()) if (audio.equals(a.getName())) return a.getSortIndex();
        return -1;
    }

    private void folder(String name, int sortIndex, AudioVO... audios) {
        StarFolderVO f = new StarFolderVO();
        f.setName(name);
        f.setSortIndex(sortIndex);
        // The first put gives the new folder its id; the second stores it again with the audios
        // attached.
        box(StarFolderVO.class).put(f);
        for (AudioVO a : audios) f.getAudios().add(a);
        box(StarFolderVO.class).put(f);
    }

    private static AudioVO audio(String name, int sortIndex) {
        AudioVO a = new AudioVO();
        a.setName(name);
        a.setUrl("http://audio.test/" + name + ".wav");
        a.setSortIndex(sortIndex);
        // Registers a 60 s duration for the audio's URL so the shadow media player can prepare it
        // when it is played.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a.getUrl()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        return a;
    }

    /** Starts the main screen and selects the 收藏 tab; returns the tab's view. */
    private View openTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectTab(2);
        idle();
        // Starts queued while the main screen was being built are dropped, so the next started
        // activity comes from the test's own clicks.
        shadowOf(main).clearNextStartedActivities();
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof ProductionFragment) return f.getView();
        return null;
    }

    /** Opens a folder from the 收藏 tab: a folder row, or the 我的作品 row for -1. */
    private DetailActivity openFolder(int row) {
        View tab = openTab();
        click(row < 0 ? tab.findViewById(R.id.btn_my_voice_folder) : row(tab.findViewById(R.id.rv), row));
        // The DetailActivity is built from the intent that the click queued on the main screen.
        return Robolectric.buildActivity(DetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static List<String> choices(DetailActivity da) {
        // The title bar's third child opens the edit menu; its items are read from the dialog's
        // list as strings.
        click(((ViewGroup) da.findViewById(R.id.title_bar)).getChildAt(2));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < d.getListView().getCount(); i++) out.add(d.getListView().getItemAtPosition(i).toString());
        return out;
    }

    private static void choose(int which) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position and id are both the item index; no row view is passed.
        d.getListView().performItemClick(null, which, which);
        idle();
    }

    private static void drag(RecyclerView rv, int from, int to) {
        // Calls the adapter's drag callbacks directly instead of simulating touches. Both
        // positions need a bound view holder, because findViewHolderForAdapterPosition returns
        // null otherwise.
        BaseItemDraggableAdapter adapter = (BaseItemDraggableAdapter) rv.getAdapter();
        RecyclerView.ViewHolder source = rv.findViewHolderForAdapterPosition(from);
        adapter.onItemDragStart(source);
        adapter.onItemDragMoving(source, rv.findViewHolderForAdapterPosition(to));
        adapter.onItemDragEnd(source);
        idle();
    }

    private static View row(RecyclerView rv, int position) {
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int icon(RecyclerView rv, int position) {
        // Returns the resource id the play button's background was created from, which tells play
        // apart from pause.
        return shadowOf(row(rv, position).findViewById(R.id.btn_play).getBackground()).getCreatedFromResId();
    }

    /** The texts of one view id in each data row, in adapter order. */
    private static List<String> texts(RecyclerView rv, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            // Positions without a bound holder or without that view are skipped, so list indexes
            // can differ from adapter positions.
            TextView tv = h == null ? null : h.itemView.findViewById(id);
            if (tv != null) out.add(tv.getText().toString());
        }
        return out;
    }

    /** Types text into the open name dialog and presses its OK button. */
    private static void input(String text) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input)).setText(text);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_input_ok));
    }

    private static void confirm() {
        // Clicks the view with the text 确定 in the latest dialog.
        click(TestUtil.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
    }

    private static void click(View v) {
        v.performClick();
        idle();
    }

    /** Runs the main looper a little ahead, so layout passes and posted work happen. */
    private static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
