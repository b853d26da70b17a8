/*
 * Serializable data holder for one channel entry: channel code, play URL, a numeric code, an id, a
 * channel name and a message, plus a selection flag. Because no serialVersionUID is declared,
 * adding or removing fields changes the computed default, and then data serialized before the
 * change will not read back.
 */
package com.norbeto.sxq.video.control;

import java.io.Serializable;

public class DeviceBean implements Serializable {
    private String channelcode;
    private String playUrl;
    private int code;
    private String citId;
    private String citChannelname;
    private String message;
    /**
     * Public and also exposed through isCheck/setCheck, so it can be changed directly or through
     * the accessors with the same effect.
     */
    public boolean isCheck;

    public String getCitId() {
        return citId;
    }

    public void setCitId(String citId) {
        this.citId = citId;
    }

    public String getCitChannelname() {
        return citChannelname;
    }

    public void setCitChannelname(String citChannelname) {
        this.citChannelname = citChannelname;
    }

    public String getChannelcode() {
        return channelcode;
    }

    public void setChannelcode(String channelcode) {
        this.channelcode = channelcode;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
