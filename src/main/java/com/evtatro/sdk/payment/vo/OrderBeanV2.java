/*
 * Describes one purchase order (amount, pay count, third-party trade number, order and expiry
 * times) and provides static helpers that decide VIP and payment status from the app cache. A
 * single order is read from a legacy key or the V2 key, and a list of orders is read from a
 * separate list key. updateOrderBean starts network time sync, order query and VIP config load, in
 * that order. VIP status compares PayUtils' current time with a deadline that getTotalDeadtime
 * builds from the cached order list.
 */
package com.evtatro.sdk.payment.vo;

import android.support.annotation.Keep;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normedex.sdk.nb.utils.NbDataUtils;
import com.normedex.sdk.utils.ACacheUtils;
import com.normedex.sdk.utils.DateUtils;
import com.normedex.sdk.utils.Spu;
import com.normedex.sdk.utils.StringUtils;
import com.normedex.vvv.utils.AdSwitchUtils;
import com.valsavia.mta.util.ResultBean;
import com.evtatro.sdk.payment.db.UserLoginDb;
import com.evtatro.sdk.payment.utils.PayUtils;
import com.evtatro.sdk.payment.web.PayWebAPI;
import com.evtatro.sdk.payment.web.PayWebApiCallback;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Keep
public class OrderBeanV2 implements Serializable {
	
	/**
	 * Cache key under which updateOrderBean stores a vipTypes string when StringUtils.noNullStr
	 * accepts it.
	 */
	public static final String CHECK_VIP_TYPE_KEY = "check_vip_type_key";
	
	public static final String CHECK_VIP_TYPE_AUTO = "check_vip_type_auto";
	public static final String CHECK_VIP_TYPE_DEFAULT = "check_vip_type_default";
	public static final String CHECK_VIP_TYPE_CID = "check_vip_type_cid";
	public static final String CHECK_VIP_TYPE_USER = "check_vip_type_user";
	public static final String CHECK_VIP_TYPE_CID_OR_USER = "check_vip_type_cid_or_user";
	
	public static void setOrderBean(OrderBeanV2 orderBean) {
		ACacheUtils.setAppFileCacheObject(Cache_KEY_V2, orderBean);
	}
	
	/**
	 * Clears the V2 order and the V2 list but not the legacy Cache_KEY entry, so getOrderBean can
	 * still return a legacy order afterwards.
	 */
	public static void removeOrderBean() {
		ACacheUtils.removeObject(Cache_KEY_V2);
		ACacheUtils.removeObject(Cache_KEY_V2_ARY);
	}
	
	/**
	 * The legacy key takes priority, and the V2 key is read only when the legacy entry is null.
	 */
	public static OrderBeanV2 getOrderBean() {
		OrderBeanV2 orderBeanV2 = NbDataUtils.getMyAppFileCacheObject(Cache_KEY, OrderBeanV2.class);
		if(orderBeanV2 == null) {
			orderBeanV2 = NbDataUtils.getMyAppFileCacheObject(Cache_KEY_V2, OrderBeanV2.class);
		}
		
		return orderBeanV2;
	}
	
