/*
 * Reads and resets a podcast's stored last_update_time and saves fresh podcast data fetched from
 * the server. resetLastUpdateTime writes 0 for the podcast, and getLastUpdateTime then returns 0
 * until the value is set again. savePodcast saves through LocalDataStore.saveOnePodcast, so it
 * follows that method's upsert rules.
 */
package com.elrinix.app.podcast.database;


import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.elrinix.app.podcast.App;
import com.elrinix.app.podcast.api.PodcastApi;
import com.elrinix.app.podcast.model.Podcast;
import com.elrinix.app.podcast.model.json.PodcastInfo;
import com.orhanobut.logger.Logger;

import java.io.IOException;

public class PodcastUpdateDao {
    protected DbUtils dbUtils;

    public PodcastUpdateDao() {
        // Uses the same application DbUtils as LocalDataStore.
        dbUtils = App.getDbUtils();
    }

    public void resetLastUpdateTime(String podcast_id) throws DbException {
        String sql = "UPDATE Podcast SET last_update_time=0 WHERE id=?";
        Logger.i("sql=%s", sql);
        dbUtils.execNonQuery(new SqlInfo(sql, podcast_id));
    }

    /**
     * Returns 0 when the podcast has no row or its object column equals "PodcastPreviewObject";
     * otherwise returns the stored time.
     */
    public long getLastUpdateTime(String podcast_id) throws DbException {
        long updateTime = 0;
        DbModel dbModel = dbUtils.findDbModelFirst(DbModelSelector.from(Podcast.class)
                .select("last_update_time","object").where("id", "=",
                podcast_id));
        if( dbModel !=null  &&  !"PodcastPreviewObject".equals(dbModel.getString("object") )){
            updateTime = dbModel.getLong("last_update_time");
        }
        return updateTime;
    }

    /**
     * Fetches the podcast's info from the server and saves the podcast; nothing is saved when the
     * server has none.
     */
    public void savePodcast(String podcast_id) throws IOException, DbException {
        PodcastInfo info = PodcastApi.getPodcastInfo(podcast_id, null);
        if (info != null && info.getPodcast() != null) {
            LocalDataStore.getInstance().saveOnePodcast(info.getPodcast());
        }
    }
}
