/*
 * Plain holder for a playable channel: string codes and ids, an integer channel type and number,
 * and a play URL. It has no logic beyond getters and setters. The int fields start at 0 and the
 * string fields at null until they are set.
 */
package com.norbeto.sxq.video.control;

public class PlayChannelBean {
    private String channelcode;
    private int channeltype;
    private String citChannelname;
    private int citChannelnum;
    private String citId;
    private String dbId;
    private String playUrl;

    public String getChannelcode() {
        return channelcode;
    }

    public void setChannelcode(String channelcode) {
        this.channelcode = channelcode;
    }

    public int getChanneltype() {
        return channeltype;
    }

    public void setChanneltype(int channeltype) {
        this.channeltype = channeltype;
    }

    public String getCitChannelname() {
        return citChannelname;
    }

    public void setCitChannelname(String citChannelname) {
        this.citChannelname = citChannelname;
    }

    public int getCitChannelnum() {
        return citChannelnum;
    }

    public void setCitChannelnum(int citChannelnum) {
        this.citChannelnum = citChannelnum;
    }

    public String getCitId() {
        return citId;
    }

    public void setCitId(String citId) {
        this.citId = citId;
    }

    public String getDbId() {
        return dbId;
    }

    public void setDbId(String dbId) {
        this.dbId = dbId;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }
}
