package com.elrinix.app.podcast.model;

/**
 * One listening window of an episode: start_at and end_at are positions in seconds, duration is
 * the episode length in seconds and play_time is when the window was opened, in milliseconds.
 */
public class PlayingStats {
  private String episode_id;
  private String episode_id_tag;
  /**
   * -1 means not set yet; init puts both back to -1.
   */
  private int start_at = -1;
  private int end_at = -1;
  private long play_time;
  private int duration;

  public PlayingStats() {
  }

  /**
   * A copy is a snapshot: later calls to init or the setters on the source leave it unchanged.
   */
  public PlayingStats(PlayingStats other) {
    this.episode_id = other.episode_id;
    this.episode_id_tag = other.episode_id_tag;
    this.start_at = other.start_at;
    this.end_at = other.end_at;
    this.play_time = other.play_time;
    this.duration = other.duration;
  }

  /**
   * Opens a new window for the episode; the caller sets duration and start_at next.
   */
  public void init(Episode episode) {
    this.episode_id = episode.getId();
    this.episode_id_tag = episode.getId_tag();
    // Reset so a new window never carries the end of the previous one.
    this.start_at = -1;
    this.end_at = -1;
    // Wall-clock time in milliseconds, taken when the window opens rather than when it closes.
    this.play_time = System.currentTimeMillis();
  }

  public int getDuration() {
    return duration;
  }

  public int getEnd_at() {
    return end_at;
  }

  public String getEpisode_id() {
    return episode_id;
  }

  public String getEpisode_id_tag() {
    return episode_id_tag;
  }

  public long getPlay_time() {
    return play_time;
  }

  public int getStart_at() {
    return start_at;
  }

  /**
   * init leaves duration alone, so until this is called it still holds the previous episode's
   * length.
   */
  public void setDuration(int duration) {
    this.duration = duration;
  }

  public void setEnd_at(int end_at) {
    this.end_at = end_at;
  }

  public void setStart_at(int start_at) {
    this.start_at = start_at;
  }

  @Override
  public String toString() {
    return "PlayingStats{" +
        "episode_id='" + episode_id + '\'' +
        ", episode_id_tag='" + episode_id_tag + '\'' +
        ", start_at=" + start_at +
        ", end_at=" + end_at +
        ", play_time=" + play_time +
        ", duration=" + duration +
        '}';
  }
}
