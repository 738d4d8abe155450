/*
 * Covers the welcome flow on a fresh install: the store's seeded folders, the consent dialog, the
 * main screen it leads to, a second start that skips the dialog, and rejecting consent. Agreeing
 * finishes the welcome activity and starts MainActivity, and the test builds the main screen from
 * that intent.
 */
package com.valsavia.voicechange;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.valsavia.voicechange.vo.StarFolderVO;

import org.junit.Test;
import testutil.TestUtil;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The launcher on a fresh install, consent, the main screen, a second start, reject. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void consentOpensMainScreenAndIsRemembered() {
        // Before any screen starts, the store holds two folders: the system 我的作品 folder first,
        // then one user folder.
        List<StarFolderVO> folders = ((BaseApplication) RuntimeEnvironment.getApplication()).getBoxStore()
                .boxFor(StarFolderVO.class).getAll();
        assertEquals(2, folders.size());
        assertTrue(folders.get(0).isSystemFolder());
        assertEquals("我的作品", folders.get(0).getName());
        assertFalse(folders.get(1).isSystemFolder());

        BWelcomeActivity welcome = Robolectric.buildActivity(BWelcomeActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        BottomNavigationBar bar = main.findViewById(R.id.bottom_navigation_bar);
        // The bottom bar shows its four tab texts in this order, and the home fragment fills the
        // container at start.
        assertEquals("[音库, 变声, 收藏, 设置]", TestUtil.texts(bar).toString());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frag_container) instanceof HomeFragment);

        // Cleared so that any dialog found below can only come from the second start.
        ShadowDialog.reset();
        BWelcomeActivity second = Robolectric.buildActivity(BWelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // No dialog and a direct start of MainActivity show that the consent was remembered.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rejectClosesTheApp() {
        BWelcomeActivity welcome = Robolectric.buildActivity(BWelcomeActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_reject).performClick();
        // Reject finishes the activity without starting any other.
        assertTrue(welcome.isFinishing());
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }
}
