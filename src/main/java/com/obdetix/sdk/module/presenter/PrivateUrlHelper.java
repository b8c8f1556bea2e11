/*
 * Turns a TextView into a line of text with two tappable, underlined links: a user agreement and a
 * privacy policy. Each ClickableSpan opens its page through an ACTION_VIEW intent. The config's
 * privateUrlType picks the set of addresses, and taps are ignored when the config reports
 * isExtend. The TextView must get LinkMovementMethod for the spans to receive clicks.
 */
package com.obdetix.sdk.module.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.obdetix.sdk.config.KSGameSdk;
import com.syverio.client.core.utils.RUtil;

/*
 * Private url helper
 * Private url format
 */
public class PrivateUrlHelper {

    public static void formatPrivateUrl(final Activity _this, TextView tvPrivate) {
        final String privateUrl0 = "用户协议 ";
        String privateUrl1 = " 隐私权限 ";
        // Joins to a 12-character string: "用户协议 " (5 chars) + "和" (1) + " 隐私权限 " (6).
        String privateUrl = privateUrl0 + "和" + privateUrl1;
        final SpannableStringBuilder style = new SpannableStringBuilder(privateUrl);


        // For that string these give 0 and 6, so the spans cover [0,5) and [6,12). Each span
        // includes the spaces around its label, and neither includes the joining character.
        final int clickIndex0 = privateUrl.indexOf(privateUrl0);
        final int clickIndex1 = privateUrl.indexOf(privateUrl1);
        // These must equal the lengths of privateUrl0 and privateUrl1. Changing a label without
        // updating its count misplaces the link or makes setSpan throw once the end passes the
        // text length.
        final int index0Count = 5;
        final int index1Count = 6;

        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The link is still drawn as a link in this mode; only the tap does nothing.
                if (KSGameSdk.getInstance().getConfig().isExtend()) {
                    return;
                }
                Uri uri = Uri.parse("https://help.agreement.example/agreement?name=network-service-agreement");
                // Any privateUrlType other than 1 keeps the default address above.
                if (KSGameSdk.getInstance().getConfig().getPrivateUrlType() == 1)
                    uri = Uri.parse("https://game.partner.example/user-agreement.html");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                _this.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The colour resource is looked up by name through RUtil on every draw. Both spans
                // use the same colour and underline.
                int color = _this.getResources().getColor(RUtil.getColor(_this, "ksactionbarbg"));
                ds.setColor(color);
                ds.setUnderlineText(true);
            }
        }, clickIndex0, clickIndex0 + index0Count, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (KSGameSdk.getInstance().getConfig().isExtend()) {
                    return;
                }

                Uri uri = Uri.parse("https://help.agreement.example/agreement?name=online-privacy-policy");
                if (KSGameSdk.getInstance().getConfig().getPrivateUrlType() == 1)
                    uri = Uri.parse("https://game.partner.example/privacy-agreement.html");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                _this.startActivity(intent);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                int color = _this.getResources().getColor(RUtil.getColor(_this, "ksactionbarbg"));
                ds.setColor(color);
                ds.setUnderlineText(true);
            }
        }, clickIndex1, clickIndex1 + index1Count, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The default unit for setTextSize(float) is sp. The transparent highlight stops a
        // coloured box from showing behind a link while it is pressed.
        tvPrivate.setTextSize(10);
        tvPrivate.setText(style);
        tvPrivate.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrivate.setHighlightColor(_this.getResources().getColor(android.R.color.transparent));
    }
}
