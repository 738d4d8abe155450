/*
 * Sends user, order and VIP-config requests to a payment backend and returns the results through
 * PayWebApiCallback. Each request method puts its parameters in a map, encodes it with
 * XMBSign.buildUrlData, and appends it to a fixed endpoint after "?data=". It then issues an
 * asynchronous GET through XMBOkHttp and decodes the reply into a ResultBean with
 * XMBSign.deSignByResult4Obj. Only the two order-query endpoints pass the decoded result through
 * parseOrderInfo, which rewrites the cached order list, the current VIP order and the stored login
 * state before the caller's callback runs. VIP config is served from a two-hour app cache when
 * present, and queryOrder picks the query endpoint from a cached key.
 */
package com.evtatro.sdk.payment.web;

import android.content.Context;

import com.android.OpenMtaSDK.R;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normedex.crash.utils.CrashApp;
import com.normedex.sdk.utils.ACacheUtils;
import com.normedex.sdk.utils.Spu;
import com.valsavia.mta.util.ResultBean;
import com.valsavia.mta.util.XMBGson;
import com.valsavia.mta.util.XMBOkHttp;
import com.valsavia.mta.util.XMBSign;
import com.evtatro.sdk.payment.PayVipActivity;
import com.evtatro.sdk.payment.db.UserLoginDb;
import com.evtatro.sdk.payment.utils.PayUtils;
import com.evtatro.sdk.payment.vo.OrderBeanV2;
import com.evtatro.sdk.payment.vo.ViPConfigVO;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 充值网络API接口。
 * 使用方法：
 * 1：PayWebAPI.loadViPConfig(callback);
 *
 */
public class PayWebAPI {

    /**
     * TAG is both the log tag and the key passed to Spu.isSucK, which gates every log call in this
     * class.
     */
    private static final String TAG = "PayWebAPI";
    /**
     * Each endpoint carries all of its parameters in this one query parameter, so the encoded map
     * must follow this prefix directly.
     */
    private static final String URL_DATA_HEAD = "?data=";

    /**
     * 解析下单信息
     *
     * @param resultBean Web-后台数据
     */
    private static void parseOrderInfo(ResultBean resultBean) {
        // A null result returns before the old order is removed, so a failed decode keeps the
        // previous VIP order and login state.
        if (resultBean == null) {
            return;
        }

        //移除之前记录的订单信息
        OrderBeanV2.removeOrderBean();
        // By this point the previous OrderBeanV2 has already been cleared, so the current order
        // stays empty unless the loop below finds a VIP entry.
        if (Spu.isSucK(TAG)) {
            LogUtils.iTag(TAG, resultBean);
        }

        // A code of 200 stores the literal "200" as the login state, while any other code stores
        // the server's result_data. UserLoginDb therefore holds either "200" or a server message.
        if (200 == resultBean.getResult_code()) {
            //登录成功，保存登录信息
            UserLoginDb.saveLoginState("200");
            // result_data is read as a JSON array of OrderBeanV2, and the whole list is cached
            // under "OrderBeanV2s" before the VIP scan.
            ArrayList<OrderBeanV2> beanV2s = XMBGson.getGson().fromJson(resultBean.getResult_data(),
                    new TypeToken<ArrayList<OrderBeanV2>>() {
                    }.getType());

            ACacheUtils.setCacheObject("OrderBeanV2s", beanV2s);

            //解析最近的一笔会员数据
            for (int i = beanV2s.size() - 1; i >= 0; i--) {
                // The scan runs from the last index down and stops at the first VIP it meets, so
                // the last VIP entry wins. For example, with [VIP, normal, VIP], index 2 is chosen
                // and index 0 is never checked.
                OrderBeanV2 b = beanV2s.get(i);
                if (b.isVIP()) {
                    OrderBeanV2.setOrderBean(b);
                    if (Spu.isSucK(TAG)) {
                        LogUtils.iTag(TAG, "会员登录:" + b.toString());
                    }
                    break;
                }
            }

        } else {
            //登录失败，保存后台返回的信息
            UserLoginDb.saveLoginState(resultBean.getResult_data());
            if (Spu.isSucK(TAG)) {
                LogUtils.iTag(TAG, "普通用户登录:" + resultBean);
            }
        }
    }

