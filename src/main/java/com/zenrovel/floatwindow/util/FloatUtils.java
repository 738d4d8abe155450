/*
 * Static helper that ties the floating ball and menu windows to the app. init stores the
 * Application, the ObjectBox store and a Handler in static fields, then creates the ball window
 * and starts FloatService. Show, hide and isShowing look windows up in FloatWindow by the
 * FLOAT_BALL and FLOAT_MENU tags. isOpenFloat combines the saved toggle with the current overlay
 * permission to decide whether the ball may appear. Folder queries read StarFolderVO rows through
 * the shared box, playback reuses one static MediaPlayer after a Handler delay, and the size
 * helpers subtract system bars from screen dimensions. init must run first, because sApp and
 * sfolderVOBox stay null until then.
 */
package com.zenrovel.floatwindow.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.WindowManager;

import com.android.vy.XSEUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ServiceUtils;
import com.bsqrj.numfirst.R;
import com.zenrovel.floatwindow.FloatWindow;
import com.zenrovel.floatwindow.IFloatWindow;
import com.zenrovel.floatwindow.PermissionUtil;
import com.normedex.sdk.utils.SPUtils;
import com.normedex.sdk.utils.StringUtils;
import com.valsavia.voicechange.db.LocalCache;
import com.valsavia.voicechange.vo.AudioVO;
import com.valsavia.voicechange.vo.StarFolderVO;
import com.valsavia.voicechange.vo.StarFolderVO_;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 功能描述：漂浮工具类<br>
 */
public class FloatUtils {
    private final String TAG = FloatUtils.class.getSimpleName();
    //  小球窗口
    public static final String FLOAT_BALL = "FLOAT_BALL";
    //  菜单窗口
    public static final String FLOAT_MENU = "FLOAT_MENU";
    /**
     * Shared by every playAudio call; each playback resets it, so starting a new clip stops the
     * one already playing.
     */
    public static MediaPlayer sMediaPlayer = new MediaPlayer();
    /**
     * Created lazily on the calling thread by init, openOnceFloat(float) or playAudio, so the
     * first caller's Looper runs every delayed task.
     */
    public static Handler sHandler;
    /**
     * Stays null until init receives a non-null BoxStore; the folder queries check it and fall
     * back to 0 or null.
     */
    public static Box<StarFolderVO> sfolderVOBox;
    public static Application sApp;
    public static BoxStore sBoxStore;

    /**
     * 初始化
     *
     * @param app
     */
    public static void init(Application app, BoxStore boxStore) {
        sApp = app;
        // A null store keeps the box from any earlier init, so a later call without a store leaves
        // folder queries working.
        if (boxStore != null) {
            FloatUtils.sBoxStore = boxStore;
            sfolderVOBox = FloatUtils.sBoxStore.boxFor(StarFolderVO.class);
        }

        // Created only once, so repeated init calls keep the same Handler and its pending tasks.
        if (sHandler == null) {
            sHandler = new Handler();
        }
        FloatUtils.initFloatBall(app);
        FloatUtils.initService();
    }

    /**
     * 开启前台服务
     */
    public static void initService() {
        ServiceUtils.startService(FloatService.class);
    }

    /**
     * 取消前台服务
     */
    public static void unInitService() {
        ServiceUtils.stopService(FloatService.class);
    }

    /**
     * 显示
     *
     * @param tag 窗口唯一标识
     */
    public static void show(String tag) {
        show(tag, false);
    }

    /**
     * 显示
     *
     * @param tag          窗口唯一标识
     * @param isAutoCreate 窗口为空时，是否自动创建小球窗口。
     */
    public static void show(String tag, boolean isAutoCreate) {
        // Null or empty tags are ignored. An existing hidden window is shown. A missing window is
        // rebuilt only when isAutoCreate is set, and then it is always the ball window, whatever
        // tag was passed.
        if (!StringUtils.isNullStr(tag)) {
            final IFloatWindow floatWindow = FloatWindow.get(tag);
            if (floatWindow != null && !floatWindow.isShowing()) {
                floatWindow.show();
            } else if (floatWindow == null && isAutoCreate) {
                FloatUtils.initFloatBall(sApp);
            }
        }
    }

    /**
     * 隐藏
     *
     * @param tag 窗口唯一标识
     */
    public static void hide(String tag) {
        if (!StringUtils.isNullStr(tag)) {
            final IFloatWindow floatWindow = FloatWindow.get(tag);
            // Hiding an already hidden window is skipped.
            if (floatWindow != null && floatWindow.isShowing()) {
                floatWindow.hide();
            }
        }
    }

