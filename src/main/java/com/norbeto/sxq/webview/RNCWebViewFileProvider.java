/*
 * Subclasses FileProvider unchanged, so it can be registered under its own class name.
 */
package com.norbeto.sxq.webview;

import androidx.core.content.FileProvider;

public class RNCWebViewFileProvider extends FileProvider {
}
