/*
 * Sets up the whole process at start: it initializes the utility libraries, builds the single
 * ObjectBox store, seeds the default folders and passes the store to FloatUtils. Activities reach
 * the store through getBoxStore, and appContext holds the application context for static access.
 */
package com.valsavia.voicechange;

import android.app.Activity;
import android.content.Context;
import android.os.StrictMode;
import android.support.multidex.MultiDex;

import com.android.vy.XSEUtils;
import com.blankj.utilcode.util.Utils;
import com.zenrovel.floatwindow.util.FloatUtils;
import com.normedex.crash.utils.CrashApp;
import com.valsavia.voicechange.db.LocalCache;
import com.valsavia.voicechange.vo.MyObjectBox;
import com.valsavia.voicechange.vo.StarFolderVO;
import com.valsavia.voicechange.vo.StarFolderVO_;

import io.objectbox.Box;
import io.objectbox.BoxStore;

public class BaseApplication extends CrashApp {

    private BoxStore boxStore;
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        Utils.init(this);
        XSEUtils.init(this);
        // The store must exist before initDB and FloatUtils.init, since both use it.
        boxStore = MyObjectBox.builder().androidContext(this).build();
        initDB();
        FloatUtils.init(this, boxStore);

        // Replace the VM policy with an empty one so file:// URIs can be shared
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    private void initDB() {
        Box<StarFolderVO> folderVOBox = boxStore.boxFor(StarFolderVO.class);
        // When no system folder exists, adds one named from a string resource; later starts find
        // it and skip this step.
        if (folderVOBox.query().equal(StarFolderVO_.isSystemFolder, true).build().find().size() == 0) {
            StarFolderVO folderVO = new StarFolderVO();
            folderVO.setSystemFolder(true);
            folderVO.setName(getString(R.string.folder_name_of_voice_change));
            folderVOBox.put(folderVO);
        }
        // Likewise makes sure at least one user folder exists, giving it a sort index from
        // LocalCache as AddFloderDialog does for saved audios.
        if (folderVOBox.query().equal(StarFolderVO_.isSystemFolder, false).build().find().size() == 0) {
            StarFolderVO folderVO = new StarFolderVO();
            folderVO.setSortIndex(LocalCache.getAndPlusSortIndex(this));
            String name = XSEUtils.decode("oxeUuVJ%2Bzu1gbqtR4NJTN3pKUUCfg%3D%3D");
            folderVO.setName(name);
            folderVOBox.put(folderVO);
        }
    }

    public static BoxStore getBoxStore(Activity activity) {
        // Works only when the app's Application class is BaseApplication; otherwise the cast
        // throws ClassCastException.
        return ((BaseApplication) activity.getApplication()).getBoxStore();
    }

    public BoxStore getBoxStore() {
        return boxStore;
    }

    public void destroy() {
        FloatUtils.unInitService();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so classes in secondary dex files can load
        // on older Android versions.
        MultiDex.install(this);
    }
}
