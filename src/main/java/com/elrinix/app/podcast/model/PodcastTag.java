package com.elrinix.app.podcast.model;

/**
 * One tag of a podcast, as listed by the server; episodes carry the id as their tag_id.
 */
public class PodcastTag {
  /**
   * Gson fills these by field name, so renaming either one leaves it null.
   */
  private String id;
  private String name;

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  @Override
  public String toString() {
    return "PodcastTag{" +
        "id='" + id + '\'' +
        ", name='" + name + '\'' +
        '}';
  }
}
