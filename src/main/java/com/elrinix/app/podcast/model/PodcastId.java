package com.elrinix.app.podcast.model;

/**
 * A podcast reference as listed by the server: its id and id tag.
 */
public class PodcastId {
  private String id;
  /**
   * Gson fills fields by name, so id_tag must keep the JSON key's spelling.
   */
  private String id_tag;

  public String getId() {
    return id;
  }

  public String getId_tag() {
    return id_tag;
  }

  @Override
  public String toString() {
    return "PodcastId{" +
        "id='" + id + '\'' +
        ", id_tag='" + id_tag + '\'' +
        '}';
  }
}
