/*
 * Maps one row of the category_podcast_map table for xUtils: which podcast sits in which company
 * category, and where.
 */
package com.elrinix.app.podcast.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Row placing a podcast in a company category at a list position.
 */
@Table(name = "category_podcast_map")
public class CategoryPodcastMap {
  @Id long id;
  @Column(column = "podcast_id") private String podcast_id;
  @Column(column = "company_cate_id") private String company_cate_id;
  /**
   * Place of the podcast in the category's list, as given to the constructor.
   */
  @Column(column = "position") private int position;

  public CategoryPodcastMap() {
  }

  public CategoryPodcastMap(String podcast_id, String company_cate_id, int position) {
    this.podcast_id = podcast_id;
    this.company_cate_id = company_cate_id;
    this.position = position;
  }
}
