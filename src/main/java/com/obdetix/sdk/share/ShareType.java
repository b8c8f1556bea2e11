/*
 * Selects which IShare method doShareByType calls: shareText, shareWebPage or shareImage.
 */
package com.obdetix.sdk.share;

public enum ShareType {
    TEXT, LINK, IMAGE
}
