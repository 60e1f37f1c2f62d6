/*
 * Holds three strings fixed by the constructor, with no setters, so every subscriber reads exactly
 * the sender, text and topic the poster gave; nothing here checks them for null or empty.
 */
package com.solsazo.mars.mars_core;

/**
 * Carries a chat push from MessageHandler to EventBus subscribers.
 */
public class MarsMessageEvent {
    private String from;
    private String content;
    private String topic;

    public MarsMessageEvent(String from, String content, String topic) {
        this.from = from;
        this.content = content;
        this.topic = topic;
    }

    public String getFrom() {
        return from;
    }

    public String getContent() {
        return content;
    }

    public String getTopic() {
        return topic;
    }
}
