package com.aries.ui.widget.progress;

/**
 * Stand-in for the UI widget library's progress dialog (com.aries.ui.widget, not served): only declared as a field type.
 */
public class UIProgressView {
}
