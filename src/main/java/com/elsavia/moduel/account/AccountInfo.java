/*
 * Mutable holder for three gism string values and an integer trackFlags, exposed through plain
 * getters and setters with no validation. A fresh instance holds null strings and zero flags.
 */
package com.elsavia.moduel.account;

public class AccountInfo {
    private String gismAppId;
    private String gismAppName;
    private String gismChannel;
    /**
     * Kept as a raw int; this class gives no meaning to its bits.
     */
    private int trackFlags;

    public String getGismAppId() {
        return gismAppId;
    }

    public void setGismAppId(String gismAppId) {
        this.gismAppId = gismAppId;
    }

    public String getGismAppName() {
        return gismAppName;
    }

    public void setGismAppName(String gismAppName) {
        this.gismAppName = gismAppName;
    }

    public String getGismChannel() {
        return gismChannel;
    }

    public void setGismChannel(String gismChannel) {
        this.gismChannel = gismChannel;
    }

    public int getTrackFlags() {
        return trackFlags;
    }

    public void setTrackFlags(int trackFlags) {
        this.trackFlags = trackFlags;
    }
}