    /**
     * 是否显示
     *
     * @param tag 窗口唯一标识
     */
    public static boolean isShowing(String tag) {
        if (!StringUtils.isNullStr(tag)) {
            final IFloatWindow floatWindow = FloatWindow.get(tag);
            if (floatWindow != null) {
                return floatWindow.isShowing();
            }
        }
        return false;
    }

    /**
     * 是否有任一窗口显示
     *
     * @param tags 窗口唯一标识
     */
    public static boolean isShowing(String... tags) {
        // Returns at the first window that is showing. Null, empty or unregistered tags count as
        // not showing, so an empty tag list yields false.
        boolean isShowing = false;
        for (String tag : tags) {
            if (!StringUtils.isNullStr(tag)) {
                final IFloatWindow floatWindow = FloatWindow.get(tag);
                if (floatWindow != null) {
                    isShowing = floatWindow.isShowing();
                    if (isShowing) {
                        return isShowing;
                    }
                }
            }
        }
        return isShowing;
    }

    /**
     * 是否显示
     */
    public static boolean isShowing() {
        // True only when the ball or the menu is on screen and the toggle and permission still
        // allow floating.
        return isShowing(FLOAT_BALL, FLOAT_MENU) && isOpenFloat();
    }


    /**
     * 初始化小球
     */
    public static void initFloatBall(Context context) {
        FloatBall.getInstance().init(context);
    }

    /**
     * 初始化菜单
     */
    public static void initFloatMenu(Context context) {
        FloatMenu.getInstance().init(context);
    }

    /**
     * 隐藏所有窗口
     */
    public static void closeAll() {
        // Only hides; the windows stay registered in FloatWindow, so show can bring them back
        // without recreating them.
        hide(FloatUtils.FLOAT_BALL);
        hide(FloatUtils.FLOAT_MENU);
    }

    /**
     * 显示所有窗口
     */
    public static void openAll() {
        // Only the ball is requested; the menu is not shown here.
        show(FloatUtils.FLOAT_BALL, true);
    }

    /**
     * 单次显示出窗口
     */
    public static void openOnceFloat() {
        boolean isShow = isShowing(FloatUtils.FLOAT_BALL, FloatUtils.FLOAT_MENU);

        // Shows the ball only when neither window is visible and isOpenFloat allows it, so the
        // ball does not appear while the menu is up.
        if (!isShow && isOpenFloat()) {
            show(FloatUtils.FLOAT_BALL, true);
        }
    }
    /**
     * 重新打开窗口
     */
    public static void reOpenFloat() {
        // isErrorShow is true when floating is allowed but no window shows. In that case any
        // registered ball is destroyed and a new one is built from sApp.
        if (isErrorShow()) {
            IFloatWindow iFloatWindow = FloatWindow.get(FLOAT_BALL);
            if (iFloatWindow != null) {
                FloatWindow.destroy(FLOAT_BALL);
            }
            FloatUtils.initFloatBall(sApp);
        }
    }

