/*
 * Maps one row of the downloads_stats table for xUtils, keyed by the episode and holding the
 * download URL and a status code.
 */
package com.elrinix.app.podcast.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Download record of one episode, found by episode_id; status 0 is recorded before 1.
 */
@Table(name = "downloads_stats")
public class DownloadsStats {
  @Id long id;
  @Column(column = "episode_id") private String episode_id;
  @Column(column = "download_url") private String download_url;
  @Column(column = "status") private int status;

  public DownloadsStats() {
  }

  public DownloadsStats(String episode_id, String download_url, int status) {
    this.episode_id = episode_id;
    this.download_url = download_url;
    this.status = status;
  }

  public int getStatus() {
    return status;
  }

  /**
   * Changes only the in-memory status; the row keeps its old value until the object is saved
   * again.
   */
  public void setStatus(int status) {
    this.status = status;
  }
}
