/*
 * Starts payments requested by JavaScript under the module name "pay" and returns the outcome to
 * the JS callback. pay parses a JSON order and stores a result map holding the callback under the
 * single key DEF_MODEL. It then fills the shared SdkModel.payInfo, sends the role and pay
 * messages, and charges after one second on the main looper. The stored order is finished by
 * either notifyRechargeSuccess from JS or onRecharge from the SDK listener, whichever finds it
 * first: that call sets the code, takes out the callback, removes the entry and then answers. Only
 * one pending order is kept, so a new pay replaces an unanswered one.
 */
package com.nd.mycs.jsb;

import android.os.Handler;
import android.os.Looper;

import com.apkfuns.jsbridge.module.JBCallback;
import com.apkfuns.jsbridge.module.JSBridgeMethod;
import com.apkfuns.jsbridge.module.JsModule;
import com.apkfuns.jsbridge.module.WritableJBMap;
import com.lh.cn.NdlhAPI;
import com.nd.mycs.SdkModel;
import com.nd.sdkstuff.IRechargeListener;
import com.orhanobut.logger.Logger;
import com.syverio.client.api.SYVERIO;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayModule  extends JsModule implements IRechargeListener {

    private static final String DEF_MODEL = "DEF_MODEL";
    private static final String KEY_CALLBACK = "KEY_CALLBACK";

    @Override
    public String getModuleName() {
        return "pay";
    }

    /**
     * Always keyed by DEF_MODEL, so it holds at most one pending order.
     */
    private HashMap<String, WritableJBMap> payModels = new HashMap<String, WritableJBMap>();
    @JSBridgeMethod
    public void notifyRechargeSuccess(String orderNumber){
        Logger.d("notifyRechargeSuccess: " + orderNumber);

        WritableJBMap model = payModels.get(DEF_MODEL);
        // With no pending order, nothing is answered, but the event upload below still runs.
        if(model != null){
            model.putInt("code", 0);
            JBCallback callback = model.getCallback(KEY_CALLBACK);
            // The callback is taken out before toString, so the JSON sent back carries only code,
            // orderNumber, rechargeAmount and orderExtParam.
            model.putNull(KEY_CALLBACK);
            String payModel = model.toString();
            // Removing the entry makes a later onRecharge or notify find nothing, so the callback
            // is applied only once.
            payModels.remove(DEF_MODEL);

            callback.apply(payModel);
        }

        // Runs on every call, whether or not an order was pending.
        SYVERIO.getInstance().callXGMethod("uploadEvent", orderNumber, null, null);
    }

    @Override
    public void onRecharge(int code, String message) {
        // SDK code 1 maps to 0 (success); any other code maps to 1.
        int RootCode = (code == 1 ? 0 : 1);

        WritableJBMap model = payModels.get(DEF_MODEL);
        if(model != null){
            model.putInt("code", RootCode);
            JBCallback callback = model.getCallback(KEY_CALLBACK);
            model.putNull(KEY_CALLBACK);
            String payModel = model.toString();
            payModels.remove(DEF_MODEL);

            callback.apply(payModel);
        }
    }

    @JSBridgeMethod
    public void pay(String strInfo, final JBCallback jbCallback) {
        try {
            // A missing key or wrong type throws JSONException, which is caught below: nothing is
            // stored, no charge starts and the callback is never called.
            JSONObject jsonTemp = new JSONObject(strInfo);

            final String strSerial = jsonTemp.getString("Serial");
            final String strProdId = jsonTemp.getString("ProdId");
            final String strProdName = jsonTemp.getString("ProdName");
            // The value is unused; the call only requires RechargeType to be present as an int.
            jsonTemp.getInt("RechargeType");
            // The price is scaled by 100 and truncated by the int cast; for example, 6.5 becomes
            // 650.
            final int nPrice = (int) (Double.valueOf(jsonTemp.getDouble("Price")) * 100);
            final int nCount = jsonTemp.getInt("Count");
            final String strDes = jsonTemp.getString("Des");
            final int serverId = jsonTemp.getInt("ServerID");
            final int roleId = jsonTemp.getInt("roleId");

            // The total is unit price times count; for example, 650 × 2 gives "1300".
            String vMyProperty = Integer.toString(nPrice * nCount);

            // 保存jb请求数据，并等待回调
            WritableJBMap payModel = new WritableJBMap.Create();
            payModel.putCallback(KEY_CALLBACK, jbCallback);
            payModel.putString("orderNumber", strSerial);
            payModel.putString("rechargeAmount", vMyProperty);
            payModel.putString("orderExtParam", strDes);
            // Replaces any earlier order that has not been answered yet.
            payModels.put(DEF_MODEL, payModel);

            Logger.d(String.format("[支付]:[Serial:%s][ProdId:%s][ProdName:%s][nPrice:%d][nCount:%d][Des:%s]",
                    strSerial, strProdId, strProdName, nPrice, nCount, strDes));

            // 填充支付信息
            SdkModel.payInfo.productId = strProdId;
            SdkModel.payInfo.productName = strProdName;
            SdkModel.payInfo.productDesc = strProdName;
            // The unit name and a unit price of "1" are fixed for every product.
            SdkModel.payInfo.productUnit = "魔石";
            SdkModel.payInfo.productUnitPrice = "1";
            SdkModel.payInfo.productQuantity = nCount + "";
            SdkModel.payInfo.totalAmount = vMyProperty;
            SdkModel.payInfo.payAmount = vMyProperty;
            SdkModel.payInfo.currencyName = "CNY";
            SdkModel.payInfo.virtualCurrencyBalance = "0";
            SdkModel.payInfo.customInfo = strDes;
            SdkModel.payInfo.gameTradeNo = "";
            SdkModel.payInfo.gameCallbackUrl = "";
            SdkModel.payInfo.additionalParams = "";

            // 通过NdlhAPI发送角色与支付信息，延时发起充值
            NdlhAPI.SendMessage("MSG_ID_CREATE_ROLE", SdkModel.roleInfo.genString());
            // Sends the role data last stored by AccountModule's role calls, then the pay data
            // just filled in, before the delayed charge.
            NdlhAPI.SendMessage("MSG_ID_PAY_INFO", SdkModel.payInfo.genString());
            // The charge runs 1000 ms later on the main thread, after both messages have been
            // sent.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NdlhAPI.Charge(nPrice * nCount, "魔石", nCount, strProdId,
                            strProdName, strProdName, serverId, roleId + "", strDes);
                }
            }, 1000);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Bound to the main looper, so the delayed charge always runs on the UI thread whichever
     * thread called pay.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
}
