package com.elrinix.app.podcast.model.json;

/**
 * Response of the sign-in call: the access token and the user on success, error and msg on a
 * refused sign-in.
 */
public class LoginResult {
    private String error;
    private String msg;
    /**
     * Left out of toString, so logging a result never prints the token.
     */
    private String access_token;
    /**
     * Null on a refused sign-in, like the other user fields.
     */
    private String user_id;
    private String user_name;
    private String nickname;

    public String getAccess_token() {
        return access_token;
    }

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    /**
     * error and msg are printed so a refused sign-in shows up in logs.
     */
    @Override
    public String toString() {
        return "LoginResult{" +
                "error='" + error + '\'' +
                ", msg='" + msg + '\'' +
                ", user_id='" + user_id + '\'' +
                ", user_name='" + user_name + '\'' +
                ", nickname='" + nickname + '\'' +
                '}';
    }
}
