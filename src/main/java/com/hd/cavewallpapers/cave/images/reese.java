package com.hd.cavewallpapers.cave.images;

/**
 * Pairs a long with one overlooked record. The fields start as 0 and null.
 */
public class reese
{
    public long yielded;
    public overlooked academy;
}
