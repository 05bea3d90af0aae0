/*
 * Tests the filter overlay service and its bitmap resizer under Robolectric. Preferences are
 * seeded before the service is created and started. The view it adds through the window manager is
 * then checked for alpha, tint, size and drawable, and checked again after a second start and
 * after destroy.
 */
package us.elrobex.bluefilter.get4free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class ServiceForFilterTest {

	@Test
	public void overlayIsTintedFullScreenAndRemovedOnDestroy() {
		Context app = RuntimeEnvironment.getApplication();
		// A strength of 100 and a red filter are stored before the service starts, since the
		// overlay is built from them.
		app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putInt("transp", 100).putInt("filter", Color.RED).commit();
		ServiceController<ServiceForFilter> service = Robolectric.buildService(ServiceForFilter.class).create().startCommand(0, 1);
		ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf((WindowManager) service.get().getSystemService(Context.WINDOW_SERVICE));

		ImageView overlay = (ImageView) windows.getViews().get(0);
		// A stored strength of 100 shows up as an image alpha of 105.
		assertEquals(105, overlay.getImageAlpha());
		// SRC_ATOP tints only the drawable's non-transparent pixels with the filter colour.
		assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP), overlay.getColorFilter());
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, overlay.getLayoutParams().width);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, overlay.getLayoutParams().height);
		assertEquals(R.drawable.filter, shadowOf(overlay.getDrawable()).getCreatedFromResId());

		// A second start command must not add a second overlay; one view remains.
		service.startCommand(0, 2);
		assertEquals(1, windows.getViews().size());
		service.destroy();
		assertTrue(windows.getViews().isEmpty());
	}

	@Test
	public void getResizedBitmapScalesToTheAskedSize() {
		// A 200 by 100 bitmap scaled to 100 by 60 gets exactly the asked size; the aspect ratio is
		// not kept.
		Bitmap resized = new ServiceForFilter().getResizedBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), 100, 60);
		assertEquals(100, resized.getWidth());
		assertEquals(60, resized.getHeight());
	}
}
