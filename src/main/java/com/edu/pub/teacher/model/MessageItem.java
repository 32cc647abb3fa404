package com.edu.pub.teacher.model;

/**
 * One chat message kept in the local message store: its type, sender name, time in milliseconds,
 * text, sender head image, whether it came from the other side, and whether it is still unread
 * (1) or read (0).
 */
public class MessageItem {

    private int msgType;
    private String name;
    private long time;
    private String message;
    private String headImg;
    private boolean isComMeg;
    private int isNew;

    public MessageItem(int msgType, String name, long time, String message, String headImg,
                       boolean isComMeg, int isNew) {
        this.msgType = msgType;
        this.name = name;
        this.time = time;
        this.message = message;
        this.headImg = headImg;
        this.isComMeg = isComMeg;
        this.isNew = isNew;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }

    public String getMessage() {
        return message;
    }

    public String getHeadImg() {
        return headImg;
    }

    public boolean isComMeg() {
        return isComMeg;
    }

    public int getIsNew() {
        return isNew;
    }
}
