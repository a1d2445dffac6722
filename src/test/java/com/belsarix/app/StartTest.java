/*
 * Starts the app through its launcher intent under Robolectric and checks the shell it builds: the
 * Capacitor bridge loads the local origin, the BelsarixShell plugin is registered, there is no
 * action bar, and the WebView keeps text at 100 percent with zoom turned off. The other tests
 * reuse launch to get a running activity.
 */
package com.belsarix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebSettings;

import com.getcapacitor.Bridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app on Robolectric as a launcher does: mvn test -Dtest=StartTest */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

  /** Creates, starts and resumes the manifest's MAIN/LAUNCHER activity. */
  static MainActivity launch() throws ClassNotFoundException {
    Context app = RuntimeEnvironment.getApplication();
    // The launcher intent comes from the manifest; without a launcher activity it is null, and the
    // next line throws.
    Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    Class<? extends Activity> main =
        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    // setup() takes the activity through create, start, post-create, resume and visible; the cast
    // fails if the launcher activity is not MainActivity.
    return (MainActivity) Robolectric.buildActivity(main, intent).setup().get();
  }

  @Test
  public void start() throws Exception {
    MainActivity activity = launch();
    Bridge bridge = activity.getBridge();
    String url = shadowOf(bridge.getWebView()).getLastLoadedUrl();
    boolean registered = bridge.getPlugin("BelsarixShell") != null;
    System.out.println("Loaded URL: " + url + "\nBelsarixShell registered: " + registered
        + "\nText zoom: " + bridge.getWebView().getSettings().getTextZoom());
    assertEquals("https://localhost", url);
    assertTrue(registered);
    assertNull(activity.getSupportActionBar());
  }

  @Test
  public void webViewHoldsTextSizeWithoutZoom() throws Exception {
    WebSettings settings = launch().getBridge().getWebView().getSettings();
    // Text zoom of 100 means the page's text is not scaled by the system font size.
    assertEquals(100, settings.getTextZoom());
    assertFalse(settings.supportZoom());
    assertFalse(settings.getBuiltInZoomControls() || settings.getDisplayZoomControls());
  }
}
