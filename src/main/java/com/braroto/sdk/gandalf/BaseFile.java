package com.braroto.sdk.gandalf;

/**
 * A file LCUploader uploads: its name (the video's name) and its size in bytes.
 */
public abstract class BaseFile {

    public abstract String Name();

    public abstract long Length();
}
