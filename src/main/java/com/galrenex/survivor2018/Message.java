/*
 * Holds one chat line for the list: either a server message built from a row's fields, or a status
 * line carrying only text. getMessageSpan joins sender and timestamp into a styled header above
 * the text.
 */
package com.galrenex.survivor2018;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

/**
 * Status messages set isStatusMessage and leave id null, which is how MessageActivity tells them
 * apart from server rows.
 */
public class Message {
    String message;
    String timestamp;
    String sender;
    boolean isStatusMessage;
    boolean isMine;
    String priority;
    /**
     * Server row id, used to order and de-duplicate messages; null for messages built by the first
     * two constructors.
     */
    Long id;

    /**
     * Leaves timestamp, sender, priority and id null.
     */
    public Message(String message, boolean isMine) {
        this.message = message;
        this.isMine = isMine;
        this.isStatusMessage = false;
    }

    /**
     * Sender and timestamp are set to empty strings, so getSts returns just " - ".
     */
    public Message(boolean isStatusMessage, String statusMsg) {
        this.message = statusMsg;
        this.isMine=false;
        this.timestamp="";
        this.sender="";
        this.isStatusMessage=isStatusMessage;
    }

    public String getMessage() {
        return message;
    }

    public String getSender() {
        return this.sender;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    public String getPriority() {
        return this.priority;
    }

    public String getSts() {
        return getSender() + " - " + getTimestamp();
    }

    /**
     * Only the header range gets the red 60% size spans; e.g. sender "ab", timestamp "x" gives
     * title "ab - x" (6 chars), styled over 0..6, then a newline and the unstyled message.
     */
    public SpannableString getMessageSpan() {
        String msg=getMessage();
        String title=getSender() + " - " + getTimestamp();
        int titleCount=title.length();
        SpannableString messageStyled=new SpannableString(title+"\n"+msg);
        messageStyled.setSpan(new RelativeSizeSpan(0.60f),0,titleCount,0);
        messageStyled.setSpan(new ForegroundColorSpan(Color.RED),0,titleCount,0);
        return(messageStyled);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isMine() {
        return isMine;
    }

    public void setMine(boolean isMine) {
        this.isMine = isMine;
    }

    public boolean isStatusMessage() {
        return isStatusMessage;
    }

    public void setStatusMessage(boolean isStatusMessage) {
        this.isStatusMessage = isStatusMessage;
    }
    /**
     * isMine becomes true only when the flag equals "Yes" exactly (case-sensitive); any other
     * string gives false.
     */
    public Message(Long id, String msg, String timestamp, String sender, String isMine, String priority) {

        if(isMine.equals("Yes")){
            this.isMine=true;
        }else{
            this.isMine=false;
        }
        this.message=msg;
        this.id=id;
        this.timestamp=timestamp;
        this.sender=sender;
        this.priority=priority;
    }
}
