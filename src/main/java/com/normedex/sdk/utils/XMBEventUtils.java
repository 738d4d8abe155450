/*
 * Reports each named event by passing the enum constant's name as the event id, with an empty
 * value, to AdSwitchUtils.reportEvent.
 */
package com.normedex.sdk.utils;

import com.blankj.utilcode.util.Utils;
import com.normedex.vvv.utils.AdSwitchUtils;

/**
 * Named app events, reported through AdSwitchUtils.reportEvent.
 */
public class XMBEventUtils {

    public enum EventType {
        pay_success
    }

    public static void send(EventType type) {
        AdSwitchUtils.reportEvent(Utils.getApp(), type.name(), "");
    }
}
