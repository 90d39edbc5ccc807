/*
 * Plain holder; version is a float, while userId and sourceId are ints.
 */
package com.elsavia.moduel.init;

/**
 * The values of assets/CWSDK/SourceInfo.xml.
 */
public class ServerInfo {
    public int userId;
    public int sourceId;
    public float version;
}
