package com.valsavia.voicechange.db;

import android.content.Context;

import com.valsavia.voicechange.BaseApplication;
import com.valsavia.voicechange.vo.StarFolderVO;

public class StarFolderDao {

    /**
     * Stores a new user folder at the end of the sort order.
     */
    public static void createFolder(Context context, String name) {
        StarFolderVO folderVO = new StarFolderVO();
        folderVO.setName(name);
        folderVO.setSortIndex(LocalCache.getAndPlusSortIndex(context));
        ((BaseApplication) context.getApplicationContext()).getBoxStore().boxFor(StarFolderVO.class).put(folderVO);
    }
}
