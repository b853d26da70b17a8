package com.laojiang.imagepickers.utils;

/**
 * Stand-in for the image picker library's Glide thumbnail loader (com.laojiang.imagepickers, not served):
 * the stand-in picker shows file names, so there is nothing to load.
 */
public class GlideImagePickerDisplayer {
}
