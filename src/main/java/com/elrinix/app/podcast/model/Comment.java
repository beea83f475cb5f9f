/*
 * Holds a comment as parsed from the server and sends it through a Parcel; the parcel keeps the
 * id, the content and the author's nickname.
 */
package com.elrinix.app.podcast.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A comment with its author's profile. It is Parcelable so a comment to reply to can travel in an
 * intent extra.
 */
public class Comment implements Parcelable {
  private String id;
  private String content;
  private UserProfile user_profile;

  /**
   * Reads the fields in the order writeToParcel wrote them; changing one side alone shifts every
   * later read.
   */
  public static final Creator<Comment> CREATOR = new Creator<Comment>() {
    @Override
    public Comment createFromParcel(Parcel in) {
      Comment comment = new Comment();
      comment.id = in.readString();
      comment.content = in.readString();
      // The flag written before the profile: 1 means a nickname follows, 0 means the comment had
      // no profile and user_profile stays null.
      if (in.readInt() == 1) {
        comment.user_profile = new UserProfile();
        comment.user_profile.nickname = in.readString();
      }
      return comment;
    }

    @Override
    public Comment[] newArray(int size) {
      return new Comment[size];
    }
  };

  public String getContent() {
    return content;
  }

  public String getId() {
    return id;
  }

  public UserProfile getUser_profile() {
    return user_profile;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(id);
    dest.writeString(content);
    // A null profile writes only the 0 flag, so the reader knows no nickname string follows.
    dest.writeInt(user_profile != null ? 1 : 0);
    if (user_profile != null) {
      dest.writeString(user_profile.nickname);
    }
  }

  @Override
  public String toString() {
    return "Comment{" +
        "id='" + id + '\'' +
        ", content='" + content + '\'' +
        ", user_profile=" + user_profile +
        '}';
  }

  /**
   * The author of a comment.
   */
  public static class UserProfile {
    private String nickname;

    public String getNickname() {
      return nickname;
    }

    @Override
    public String toString() {
      return "UserProfile{nickname='" + nickname + "'}";
    }
  }
}
