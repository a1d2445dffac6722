/*
 * Drives the launched activity under Robolectric to check two behaviours: window insets reach the
 * page as a script in CSS pixels, while the keyboard height becomes bottom padding on the decor
 * view, and the back button asks the page before going back in history or finishing. Insets are
 * dispatched straight to the decor view, and the main looper is idled so that posted work runs.
 * The script the page received is then read back from the shadow WebView and reduced to its
 * numbers.
 */
package com.belsarix.app;

import static androidx.core.view.WindowInsetsCompat.Type.displayCutout;
import static androidx.core.view.WindowInsetsCompat.Type.ime;
import static androidx.core.view.WindowInsetsCompat.Type.navigationBars;
import static androidx.core.view.WindowInsetsCompat.Type.statusBars;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  @Test
  @Config(qualifiers = "xhdpi")
  public void safeAreaReachesThePageInCssPixels() throws Exception {
    MainActivity activity = StartTest.launch();
    View root = activity.getWindow().getDecorView();
    // Density 2 halves each inset. The cutout is deeper than the status bar at the top.
    WindowInsetsCompat.Builder insets = new WindowInsetsCompat.Builder()
        .setInsets(statusBars(), Insets.of(0, 48, 0, 0))
        .setInsets(navigationBars(), Insets.of(0, 0, 40, 96))
        .setInsets(displayCutout(), Insets.of(30, 88, 0, 0));
    // The top takes the deeper cutout, 88/2 = 44; right is 40/2 = 20, bottom 96/2 = 48 and left
    // 30/2 = 15.
    assertEquals("44 20 48 15", sent(activity, insets));
    assertEquals(0, root.getPaddingBottom());

    insets.setInsets(displayCutout(), Insets.NONE)
        .setInsets(ime(), Insets.of(0, 0, 0, 700))
        .setVisible(ime(), true);
    // With the keyboard shown, the page bottom drops to 0 and the 700 px go to the root's bottom
    // padding instead; the top falls back to the status bar, 48/2 = 24.
    assertEquals("24 20 0 0", sent(activity, insets));
    assertEquals(700, root.getPaddingBottom());

    WebView web = activity.getBridge().getWebView();
    // Overwrites the last evaluated script, so the next check passes only if committing the page
    // sends the insets again.
    web.evaluateJavascript("0", null);
    shadowOf(web).getWebViewClient().onPageCommitVisible(web, "https://localhost/");
    assertEquals("24 20 0 0", sent(activity, null));
  }

  @Test
  public void backAsksThePageFirst() throws Exception {
    // Only a page answer of "true" counts as handled; "false" or any other value such as "1" goes
    // back when there is history and finishes the activity when there is none.
    assertBack("true", true, 0, false);
    assertBack("false", true, 1, false);
    assertBack("1", true, 1, false);
    assertBack("false", false, 0, true);
  }

  private static void assertBack(String answer, boolean history, int wentBack, boolean finished)
      throws Exception {
    MainActivity activity = StartTest.launch();
    ShadowWebView web = shadowOf(activity.getBridge().getWebView());
    web.setCanGoBack(history);
    activity.getOnBackPressedDispatcher().onBackPressed();
    // Answers the script the back press sent to the page, as the page would.
    web.getLastEvaluatedJavascriptCallback().onReceiveValue(answer);
    assertEquals(answer, wentBack, web.getGoBackInvocations());
    assertEquals(answer, finished, activity.isFinishing());
  }

  // Dispatches the insets, if any, to the decor view and returns the px values of the last script
  // sent to the page: top, right, bottom, left.
  private static String sent(MainActivity activity, WindowInsetsCompat.Builder insets) {
    if (insets != null) {
      ViewCompat.dispatchApplyWindowInsets(activity.getWindow().getDecorView(), insets.build());
    }
    shadowOf(Looper.getMainLooper()).idle();
    WebView web = activity.getBridge().getWebView();
    // Replacing every run of non-digits with a space leaves just the numbers, space separated.
    return shadowOf(web).getLastEvaluatedJavascript().replaceAll("\\D+", " ").trim();
  }
}
