/*
 * Abstract adapters for window-state and permission callbacks, each carrying a tag and an
 * arbitrary object set at construction. Every no-argument callback from ViewStateListener or
 * PermissionListener forwards to an overload that receives the stored tag and object. Those
 * overloads have empty default bodies, except the position overload, which is abstract.
 * DefPermission also turns the floating toggle on in LocalCache once permission is granted, which
 * FloatUtils.isOpenFloat then reads.
 */
package com.zenrovel.floatwindow.util;

import com.blankj.utilcode.util.LogUtils;
import com.zenrovel.floatwindow.PermissionListener;
import com.zenrovel.floatwindow.ViewStateListener;
import com.valsavia.voicechange.db.LocalCache;

/**
 * 功能描述：
 * 这里主要封装 漂浮窗口的 接口，简化了 编写代码的复杂度<br>
 */
public interface IFloat {
    /**
     *
     * 功能描述：ViewStateListener 默认实现<br>
     */
    abstract class IViewState implements ViewStateListener {
        /**
         * Stay null when the no-argument constructor is used, and are passed unchanged to every
         * overload.
         */
        String tag;
        Object object;

        public IViewState() {
        }

        public IViewState(String tag) {
            this.tag = tag;
        }

        public IViewState(String tag, Object object) {
            this.tag = tag;
            this.object = object;
        }

        @Override
        public void onPositionUpdate(int x, int y) {
            // Logs before forwarding; subclasses must implement the four-argument overload because
            // it is abstract.
            LogUtils.iTag(IViewState.class.getSimpleName(), "onPositionUpdate: x=" + x + " y=" + y);
            onPositionUpdate(x, y, tag, object);
        }

        public abstract void onPositionUpdate(int x, int y, String tag, Object object);

        @Override
        public void onShow() {
            // Forwards first and then logs, so the log line comes after the subclass handler.
            onShow(tag, object);
            LogUtils.iTag(IViewState.class.getSimpleName(), "onShow");
        }

        public void onShow(String tag, Object object) {

        }

        @Override
        public void onHide() {
            onHide(tag, object);
            LogUtils.iTag(IViewState.class.getSimpleName(), "onHide");
        }

        public void onHide(String tag, Object object) {

        }

        @Override
        public void onDismiss() {
            // Dismiss and the two move-animation callbacks forward without logging.
            onDismiss(tag, object);
        }

        public void onDismiss(String tag, Object object) {

        }

        @Override
        public void onMoveAnimStart() {
            onMoveAnimStart(tag, object);
        }

        public void onMoveAnimStart(String tag, Object object) {

        }

        @Override
        public void onMoveAnimEnd() {
            onMoveAnimEnd(tag, object);
        }

        public void onMoveAnimEnd(String tag, Object object) {

        }

        @Override
        public void onBackToDesktop() {
            onBackToDesktop(tag, object);
            LogUtils.iTag(IViewState.class.getSimpleName(), "onBackToDesktop");
        }

        public void onBackToDesktop(String tag, Object object) {

        }

    }

    /**
     *
     * 功能描述：PermissionListener 默认实现<br>
     */
    abstract class IPermission implements PermissionListener {
        String tag;
        Object object;

        public IPermission() {
        }

        public IPermission(String tag) {
            this.tag = tag;
        }

        public IPermission(String tag, Object object) {
            this.tag = tag;
            this.object = object;
        }

        @Override
        public void onSuccess() {
            // Forwards the stored tag and object to the overload, whose default body does nothing.
            onSuccess(tag, object);
        }

        @Override
        public void onFail() {
            onFail(tag, object);
        }

        public void onFail(String tag, Object object) {

        }

        public void onSuccess(String tag, Object object) {

        }
    }

    /**
     *
     * 功能描述：默认 权限申请
     * 权限申请成功，会自动 开启配置
     *
     */
    class DefPermission extends IPermission {
        @Override
        public void onSuccess() {
            // The parent's forwarding runs first. The toggle is then saved against
            // FloatUtils.sApp, so isOpenFloat can report true once permission holds.
            super.onSuccess();
            LocalCache.setFloatToggle(FloatUtils.sApp,true);
        }

        @Override
        public void onFail() {
            // Failure only forwards to the empty overload and leaves the toggle as it was.
            super.onFail();
        }
    }
}
