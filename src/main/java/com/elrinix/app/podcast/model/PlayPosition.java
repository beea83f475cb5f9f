/*
 * Table row holding a saved playback position for an episode; the table library maps each
 * annotated field to its column and uses the no-argument constructor when reading rows back.
 */
package com.elrinix.app.podcast.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Last playback position of one episode, found by episode_id; play_time is when it was saved.
 */
@Table(name = "play_position")
public class PlayPosition {
  /**
   * Set by neither constructor; the library fills it from the row.
   */
  @Id long id;
  @Column(column = "episode_id") private String episode_id;
  @Column(column = "podcast_id") private String podcast_id;
  @Column(column = "play_position") private long play_position;
  @Column(column = "play_time") private long play_time;

  public PlayPosition() {
  }

  /**
   * play_time stays 0 until setPlay_time is called.
   */
  public PlayPosition(String episode_id, String podcast_id, long play_position) {
    this.episode_id = episode_id;
    this.podcast_id = podcast_id;
    this.play_position = play_position;
  }

  public void setPlay_position(long play_position) {
    this.play_position = play_position;
  }

  public void setPlay_time(long play_time) {
    this.play_time = play_time;
  }
}
