package com.norbeto.sxq.video;

/**
 * 语音接口的返回（LoginApi.getVoice）
 */
public class VoiceModel {
}
