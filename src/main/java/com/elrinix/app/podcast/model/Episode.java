/*
 * Persisted record for one podcast episode, stored in the Episode table through xUtils annotations
 * and mapped for Gson, where only playerUrl has an explicit JSON name. Besides catalogue data, it
 * carries per-user playback state (position, timestamps, liked and played flags). It also holds
 * download bookkeeping: the xUtils HttpHandler state, file name and path, progress and length. The
 * live HttpHandler itself is kept out of both the table and Java serialization. getMedia_url
 * returns a normalised form of the stored URL, while getRawMediaUrl returns it untouched; duration
 * and publish_time are strings that some accessors parse as longs.
 */
package com.elrinix.app.podcast.model;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.http.HttpHandler;

import com.orhanobut.logger.Logger;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

@Table(name = "Episode")
public class Episode implements Serializable {

  /**
   * Primary key supplied by the caller, since auto increment is turned off; equals relies on it
   * being non-null.
   */
  @Id @NoAutoIncrement private String id;
  @Column(column = "id_tag") private String id_tag;
  @Column(column = "title") private String title;
  @Column(column = "podcast_id") private String podcast_id;
  @Column(column = "podcast_id_tag") private String podcast_id_tag;
  @Column(column = "media_url") private String media_url;
  @Column(column = "publish_time") private String publish_time;
  @Column(column = "duration") private String duration;
  @Column(column = "premium") private boolean premium;
  @Column(column = "content") private String content;
  @Column(column = "logo") private String logo;
  @Column(column = "large_logo") private String large_logo;
  @Column(column = "is_like") private int is_like;
  @Column(column = "liked_count") private int liked_count;
  @Column(column = "share_link") private String share_link;
  @Column(column = "is_played") private boolean is_played;
  @Column(column = "like_timestamp") private long like_timestamp;
  @Column(column = "play_timestamp") private long play_timestamp;
  @Column(column = "play_position") private long play_position;
  @Column(column = "playedCompleted") private boolean playedCompleted;
  /**
   * The table column is episode_order while the Java field is order; new rows default to 0.
   */
  @Column(column = "episode_order", defaultValue = "0") private int order;
  @Column(column = "media_type", defaultValue = "") private String media_type;
  @Column(column = "comments_count", defaultValue = "0") private int comments_count;
  @Column(column = "sticky", defaultValue = "false") private boolean sticky;

  @Transient private transient HttpHandler handler;
  // 状态
  @Column(column = "state") private HttpHandler.State state = HttpHandler.State.NULL;
  @Column(column = "fileName") private String fileName; // 保存的文件名
  @Column(column = "fileSavePath") private String fileSavePath; // 保存的文件地址
  /**
   * Defaults to 0 in the table. Read against fileLength, progress 512 with fileLength 2048 means a
   * quarter of the download is done.
   */
  @Column(column = "progress", defaultValue = "0") private long progress;
  @Column(column = "fileLength") private long fileLength; // 进度/文件总长度
  @Column(column = "autoResume") private boolean autoResume;
  @Column(column = "autoRename") private boolean autoRename;
  @Column(column = "player_url") @SerializedName("player_url") private String playerUrl;

  @Column(column = "downloadAt") private int downloadAt;
  /**
   * Initialised when the object is built, so a fresh Episode carries its creation time; a database
   * load or setUpdateAt replaces it.
   */
  @Column(column = "updateAt") private long updateAt = System.currentTimeMillis();

  /**
   * Compares ids only, so records with different play or download state count as the same episode.
   * Throws NullPointerException when this id or the argument is null.
   */
  public boolean equals(Episode episode) {
    return this.id.equals(episode.getId());
  }

  public int getComments_count() {
    return comments_count;
  }

  public String getContent() {
    return content;
  }

  public int getDownloadAt() {
    return downloadAt;
  }

  public String getDuration() {
    return duration;
  }

  public long getFileLength() {
    return fileLength;
  }

  public String getFileName() {
    return fileName;
  }

  public String getFileSavePath() {
    return fileSavePath;
  }