	public static ArrayList<OrderBeanV2> getOrderBeans() {
		ArrayList<OrderBeanV2> orders = null;
		
		try {
			Type type = new TypeToken<ArrayList<OrderBeanV2>>() {}.getType();
			Gson gson = new Gson();
			// Round-trips the untyped cached object through JSON to get a typed list; a missing
			// entry serializes to "null", which Gson parses back to null.
			String orderJson = gson.toJson(ACacheUtils.getCacheObject(Cache_KEY_V2_ARY));
			orders = gson.fromJson(orderJson, type);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return orders;
	}
	
	//判断是否 vip 用户
	public static boolean hasViP() {
		
		OrderBeanV2 orderBeanV2 = getOrderBean();
		boolean isVip = false;
		
		if(orderBeanV2 != null){
			// isVIP ignores this instance's fields and checks the whole cached order list, so the
			// single cached order only decides whether that check runs at all.
			isVip = orderBeanV2.isVIP();
		}
		
		if(Spu.isSucK(TAG)){
			LogUtils.dTag(TAG, "hasViP-->" + isVip);
		}
		
		return isVip;
	}
	
	public static boolean hasPay() {
		
		ViPConfigVO viPConfig = ViPConfigVO.getAllViPConfig();
		boolean hasPay = false;
		
		// All three must hold: config exists, its pay switch is on, and the C1 ad switch flag is
		// set.
		if(viPConfig != null
				&& viPConfig.isPaySwitch()
				&& AdSwitchUtils.Sws.C1.flag
				){
			hasPay = true;
		}
		
		if(Spu.isSucK(TAG)){
			LogUtils.dTag(TAG, "hasPay-->" + hasPay);
		}
		
		return hasPay;
	}
	//有支付功能，但是不是vip
	public static boolean hasPayNoViP() {
		return hasPay() && !hasViP();
	}
	//是 vip 但未登录
	public static boolean hasViPNoLogin() {
		return  hasViP() && !UserLoginDb.isLogin();
	}
	
	public static void updateOrderBean() {
		updateOrderBean(null);
	}
	
	public static void updateOrderBean(String vipTypes) {
		updateOrderBean(null, null, vipTypes);
	}
	
	public static void updateOrderBean(PayWebApiCallback<ResultBean> payWebApiCallback, PayWebApiCallback<ViPConfigVO> payWebApiVipConfigCallback) {
		updateOrderBean(payWebApiCallback, payWebApiVipConfigCallback, null);
	}
	
	public static void updateOrderBean(PayWebApiCallback<ResultBean> payWebApiCallback, PayWebApiCallback<ViPConfigVO> payWebApiVipConfigCallback, String vipTypes) {
		
		// A rejected vipTypes leaves any previously stored value in place rather than clearing it.
		if(StringUtils.noNullStr(vipTypes)) {
			ACacheUtils.setCacheValue(CHECK_VIP_TYPE_KEY, vipTypes);
		}
		//先要同步时间
		PayWebAPI.updateNetTime();
		//同步订单
		PayWebAPI.queryOrder(payWebApiCallback);
		//同步全局配置
		PayWebAPI.loadViPConfig(payWebApiVipConfigCallback);
	}
	
	public static Date getTotalDeadtime() {
		return getTotalDeadtime(getOrderBeans());
	}
	
	/***
	 * 计算有效 vip 到期时间
	 */
	public static Date getTotalDeadtime(List<OrderBeanV2> orderBeanV2s) {
		
		// The epoch is the fallback for a null or empty list, so isVIP reports false because the
		// current time is past it.
		Date deadtime = new Date(0);
		
		if(orderBeanV2s != null && !orderBeanV2s.isEmpty()) {
			int size = orderBeanV2s.size();
			
			if(size == 1){
				// With one order its dead_time is returned directly, and it may be null, which
				// isVIP treats as not VIP.
				deadtime = orderBeanV2s.get(0).getDead_time();
				
			}else{
				long off = 0;
				long orderTime, deadTime;
				long orderTimeOld = orderBeanV2s.get(0).getOrder_time().getTime();
				long deadTimeOld = 0;
				
				OrderBeanV2 orderBeanV2Item;
				
				// Every order here needs non-null order_time and dead_time, or getTime throws
				// NullPointerException.
				for (int i = 0; i < size; i++) {
					
					orderBeanV2Item = orderBeanV2s.get(i);
					
					orderTime = orderBeanV2Item.getOrder_time().getTime();
					deadTime = orderBeanV2Item.getDead_time().getTime();
					
					if(orderTimeOld > orderTime) {
						orderTimeOld = orderTime;
					}
					
					if(deadTimeOld < deadTime) {
						deadTimeOld = deadTime;
					}
					
					// Sums each order's paid duration so that overlapping purchases stack instead
					// of overlapping.
					off += (deadTime - orderTime);
				}
				
				// Example in days: order A runs 0→30 and order B runs 10→40, so off is 60, the
				// earliest order is 0 and the latest expiry is 40, giving max(60, 40) = 60.
				// Stacking starts from the earliest order, and the result is never earlier than
				// the latest expiry.
				deadtime = new Date(Math.max(orderTimeOld + off, deadTimeOld));
			}
		}
		
		return deadtime;
	}
	/** funcs end **/
	
	public static final String Cache_KEY = "OrderBean";
	
	public static final String Cache_KEY_V2 = "OrderBeanV2";
	public static final String Cache_KEY_V2_ARY = "OrderBeanV2s";
	
	private static final String TAG = OrderBeanV2.class.getSimpleName();
	private static final long serialVersionUID = 3749837482311983451L;
	
	//订单系统ID
	private int id;
	
	//实际金额
	private double money;
	//支付次数，
	private int pay_count;
	//第三方交易号
	private String pay_xmb_trade_no;
	//订单生成时间
	private Date order_time;
	//订单到期时间
	private Date dead_time;
	
	/** fields end **/

	public OrderBeanV2() {
		super();
	}

	public OrderBeanV2(int id, double money, int pay_count, String pay_xmb_trade_no, Date order_time, Date dead_time) {
		this();
		this.id = id;
		this.money = money;
		this.pay_count = pay_count;
		this.pay_xmb_trade_no = pay_xmb_trade_no;
		this.order_time = order_time;
		this.dead_time = dead_time;
	}
	/** constructors end **/
	
	/**
	 * 是否 VIP
	 */
	public boolean isVIP() {
		
		// Calls the static overload, which re-reads and re-parses the cached list on every call.
		Date totalDeadtime = getTotalDeadtime();
		
		if(totalDeadtime != null) {
			Date date = PayUtils.getCurDate();
			// The comparison is strict, so a current time equal to the deadline counts as expired.
			return date.getTime() < totalDeadtime.getTime();
		}
		
		return false;
	}
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public double getMoney() {
		return money;
	}
	public void setMoney(double money) {
		this.money = money;
	}
	public int getPay_count() {
		return pay_count;
	}
	public void setPay_count(int pay_count) {
		this.pay_count = pay_count;
	}
	public String getPay_xmb_trade_no() {
		return pay_xmb_trade_no;
	}
	public void setPay_xmb_trade_no(String pay_xmb_trade_no) {
		this.pay_xmb_trade_no = pay_xmb_trade_no;
	}
	public Date getOrder_time() {
		return order_time;
	}
	public void setOrder_time(Date order_time) {
		this.order_time = order_time;
	}
	public Date getDead_time() {
		return dead_time;
	}
	public void setDead_time(Date dead_time) {
		this.dead_time = dead_time;
	}

	@Override
	public String toString() {
		// Formats both dates through DateUtils with a fixed pattern instead of relying on Date's
		// default toString.
		return "OrderBeanV2{" +
				"id=" + id +
				", money=" + money +
				", pay_count=" + pay_count +
				", pay_xmb_trade_no='" + pay_xmb_trade_no + '\'' +
				", order_time=" + DateUtils.getStringByFormat(order_time, "yyyy/MM/dd HH:mm:ss") +
				", dead_time=" + DateUtils.getStringByFormat(dead_time, "yyyy/MM/dd HH:mm:ss") +
				'}';
	}
}