    /**
     * 网络授时，耗时操作。
     */
    public static void updateNetTime() {
        // The work runs on CrashApp's network thread because it may open a connection. The caller
        // returns at once and receives no value.
        CrashApp.networkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A cached date under "xpay_net_time" skips the request entirely. The 60*60*24
                    // = 86400-second lifetime means at most one fetch per day while that entry
                    // lives.
                    Date date = (Date) ACacheUtils.getAppFileCacheObject("xpay_net_time");
                    if (date == null) {
                        // The time is taken from the HTTP Date header of the response. getDate
                        // returns that header in milliseconds since the epoch, or 0 when the
                        // header is absent.
                        URL url = new URL(XMBOkHttp.url("https://www.baidu.com"));
                        URLConnection uc = url.openConnection();
                        uc.setReadTimeout(5000);
                        uc.setConnectTimeout(5000);
                        uc.connect();
                        long givenntime = uc.getDate();
                        ACacheUtils.setAppFileCacheObject("xpay_net_time", new Date(givenntime), 60 * 60 * 24);
                    }
                } catch (Exception e) {
                    // A timeout (5000 ms for connect or read) or any other error is only printed.
                    // Nothing is cached, so the next call tries again.
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 获取Web充值会员列表设置。
     * 优先获取缓存中的数据。
     *
     * @param configUrl   配置文件网络地址
     * @param xmbApiCallback 链接异步回调
     */
    public static void loadViPConfig(String configUrl, final PayWebApiCallback<ViPConfigVO> xmbApiCallback) {
        //优先使用缓存数据，缓存时间为2小时
        ViPConfigVO configVO = (ViPConfigVO) ACacheUtils.getAppCacheObject("ViPConfigVO");
        // On a cache hit the callback gets null for both Call and Response, so callback code must
        // not use them on this path.
        if (null != configVO) {
            if (Spu.isSucK(TAG)) {
                LogUtils.dTag(TAG, "优先读取缓存数据，数据本地缓存2小时.");
            }

            if (null != xmbApiCallback) {
                xmbApiCallback.onResponse(configVO, null, null);
            }
            return;
        }

        try {
            // The config URL is fetched as-is, with no data parameter, and the reply is not run
            // through XMBSign.
            XMBOkHttp.doGet(configUrl, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (null != xmbApiCallback) {
                        xmbApiCallback.onFailure(call, e);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        Type type = new TypeToken<ViPConfigVO>() {
                        }.getType();
                        // The body is parsed with a plain Gson instance straight into ViPConfigVO.
                        final ViPConfigVO vo = new Gson().fromJson(response.body().string(), type);

                        // Writing the cache on a separate thread keeps the callback from waiting
                        // on the write. The callback can therefore fire before the cache entry
                        // exists, and a second load in that window fetches again.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                //开启本地缓存数据，数据本地缓存2小时
                                ACacheUtils.setAppCacheObject("ViPConfigVO", vo, 60 * 60 * 2);
                                if (Spu.isSucK(TAG)) {
                                    LogUtils.dTag(TAG, "开始本地缓存数据，数据本地缓存2小时.");
                                }
                            }
                        });
                        thread.start();

                        // The callback receives the parsed object even while the cache write is
                        // still in progress.
                        if (null != xmbApiCallback) {
                            xmbApiCallback.onResponse(vo, call, response);
                        }
                    } catch (Exception e) {
                        // Parse or body-read errors are reported through onFailure with the real
                        // Call.
                        e.printStackTrace();
                        if (null != xmbApiCallback) {
                            xmbApiCallback.onFailure(call, e);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // A synchronous failure from doGet reaches onFailure with a null Call.
            e.printStackTrace();
            if (null != xmbApiCallback) {
                xmbApiCallback.onFailure(null, e);
            }
        }
    }

    /**
     * The URL comes from the vip_config_url string resource. If reading the resource throws, the
     * error is only printed and the callback is never invoked.
     */
    public static void loadViPConfig(Context context, final PayWebApiCallback<ViPConfigVO> xmbApiCallback) {
        try {
            loadViPConfig(context.getResources().getString(R.string.vip_config_url), xmbApiCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the application context from Utils.getApp, so callers need no Context.
     */
    public static void loadViPConfig(final PayWebApiCallback<ViPConfigVO> xmbApiCallback) {
        loadViPConfig(Utils.getApp(), xmbApiCallback);
    }

    /**
     * 根据组合ID到服务器上查询会员状态【异步回调】
     *
     * @param xmbApiCallback 回调
     * @param combinedId     组合ID
     */
    public static void queryOrderByCombinedID(final PayWebApiCallback<ResultBean> xmbApiCallback, String combinedId) {

        // The query is keyed by the combined ID together with this app's package name.
        Map<String, String> map = new HashMap<>();
        map.put("combined_id", combinedId);
        map.put("app_pkg", AppUtils.getAppPackageName());

        String data = XMBSign.buildUrlData(map);

        try {
            // If doGet throws synchronously here, the exception is only printed and the callback
            // is not told.
            XMBOkHttp.doGet("https://payapi.example/mta/query_order_by_combined_id" + URL_DATA_HEAD + data, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (null != xmbApiCallback) {
                        xmbApiCallback.onFailure(call, e);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // parseOrderInfo runs before the callback, so callback code that reads
                        // OrderBeanV2 or UserLoginDb already sees the updated state.
                        ResultBean resultBean = XMBSign.deSignByResult4Obj(response);

                        parseOrderInfo(resultBean);

                        if (null != xmbApiCallback) {
                            xmbApiCallback.onResponse(resultBean, call, response);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (null != xmbApiCallback) {
                            xmbApiCallback.onFailure(call, e);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void queryOrderByCombinedID(final PayWebApiCallback<ResultBean> xmbApiCallback) {
        // The combined ID comes from PayVipActivity.getCombinedIDV2.
        queryOrderByCombinedID(xmbApiCallback, PayVipActivity.getCombinedIDV2());
    }

    /**
     * 根据UserId到服务器上查询会员状态【异步回调】
     *
     * @param xmbApiCallback 回调
     * @param userId         对用ResultBean中的user_id[UserLoginDb.get().getId()]
     * @param userToken      对用ResultBean中的user_token[UserLoginDb.get().getToken()]
     */
    public static void queryOrderByUserID(final PayWebApiCallback<ResultBean> xmbApiCallback, String userId, String userToken) {

        // This lookup is keyed by user id and token, without the package name.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", userId);
        map.put("token", userToken);

        String data = XMBSign.buildUrlData(map);

        try {
            XMBOkHttp.doGet("https://payapi.example/mta/query_order_by_user_id" + URL_DATA_HEAD + data, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (null != xmbApiCallback) {
                        xmbApiCallback.onFailure(call, e);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // Decoding and parseOrderInfo sit inside the try, so their exceptions go
                        // to onFailure instead of escaping to the HTTP client.
                        ResultBean resultBean = XMBSign.deSignByResult4Obj(response);

                        parseOrderInfo(resultBean);

                        if (null != xmbApiCallback) {
                            xmbApiCallback.onResponse(resultBean, call, response);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (null != xmbApiCallback) {
                            xmbApiCallback.onFailure(call, e);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 已登录时根据UserId到服务器上查询会员状态
     *
     * @param xmbApiCallback 回调
     */
    public static void queryOrderByUserID(final PayWebApiCallback<ResultBean> xmbApiCallback) {
        // When not logged in, no request is sent and the callback is never called.
        if (UserLoginDb.isLogin()) {
            // The id is turned into a String by concatenation before it is placed in the map.
            String userId = UserLoginDb.get().getId() + "";
            String token = UserLoginDb.get().getToken();
            PayWebAPI.queryOrderByUserID(xmbApiCallback, userId, token);
        }
    }

    /**
     * 使用当前组合ID注册用户并绑定会员。
     */
    public static void userRegisterAndBindViP(final PayWebApiCallback<ResultBean> xmbApiCallback, String appPkg, String userName, String userPsk) {
        // Binds the VIP record found under the current combined ID to the new account.
        userRegisterAndBindViP(xmbApiCallback, appPkg, userName, userPsk, PayVipActivity.getCombinedIDV2());
    }

    /**
     * 注册用户并绑定组合ID下的会员记录。
     * 传递包名、用户名、密码和组合ID。
     */
    public static void userRegisterAndBindViP(final PayWebApiCallback<ResultBean> xmbApiCallback, String appPkg, String userName, String userPsk, String cidOrUserID) {

        // The last argument is always sent under the combined_id key.
        Map<String, String> map = new HashMap<>();
        map.put("app_pkg", appPkg);
        map.put("user_name", userName);
        map.put("user_psk", userPsk);
        map.put("combined_id", cidOrUserID);

        String data = XMBSign.buildUrlData(map);

        try {
            XMBOkHttp.doGet("https://payapi.example/mta/user_register_and_bind_vip" + URL_DATA_HEAD + data, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (null != xmbApiCallback) {
                        xmbApiCallback.onFailure(call, e);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // There is no try here, so a decode exception escapes onResponse and the
                    // callback is not notified. parseOrderInfo is also not called, so local order
                    // state is unchanged after binding.
                    ResultBean resultBean = XMBSign.deSignByResult4Obj(response);

                    if (Spu.isSucK(TAG)) {
                        // The log shows the local VIP order next to the bind result.
                        LogUtils.dTag(TAG, "绑定：ResultBean=" + resultBean + ",OrderBeanV2=" + OrderBeanV2.getOrderBean());
                    }

                    if (null != xmbApiCallback) {
                        xmbApiCallback.onResponse(resultBean, call, response);
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户注册。
     * 传递包名、用户名和密码。
     */
    public static void userRegister(final PayWebApiCallback<ResultBean> xmbApiCallback, String appPkg, String userName, String userPsk) {

        // Same shape as the bind request, minus combined_id.
        Map<String, String> map = new HashMap<>();
        map.put("app_pkg", appPkg);
        map.put("user_name", userName);
        map.put("user_psk", userPsk);

        String data = XMBSign.buildUrlData(map);

        try {
            XMBOkHttp.doGet("https://payapi.example/mta/user_register" + URL_DATA_HEAD + data, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (null != xmbApiCallback) {
                        xmbApiCallback.onFailure(call, e);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The result goes straight to the callback; the login state and cached orders
                    // are not touched.
                    ResultBean resultBean = XMBSign.deSignByResult4Obj(response);

                    if (null != xmbApiCallback) {
                        xmbApiCallback.onResponse(resultBean, call, response);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户登录
     * 传递登录用户名密码数据。
     */
    public static void userLogin(final PayWebApiCallback<ResultBean> xmbApiCallback, String appPkg, String userName, String userPsk) {

        // Login sends the credentials and package name. Storing the resulting login state is left
        // to the caller.
        Map<String, String> map = new HashMap<>();
        map.put("user_name", userName);
        map.put("user_psk", userPsk);
        map.put("app_pkg", appPkg);

        String data = XMBSign.buildUrlData(map);

        try {
            XMBOkHttp.doGet("https://payapi.example/mta/user_login" + URL_DATA_HEAD + data, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (null != xmbApiCallback) {
                        xmbApiCallback.onFailure(call, e);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // As with register, a decode exception is not caught here and never reaches
                    // the callback.
                    ResultBean resultBean = XMBSign.deSignByResult4Obj(response);

                    if (null != xmbApiCallback) {
                        xmbApiCallback.onResponse(resultBean, call, response);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注销用户
     * 传递用户名、密码和注销原因。
     */
    public static void userDestroy(final PayWebApiCallback<ResultBean> xmbApiCallback, String appPkg, String userName, String userPsk, String reason) {

        // Destroying an account also sends the user-supplied reason with the credentials.
        Map<String, String> map = new HashMap<>();
        map.put("user_name", userName);
        map.put("user_psk", userPsk);
        map.put("app_pkg", appPkg);
        map.put("reason", reason);

        String data = XMBSign.buildUrlData(map);

        try {
            XMBOkHttp.doGet("https://payapi.example/mta/user_destroy" + URL_DATA_HEAD + data, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (null != xmbApiCallback) {
                        xmbApiCallback.onFailure(call, e);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The decoded result is handed on unchanged, and no local user or order state
                    // is cleared here.
                    ResultBean resultBean = XMBSign.deSignByResult4Obj(response);

                    if (null != xmbApiCallback) {
                        xmbApiCallback.onResponse(resultBean, call, response);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改密码
     * 传递用户ID、旧密码和新密码。
     */
    public static void userUpdatePsk(final PayWebApiCallback<ResultBean> xmbApiCallback, String id, String old_psk, String new_psk) {

        // The password change is keyed by user id and sends both the old and the new password.
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("old_psk", old_psk);
        map.put("new_psk", new_psk);

        String data = XMBSign.buildUrlData(map);

        try {
            XMBOkHttp.doGet("https://payapi.example/mta/user_update_psk" + URL_DATA_HEAD + data, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (null != xmbApiCallback) {
                        xmbApiCallback.onFailure(call, e);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The decoded result is handed on unchanged; nothing is cached locally.
                    ResultBean resultBean = XMBSign.deSignByResult4Obj(response);

                    if (null != xmbApiCallback) {
                        xmbApiCallback.onResponse(resultBean, call, response);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据支付宝返回信息到服务器上查询订单状态【异步回调】
     *
     * @param xmbApiCallback 回调
     * @param vipUidMap      支付宝返回数据
     */
    public static void queryAlipayOrder(final PayWebApiCallback<ResultBean> xmbApiCallback, Map<String, String> vipUidMap) {

        // The caller's map is encoded as-is, so its keys must be the ones the alipay-order
        // endpoint expects.
        String data = XMBSign.buildUrlData(vipUidMap);

        try {
            // Logged before the request is sent, not after it completes.
            if (Spu.isSucK(TAG)) {
                LogUtils.iTag(TAG, "同步查询支付验签");
            }

            XMBOkHttp.doGet("https://payapi.example/mta/query_alipay_order" + URL_DATA_HEAD + data, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (null != xmbApiCallback) {
                        xmbApiCallback.onFailure(call, e);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Unlike the other order queries, this result is not passed to parseOrderInfo,
                    // so the cached order state is not updated.
                    ResultBean resultBean = XMBSign.deSignByResult4Obj(response);
                    if (null != xmbApiCallback) {
                        xmbApiCallback.onResponse(resultBean, call, response);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册用户，已有会员记录时同时绑定会员
     */
    public static void registerOrBindViP(PayWebApiCallback<ResultBean> xmbApiCallback, String appPkg, String userName, String userPsk) {
        //已有会员记录，注册并绑定会员
        if (OrderBeanV2.hasViP()) {
            // OrderBeanV2.hasViP picks the endpoint: if it is true, register and bind under the
            // current combined ID; otherwise, plain register. Both paths report to the same
            // callback.
            userRegisterAndBindViP(xmbApiCallback, appPkg, userName, userPsk);
        } else {
            //没有会员记录，直接注册
            userRegister(xmbApiCallback, appPkg, userName, userPsk);
        }
    }

    /**
     * 登录用户使用Id查询，未登录用户使用cid查询。【异步线程】
     */
    public static void queryOrderByCidOrUserID(final PayWebApiCallback<ResultBean> xmbApiCallback) {
        // A logged-in user is queried by id and token; otherwise the combined ID is used, so some
        // query is always sent.
        if (UserLoginDb.isLogin()) {
            //登陆情况，使用uid查询
            PayWebAPI.queryOrderByUserID(xmbApiCallback, "" + UserLoginDb.get().getId(), UserLoginDb.get().getToken());
        } else {
            //未登录用用户使用CID方式查询
            PayWebAPI.queryOrderByCombinedID(xmbApiCallback);
        }
    }

    /**
     * 检测服务器上的用户状态，按缓存的查询方式选择接口【异步网络线程】
     */
    public static void queryOrder(final PayWebApiCallback<ResultBean> xmbApiCallback) {
        // The cached key picks the query mode. A null or unknown value falls through to the
        // user-ID query, and calling equalsIgnoreCase on the literals handles a null key without
        // throwing.
        String check_key = ACacheUtils.getCacheValue("check_vip_type_key");
        if ("check_vip_type_cid".equalsIgnoreCase(check_key)) {
            PayWebAPI.queryOrderByCombinedID(xmbApiCallback);
        } else if ("check_vip_type_user".equalsIgnoreCase(check_key)) {
            PayWebAPI.queryOrderByUserID(xmbApiCallback);
        } else if ("check_vip_type_cid_or_user".equalsIgnoreCase(check_key)) {
            queryOrderByCidOrUserID(xmbApiCallback);
        } else if ("check_vip_type_auto".equalsIgnoreCase(check_key)) {
            // In auto mode, PayUtils.isOldApp chooses between the combined-ID-or-user query and
            // the user-only query.
            if (PayUtils.isOldApp()) {
                queryOrderByCidOrUserID(xmbApiCallback);
            } else {
                PayWebAPI.queryOrderByUserID(xmbApiCallback);
            }
        } else {
            // With the user-only query, a user who is not logged in triggers no request and no
            // callback.
            PayWebAPI.queryOrderByUserID(xmbApiCallback);
        }
    }

}