  public HttpHandler getHandler() {
    return handler;
  }

  public String getId() {
    return id;
  }

  public String getId_tag() {
    return id_tag;
  }

  public int getIs_like() {
    return is_like;
  }

  public String getLarge_logo() {
    return large_logo;
  }

  public long getLike_timestamp() {
    return like_timestamp;
  }

  public int getLiked_count() {
    return liked_count;
  }

  public String getLogo() {
    return logo;
  }

  public long getLongDuration() {
    // Throws NumberFormatException when duration is null or not a plain decimal number, for
    // example "12:30".
    return Long.parseLong(duration);
  }

  public String getMedia_type() {
    return media_type;
  }

  public String getMedia_url() {
    // Starts empty, so a missing URL and every failure path return "" rather than null.
    String newUrl = "";
    try {
      if (!TextUtils.isEmpty(this.media_url)) {
        try {
          // Decoding before encoding stops escapes from being doubled: "a%20b" decodes to "a b"
          // and encodes back to "a%20b", and a raw "a b" also ends as "a%20b". URLDecoder turns
          // '+' into a space, so "a+b" also comes out as "a%20b".
          String urlDecode = URLDecoder.decode(this.media_url, "utf-8");
          // Characters in the second argument stay unescaped, so the scheme colon, slashes, query
          // separators and literal percent signs survive; anything else outside Uri's unreserved
          // set is percent-encoded.
          newUrl = Uri.encode(urlDecode, "@#&=*+-_.,:!?()/~;'%");
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
      } else {
        Logger.e("1.fatal error: media_url = %s", media_url);
      }
    } catch (final Exception e) {
      Logger.e("2.fatal error: media_url = %s, error = %s", media_url, e);
    }
    return newUrl;
  }

  public int getOrder() {
    return order;
  }

  public long getPlay_position() {
    return play_position;
  }

  public long getPlay_timestamp() {
    return play_timestamp;
  }

  public String getPlayerUrl() {
    return playerUrl;
  }

  public String getPodcast_id() {
    return podcast_id;
  }

  public String getPodcast_id_tag() {
    return podcast_id_tag;
  }

  public long getProgress() {
    return progress;
  }

  public String getPublish_time() {
    return publish_time;
  }

  public String getRawMediaUrl() {
    // Returns the stored value as is, null included, with none of the decoding or re-encoding that
    // getMedia_url applies.
    return media_url;
  }

  public String getShare_link() {
    return share_link;
  }

  public HttpHandler.State getState() {
    return state;
  }

  public String getTitle() {
    return title;
  }

  // 自动更新，设置时间戳默认当前时间
  public long getUpdateAt() {
    return updateAt;
  }

  @Override
  public int hashCode() {
    // Folds the upper 32 bits of the parsed publish time into the lower 32, as Long.hashCode does,
    // and throws if publish_time is null or not numeric. For 4294967297 (2^32 + 1) both halves are
    // 1, so the result is 0.
    return (int) (Long.parseLong(publish_time) ^ (Long.parseLong(publish_time) >>> 32));
  }

  public boolean isAutoRename() {
    return autoRename;
  }

  public boolean isAutoResume() {
    return autoResume;
  }

  public boolean isIs_played() {
    return is_played;
  }

  public boolean isPlayedCompleted() {
    return playedCompleted;
  }

  public boolean isPremium() {
    return premium;
  }

  public boolean isSticky() {
    return sticky;
  }

  /**
   * Returns the same field as isIs_played.
   */
  public boolean is_played() {
    return is_played;
  }

  public void setAutoRename(boolean autoRename) {
    this.autoRename = autoRename;
  }

  public void setAutoResume(boolean autoResume) {
    this.autoResume = autoResume;
  }

  public void setComments_count(int comments_count) {
    this.comments_count = comments_count;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public void setDownloadAt(int downloadAt) {
    this.downloadAt = downloadAt;
  }

  public void setDuration(String duration) {
    this.duration = duration;
  }

  public void setFileLength(long fileLength) {
    this.fileLength = fileLength;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public void setFileSavePath(String fileSavePath) {
    this.fileSavePath = fileSavePath;
  }

  public void setHandler(HttpHandler handler) {
    this.handler = handler;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setId_tag(String id_tag) {
    this.id_tag = id_tag;
  }

  public void setIs_like(int is_like) {
    this.is_like = is_like;
  }

  public void setIs_played(boolean is_played) {
    this.is_played = is_played;
  }

  public void setLarge_logo(String large_logo) {
    this.large_logo = large_logo;
  }

  public void setLike_timestamp(long like_timestamp) {
    this.like_timestamp = like_timestamp;
  }

  public void setLiked_count(int liked_count) {
    this.liked_count = liked_count;
  }

  public void setLogo(String logo) {
    this.logo = logo;
  }

  public void setMedia_type(String media_type) {
    this.media_type = media_type;
  }

  public void setMedia_url(String media_url) {
    this.media_url = media_url;
  }

  public void setOrder(int order) {
    this.order = order;
  }

  public void setPlay_position(long play_position) {
    this.play_position = play_position;
  }

  public void setPlay_timestamp(long play_timestamp) {
    this.play_timestamp = play_timestamp;
  }

  public void setPlayedCompleted(boolean playedCompleted) {
    this.playedCompleted = playedCompleted;
  }

  public void setPlayerUrl(String playerUrl) {
    this.playerUrl = playerUrl;
  }

  public void setPodcast_id(String podcast_id) {
    this.podcast_id = podcast_id;
  }

  public void setPodcast_id_tag(String podcast_id_tag) {
    this.podcast_id_tag = podcast_id_tag;
  }

  public void setPremium(boolean premium) {
    this.premium = premium;
  }

  public void setProgress(long progress) {
    this.progress = progress;
  }

  public void setPublish_time(String publish_time) {
    this.publish_time = publish_time;
  }

  public void setShare_link(String share_link) {
    this.share_link = share_link;
  }

  public void setState(HttpHandler.State state) {
    this.state = state;
  }

  public void setSticky(boolean sticky) {
    this.sticky = sticky;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setUpdateAt(long updateAt) {
    this.updateAt = updateAt;
  }

  @Override
  public String toString() {
    // Unlike hashCode, this parses nothing, so it works with null or non-numeric strings; the
    // handler's own toString is included when a handler is set.
    return "Episode{"
        + "id='"
        + id
        + '\''
        + ", id_tag='"
        + id_tag
        + '\''
        + ", title='"
        + title
        + '\''
        + ", podcast_id='"
        + podcast_id
        + '\''
        + ", podcast_id_tag='"
        + podcast_id_tag
        + '\''
        + ", media_url='"
        + media_url
        + '\''
        + ", publish_time='"
        + publish_time
        + '\''
        + ", duration='"
        + duration
        + '\''
        + ", premium="
        + premium
        + ", content='"
        + content
        + '\''
        + ", logo='"
        + logo
        + '\''
        + ", large_logo='"
        + large_logo
        + '\''
        + ", is_like="
        + is_like
        + ", liked_count="
        + liked_count
        + ", share_link='"
        + share_link
        + '\''
        + ", is_played="
        + is_played
        + ", play_timestamp="
        + play_timestamp
        + ", like_timestamp="
        + like_timestamp
        + ", play_position="
        + play_position
        + ", playedCompleted="
        + playedCompleted
        + ", order="
        + order
        + ", media_type='"
        + media_type
        + '\''
        + ", comments_count="
        + comments_count
        + ", sticky="
        + sticky
        + ", handler="
        + handler
        + ", state="
        + state
        + ", fileName='"
        + fileName
        + '\''
        + ", fileSavePath='"
        + fileSavePath
        + '\''
        + ", progress="
        + progress
        + ", fileLength="
        + fileLength
        + ", autoResume="
        + autoResume
        + ", autoRename="
        + autoRename
        + ", playerUrl="
        + playerUrl
        + ", is_played="
        + is_played
        + ", downloadAt="
        + downloadAt
        + ", updateAt="
        + updateAt
        + '}';
  }
}
