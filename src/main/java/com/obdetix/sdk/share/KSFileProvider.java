/*
 * A FileProvider subclass through which ShareManager turns local image files into content uris.
 */
package com.obdetix.sdk.share;

import android.support.v4.content.FileProvider;

public class KSFileProvider extends FileProvider {
}
