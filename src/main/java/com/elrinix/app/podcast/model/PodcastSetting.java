/*
 * Table row tying settings to a podcast by podcast_id; only that id can be read.
 */
package com.elrinix.app.podcast.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Per-podcast settings row, at most one per podcast_id.
 */
@Table(name = "podcast_setting")
public class PodcastSetting {
  /**
   * Not read by this class; the library fills it.
   */
  @Id long id;
  @Column(column = "podcast_id") private String podcast_id;

  public String getPodcast_id() {
    return podcast_id;
  }
}
