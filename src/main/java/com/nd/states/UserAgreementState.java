package com.nd.states;

import com.nd.common.AgreementDialog;
import com.nd.common.AppPreferences;
import com.nd.mycs.MainActivity;
import com.syverio.client.api.utils.XGSharePreferenceUtils;

public class UserAgreementState extends BaseState {
    public UserAgreementState(MainActivity activity) {
        super(activity);
    }

    @Override
    public void onEntry() {
        // The privacy flag is set to true on every entry, before and regardless of the user's
        // answer.
        XGSharePreferenceUtils.getInstance(mainActivity).setBooleanValue("agreeXgPrivacy", true);

        if (!AppPreferences.getInstance(mainActivity).isAgreeUserAgreement()) {
            new AgreementDialog(mainActivity).show();
        } else {
            // Agreement given earlier moves to state 0; agreeing now through the dialog moves to
            // state 2.
            StateMachineMgr.getInstance().transitionTo(0);
        }
    }

    @Override
    public void onEvent(String event) {
        if ("EVENT_USER_AGREEMENT_OK".equals(event)) {
            StateMachineMgr.getInstance().transitionTo(2);
        }
    }

    @Override
    public void onExit() {
    }
}
