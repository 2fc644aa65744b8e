package com.hd.cavewallpapers.cave.images;

/**
 * Pairs the config version with one RemoteConfig record. The fields start as 0 and null.
 */
public class reese
{
    public long yielded;
    public RemoteConfig academy;
}
