/*
 * Checks the shell plugin's setBars call end to end: the call is posted through the bridge's
 * JavaScript interface as the page would post it, background loopers and then the main looper are
 * run, and the reply sent back to the page is captured. A valid colour paints the decor view with
 * a top-to-bottom gradient and gives dark status bar icons. An invalid one gets an error reply and
 * leaves the background as it was.
 */
package com.belsarix.app;

import static android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.Window;

import com.getcapacitor.MessageHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ShellPluginTest {

  @Test
  public void setBarsPaintsTheWindowAndRejectsABadColour() throws Exception {
    MainActivity activity = StartTest.launch();
    Window window = activity.getWindow();
    String answer = setBars(activity, "{\"top\":\"#FFFFFF\"}");
    assertTrue(answer, answer.contains("\"success\":true"));
    GradientDrawable paint = (GradientDrawable) window.getDecorView().getBackground();
    assertEquals(GradientDrawable.Orientation.TOP_BOTTOM, paint.getOrientation());
    // As an int, -1 is opaque white; the bottom, not given in the call, is #1E9BFF here.
    assertArrayEquals(new int[] {-1, -1, 0xFF1E9BFF, 0xFF1E9BFF}, paint.getColors());
    // Dark icons on the white status bar, light ones on the #1E9BFF navigation bar.
    assertEquals(
        APPEARANCE_LIGHT_STATUS_BARS, window.getInsetsController().getSystemBarsAppearance());

    answer = setBars(activity, "{\"bottom\":\"sky\"}");
    assertTrue(answer, answer.contains("Colours look like #1e9bff"));
    // The same drawable object remains, so the rejected call painted nothing.
    assertSame(paint, window.getDecorView().getBackground());
  }

  // Posts the call as the page does, runs the plugin thread, then the UI thread, and returns the
  // answer sent back to the page.
  private static String setBars(MainActivity activity, String options) {
    ShadowWebView web = shadowOf(activity.getBridge().getWebView());
    ((MessageHandler) web.getJavascriptInterface("androidBridge")).postMessage(
        "{\"callbackId\":\"1\",\"pluginId\":\"BelsarixShell\",\"methodName\":\"setBars\","
            + "\"options\":" + options + "}");
    // Drains every background looper first, so the plugin's work finishes before the UI tasks it
    // posted are run.
    for (Looper looper : ShadowLooper.getAllLoopers()) {
      if (looper != Looper.getMainLooper()) shadowOf(looper).idle();
    }
    String answer = null;
    // Runs main tasks one at a time because a later task may evaluate another script and overwrite
    // the reply; the last Capacitor.fromNative script seen is kept.
    while (!shadowOf(Looper.getMainLooper()).isIdle()) {
      shadowOf(Looper.getMainLooper()).runOneTask();
      String js = web.getLastEvaluatedJavascript();
      if (js.contains("Capacitor.fromNative")) answer = js;
    }
    return answer;
  }
}
