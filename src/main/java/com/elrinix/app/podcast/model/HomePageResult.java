package com.elrinix.app.podcast.model;

import java.util.List;

/**
 * The home page: the company's categories, each with its podcasts. error is set instead when the
 * server refuses the request.
 */
public class HomePageResult {
  /**
   * Check error first; when it is set, categories may be absent and so null.
   */
  private String error;
  private String msg;
  /**
   * Gson fills fields by name, so these names must match the JSON keys.
   */
  private List<Category> categories;

  public List<Category> getCategories() {
    return categories;
  }

  public String getError() {
    return error;
  }

  public String getMsg() {
    return msg;
  }

  @Override
  public String toString() {
    return "HomePageResult{" +
        "error='" + error + '\'' +
        ", msg='" + msg + '\'' +
        ", categories=" + categories +
        '}';
  }

  /**
   * One category (folder) of the home page and its podcasts.
   */
  public static class Category {
    private String name;
    /**
     * Also filled by Gson; null when the JSON has no podcasts key.
     */
    private List<Podcast> podcasts;

    public String getName() {
      return name;
    }

    public List<Podcast> getPodcasts() {
      return podcasts;
    }

    @Override
    public String toString() {
      return "Category{" +
          "name='" + name + '\'' +
          ", podcasts=" + podcasts +
          '}';
    }
  }
}
