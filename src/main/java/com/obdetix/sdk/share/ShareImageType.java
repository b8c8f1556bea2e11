/*
 * Tells ShareManager how an image share gets its picture: none, a local file or a screenshot.
 */
package com.obdetix.sdk.share;

public enum ShareImageType {
  NO,LOCAL,SCREENSHOT;
}
