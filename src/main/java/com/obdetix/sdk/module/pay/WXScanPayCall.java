/*
 * Activity that shows a payment QR code decoded from the Base64 "bitmap" intent extra, together
 * with the order id, and registers itself with SdkApplication. Both the close control and the
 * finish button query the order by trade number and report the result to the game's event
 * listener.
 */
package com.obdetix.sdk.module.pay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdetix.sdk.SdkApplication;
import com.obdetix.sdk.config.GameAccount;
import com.obdetix.sdk.module.model.IWXPayResult;
import com.obdetix.sdk.module.model.WXPayModel;
import com.obdetix.sdk.utils.DialogUtil;
import com.syverio.client.core.utils.RUtil;

public class WXScanPayCall extends Activity{
	private String orderId;
	private String tradeNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent ii = getIntent();
		setContentView(RUtil.getLayout(this, "ks_activity_qrcode_view"));
		SdkApplication.addActivity(this);		
		orderId = ii.getStringExtra("orderId");
		tradeNo = ii.getStringExtra("tradeNo");
		// Closing does not cancel locally; it runs the same order query as the finish button.
		findViewById(RUtil.getId(this, "qrcode_actionbar_close"))
		.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				queryOrder();
			}
		});
		findViewById(RUtil.getId(this, "qrcode_finish_button"))
		.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				queryOrder();
			}
		});
		((TextView)findViewById(RUtil.getId(this, "qrcode_orderText"))).setText("订单号："+orderId+"\n请扫描下方二维码完成支付");
		ImageView qrcode_imageView = (ImageView)findViewById(RUtil.getId(this, "qrcode_imageView"));
		String bitmap = ii.getStringExtra("bitmap");
		// The extra is Base64 text of encoded image bytes; if BitmapFactory cannot decode them it
		// returns null and the view shows no image.
		byte[] decode = Base64.decode(bitmap, Base64.DEFAULT);
		Bitmap bitmap2 = BitmapFactory.decodeByteArray(decode, 0, decode.length);
		qrcode_imageView.setImageBitmap(bitmap2);
	}

	private void queryOrder() {
		DialogUtil.hideLoading(this);
		// Success sends 100005 and cancel sends 100007, and each of these finishes the activity;
		// failure sends 100006 and leaves this screen open, so either button can query again.
		WXPayModel.queryOrder(this, tradeNo, new IWXPayResult() {
			
			@Override
			public void onSuccess() {
				GameAccount.getInstance().getEventListener().onPaySuccess(100005, orderId, tradeNo, "qr pay success");
				WXScanPayCall.this.finish();
			}
			
			@Override
			public void onCancel() {
				GameAccount.getInstance().getEventListener().onPayFail(100007, orderId, tradeNo, "qr pay cancel");
				WXScanPayCall.this.finish();
			}

			@Override
			public void onFailure(int failureCode, String failureStr) {
				GameAccount.getInstance().getEventListener().onPayFail(100006, orderId, tradeNo, failureStr);
				
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
