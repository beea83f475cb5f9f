/*
 * Gson-parsed reply to posting a comment; callers read comment_id or error, and msg carries any
 * text sent with the reply.
 */
package com.elrinix.app.podcast.model.json;

/**
 * Response to posting a comment: comment_id is set on success, error otherwise.
 */
public class SendCommentResult {
    private String error;
    private String msg;
    private String comment_id;

    /**
     * Null when the JSON has no comment_id key.
     */
    public String getComment_id() {
        return comment_id;
    }

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "SendCommentResult{" +
                "error='" + error + '\'' +
                ", msg='" + msg + '\'' +
                ", comment_id='" + comment_id + '\'' +
                '}';
    }
}
