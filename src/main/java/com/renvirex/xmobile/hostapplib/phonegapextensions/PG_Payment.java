/*
 * Cordova plugin that starts in-app purchases for the web page and reports their outcome back.
 * StartPayment packs the account and server arguments, together with the configured project, into
 * a JSON extra-data string. It then launches the host activity's purchase flow for the given SKU;
 * Security.verify later reads those same four keys from the purchase. The outcome arrives through
 * the IPaymentEventReceiver methods after this instance is registered with HostApp. It is relayed
 * by calling _hostapp_onPaymentFinished or _hostapp_onPaymentFailed in JavaScript.
 */
package com.renvirex.xmobile.hostapplib.phonegapextensions;

import android.util.Log;

import com.renvirex.xmobile.hostapplib.AppConfig;
import com.renvirex.xmobile.hostapplib.HostApp;
import com.renvirex.xmobile.hostapplib.HostAppActivity;

import org.apache.cordova.api.Plugin;
import org.apache.cordova.api.PluginResult;
import org.apache.cordova.api.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PG_Payment extends Plugin implements IPaymentEventReceiver {

    @Override
    public PluginResult execute(String action, JSONArray args, String callbackId) {
    	if (action.equals("Initialize")) {
    		initialize();
    		return new PluginResult(Status.OK);
    	}
        else if (action.equals("StartPayment"))
        {
            try {
				// Arguments are SKU, account id, server number and server language, in that order.
				// If any of the four is missing, getString throws before the purchase flow is
				// launched and the action returns JSON_EXCEPTION.
				purchaseProduct(args.getString(0), args.getString(1), args.getString(2), args.getString(3));
				return new PluginResult(Status.OK);
			} catch (JSONException e) {
				e.printStackTrace();
				return new PluginResult(Status.JSON_EXCEPTION);
			}
        }
        return new PluginResult(Status.INVALID_ACTION);
    }
    
    public PG_Payment()
    {
        // Registration happens at construction, so this instance can receive payment results
        // before the page calls Initialize.
        HostApp.setPaymentEventReceiver(this);
    }
    
    void initialize()
    {
    	Log.i("JSBRIDGE", "Payment.Initialize() called");
        // Repeats the constructor's registration with this same instance.
        HostApp.setPaymentEventReceiver(this);
    }
    
    private void purchaseProduct(String sku, String accountId, String serverNr, String serverLang) throws JSONException
    { 
    	// The extra data travels as a JSON string. Its keys must stay in step with the getString
    	// calls in Security.verify, where a missing key makes verification fail.
    	JSONObject extraData = new JSONObject();
    	extraData.put("project", AppConfig.getInstance().getProject());
    	extraData.put("accountId", accountId);
    	extraData.put("serverNr", serverNr);
    	extraData.put("serverLang", serverLang);
        HostAppActivity.getInstance().launchPurchaseFlow(sku, extraData.toString());
    }

    @Override
    public void OnPaymentFinished()
    {
    	Log.i("JSBRIDGE", "Calling _hostapp_onPaymentFinished();");
    	this.sendJavascript("_hostapp_onPaymentFinished();");

    }

    @Override
    public void OnPaymentFailed()
    {
    	Log.i("JSBRIDGE", "Calling _hostapp_onPaymentFailed();");
    	this.sendJavascript("_hostapp_onPaymentFailed();");
    }
}
