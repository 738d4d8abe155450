package com.evtatro.sdk.payment.utils;

import com.evtatro.sdk.payment.vo.ViPConfigVO;

import java.util.List;
import java.util.Locale;
import java.util.Random;

public class UserIDUtils {

    private static final Random RANDOM = new Random();

    /**
     * A new carousel line on each call: a masked random phone number and a random plan of cfg.
     */
    public static String getViPNoticeV2(ViPConfigVO cfg) {
        List<ViPConfigVO.ViPItem> vips = cfg.getVips();
        String phone = String.format(Locale.US, "1%d%d****%04d", 3 + RANDOM.nextInt(7), RANDOM.nextInt(10), RANDOM.nextInt(10000));
        return "恭喜用户" + phone + "开通了" + vips.get(RANDOM.nextInt(vips.size())).getName();
    }
}
