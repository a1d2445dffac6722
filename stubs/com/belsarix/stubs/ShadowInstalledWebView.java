package com.belsarix.stubs;

import android.content.pm.PackageInfo;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Stand-in for the WebView package a device has installed, which Robolectric lacks: Capacitor's
 * bridge reads its version name to check that the WebView is recent enough.
 */
@Implements(WebView.class)
public class ShadowInstalledWebView extends ShadowWebView {

  @Implementation
  protected static PackageInfo getCurrentWebViewPackage() {
    PackageInfo info = new PackageInfo();
    info.packageName = "com.google.android.webview";
    info.versionName = "120.0.6099.230";
    return info;
  }
}
