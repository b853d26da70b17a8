package com.laojiang.imagepickers.data;

/**
 * Stand-in for the image picker library's pick modes (com.laojiang.imagepickers, not served).
 */
public enum ImagePickType {
    /** several images and videos from the album */
    MUTIL,
    /** a new photo or video from the camera */
    ONLY_CAMERA
}
