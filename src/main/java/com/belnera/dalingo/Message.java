/*
 * Plain holder for one chat message: a string id, user, text and creation value, plus integer
 * fields for the type and for the sent, delivered, seen, received, checked and archived states,
 * and a count. Each field has a matching setter and getter with no checks or conversion.
 */
package com.belnera.dalingo;

public class Message {

    String id, user, message, creation;
    /**
     * The status fields are plain ints that stay 0 until set; nothing here limits their range.
     */
    int type, sent, delivered, seen, received, checked, archived, counts;

    public void setId(String id){
        this.id = id;
    }
    public String getId(){ return this.id;}

    public void setUser(String user) { this.user = user; }
    public String getUser(){ return user; }

    public void setType(int type) { this.type = type; }
    public int getType(){ return this.type; }

    public void setMessage(String message) { this.message =  message; }
    public String getMessage(){ return this.message; }

    public void setCreation(String creation) { this.creation = creation; }
    public String getCreation(){ return this.creation; }

    public void setSent(int status){ this.sent = status; }
    public int getSent(){ return this.sent; }

    public void setDelievered(int status){ this.delivered = status; }
    public int getDelivered() { return this.delivered; }

    public void setSeen(int status){ this.seen = status; }
    public int getSeen(){ return this.seen; }

    public void setReceived(int status) { this.received = status; }
    public int getReceived(){ return this.received; }

    public void setChecked(int status){ this.checked = status; }
    public int getChecked(){ return this.checked; }
    public void setArchived(int status){ this.archived = status; }
    public int getArchived(){ return this.archived; }
    public void setCount(int counts){ this.counts = counts; }
    public int getCounts(){ return this.counts; }
}
