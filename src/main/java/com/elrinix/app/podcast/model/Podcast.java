/*
 * Stored podcast row that Gson also fills from server JSON, matching fields by name or by their
 * SerializedName. The table library maps each Column field. defaultOrder and episodes have no
 * Column mark, and episodes is also marked Transient. The class has no setters, so values come in
 * only through parsing or reading rows.
 */
package com.elrinix.app.podcast.model;

import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.util.List;

/**
 * Stored podcast: catalog fields from the server plus the follow flag. The id is a string from the
 * server, not generated. The episodes arrive with the podcast info but are stored as Episode rows.
 */
@Table(name = "Podcast")
public class Podcast {

  /**
   * Primary key; NoAutoIncrement makes the table library keep the server's string as it is instead
   * of generating one.
   */
  @Id @NoAutoIncrement private String id;
  @Column(column = "id_tag") private String id_tag;
  @Column(column = "title") private String title;
  @Column(column = "desc") private String desc;
  @Column(column = "logo") private String logo;
  @Column(column = "large_logo") private String large_logo;
  /**
   * Stored as a number, not a boolean like is_local; getIs_follow returns it unchanged, so callers
   * compare it against a value instead of testing it as true or false.
   */
  @Column(column = "is_follow") private int is_follow;
  @Column(column = "follower_count") private int follower_count;
  @Column(column = "is_local") private boolean is_local;
  /** "PodcastPreviewObject" marks a preview whose last_update_time is not trusted. */
  @Column(column = "object") private String object;
  @Column(column = "patron") private String patron;
  @Column(column = "patron_desc") private String patron_desc;
  @Column(column = "patron_url") private String patron_url;
  @Column(column = "last_publish_time") private long last_publish_time;
  @Column(column = "last_update_time") private long last_update_time;
  @Column(column = "be_liked_count") private int be_liked_count;
  @Column(column = "hits_count") private int hits_count;
  @Column(column = "userProfile") private String userProfile;
  @Column(column = "author") private String author;
  @Column(column = "subtitle") private String subtitle;
  @Column(column = "comments_count") private int comments_count;
  @Column(column = "is_premium") private boolean is_premium;
  @Column(column = "user_is_premium_subscriber") private boolean user_is_premium_subscriber;
  @Column(column = "company_cate_id") private String company_cate_id;
  @Column(column = "premium_purchase_url") private String premium_purchase_url;
  /**
   * The JSON key and column name differ from the Java field name, so both marks are needed: Column
   * for the table and SerializedName for Gson.
   */
  @Column(column = "enable_download") @SerializedName("enable_download") private boolean enableDownload;
  @Column(column = "enable_comments") @SerializedName("enable_comments") private boolean enableComments;

  /** "a" means episodes are listed oldest first; read once when the podcast is first saved. */
  @SerializedName("default_order") private String defaultOrder;
  /**
   * Filled by Gson from the podcast response. Transient keeps the table library from making a
   * column for it, so a podcast read back from the table has episodes null.
   */
  @Transient private List<Episode> episodes;

  public String getDefaultOrder() {
    return defaultOrder;
  }

  public String getDesc() {
    return desc;
  }

  /**
   * Returns the list Gson built, not a copy, so changes to it show through this object.
   */
  public List<Episode> getEpisodes() {
    return episodes;
  }

  public String getId() {
    return id;
  }

  public String getId_tag() {
    return id_tag;
  }

  public int getIs_follow() {
    return is_follow;
  }

  public long getLast_publish_time() {
    return last_publish_time;
  }

  public String getLogo() {
    return logo;
  }

  public String getPatron() {
    return patron;
  }

  public String getPatron_desc() {
    return patron_desc;
  }

  public String getPatron_url() {
    return patron_url;
  }

  public String getSubtitle() {
    return subtitle;
  }

  public String getTitle() {
    return title;
  }

  public boolean isEnableComments() {
    return enableComments;
  }

  public boolean isEnableDownload() {
    return enableDownload;
  }

  @Override
  public String toString() {
    // Lists only identity, follow, timing and permission fields; description, logos and counts are
    // left out.
    return "Podcast{"
        + "id='"
        + id
        + '\''
        + ", id_tag='"
        + id_tag
        + '\''
        + ", title='"
        + title
        + '\''
        + ", is_follow="
        + is_follow
        + ", object='"
        + object
        + '\''
        + ", last_publish_time="
        + last_publish_time
        + ", last_update_time="
        + last_update_time
        + ", company_cate_id='"
        + company_cate_id
        + '\''
        + ", enableDownload="
        + enableDownload
        + ", enableComments="
        + enableComments
        + '}';
  }
}
