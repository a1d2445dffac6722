package com.belsarix.app;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.getcapacitor.Bridge;
import com.getcapacitor.BridgeActivity;
import com.getcapacitor.WebViewListener;

import java.util.Locale;

/**
 * Capacitor host activity: registers the BelsarixShell plugin, pins the WebView's
 * text zoom, draws edge to edge and forwards the system safe-area insets to the
 * page as CSS custom properties.
 */
public class MainActivity extends BridgeActivity {

  // The OS safe-area inset by side (top, right, bottom, left), in CSS px.
  // Refreshed on every inset change and re-sent to the page on every page commit.
  private int[] safe = new int[] {0, 0, 0, 0};

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Plugins must be registered before super.onCreate(), which builds the bridge and loads only
    // the plugins registered by then.
    registerPlugin(ShellPlugin.class);
    super.onCreate(savedInstanceState);

    // Hold the WebView's text size at 100% regardless of the system font scale,
    // and turn off zooming.
    WebView web = getBridge().getWebView();
    WebSettings webSettings = web.getSettings();
    // 100 is a percentage, so page text ignores the system font scale.
    webSettings.setTextZoom(100);
    webSettings.setSupportZoom(false);
    webSettings.setBuiltInZoomControls(false);
    webSettings.setDisplayZoomControls(false);

    edgeToEdge();

    // Android back button: ask the page's belsarixBack() first. If it is missing
    // or does not return true, go back in the WebView history when possible,
    // otherwise fall through to the next callback in the dispatcher.
    OnBackPressedCallback back =
        new OnBackPressedCallback(true) {
          @Override
          public void handleOnBackPressed() {
            // If belsarixBack is not a function, the expression yields false, so the page does not
            // claim the press.
            String expr = "typeof window.belsarixBack === 'function' && window.belsarixBack()";
            web.evaluateJavascript(
                expr,
                result -> {
                  // The result is JSON text, so only a literal boolean true stops here. A truthy
                  // return such as 1 or "yes" still goes back.
                  if ("true".equals(result)) return;
                  if (web.canGoBack()) {
                    web.goBack();
                  } else {
                    // Disabling this callback first stops the dispatcher from calling it again in
                    // a loop. Re-enabling afterwards keeps the next press coming here.
                    setEnabled(false);
                    getOnBackPressedDispatcher().onBackPressed();
                    setEnabled(true);
                  }
                });
          }
        };
    getOnBackPressedDispatcher().addCallback(this, back);
  }

  private void edgeToEdge() {
    Window window = getWindow();

    // Draw behind the system bars, and on API 29+ stop the system from adding
    // its own contrast scrim to them.
    WindowCompat.setDecorFitsSystemWindows(window, false);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      window.setStatusBarContrastEnforced(false);
      window.setNavigationBarContrastEnforced(false);
    }

    View root = window.getDecorView();
    float density = getResources().getDisplayMetrics().density;
    // The inset for each side is the larger of the bar and the cutout, so content clears a notch
    // too.
    int bars = WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout();
    ViewCompat.setOnApplyWindowInsetsListener(
        root,
        (view, all) -> {
          Insets in = all.getInsets(bars);
          boolean keyboard = all.isVisible(WindowInsetsCompat.Type.ime());

          // Keyboard open: pad the root by the keyboard height and report no
          // bottom bar inset to the page. Keyboard shut: no padding, and the
          // page gets the bar's bottom inset.
          view.setPadding(
              0, 0, 0, keyboard ? all.getInsets(WindowInsetsCompat.Type.ime()).bottom : 0);
          // The padding already lifts the content above the keyboard, which covers the navigation
          // bar. Reporting that bar too would leave a double gap.
          int pageBottom = keyboard ? 0 : in.bottom;

          // Hand the page the safe-area in CSS px so fixed chrome can sit clear
          // of the system bars.
          safe =
              new int[] {
                Math.round(in.top / density),
                Math.round(in.right / density),
                Math.round(pageBottom / density),
                Math.round(in.left / density)
              };
          sendSafeArea();

          // Pass on the bar insets with the adjusted bottom, and the IME inset
          // as already handled.
          return new WindowInsetsCompat.Builder(all)
              .setInsets(bars, Insets.of(in.left, in.top, in.right, pageBottom))
              .setInsets(WindowInsetsCompat.Type.ime(), Insets.NONE)
              .build();
        });

    // Re-send after every page commit, since a new page starts without the
    // properties.
    getBridge()
        .addWebViewListener(
            new WebViewListener() {
              @Override
              public void onPageCommitVisible(WebView view, String url) {
                sendSafeArea();
              }
            });

    // Forces an inset pass now, so the properties are sent without waiting for the next layout
    // change.
    ViewCompat.requestApplyInsets(root);
  }

  // Writes the current safe-area onto the page's root element as CSS custom
  // properties, posted to the WebView's thread.
  private void sendSafeArea() {
    Bridge bridge = getBridge();
    WebView webView = bridge == null ? null : bridge.getWebView();
    if (webView == null) return;
    String js =
        String.format(
            Locale.US,
            "(function(s){s.setProperty('--safe-area-inset-top','%dpx');"
                + "s.setProperty('--safe-area-inset-right','%dpx');"
                + "s.setProperty('--safe-area-inset-bottom','%dpx');"
                + "s.setProperty('--safe-area-inset-left','%dpx');})"
                + "(document.documentElement.style)",
            safe[0],
            safe[1],
            safe[2],
            safe[3]);
    // Posting runs the script on the WebView's thread. The string was formatted at call time, so a
    // later change to safe does not alter it.
    webView.post(() -> webView.evaluateJavascript(js, null));
  }
}
