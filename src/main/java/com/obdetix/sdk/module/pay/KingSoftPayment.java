package com.obdetix.sdk.module.pay;

import android.content.Context;

import com.obdetix.sdk.config.KingSoftConfig;
import com.obdetix.sdk.module.dataresult.KingSoftAccountData;
import com.obdetix.sdk.module.view.PayActivity;
import com.obdetix.sdk.module.view.QuickPayConfirmActivity;
import com.obdetix.sdk.utils.AndroidUtil;

/**
 * Opens the pay screen for the pending PayRequest: a tourist (account type 3) is first asked to
 * bind (QuickPayConfirmActivity) while the config prompts tourists to bind; everyone else gets
 * the channel chooser (PayActivity), which itself sends a logged-out user to the login.
 */
public class KingSoftPayment {

	private static final int TOURIST_TYPE = 3;

	private static KingSoftPayment kingSoftPayment;

	public static synchronized KingSoftPayment getInstance() {
		if (kingSoftPayment == null) {
			kingSoftPayment = new KingSoftPayment();
		}
		return kingSoftPayment;
	}

	public void pay(Context context) {
		if (KingSoftAccountData.getInstance().getAccountType() == TOURIST_TYPE
				&& KingSoftConfig.isTouristPromptBind()) {
			AndroidUtil.intent(context, QuickPayConfirmActivity.class, "", "");
		} else {
			AndroidUtil.intent(context, PayActivity.class, "", "");
		}
	}
}
