/*
 * Drives the 变声 tab of MainActivity under Robolectric with a synthetic microphone and checks
 * recording, tempo, pitch and rate processing, presets, the VIP gate, saving and the permission
 * prompt. setUp registers the tone source and a playable cache file before each test. Every test
 * calls open first, which fixes root as the window in which click, touch, text and progress look
 * up views. Processed audio is judged by file sizes counted in samples and by the values in
 * SoundTouchThread's static fields.
 */
package com.valsavia.voicechange;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belvovia.soundtouch.SoundTouchThread;
import com.belvovia.soundtouch.Utils;
import com.evtatro.sdk.payment.PayVipActivity;
import com.normedex.vvv.utils.AdSwitchUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import testutil.TestUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The 变声 tab: record, change, replay, presets, the VIP gate, save, permission. */
@RunWith(RobolectricTestRunner.class)
public class ChangeVoiceTest {
    /**
     * Both are set by open; root is the whole window, so the helpers also find views outside the
     * tab.
     */
    private MainActivity main;
    private View root;

    @Before
    public void setUp() {
        new File(Utils.localExternalPath).mkdirs();
        // Gives the processed cache file a 3000 ms duration so the shadow media player can prepare
        // and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SoundTouchThread.cache_file),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        // a 437 Hz tone, delivered at about the speed a microphone would
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            long t;

            @Override
            public int readInShortArray(short[] a, int off, int n, boolean blocking) {
                // t keeps counting across calls, so the sine stays continuous between buffers; at
                // 16000 samples per second, sample 16000 falls exactly one second and 437 full
                // cycles in.
                for (int i = 0; i < n; i++) a[off + i] = (short) (8000 * Math.sin(2 * Math.PI * 437 * t++ / 16000));
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // An interrupted read reports zero samples instead of throwing.
                    return 0;
                }
                return n;
            }
        });
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    /**
     * Permissions are granted before the activity is built, so passing false leaves none of the
     * three granted. Idling the main looper lets the tab switch finish before views are looked up.
     */
    private void open(boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        root = main.findViewById(R.id.btn_record).getRootView();
    }

    /**
     * Dispatches a single event at (10, 10) straight to the view, then runs posted main-thread
     * work so its effects are visible to the asserts.
     */
    private void touch(int id, int action) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, 10, 10, 0);
        root.findViewById(id).dispatchTouchEvent(e);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private int progress(int id) {
        return ((SeekBar) root.findViewById(id)).getProgress();
    }

    /**
     * Byte length divided by two, counting 16-bit samples; header bytes, if any, are counted too.
     */
    private static long samples(String file) {
        return new File(file).length() / 2;
    }

    /**
     * Returns the drawable resource id of the preset's first image, looking one level deeper when
     * the first child is itself a group.
     */
    private int checkIcon(int presetId) {
        View v = ((ViewGroup) root.findViewById(presetId)).getChildAt(0);
        if (v instanceof ViewGroup) v = ((ViewGroup) v).getChildAt(0);
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given string; returns
     * null when none matches.
     */
    private static View byText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = byText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void recordChangeReplayAndSave() throws Exception {
        open(true);
        click(R.id.btnChange2Fast);
        // The fast preset sets the tempo parameter to 50 before anything is recorded.
        assertEquals(50, SoundTouchThread.newTempo);
        touch(R.id.btn_record, MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, root.findViewById(R.id.showWhenRecord).getVisibility());
        // Real time passes so the recorder thread, paced at 100 ms per read, collects several
        // buffers.
        Thread.sleep(700);
        touch(R.id.btn_record, MotionEvent.ACTION_UP);
        assertEquals(View.GONE, root.findViewById(R.id.showWhenRecord).getVisibility());
        // Waits for the duration label to change; both files are read only after that.
        TestUtil.waitFor(() -> !text(R.id.tv_duration).equals("00:00"));
        String raw = Utils.localExternalPath + "/soundtouch_save.wav";
        long in = samples(raw), out = samples(SoundTouchThread.cache_file) - 22;
        assertTrue(in >= 16000);
        // Tempo +50 plays 1.5 times as fast, so the output is two thirds of the input within 2%.
        // For example, in = 18000 gives out ≈ 12000 ± 360.
        assertEquals(in * 2 / 3.0, out, in * 0.02);
        // The label shows whole seconds at 16000 samples per second: out = 12000 is 0.75 s, which
        // rounds to 00:01.
        assertEquals(String.format("00:%02d", Math.round(out / 16000f)), text(R.id.tv_duration));

        // 试听 runs the last recording again with the sliders as they are now
        ((SeekBar) root.findViewById(R.id.seekBar_tempo)).setProgress(50);
        click(R.id.btnPlay);
        // With the tempo bar at its midpoint, the replayed output must come back within 2% of the
        // recorded length, that is, with no tempo change.
        TestUtil.waitFor(() -> Math.abs(samples(SoundTouchThread.cache_file) - 22 - in) < in * 0.02);

        // the 收藏 tab counts the saved works
        main.selectTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Before saving, the 收藏 tab counts no works; the same label reads 1条 after the save below.
        assertEquals("0条", ((TextView) main.findViewById(R.id.tv_count_diy)).getText().toString());
        main.selectTab(1);
        shadowOf(Looper.getMainLooper()).idle();

        click(R.id.btnSave);
        Dialog input = ShadowDialog.getLatestDialog();
        // An empty name is refused: the dialog stays open and no works folder is created.
        input.findViewById(R.id.btn_input_ok).performClick();
        assertTrue(input.isShowing());
        assertFalse(new File(ChangeVoiceFragment.myAudioFold).exists());
        ((EditText) input.findViewById(R.id.et_input)).setText("作品1");
        input.findViewById(R.id.btn_input_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(input.isShowing());
        // Exactly one file lands in the works folder, and it is a same-length copy of the
        // processed cache file.
        String[] saved = new File(ChangeVoiceFragment.myAudioFold).list();
        assertEquals(1, saved.length);
        assertTrue(saved[0].startsWith("作品1"));
        assertEquals(new File(SoundTouchThread.cache_file).length(), new File(ChangeVoiceFragment.myAudioFold, saved[0]).length());
        assertTrue(TestUtil.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("保存成功"));

        main.selectTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1条", ((TextView) main.findViewById(R.id.tv_count_diy)).getText().toString());
    }

    @Test
    public void presetsSetSlidersAndMarkTickAndSlidersMapToTheirEnds() {
        // pay switch off in the online config: nothing is gated
        AdSwitchUtils.getInstance(RuntimeEnvironment.getApplication())
                .setOnlineConfig(Collections.singletonMap("vip_config", "{\"paySwitch\":false}"));
        open(true);
        // With the pay switch off, the lock badge iv_vip_lock_1 is hidden.
        assertEquals(View.GONE, root.findViewById(R.id.iv_vip_lock_1).getVisibility());
        click(R.id.btnChange2Tom);
        // The asserted values fit progress 50 as the zero point, with the upper half scaled to the
        // bar's top value. Tempo 60 gives 10 × 80 / 50 = 16, and rate 62 gives 12 × 100 / 50 = 24.
        assertEquals(55, progress(R.id.seekBar_pitch));
        assertEquals(62, progress(R.id.seekBar_rate));
        assertEquals(60, progress(R.id.seekBar_tempo));
        assertEquals(R.drawable.check_icon, checkIcon(R.id.btnChange2Tom));
        assertEquals(2, SoundTouchThread.newPitch);
        assertEquals(24, SoundTouchThread.newRate);
        assertEquals(16, SoundTouchThread.newTempo);
        click(R.id.btnChange2Child);
        assertEquals(61, progress(R.id.seekBar_pitch));
        assertEquals(57, progress(R.id.seekBar_rate));
        assertEquals(51, progress(R.id.seekBar_tempo));
        assertEquals(R.drawable.check_icon, checkIcon(R.id.btnChange2Child));
        assertNotEquals(R.drawable.check_icon, checkIcon(R.id.btnChange2Tom));

        int[] bars = {R.id.seekBar_pitch, R.id.seekBar_rate, R.id.seekBar_tempo};
        // Setting progress directly still updates the parameters, which reach each bar's lower
        // limit at 0 and its upper limit at 100.
        for (int id : bars) ((SeekBar) root.findViewById(id)).setProgress(0);
        assertArrayEquals(new int[]{-15, -40, -30},
                new int[]{SoundTouchThread.newPitch, SoundTouchThread.newRate, SoundTouchThread.newTempo});
        for (int id : bars) ((SeekBar) root.findViewById(id)).setProgress(100);
        assertArrayEquals(new int[]{15, 100, 80},
                new int[]{SoundTouchThread.newPitch, SoundTouchThread.newRate, SoundTouchThread.newTempo});
    }

    @Test
    public void payWithoutVipGatesPresetsAndSliders() {
        open(true);
        // Here the lock badge shows and a locked preset is refused: the pitch bar stays at 50 and
        // the VIP dialog opens instead.
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_vip_lock_1).getVisibility());
        click(R.id.btnChange2Girl);
        assertEquals(50, progress(R.id.seekBar_pitch));
        assertTrue(TestUtil.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("VIP专属功能"));
        ShadowDialog.getLatestDialog().dismiss();

        // release a slider far right: it springs back and the VIP dialog opens
        ((SeekBar) root.findViewById(R.id.seekBar_rate)).setProgress(70);
        SeekBar pitch = root.findViewById(R.id.seekBar_pitch);
        float x = pitch.getWidth() * 0.9f;
        pitch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        pitch.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(50, pitch.getProgress());
        // The release also resets the rate bar, even though that bar was moved without a touch,
        // and the pitch label reads 0.
        assertEquals(50, progress(R.id.seekBar_rate));
        assertEquals("0", text(R.id.tv_pitch));
        Dialog vip = ShadowDialog.getLatestDialog();
        assertTrue(vip.isShowing());
        byText(vip.getWindow().getDecorView(), "立即开通").performClick();
        assertEquals(PayVipActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutPermissionTheExplanationComesFirst() throws Exception {
        open(false);
        touch(R.id.btn_record, MotionEvent.ACTION_DOWN);
        // Without the permission, the press does not start recording; an explanation dialog
        // appears before any system request.
        assertEquals(View.GONE, root.findViewById(R.id.showWhenRecord).getVisibility());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(TestUtil.texts(dialog.getWindow().getDecorView()).contains("权限请求"));
        // The permission request is checked only after the positive button is pressed, so the
        // explanation comes first.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.RECORD_AUDIO));

        // granted: the press that asked goes on to record
        shadowOf(main.getApplication()).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // requested permission is reported granted.
        int[] results = new int[request.requestedPermissions.length];
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, root.findViewById(R.id.showWhenRecord).getVisibility());
        Thread.sleep(700);
        touch(R.id.btn_record, MotionEvent.ACTION_UP);
        // The recording started by the earlier press ends and is processed like a normal one.
        TestUtil.waitFor(() -> !text(R.id.tv_duration).equals("00:00"));
    }
}
