/*
 * Lets a Throwable cross Java serialization even where the original cannot be restored. The
 * wrapper copies the original's localized message, stack trace, class name and cause chain, and it
 * also stores the original serialized into a byte array. On reading, readResolve tries to rebuild
 * the original from those bytes. It falls back to the wrapper itself when the bytes are missing or
 * cannot be read.
 */
package com.elratia.common.tl.access;

import com.elratia.common.core.util.ValidationHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;

public class ChameleonThrowable extends Throwable implements Serializable {

    private String classname;
    private byte[] buf;

    public ChameleonThrowable(Throwable t) {
        super(getMessageFromThrowable(t));
        setStackTrace(t.getStackTrace());
        this.classname = t.getClass().getName();

        if (t.getCause() != null) {
            // Each cause is wrapped recursively, so the fallback form keeps the whole chain as
            // wrappers.
            this.initCause(new ChameleonThrowable(t.getCause()));
        }

        // If serialization fails, buf stays null and only the copied fields survive.
        serializeThrowable(t);
    }

    @Override
    public String toString() {
        String str = "Deserialized " + this.classname;

        String msg = this.getLocalizedMessage();
        // With a null message the text is just the prefix and class name, e.g. "Deserialized
        // java.io.IOException".
        if (msg == null) {
            return str;
        }
        else {
            return str + ": " + msg;
        }
    }

    private void serializeThrowable(Throwable t) {
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(os);

            oos.writeObject(t);

            oos.close();
            os.close();

            // Closing the ObjectOutputStream first flushes its buffered bytes. toByteArray still
            // works afterwards because ByteArrayOutputStream.close has no effect.
            this.buf = os.toByteArray();
        }
        catch (Exception ex) {
            // ignore and just don't write the buf[]
        }
    }

    private Throwable deserializeThrowable() {
        if (this.buf == null) {
            return null;
        }
        else {
            try {
                ByteArrayInputStream is = new ByteArrayInputStream(this.buf);
                ObjectInputStream ois = new ObjectInputStream(is);

                Throwable error = (Throwable) ois.readObject();

                ois.close();
                is.close();

                return error;
            }
            catch (Exception ex) {
                // ignore and just return null
                return null;
            }
        }
    }

    /**
     * ObjectInputStream calls this after reading the wrapper and substitutes the returned object.
     * Readers therefore receive the original Throwable whenever its bytes deserialize, including
     * its class being found, and receive this wrapper otherwise.
     */
    private Object readResolve() throws ObjectStreamException {
        Throwable t = this.deserializeThrowable();

        if (t == null) {
            t = this;
        }

        return t;
    }

    private static String getMessageFromThrowable(Throwable t) {
        ValidationHelper.checkForNull("Throwable", t); //$NON-NLS-1$

        return t.getLocalizedMessage();
    }
}