    /**
     * 倒计时单次显示
     *
     * @param second 秒
     */
    public static void openOnceFloat(float second) {
        if (sHandler == null) {
            sHandler = new Handler();
        }

        // Converts seconds to milliseconds by truncation: 1.5 gives 1500 and 0.0004 gives 0.
        // Negative values are clamped to 0, so the task runs as soon as the Handler's looper
        // reaches it.
        int delayMillis = (int) (second * 1000);
        if (second < 0) {
            delayMillis = 0;
        }
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openOnceFloat();
            }
        }, delayMillis);
    }

    /**
     * 星标 格式化
     *
     * @param starNum
     */
    @SuppressLint("DefaultLocale")
    public static String getStarFormat(int starNum) {
        // For example, 5 becomes "(5)".
        return String.format("(%d)", starNum);
    }

    /**
     * 获取我的作品数量
     */
    public static int getMyVoiceNum() {
        int myVoiceNum = 0;
        if (FloatUtils.sfolderVOBox != null) {
            // Counts the audios of the first system folder; 0 while none is stored.
            List<StarFolderVO> sysFolder = FloatUtils.sfolderVOBox.query().equal(StarFolderVO_.isSystemFolder, true).build().find();
            if (!sysFolder.isEmpty()) myVoiceNum = sysFolder.get(0).getAudios().size();
        }
        return myVoiceNum;
    }

    /**
     * 获取我的作品默认名称
     */
    public static String getSysStarName(Context context) {
        // StringUtils.getValue chooses between the resource text and the literal default name.
        return StringUtils.getValue(context.getResources().getString(R.string.my_voice_name), "我的作品");
    }

    /**
     * 获取收藏的目录
     */
    public static List<StarFolderVO> getStarFolder() {
        // Returns null, not an empty list, when the box was never set, so callers must check for
        // null.
        List<StarFolderVO> starFolder = null;
        if (FloatUtils.sfolderVOBox != null) {
            starFolder = FloatUtils.sfolderVOBox.query()
                    .equal(StarFolderVO_.isSystemFolder, false)
                    .build().find();
            // Non-system folders are sorted in place by ascending sortIndex before the list is
            // returned.
            Collections.sort(starFolder, new Comparator<StarFolderVO>() {
                @Override
                public int compare(StarFolderVO o1, StarFolderVO o2) {
                    return o1.getSortIndex() - o2.getSortIndex();
                }
            });
        }
        return starFolder;
    }

    /**
     * 获取系统文件夹
     */
    public static StarFolderVO getSysFolder() {
        StarFolderVO sysFolder = null;
        if (FloatUtils.sfolderVOBox != null) {
            List<StarFolderVO> systemFolder = FloatUtils.sfolderVOBox.query()
                    .equal(StarFolderVO_.isSystemFolder, true)
                    .build().find();
            // When several system folders exist, only the first one the query returns is used;
            // this is the same folder getMyVoiceNum counts.
            if (systemFolder != null && systemFolder.size() > 0) {
                sysFolder = systemFolder.get(0);
            }
        }
        return sysFolder;
    }


    /**
     * 获取录音列表
     *
     * @param folderVO
     */
    public static List<AudioVO> getAudios(StarFolderVO folderVO) {
        // A null folder gives a new empty list. Otherwise the list returned by
        // folderVO.getAudios() is sorted in place by ascending sortIndex, and that same list is
        // returned.
        List<AudioVO> audios;
        if (folderVO == null) {
            audios = new ArrayList<>();
        } else {
            audios = folderVO.getAudios();
        }
        Collections.sort(audios, new Comparator<AudioVO>() {
            @Override
            public int compare(AudioVO o1, AudioVO o2) {
                return o1.getSortIndex() - o2.getSortIndex();
            }
        });
        return audios;
    }


    /**
     * 播放音频，默认从缓存里取播放延时
     *
     * @param audioPath
     */
    public static void playAudio(String audioPath) {
        // The delay is read from LocalCache for sApp and passed on as whole seconds.
        playAudio(audioPath, LocalCache.getDelayPlayTime(sApp));
    }


    /**
     * 播放音频
     * 步骤
     * 1.延迟 delaySecond 秒，在开始播放
     * 2.调用 MediaPlayer 播放
     *
     * @param audioPath
     */
    public static void playAudio(final String audioPath, int delaySecond) {
        if (sHandler == null) {
            sHandler = new Handler();
        }

        // Negative delays are clamped to 0. The delay is multiplied by 1000 when posting, so 3
        // seconds becomes 3000 ms.
        int _delaySecond = delaySecond;

        if (_delaySecond < 0) {
            _delaySecond = 0;
        }

        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Recreated if the shared player has been set to null.
                    if (sMediaPlayer == null) {
                        sMediaPlayer = new MediaPlayer();
                    }
                    // reset returns the player to its idle state so a new data source can be set
                    // after a previous clip. prepare is synchronous and blocks the Handler's
                    // thread while the file opens.
                    sMediaPlayer.reset();
                    sMediaPlayer.setDataSource(audioPath);
                    sMediaPlayer.prepare();
                    sMediaPlayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, _delaySecond * 1000);
    }


    /**
     * 判断底部虚拟导航是否启用
     *
     * @param context
     */
    public static boolean hasNavigationBar(Context context) {
        Resources rs = context.getResources();
        boolean hasNavigationBar = false;
        // Starts from the framework's config_showNavigationBar bool resource; a missing resource
        // leaves the value false.
        int resourceId = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId > 0) {
            hasNavigationBar = rs.getBoolean(resourceId);
        }
        // A class and a String-taking method, both named by decoded strings, are looked up by
        // reflection and invoked with a decoded argument. A result equal to the first decoded
        // value forces false and the second forces true. Any other result, or any exception, keeps
        // the resource answer.
        try {
            Class cls = Class.forName(XSEUtils.decode("R5qvQRi7iP%2F5kxQYQJapPPfnPpVZ9wCEiudGJMoPfInQNFaHGg%3D"));
            Method method = cls.getMethod(XSEUtils.decode("V5Xx8A4GgjCiqrlyXE8ShHpoHjGcA%3D%3D"), String.class);
            String value = (String) method.invoke(cls, XSEUtils.decode("uyTul5OTr%2FMmZxXon%2FBTgCD2JUNAgznR9Fqkbi0sxPQnxkFzCo%3D"));
            if (XSEUtils.decode("Eb2KPdKzQFETavZ5551hgOlzG5ztw%3D%3D").equals(value)) {
                hasNavigationBar = false;
            } else if (XSEUtils.decode("boM8MGSJx9zOrZZEJcGIB4tFYA%2FbA%3D%3D").equals(value)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;
    }

    /**
     * 获取可用高度
     * 用于计算 屏幕可用高度（除去状态栏、竖屏时的底部导航栏）
     */
    public static int getValidHeight(Context context) {
        // In portrait the status bar and, if present, the navigation bar are subtracted: 2340 - 80
        // - 130 = 2130. In landscape only the status bar is subtracted. If the screen is neither,
        // the full height is kept.
        int height = ScreenUtils.getScreenHeight();
        boolean portrait = ScreenUtils.isPortrait();
        if (portrait) {
            int navBarHeight = 0;
            if (FloatUtils.hasNavigationBar(context)) {
                navBarHeight = BarUtils.getNavBarHeight();
            }
            height = height - BarUtils.getStatusBarHeight() - navBarHeight;
        } else {
            boolean landscape = ScreenUtils.isLandscape();
            if (landscape) {
                height = height - BarUtils.getStatusBarHeight();
            }
        }
        return height;
    }

    /**
     * 获取可用宽度
     * 用于计算 屏幕可用宽度（横屏时除去导航栏）
     */
    public static int getValidWidth(Context context) {
        // The navigation bar height is subtracted only in landscape, for example 2340 - 130 =
        // 2210; otherwise the full screen width is returned.
        int width = ScreenUtils.getScreenWidth();
        boolean landscape = ScreenUtils.isLandscape();
        if (landscape) {
            int navBarHeight = 0;
            if (FloatUtils.hasNavigationBar(context)) {
                navBarHeight = BarUtils.getNavBarHeight();
            }
            width = width - navBarHeight;
        }
        return width;
    }

    /**
     * 是否启用  悬浮窗
     * {@link LocalCache#getFloatToggle(Context) }  配置开关     是否开启过
     * {@link PermissionUtil#hasPermission(Context)} 此刻是否有权限
     */
    public static boolean isOpenFloat() {
        // Both the saved toggle and the current permission must hold; this is false until init
        // sets sApp.
        boolean result = false;
        if (FloatUtils.sApp != null) {
            boolean floatToggle = LocalCache.getFloatToggle(FloatUtils.sApp);
            boolean hasPermission = PermissionUtil.hasPermission(FloatUtils.sApp);
            if (floatToggle && hasPermission) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 是否错误显示
     */
    public static boolean isErrorShow() {
        // Reports an error when floating is allowed yet neither the ball nor the menu is visible.
        // When floating is not allowed, this is never an error.
        boolean isOpenFloat = FloatUtils.isOpenFloat();
        if (isOpenFloat) {
            boolean isShowing = FloatUtils.isShowing(FloatUtils.FLOAT_BALL, FloatUtils.FLOAT_MENU);
            return !isShowing;
        }

        return false;
    }

    /**
     * 获取悬浮窗类型
     *
     * @return 描述
     */
    public static String getFloatType(Context context){
        String result = "未知类型";

        // Reads the stored window type with -1 as the default. Any value that matches none of the
        // listed LayoutParams constants, including the default, keeps the unknown label.
        int type = (Integer)SPUtils.get(context, XSEUtils.decode("sIrOGeO%2FGjrtoL9S3jefj47%2FxBmnpEx4MbK2Vp%2FRdzz6p8ZGzc%3D"), -1);
        switch (type){
            case WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY:
                result = "TYPE_APPLICATION_OVERLAY";
                break;
            case WindowManager.LayoutParams.TYPE_PHONE:
                result = "TYPE_PHONE";
                break;
            case WindowManager.LayoutParams.TYPE_SYSTEM_ERROR:
                result = "TYPE_SYSTEM_ERROR";
                break;
            case WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY:
                result = "TYPE_SYSTEM_OVERLAY";
                break;
            case WindowManager.LayoutParams.TYPE_TOAST:
                result = "TYPE_TOAST";
                break;
        }

        return result;
    }

    /**
     * Unlike reOpenFloat, this sets the toggle without checking permission or visibility, then
     * destroys any registered ball and builds a new one. Exceptions are printed and swallowed.
     */
    public static void forceOpenFloat(){
        try {
            LocalCache.setFloatToggle(sApp,true);
            IFloatWindow floatWindow = FloatWindow.get(FloatUtils.FLOAT_BALL);
            if (floatWindow != null) {
                FloatWindow.destroy(FloatUtils.FLOAT_BALL);
            }
            FloatUtils.initFloatBall(sApp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
