package com.calmeto.fronussolar.bean;

/**
 * EventBus payload: a message name and, for a skin change, the skin index as text.
 */
public class MessageEvent {

    private String message;
    private String data;

    public MessageEvent(String message) {
        this.message = message;
    }

    public MessageEvent(String message, String data) {
        this.message = message;
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
