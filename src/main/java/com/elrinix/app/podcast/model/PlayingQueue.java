package com.elrinix.app.podcast.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * One entry of the saved playing queue, keyed by episode id; rows are read back in saved order and
 * the entry marked playing is the one to resume.
 */
@Table(name = "playing_queue")
public class PlayingQueue {
  /**
   * The episode id, set by the caller and never generated, so an entry must have it before it is
   * saved.
   */
  @Id @NoAutoIncrement private String id;
  @Column(column = "playing") private boolean playing;
  @Column(column = "podcast_id") private String podcastId;
  @Column(column = "position") private int position;
  @Column(column = "duration") private int duration;

  /**
   * The database reads rows back through this constructor.
   */
  public PlayingQueue() {
  }

  /**
   * Leaves podcastId null; position and duration are in seconds.
   */
  public PlayingQueue(String id, boolean playing, int position, int duration) {
    this.id = id;
    this.playing = playing;
    // position and duration are ints, unlike the long play_position kept per episode.
    this.position = position;
    this.duration = duration;
  }

  public String getId() {
    return id;
  }

  public String getPodcastId() {
    return podcastId;
  }

  public boolean isPlaying() {
    return playing;
  }
}
