/*
 * Keeps a value together with its serialized bytes. One decodeFrom serializes a given object, and
 * the other reads a stream fully and deserializes it.
 */
package org.obdezo.agility.cache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A cached value held as the bytes of its Java serialization.
 */
final class ObjectEntity<T> {
    private byte[] bytes;
    private T value;

    void decodeFrom(T v) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ObjectOutputStream stream = new ObjectOutputStream(out);
            stream.writeObject(v);
            stream.close();
            bytes = out.toByteArray();
            value = v;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    void decodeFrom(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // copy also closes in.
            CacheUtils.copy(in, out);
            bytes = out.toByteArray();
            // bytes is set before this line, so if deserializing fails the entity holds the new
            // bytes but its earlier value.
            value = (T) new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    T get() {
        return value;
    }

    InputStream getInputStream() {
        // Gives a fresh stream on each call, which is empty when nothing was stored.
        return new ByteArrayInputStream(bytes == null ? new byte[0] : bytes);
    }

    int size() {
        return bytes == null ? 0 : bytes.length;
    }
}
