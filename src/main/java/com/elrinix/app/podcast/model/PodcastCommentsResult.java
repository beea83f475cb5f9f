/*
 * One page of comments as parsed by Gson, with has_more mapped to hasMore; error and msg sit
 * alongside the list and are returned unchanged.
 */
package com.elrinix.app.podcast.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a podcast's comments; hasMore tells whether a further page exists.
 */
public class PodcastCommentsResult {
  private String error;
  private String msg;
  private List<ReceivedComment> comments;
  @SerializedName("has_more") private boolean hasMore;

  public List<ReceivedComment> getComments() {
    return comments;
  }

  public String getError() {
    return error;
  }

  public String getMsg() {
    return msg;
  }

  /**
   * False when the JSON lacks has_more, the Java default for a boolean.
   */
  public boolean isHasMore() {
    return hasMore;
  }

  @Override
  public String toString() {
    return "PodcastCommentsResult{" +
        "error='" + error + '\'' +
        ", msg='" + msg + '\'' +
        ", comments=" + comments +
        ", hasMore=" + hasMore +
        '}';
  }
}
