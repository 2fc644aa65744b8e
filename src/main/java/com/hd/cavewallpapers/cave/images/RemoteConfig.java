/*
 * Plain data holder with five long and twelve String public fields; stag fills it with Gson from
 * the JSON stored under the "carey" preference.
 */
package com.hd.cavewallpapers.cave.images;

public class RemoteConfig
{
    public long flynn;
    public long replaces;
    public long java;
    public long linear;
    public long protocols;

    public String avail;
    public String waiver;
    public String maritime11;
    public String maritime12;
    public String maritime21;
    public String maritime22;
    public String maritime31;
    public String maritime32;

    public String maritime41;
    public String maritime42;
    public String rulings;
    public String parikshit;
}
