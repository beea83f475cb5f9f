/*
 * A row of the episode_id_v2_with_tag table that pairs an episode id with its podcast ids, a tag
 * id, the publish time, the like count and an update time. Gson reads episode_id, liked_count and
 * publish_time from snake_case JSON names. podcastId, podcastIdTag, tagId and updateAt have no
 * @SerializedName, so Gson matches them by their Java field names.
 */
package com.elrinix.app.podcast.model;

import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "episode_id_v2_with_tag")
public class EpisodeIdV2WithTag {
  @Id
  long id;
  /**
   * Nothing in this class sets it automatically, unlike Episode's updateAt, so it stays 0 until
   * setUpdateAt is called.
   */
  @Column(column = "update_at")
  private long updateAt;
  @Column(column = "episode_id")
  @SerializedName("episode_id")
  private String episodeId;
  @Column(column = "liked_count")
  @SerializedName("liked_count")
  private long likedCount;
  @Column(column = "publish_time")
  @SerializedName("publish_time")
  private long publishTime;

  @Column(column = "podcast_id")
  private String podcastId;
  @Column(column = "podcast_id_tag")
  private String podcastIdTag;
  @Column(column = "tag_id")
  private String tagId;

  /**
   * Leaves every field at null or 0.
   */
  public EpisodeIdV2WithTag() {
  }

  /**
   * Sets only the three JSON-named values; id, the podcast ids, the tag id and updateAt stay null
   * or 0 until their setters are called.
   */
  public EpisodeIdV2WithTag(String episodeId, long publishTime, long likedCount) {
    this.episodeId = episodeId;
    this.publishTime = publishTime;
    this.likedCount = likedCount;
  }


  public String getEpisodeId() {
    return episodeId;
  }

  public long getId() {
    return id;
  }

  public long getLikedCount() {
    return likedCount;
  }

  public String getPodcastId() {
    return podcastId;
  }

  public String getPodcastIdTag() {
    return podcastIdTag;
  }

  public long getPublishTime() {
    return publishTime;
  }

  public String getTagId() {
    return tagId;
  }

  public long getUpdateAt() {
    return updateAt;
  }

  public void setEpisodeId(String episodeId) {
    this.episodeId = episodeId;
  }

  public void setId(long id) {
    this.id = id;
  }

  public void setLikedCount(long likedCount) {
    this.likedCount = likedCount;
  }

  public void setPodcastId(String podcastId) {
    this.podcastId = podcastId;
  }

  public void setPodcastIdTag(String podcastIdTag) {
    this.podcastIdTag = podcastIdTag;
  }

  public void setPublishTime(long publishTime) {
    this.publishTime = publishTime;
  }

  public void setTagId(String tagId) {
    this.tagId = tagId;
  }

  public void setUpdateAt(long updateAt) {
    this.updateAt = updateAt;
  }

  @Override
  public String toString() {
    // Reads fields directly and parses nothing, so null strings print as "null".
    return "EpisodeIdV2WithTag{" +
        "id=" + id +
        ", episodeId='" + episodeId + '\'' +
        ", publishTime=" + publishTime +
        ", likedCount=" + likedCount +
        ", updateAt=" + updateAt +
        ", podcastId='" + podcastId + '\'' +
        ", podcastIdTag='" + podcastIdTag + '\'' +
        ", tagId='" + tagId + '\'' +
        '}';
  }
}
