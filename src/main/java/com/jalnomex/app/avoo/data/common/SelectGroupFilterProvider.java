/*
 * Lets through only friends whose manager reports a group; the filter string is ignored, so every
 * query gives the same set.
 */
package com.jalnomex.app.avoo.data.common;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.util.IFilterProvider;

/**
 * Offers only the groups for selection.
 */
public class SelectGroupFilterProvider implements IFilterProvider<SCFriendData, String> {

    @Override
    public boolean accept(SCFriendData friend, String filter) {
        return friend.getManager().isGroup();
    }
}
