/*
 * Answers with one database query for the is_local column of the podcast row with the given id.
 */
package com.elrinix.app.podcast.helper;

import android.content.Context;

import com.elrinix.app.podcast.App;
import com.elrinix.app.podcast.model.Podcast;
import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.orhanobut.logger.Logger;

/**
 * Whether a podcast is the user's own: a stored podcast flagged is_local.
 */
public class PodcastOwnership {

    public static boolean isOwnPodcast(Context context, String podcastId) {
        try {
            DbModel row = App.getDbUtils().findDbModelFirst(DbModelSelector.from(Podcast.class)
                    .select("is_local").where("id", "=", podcastId));
            // No stored row means not own; any nonzero is_local, such as 1, means own.
            return row != null && row.getLong("is_local") != 0;
        } catch (DbException e) {
            // A query failure is logged and also reads as not own.
            Logger.e("is own podcast: %s", e);
            return false;
        }
    }
}
