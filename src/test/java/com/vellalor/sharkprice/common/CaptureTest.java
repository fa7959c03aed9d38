/*
 * Covers the image pager's starting page and the barcode scan screen. showCode draws a QR code
 * into a camera preview frame and hands it to the activity's camera through the Robolectric
 * shadow. The scan test then checks the toast for an unknown code and the search started for a
 * known one.
 */
package com.vellalor.sharkprice.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.vellalor.sharkprice.MainActivity;
import com.vellalor.sharkprice.R;
import com.vellalor.sharkprice.ServerTestBase;
import com.vellalor.sharkprice.common.qrcode.CaptureActivity;
import com.vellalor.sharkprice.goods.GoodsListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class CaptureTest extends ServerTestBase {

	@Test
	public void imagePagerStartsAtTheGivenIndex() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class)
				.putExtra("image_index", 1).putExtra("image_urls", new String[] { "http://img.stub/a.png", "http://img.stub/b.png", "http://img.stub/c.png" });
		ImagePagerActivity act = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
		ViewPager pager = act.findViewById(R.id.view_pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		// More than one child shows that the pages beside the current one were built as well.
		assertTrue(pager.getChildCount() > 1);
	}

	private static void showCode(CaptureActivity act, String code) throws Exception {
		// The code is drawn into a 640 by 480 bit matrix that matches the frame size below.
		BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 640, 480);
		// A YUV 4:2:0 frame: 640 × 480 = 307200 luma bytes, then half as many chroma bytes, 460800
		// in all.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		for (int y = 0; y < 480; y++) {
			for (int x = 0; x < 640; x++) {
				// Only the luma plane is drawn, with dark modules as 0 and light ones as 255; the
				// chroma bytes stay 0.
				frame[y * 640 + x] = m.get(x, y) ? 0 : (byte) 255;
			}
		}
		Camera cam = ReflectionHelpers.getField(act, "mCamera");
		shadowOf(cam).invokePreviewCallback(frame);
	}

	@Test
	public void scannedCodeOpensItsSearchOrToastsTheServersMessage() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.tv_search).getParent()).getChildAt(1).performClick();
		Intent scan = shadowOf(main).getNextStartedActivity();
		final CaptureActivity act = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		showCode(act, "0000000000000");
		// For a code the server does not know, its message is shown as a toast and the scanner
		// stays open.
		waitFor(() -> "没有找到这个条码的商品".equals(toast()));
		showCode(act, "6901234567892");
		// A known code finishes the scanner and starts the goods search with the name the server
		// returned as searchKey.
		waitFor(act::isFinishing);
		Intent result = shadowOf(act).getNextStartedActivity();
		assertEquals(GoodsListActivity.class.getName(), result.getComponent().getClassName());
		assertEquals("手机", result.getStringExtra("searchKey"));
	}
}
