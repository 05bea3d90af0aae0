/*
 * Tests the house ad that a launch fetches over the network. Before each test, a JVM-wide URL
 * handler is installed once that answers every http(s) connection from a queue of byte arrays. The
 * queue is refilled with the ad text and a small PNG, and AsyncTasks are made to run inline. The
 * first test follows the shown ad to its store link; the second checks that an already installed
 * package stops the fetch after the text.
 */
package us.elrobex.bluefilter.get4free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

// A launch with "times" at 0 and a network: the two house ad requests are answered on this machine, in the order
// they come (the ad text, then the picture); the addresses they go to are neither read nor printed.
@RunWith(RobolectricTestRunner.class)
public class HouseAdTest {

	/**
	 * FIFO queue shared by every faked connection: each getInputStream takes the head, and
	 * remove(0) throws if more streams are opened than answers queued.
	 */
	private static final List<byte[]> answers = new ArrayList<byte[]>();
	/**
	 * URL.setURLStreamHandlerFactory may be set only once per JVM and throws an Error on a second
	 * call, so this static flag keeps later tests from setting it again.
	 */
	private static boolean answering = false;

	@Before
	public void answerOnThisMachine() throws Exception {
		if (!answering) {
			answering = true;
			// Returning null for any other protocol lets the JVM keep its default handlers, for
			// example for file and jar URLs; "https" also starts with "http" and is faked.
			URL.setURLStreamHandlerFactory(protocol -> !protocol.startsWith("http") ? null : new URLStreamHandler() {
				@Override
				protected URLConnection openConnection(URL url) {
					return new HttpURLConnection(url) {
						@Override
						public void connect() {
						}

						@Override
						public InputStream getInputStream() {
							return new ByteArrayInputStream(answers.remove(0));
						}

						@Override
						public void disconnect() {
						}

						@Override
						public boolean usingProxy() {
							return false;
						}
					};
				}
			});
		}
		// Refilled for each test, so an answer left over by one test never reaches the next.
		answers.clear();
		// The assertion below expects the store link without the trailing " rest", so only the
		// part before the space must become the advertised package.
		answers.add("market://details?id=com.example.houseapp rest".getBytes("UTF-8"));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 6 by 4 PNG; its width of 6 is what proves the dialog shows this picture.
		ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		answers.add(png.toByteArray());
		// Runs each AsyncTask's work at once on the calling thread instead of on a background
		// executor.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@Test
	public void houseAdShowsThePictureThatOpensTheAdvertisedApp() {
		RunnerActivity activity = Robolectric.buildActivity(RunnerActivity.class).setup().get();
		// Delivers the task results and the dialog display that were posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();

		CustomDialogClass ad = (CustomDialogClass) ShadowDialog.getLatestDialog();
		ImageView picture = ad.findViewById(R.id.picture);
		assertEquals(6, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
		picture.performClick();
		assertEquals("market://details?id=com.example.houseapp", shadowOf(activity).getNextStartedActivity().getDataString());
		assertFalse(ad.isShowing());
	}

	@Test
	public void noHouseAdForAnInstalledApp() {
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.houseapp";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
		Robolectric.buildActivity(RunnerActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();

		// One queued answer left means only the ad text was fetched: an installed package stops
		// the flow before the picture is downloaded or any dialog is shown.
		assertEquals(1, answers.size());
		assertNull(ShadowDialog.getLatestDialog());
	}
}
