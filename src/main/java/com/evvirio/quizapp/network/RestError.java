package com.evvirio.quizapp.network;

/**
 * The status and message of a failed (or re-read) response. Java, so Kotlin callers can use both
 * the property form (status) and the accessors (getStatus()).
 */
public class RestError {
    private Integer status;
    private String message;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
