/*
 * Holds one live-room chat or gift event as public string fields, plus a handled flag and a
 * numeric type. It offers two ways to copy an event. clone gives a shallow copy that shares the
 * same String references, while deepCopy round-trips the object through Java serialization in
 * memory and returns a separate object graph. equals treats two events as the same when sender
 * name, gift id and gift name match, ignoring every other field.
 */
package com.ralsavex.entity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class LivePushChatInfo implements Serializable, Cloneable {

    public String livestatus;
    public String giftid;
    public String giftnum;
    public String giftname;
    public String gifttype;
    public String giftsortidx;
    public String word;
    public String mountname;
    public String showimg;
    public String mountid;
    public String message;
    public String ext;
    public String fusername,fuserid,fuserAvatar,fuserlevel;
    public String tusername,tuserid,tuserlevel;

    /**
     * Starts false for every new event and is not part of any incoming string data.
     */
    public boolean isHandle=false;

    /**
     * Starts at -1 until a caller assigns a type.
     */
    public int type = -1;

    @Override
    protected Object clone() throws CloneNotSupportedException
    {
        Object object = null;
        try
        {
            // The class implements Cloneable, so Object.clone makes a field-by-field shallow copy;
            // if it did throw, the catch prints the error and null is returned.
            object = super.clone();
        }  catch (CloneNotSupportedException e)
        {
            System.out.println(e.toString());
        }

        return object;
    }

    // Deep copy through Java serialization.
    public Object deepCopy() throws IOException, ClassNotFoundException
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        // writeObject needs every field to be serializable; all fields here are Strings or
        // primitives.
        oos.writeObject(this);

        // Reading the written bytes back from a new stream builds a fresh object, so later changes
        // to the copy do not touch this one.
        ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
        ObjectInputStream ois = new ObjectInputStream(bis);
        return ois.readObject();
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;
        if (obj != null && obj instanceof LivePushChatInfo)
        {
            LivePushChatInfo chatInfo = (LivePushChatInfo) obj;
            // Only sender name, gift id and gift name are compared, so two events that differ in
            // message, count or receiver still count as equal.
            if (this.fusername.equals(chatInfo.fusername) && this.giftid.equals(chatInfo.giftid) && this.giftname.equals(chatInfo.giftname))
            {
                result = true;
            }
        }
        return result;
    }
}
