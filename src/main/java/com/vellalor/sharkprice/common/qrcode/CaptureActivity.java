/*
 * Barcode scanner screen. The camera opens in onResume and the preview surface appears through
 * surfaceCreated, in either order, and whichever comes second attaches the display. Every preview
 * frame goes to onPreviewFrame, which tries to decode it until one frame yields a code. Decoding
 * then stops and the code is sent to the price API. A recognised code opens the goods list for the
 * returned keyword and closes this screen; an unrecognised code or any request error shows a toast
 * and resumes scanning. onPause stops the preview and releases the camera.
 */
package com.vellalor.sharkprice.common.qrcode;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.vellalor.sharkprice.R;
import com.vellalor.sharkprice.common.BaseFragmentActivity;
import com.vellalor.sharkprice.goods.GoodsListActivity;
import com.vellalor.sharkprice.search.bean.QRCodeDecodeBean;
import com.vellalor.sharkprice.utils.HttpConstants;
import com.vellalor.sharkprice.utils.KeyConstants;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 扫码界面: decodes camera preview frames and looks the code up on the price API.
 */
public class CaptureActivity extends BaseFragmentActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/**
	 * Open only between onResume and onPause; otherwise null, and also null when Camera.open finds
	 * no back-facing camera.
	 */
	private Camera mCamera;

	/**
	 * Read on each open; onPreviewFrame relies on it to know the dimensions of every frame buffer.
	 */
	private Camera.Size mPreviewSize;

	/** Set while the preview surface exists. */
	private SurfaceHolder mHolder;

	/**
	 * One reader reused for all frames, configured once with the hints from onCreate.
	 */
	private final MultiFormatReader mReader = new MultiFormatReader();

	/** False from a decoded code until its answer asks to scan again. */
	private boolean mDecoding = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// Limiting the formats saves work on every frame, since only the readers for these formats
		// are tried.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.EAN_13,
				BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.CODE_128));
		mReader.setHints(hints);
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surface_view);
		// This makes surfaceCreated and surfaceDestroyed report the surface's life, which onResume
		// consults through mHolder.
		surfaceView.getHolder().addCallback(this);
		View backView = findViewById(R.id.iv_back);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Opens the first back-facing camera; the camera is released in onPause so other apps can
		// use it.
		mCamera = Camera.open();
		if (mCamera != null) {
			mPreviewSize = mCamera.getParameters().getPreviewSize();
			// If the surface is not created yet, surfaceCreated attaches the display once it is.
			if (mHolder != null) {
				setPreviewDisplay();
			}
			// Preview callbacks arrive on the thread that opened the camera, here the main thread.
			mCamera.setPreviewCallback(this);
			mCamera.startPreview();
		}
	}

	@Override
	protected void onPause() {
		if (mCamera != null) {
			// The callback is cleared before release so no frame is delivered for a released
			// camera.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		super.onPause();
	}

	private void setPreviewDisplay() {
		try {
			mCamera.setPreviewDisplay(mHolder);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHolder = holder;
		if (mCamera != null) {
			setPreviewDisplay();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so that a later onResume does not attach a display that no longer exists.
		mHolder = null;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Frames arriving while a lookup is in flight are dropped.
		if (!mDecoding) {
			return;
		}
		int width = mPreviewSize.width;
		int height = mPreviewSize.height;
		// The whole frame serves as the luminance source: the first width*height bytes of a
		// preview frame (NV21 by default) are the Y plane, so a 1280x720 preview uses the first
		// 921,600 bytes.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		Result result;
		try {
			// decodeWithState keeps the hints set in onCreate, whereas decode(image) would reset
			// them on each call.
			result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (NotFoundException e) {
			// no code in this frame: wait for the next one
			return;
		} finally {
			// Clears the reader's per-frame state whether or not this frame held a code.
			mReader.reset();
		}
		// Cleared before the request so that frames arriving during the lookup are ignored; both
		// callbacks set it back when scanning should resume.
		mDecoding = false;
		loadDecodeData(result.getText());
	}

	/**
	 * Asks the API what the scanned code is.
	 */
	private void loadDecodeData(String barcode) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("jsoncallback", "?");
		params.addQueryStringParameter("methodName", "getbarcode");
		// The scanned text is sent as it is; the server maps it to a search keyword.
		params.addQueryStringParameter("barcode", barcode);
		httpUtils.send(HttpRequest.HttpMethod.GET, HttpConstants.API_HOST, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				QRCodeDecodeBean bean;
				try {
					bean = gson.fromJson(responseInfo.result, QRCodeDecodeBean.class);
				} catch (JsonSyntaxException e) {
					// A body that is not the API's JSON is a failed request.
					onFailure(new HttpException(e), e.getMessage());
					return;
				}
				// succ "1" means the code was recognised: its keyword runs an ordinary goods
				// search and the scanner closes.
				if ("1".equals(bean.succ)) {
					Intent intent = new Intent(CaptureActivity.this, GoodsListActivity.class);
					intent.putExtra(KeyConstants.SEARCH_KEY, bean.keyword);
					startActivity(intent);
					finish();
				} else {
					// Any other answer shows the API's own message and resumes scanning with the
					// next frame.
					Toast.makeText(CaptureActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
					mDecoding = true;
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Network errors and unparsable bodies both end here and resume scanning.
				Toast.makeText(CaptureActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
				mDecoding = true;
			}
		});
	}
}
