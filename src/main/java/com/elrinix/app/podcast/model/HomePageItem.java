package com.elrinix.app.podcast.model;

/**
 * One row of the home grid: type 0 is a category header (category set), type 1 a podcast cell
 * (podcast set) with its count of new episodes.
 */
public class HomePageItem {
  private int type;
  private Podcast podcast;
  private HomePageResult.Category category;
  /**
   * Starts at 0 and is set after construction; header rows leave it at 0.
   */
  private int newCount;

  /**
   * Pass null for the part the type does not use: category for type 1, podcast for type 0.
   */
  public HomePageItem(int type, Podcast podcast, HomePageResult.Category category) {
    this.type = type;
    this.podcast = podcast;
    this.category = category;
  }

  public HomePageResult.Category getCategory() {
    return category;
  }

  public int getNewCount() {
    return newCount;
  }

  public Podcast getPodcast() {
    return podcast;
  }

  public int getType() {
    return type;
  }

  public void setNewCount(int newCount) {
    this.newCount = newCount;
  }
}
