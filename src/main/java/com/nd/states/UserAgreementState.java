/*
 * Gates the app on the user agreement: on entry, a user who has already agreed goes straight to
 * state 0, and otherwise AgreementDialog is shown. EVENT_USER_AGREEMENT_OK records the privacy
 * flag and moves to state 2, a different state from the already-agreed path.
 */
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
        // The privacy flag follows the stored agreement on entry, and is set to true once the user
        // agrees.
        XGSharePreferenceUtils.getInstance(mainActivity).setBooleanValue("agreeXgPrivacy",
                AppPreferences.getInstance(mainActivity).isAgreeUserAgreement());

        if (!AppPreferences.getInstance(mainActivity).isAgreeUserAgreement()) {
            new AgreementDialog(mainActivity).show();
        } else {
            StateMachineMgr.getInstance().transitionTo(0);
        }
    }

    @Override
    public void onEvent(String event) {
        // No current-state check is made, so the event acts whichever state is current.
        if ("EVENT_USER_AGREEMENT_OK".equals(event)) {
            XGSharePreferenceUtils.getInstance(mainActivity).setBooleanValue("agreeXgPrivacy", true);
            StateMachineMgr.getInstance().transitionTo(2);
        }
    }

    @Override
    public void onExit() {
    }
}
