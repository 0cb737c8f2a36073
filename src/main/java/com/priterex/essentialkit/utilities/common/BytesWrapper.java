package com.priterex.essentialkit.utilities.common;

/** Carries a byte array, possibly null, across the plug-in boundary. */
public class BytesWrapper {

    private final byte[] bytes;

    public BytesWrapper(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
