package com.belsarix.app;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.Window;

import androidx.core.graphics.ColorUtils;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

/**
 * A little Capacitor plugin called BelsarixShell.
 *
 * The page calls it with a top colour and a bottom colour; the window behind
 * the WebView is painted with them and the bar icons are made light or dark
 * to match.
 */
@CapacitorPlugin(name = "BelsarixShell")
public class ShellPlugin extends Plugin {

  @PluginMethod
  public void setBars(PluginCall call) {
    // Final so the UI-thread lambda can capture both values.
    final int top, bottom;

    // the page sends us the colours as strings, so turn them into numbers
    try {
      // A missing key falls back to the default. parseColor accepts #RRGGBB or #AARRGGBB and
      // throws on anything it cannot parse.
      top = Color.parseColor(call.getString("top", "#1E9BFF"));
      bottom = Color.parseColor(call.getString("bottom", "#1E9BFF"));
    } catch (IllegalArgumentException notAColour) {
      // Rejecting returns before any window change, so a bad colour leaves the bars as they were.
      call.reject("Colours look like #1e9bff");
      return;
    }

    // Views may only be touched on the UI thread.
    getActivity()
        .runOnUiThread(
            () -> {
              Window window = getActivity().getWindow();

              // Fill the decor view with a top-to-bottom gradient so the
              // areas behind the system bars show the page's colours.
              View root = window.getDecorView();
              // Doubling each colour keeps the top and bottom thirds solid and blends only the
              // middle third, so each bar sits on a flat colour.
              root.setBackground(
                  new GradientDrawable(
                      GradientDrawable.Orientation.TOP_BOTTOM,
                      new int[] {top, top, bottom, bottom}));

              // Decide whether the symbols should be dark or light
              // depending on each *bar's* own colour.
              WindowInsetsControllerCompat controller =
                  WindowCompat.getInsetsController(window, root);
              double topLight = ColorUtils.calculateLuminance(top);
              double botLight = ColorUtils.calculateLuminance(bottom);
              // A light appearance means dark icons. #1E9BFF has a luminance near 0.31, so it gets
              // light icons.
              controller.setAppearanceLightStatusBars(topLight > 0.5);
              controller.setAppearanceLightNavigationBars(botLight > 0.5);

              call.resolve();
            });
  }
}
