/*
 * Holds one control command: a device code string plus integer power-code and speed values. Both
 * ints read 0 until they are set.
 */
package com.norbeto.sxq.video.control;

public class YunTaiVo {
    private String deviceCode;
    private int controlPowerCode;
    private int controlSpeed;

    public int getControlPowerCode() {
        return controlPowerCode;
    }

    public void setControlPowerCode(int controlPowerCode) {
        this.controlPowerCode = controlPowerCode;
    }

    public int getControlSpeed() {
        return controlSpeed;
    }

    public void setControlSpeed(int controlSpeed) {
        this.controlSpeed = controlSpeed;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }
}
