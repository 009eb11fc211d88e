package com.quanoria.app.uv.downloader.support.rtmp3;

import com.quanoria.app.uv.downloader.support.rtmp2.ObjectEncoding;

import java.util.Map;

/**
 * Interface that must be implemented for shared objects.
 */
public interface SharedObject {

    /**
     * Same value as NetConnection.DEFAULT_ENCODING.
     */
    public static final ObjectEncoding DEFAULT_ENCODING = ObjectEncoding.AMF0;

    /**
     * Returns the name of this shared object.
     * 
     * @return name of this shared object 
     */
    String getName();

    /**
     * Returns the persistence state of this shared object.
     * 
     * @return {@code true} if this shared object is persistent 
     */
    boolean isPersistent();

    /**
     * Sets the data of this shared object.
     * 
     * @param data data to set 
     */
    void setData(final Object data);

    /**
     * Returns the data of this shared object.
     * 
     * @return data of this shared object
     */
    Object getData();


    /**
     * Returns attributes.
     * 
     * @return attributes
     */
    Map getAttributes();


    /**
     * Sets the shared object version.
     */
    void setVersion(int version);

    /**
     * Returns the shared object version.
     * 
     * @return version
     */
    int getVersion();

    /**
     * Returns the object encoding of this shared object.
     * 
     * @return object encoding
     */
    ObjectEncoding getAccessLevel();

    /**
     * Takes the same ObjectEncoding value that getAccessLevel returns.
     */
    void setAccessLevel(final ObjectEncoding accessLevel);

    /**
     * Returns the size.
     * 
     * @return the size
     */
    int getSize();

    /**
     * Locks this shared object.
     */
    void lock();

    /**
     * Unlocks this shared object.
     */
    void unlock();


    /**
     * Sends the given status code string over the given connection.
     */
    void sendStatus(final NetConnection connection, final String code);

    /**
     * Sets shared object mode.
     * 
     * @param mode shared object mode
     */
    void setMode(int mode);


    /**
     * Invokes the named method with the given arguments.
     */
    void invoke(final String name, final Object... args);



    /**
     * Deletes the named property.
     * 
     * @param  name      name of property to delete 
     */
    void deleteProperty(final String name);


    /**
     * Sets the named property.
     * 
     * @param  name  name of property to set 
     * @param  value value to set 
     */
    void setProperty(final String name, final Object value);


    /**
     * Adds a listener.
     * 
     * @param  listener listener to add 
     */
    void addListener(final SharedObjectListener listener);

    /**
     * Removes a previously added listener.
     * 
     * @param  listener listener to remove 
     */
    void removeListener(final SharedObjectListener listener);
}
