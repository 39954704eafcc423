/*
 * Builds an Intent that opens a crop screen for a source Uri with crop options. The setters change
 * the options and return this for chaining. start validates the options and then packs both values
 * into a nested Bundle.
 */
package app.crop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenmerex.moxie.crop.CropImageOptions;

public final class CropRequest {
	@Nullable
	public final Uri            source;
	public final CropImageOptions options;

	/**
	 * The marker argument is neither stored nor read; the options start at their defaults.
	 */
	public CropRequest(Uri uri, CropMarker marker) {
		this.source = uri;
		this.options = new CropImageOptions();
	}

	/**
	 * A request to crop the image at uri, with default options.
	 */
	public static CropRequest createCropRequest(Uri uri) {
		return new CropRequest(uri, null);
	}

	public CropRequest setOutputSize(int width, int height) {
		options.outputWidth = width;
		options.outputHeight = height;
		options.outputSizeEnabled = true;
		return this;
	}

	/**
	 * Holds the crop window to width:height.
	 */
	public CropRequest setAspectRatio(int width, int height) {
		options.aspectRatioX = width;
		options.aspectRatioY = height;
		options.fixAspectRatio = true;
		return this;
	}

	public Intent start(@NonNull Context context, @Nullable Class<?> cls) {
		this.options.validate();
		Intent intent = new Intent();
		intent.setClass(context, cls);
		Bundle bundle = new Bundle();
		bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", this.source);
		bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", this.options);
		// Both extras sit inside the bundle under CROP_IMAGE_EXTRA_BUNDLE, so the receiver has to
		// read that bundle first.
		intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
		return intent;
	}
}
