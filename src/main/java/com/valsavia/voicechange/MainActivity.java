/*
 * Hosts the app's four bottom tabs, covering voice library, voice changing, favourites and
 * settings, in one fragment container. A tab's fragment is created and added on its first
 * selection, then only hidden and shown, so its views and loaded data survive tab switches.
 * curFrag names the fragment currently on screen. The activity also asks for the floating-window
 * permission at start, refreshes a visible settings tab on resume, and releases the float service
 * on destroy.
 */
package com.valsavia.voicechange;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.zenrovel.floatwindow.FloatActivity;
import com.zenrovel.floatwindow.PermissionUtil;
import com.zenrovel.floatwindow.util.FloatUtils;
import com.zenrovel.floatwindow.util.IFloat;
import com.evtatro.sdk.payment.utils.PayUtils;

public class MainActivity extends BaseBActivity {
    private BottomNavigationBar bottomNavigationBar;
    private Fragment homeFragment;
    private Fragment changeVoiceFragment;
    private Fragment productionFragment;
    private Fragment settingFragment;
    private Fragment curFrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        hideActionBar();
        bottomNavigationBar = findViewById(R.id.bottom_navigation_bar);

        // Item order fixes the positions changeFrag switches on: 0 library, 1 voice change, 2
        // favourites, 3 settings.
        bottomNavigationBar.addItem(new BottomNavigationItem(R.drawable.menu1, "音库"))
                .addItem(new BottomNavigationItem(R.drawable.menu2, "变声"))
                .addItem(new BottomNavigationItem(R.drawable.menu3, "收藏"))
                .addItem(new BottomNavigationItem(R.drawable.menu4, "设置"))
                .initialise();

        bottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                // changeFrag updates curFrag first, so the check below sees the newly selected
                // fragment; the settings tab is refreshed on every selection.
                changeFrag(position);
                if (curFrag instanceof SettingFragment) {
                    ((SettingFragment) curFrag).refresh();
                }
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {

            }
        });
        // Selecting tab 0 goes through the listener above, which adds HomeFragment as the first
        // fragment.
        selectTab(0);
        //权限申请
        if (!PermissionUtil.hasPermission(MainActivity.this)) {
            FloatActivity.openPermissionDlg(MainActivity.this, new IFloat.DefPermission() {
                @Override
                public void onSuccess() {
                    super.onSuccess();
                    FloatUtils.openAll();
                }

                @Override
                public void onFail() {
                    super.onFail();
                    FloatUtils.closeAll();
                }
            });
        }
    }

    public void selectTab(int position) {
        bottomNavigationBar.selectTab(position);
    }

    /**
     * Hides the visible fragment, then shows or lazily creates the one for position, all in one
     * transaction. For example, selecting 0, then 3, then 0 adds HomeFragment, then hides it and
     * adds SettingFragment, then hides that and shows the same HomeFragment again. A position
     * outside 0–3 hides the current fragment and leaves curFrag unchanged.
     */
    private void changeFrag(int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (curFrag != null) {
            transaction.hide(curFrag);
        }
        switch (position) {
            case 0:
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.frag_container, homeFragment);
                } else {
                    transaction.show(homeFragment);
                }
                curFrag = homeFragment;
                break;
            case 1:
                if (changeVoiceFragment == null) {
                    changeVoiceFragment = new ChangeVoiceFragment();
                    transaction.add(R.id.frag_container, changeVoiceFragment);
                } else {
                    transaction.show(changeVoiceFragment);
                }
                curFrag = changeVoiceFragment;
                break;
            case 2:
                if (productionFragment == null) {
                    productionFragment = new ProductionFragment();
                    transaction.add(R.id.frag_container, productionFragment);
                } else {
                    transaction.show(productionFragment);
                }
                curFrag = productionFragment;
                break;
            case 3:
                if (settingFragment == null) {
                    settingFragment = new SettingFragment();
                    transaction.add(R.id.frag_container, settingFragment);
                } else {
                    transaction.show(settingFragment);
                }
                curFrag = settingFragment;
                break;
            default:
                break;
        }
        // commitAllowingStateLoss does not throw when called after the activity has saved its
        // state, but such a transaction may be lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FloatUtils.openOnceFloat(1.0f);
        // A settings tab that is on screen is refreshed each time the activity comes back to the
        // foreground.
        if (curFrag instanceof SettingFragment) {
            ((SettingFragment) curFrag).refresh();
        }
        PayUtils.onResume(getActivity());
    }

    @Override
    protected void onDestroy() {
        FloatUtils.unInitService();
        super.onDestroy();
    }
}
