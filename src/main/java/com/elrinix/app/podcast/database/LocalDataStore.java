/*
 * Reads and writes the app's local SQLite tables (episodes, podcasts, category mappings, playing
 * queue, play positions, download stats and settings) through one shared DbUtils. Download
 * progress is kept separately in a disk cache under a key built by getProgressKey. Most save
 * methods are upserts: they look the id up first, insert when it is absent, and otherwise update
 * only a listed set of columns, so fields written elsewhere survive a refresh. Some methods
 * swallow DbException and return a default, while others throw it to the caller.
 */
package com.elrinix.app.podcast.database;

import android.text.TextUtils;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;
import com.elrinix.app.podcast.App;
import com.elrinix.app.podcast.PbConf;
import com.elrinix.app.podcast.helper.AppStateHelper;
import com.elrinix.app.podcast.model.CategoryPodcastMap;
import com.elrinix.app.podcast.model.DownloadsStats;
import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.model.EpisodeIdV2WithTag;
import com.elrinix.app.podcast.model.PlayPosition;
import com.elrinix.app.podcast.model.PlayingQueue;
import com.elrinix.app.podcast.model.Podcast;
import com.elrinix.app.podcast.model.PodcastSetting;
import com.elrinix.app.podcast.model.json.EpisodeIdV2Result;
import com.elrinix.app.podcast.utils.SimpleDiskCache;
import com.elrinix.app.podcast.utils.DiskCacheUtils;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class LocalDataStore {
    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static LocalDataStore sInstance;

    /**
     * Assigned once, when the class is first loaded, from the application's DbUtils.
     */
    protected static DbUtils dbUtils;

    static {
        dbUtils = App.getDbUtils();
    }

    private LocalDataStore() {
    }

    public static LocalDataStore getInstance() {
        if (sInstance == null) {
            sInstance = new LocalDataStore();
        }
        return sInstance;
    }

    public void updateDownloadState(Episode episode) throws DbException {
        // Writes only the download-related columns of the row whose id matches, leaving metadata
        // and play state untouched.
        dbUtils.update(episode, WhereBuilder.b("id","=", episode.getId()), "state","fileName","fileSavePath","progress","fileLength","autoResume","autoRename","downloadAt");
    }

    /**
     * Inserts a stats row when the episode has none. An existing row only moves from status 0 to
     * 1: existing 0 with new 1 is updated, while existing 1 with new 0 stays unchanged. All errors
     * are printed and ignored.
     */
    public void saveDownloadStats(String episodeId, String downloadUrl, int status) {
        try {
            DownloadsStats ds = dbUtils.findFirst(Selector.from(DownloadsStats.class).where("episode_id", "=", episodeId));
            if (ds == null) {
                dbUtils.save(new DownloadsStats(episodeId, downloadUrl, status));
            }
            else {
                if (ds.getStatus() == 0 && status == 1) {
                    ds.setStatus(status);
                    dbUtils.update(ds);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when every id has a row with updateAt inside the last update interval. For
     * example, with 3 ids of which 2 are recent, the count is 2 and the result is false. Duplicate
     * ids in the list also make it false, because they raise the size but not the count. Returns
     * false on DbException.
     */
    public boolean isEpisodesUpdatedRecently(List<String> episode_ids) {
        boolean updatedRecently = false;
        try {
            long lastUpdateTimeTs = System.currentTimeMillis() - PbConf.PODCAST_UPDATE_INTERVAL_MS;
            Selector selector = Selector.from(Episode.class).where("id","IN",episode_ids).and("updateAt",">", lastUpdateTimeTs);
            long count = dbUtils.count(selector);
            updatedRecently = (count == episode_ids.size());

        } catch (DbException e) {
            e.printStackTrace();
        }
        Logger.i("result = %b", updatedRecently);
        return updatedRecently;

    }


    /**
     * Returns false without touching the table when the result has no episodes. With an empty
     * tag_id every stored id row of the podcast is deleted; with a tag, only that tag's rows are
     * deleted. The new rows are then saved. Returns false on DbException.
     */
    public boolean replaceEpisodes(String podcast_id, String tag_id, EpisodeIdV2Result result) {
        Logger.i("del and save all episode is: tag id = %s", tag_id);
        if (result.getEpisodes() == null || result.getEpisodes().size() <= 0) {
            return false;
        }


        try {
            if (TextUtils.isEmpty(tag_id)) {
                dbUtils.delete(EpisodeIdV2WithTag.class, WhereBuilder.b("podcast_id", "=", podcast_id));
            }
            else {
                dbUtils.delete(EpisodeIdV2WithTag.class, WhereBuilder.b("podcast_id", "=", podcast_id).and("tag_id", "=", tag_id));
            }
            Logger.i("save all episode ids: %s", result.getEpisodes());
            dbUtils.saveAll(result.getEpisodes());
            return true;
        } catch (DbException e) {
            Logger.e("error:%s",  e);
        }

        return false;
    }

    /**
     * Replaces the whole queue with the given order. A null or empty list leaves the existing
     * queue as it is. exclude_id must be non-null, and the entry equal to it gets the flag set to
     * true.
     */
    public void savePlayingQueue(String exclude_id, List<String> episode_ids) {
        if (episode_ids == null || episode_ids.size() <= 0) {
            return;
        }

        List<PlayingQueue> pq = new ArrayList<>();
        for (String id : episode_ids) {
            pq.add(new PlayingQueue(id, exclude_id.equals(id), 0, 0));
        }

        try {
            dbUtils.deleteAll(PlayingQueue.class);
            dbUtils.saveAll(pq);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    public void deletePlayPosition(String episode_id) {
        try {
            dbUtils.delete(PlayPosition.class, WhereBuilder.b("episode_id", "=", episode_id));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null cataId deletes every podcast but leaves the category map rows. A category id deletes
     * that category's podcasts and its map rows.
     */
    public void deletePodcasts(String cataId) throws DbException {
        if (cataId == null) {
            dbUtils.deleteAll(Podcast.class);
        }
        else {
            dbUtils.delete(Podcast.class, WhereBuilder.b().and("company_cate_id","=", cataId));
            dbUtils.delete(CategoryPodcastMap.class, WhereBuilder.b().and("company_cate_id","=", cataId));
        }
    }

    /**
     * Shared by the read and write of download progress; for example, episode "42" gives
     * "42.dl.progress".
     */
    public String getProgressKey(String episodeId){
        return String.format("%s.dl.progress",episodeId);
    }

    /**
     * Returns 0 when there is no cache entry or its value fails to parse. The stored long is cast
     * to int.
     */
    public int getDownloadedProgress(String episodeId){
        long ret=0;

        String key = getProgressKey(episodeId);
        try{
            SimpleDiskCache.CacheEntry entry = DiskCacheUtils.getEntry(key);
            if (entry != null) {
                ret = Long.parseLong(entry.getValue());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return (int)ret;
    }


    /**
     * Returns null when the episode is absent or the lookup fails.
     */
    public Episode getEpisode(String episodeId){
        Episode epi = null;

        try {
            epi = dbUtils.findById(Episode.class, episodeId);
            Logger.i("epi = %s", epi == null?"null":epi.toString());

        } catch (DbException e) {
            e.printStackTrace();
        }

        return epi;
    }


    /**
     * Returns null on DbException.
     */
    public List<PlayingQueue> getPlayingQueues() {
        List<PlayingQueue> pq = null;
        try {
            pq  = dbUtils.findAll(PlayingQueue.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return pq;
    }

    public Podcast getPodcast(String podcast_id) throws DbException {
        return dbUtils.findById(Podcast.class, podcast_id);
    }


    /**
     * Returns -1 when there is no row or the query fails. Because savePlayPosition never stores
     * values of 0 or less, any stored position is positive.
     */
    public long getPlayPosition(String episode_id) {
        long position = -1;

        try {
            DbModel dbModel = dbUtils.findDbModelFirst(DbModelSelector.from(PlayPosition.class).where("episode_id", "=", episode_id).select("play_position"));
            if (dbModel != null) {
                position = dbModel.getLong("play_position");
            }
        } catch (DbException e) {
            e.printStackTrace();
            position = -1;
        }

        return position;

    }

    /**
     * Counts this podcast's episodes whose download state is SUCCESS, or 0 on error.
     */
    public long getSuccessfulDownloadCount(String podcast_id) {
        long count = 0;
        try {
            count = dbUtils.count(Selector.from(Episode.class).where("podcast_id","=", podcast_id).and("state","=", HttpHandler.State.SUCCESS));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Returns false when the podcast is missing or the lookup fails; otherwise true only when
     * is_follow is 1.
     */
    public boolean  isPodcastFollowed(String podcast_id) {
        try {
            Podcast podcast = dbUtils.findById(Podcast.class, podcast_id);
            if (podcast != null) {
                return podcast.getIs_follow() == 1;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A null list does nothing. If one save throws, the loop stops and the episodes saved before
     * it stay saved.
     */
    public void saveEpisodes(List<Episode> episodes) throws DbException {
        for (int index = 0; episodes != null && index < episodes.size(); ++index) {
            saveOneEpisode(episodes.get(index));
        }
    }

    /**
     * When cateId is given, each podcast also gets a map row whose position is its list index; for
     * example, [A, B] in category "7" gives (A, 7, 0) and (B, 7, 1). Earlier map rows are not
     * removed here; deletePodcasts does that.
     */
    public void savePodcasts(List<Podcast> podcasts,String cateId) throws DbException {
        Logger.i("===savePodcasts====cateId = %s", cateId);
        for (int index = 0; podcasts != null && index< podcasts.size(); ++index) {
            saveOnePodcast(podcasts.get(index));
        }
        if(cateId!=null){
            List<CategoryPodcastMap> category_podcast_maps = new ArrayList<>();
            for (int index = 0; podcasts != null && index < podcasts.size(); ++index) {
                CategoryPodcastMap category_podcast_map = new CategoryPodcastMap(podcasts.get(index).getId(),cateId,index);
                category_podcast_maps.add(category_podcast_map);
            }
            dbUtils.saveAll(category_podcast_maps);
        }
    }


    public void saveEpisodeProgress(Episode episode) {
        saveDownloadProgress(episode.getId(), episode.getProgress());
    }

    /**
     * Stores the value as a decimal string under the progress key, which getDownloadedProgress
     * parses back. Errors are only logged.
     */
    public void saveDownloadProgress(String episode_id, long progress){
        String key = getProgressKey(episode_id);
        try{
            DiskCacheUtils.putString(key,Long.toString(progress));
        }catch (Exception e){
            Logger.e("saveDownloadedProgress error.");
            e.printStackTrace();
        }

    }

    public void saveOneEpisode(Episode episode) throws DbException {
        Logger.e("==saveOneEpisode==");
        DbModel dbModel = dbUtils.findDbModelFirst(DbModelSelector.from(Episode.class).select("id").where("id", "=", episode.getId()));
        if (dbModel == null) {
            dbUtils.save(episode);
        } else {
            // The column list leaves out download and play fields such as state, progress,
            // is_played and playedCompleted, so a metadata refresh keeps them.
            dbUtils.update(episode, WhereBuilder.b("id", "=", dbModel.getString("id")), "id_tag","title","podcast_id","podcast_id_tag","media_url" ,"publish_time","duration","premium" ,"content","logo" ,"liked_count","updateAt", "share_link","comments_count","sticky");
        }
    }


    /**
     * Inserts only when no row has this id and never changes an existing row. A null episode does
     * nothing.
     */
    public void saveOneEpisodeIfNotExist(Episode episode) throws DbException {
        Logger.e("==saveOneEpisodeIfNoExist==");

        if(episode==null){
            Logger.e("==saveOneEpisodeIfNoExist:param=null!!");
            return;
        }
        DbModel dbModel = dbUtils.findDbModelFirst(DbModelSelector.from(Episode.class).select("id").where("id", "=", episode.getId()));

        Logger.e("saveAllEpisodes:getComments_count=" +episode.getComments_count());
        Logger.e("saveAllEpisodes:isSticky=" + episode.isSticky());
        if (dbModel == null) {
            dbUtils.save(episode);
        }
    }

    public void saveOnePodcast(Podcast podcast) throws DbException {
        if(podcast==null){
            Logger.i("===savePodcasts:param=null!!");
            return;
        }

        DbModel dbModel = dbUtils.findDbModelFirst(DbModelSelector.from(Podcast.class).select("id").where("id", "=", podcast.getId()));
        Logger.i("in saveOnePodcast: p = %s",podcast);
        if (dbModel == null) {
            dbUtils.save(podcast);
            // Sets the episode order only on first insert: 1 when defaultOrder is "a" in any case,
            // otherwise 0.
            AppStateHelper.setEpisodeOrder(podcast.getId(), "", "a".equalsIgnoreCase(podcast.getDefaultOrder())?1:0);

        } else {
            // is_follow is absent from this column list, so refreshing an existing podcast keeps
            // its follow state.
            dbUtils.update(podcast, WhereBuilder.b("id", "=", dbModel.getString("id")),  "id_tag", "title"
                    , "desc", "logo"
                    , "large_logo", "follower_count"
                    , "is_local", "object", "patron", "patron_desc", "patron_url", "last_publish_time", "last_update_time"
                    , "be_liked_count", "hits_count", "userProfile"
                    , "author", "subtitle"
                    , "comments_count", "is_premium"
                    , "user_is_premium_subscriber" ,"company_cate_id", "premium_purchase_url", "enable_download", "enable_comments");
        }
    }

    /**
     * Unlike saveOnePodcast, this also writes is_follow on update, sets no episode order on
     * insert, and prints DbException instead of throwing it.
     */
    public void saveOnePodcastSafe(Podcast podcast)
    {
        if(podcast==null){
            Logger.i("===savePodcasts:param=null!!");
            return;
        }

        try {
            DbModel dbModel = dbUtils.findDbModelFirst(DbModelSelector.from(Podcast.class).select("id").where("id", "=", podcast.getId()));
            if (dbModel == null) {
                dbUtils.save(podcast);
            } else {
                dbUtils.update(podcast, WhereBuilder.b("id", "=", dbModel.getString("id")), "id_tag", "title"
                        , "desc", "logo"
                        , "large_logo", "is_follow", "follower_count"
                        , "is_local", "object", "patron", "patron_desc", "patron_url", "last_publish_time", "last_update_time"
                        , "be_liked_count", "hits_count", "userProfile"
                        , "author", "subtitle"
                        , "comments_count", "is_premium"
                        , "user_is_premium_subscriber" ,"company_cate_id", "premium_purchase_url", "enable_download", "enable_comments");
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    public void savePlayPosition(String episode_id, String podcast_id, long position) {
        // Positions of 0 or less are ignored, so the stored position is never reset to the start.
        if (position <= 0) {
            return;
        }
        try {
            PlayPosition pp = dbUtils.findFirst(Selector.from(PlayPosition.class).where("episode_id","=",episode_id));
            if (pp != null) {
                // An existing row keeps its podcast_id; only the position and play time change.
                pp.setPlay_position(position);
            }
            else {
                pp = new PlayPosition(episode_id, podcast_id, position);
            }
            pp.setPlay_time(System.currentTimeMillis());
            dbUtils.saveOrUpdate(pp);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void markEpisodePlayedCompleted(Episode episode) {
        try {
            // Writes only the playedCompleted column of this episode's row.
            dbUtils.update(episode, "playedCompleted");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * An existing row gets only is_played and play_timestamp; a new episode is saved whole. A null
     * episode does nothing.
     */
    public void saveEpisodePlayState(Episode episode) throws DbException {
        if (episode != null) {
            //check if already exist, if so, update the record else insert
            Episode episode_saved = dbUtils.findById(Episode.class, episode.getId());
            if (episode_saved != null) {
                dbUtils.update(episode, WhereBuilder.b("id", "=", episode.getId()), "is_played", "play_timestamp");
            }
            else {
                dbUtils.save(episode);
            }
        }
    }

    /**
     * Saves the setting only when no row exists for its podcast_id, so existing settings are never
     * overwritten.
     */
    public void saveSettingIfAbsent(PodcastSetting setting) throws DbException {
        if (setting != null) {
            DbModel dbModel = dbUtils.findDbModelFirst(DbModelSelector.from(PodcastSetting.class).select("id","podcast_id").where("podcast_id","=",setting.getPodcast_id()));

            if (dbModel == null) {
                dbUtils.save(setting);
            }
        }
    }
}
