/*
 * Runs a payment screen. On create it reads the server address, API paths, order ids and token
 * from the launching intent. A worker thread then fetches the order's payment methods and posts
 * the JSON reply to a main-thread handler, which shows the matching options and the total.
 * Choosing Alipay or WeChat posts a charge request, takes the "body" object from the reply and
 * hands it to Pingpp.createPayment; choosing offline pay posts only the order id. Outcomes return
 * through the handler or onActivityResult and are broadcast through NotificationCenter as
 * paySuccess, payFail, payCancel or payInvalid.
 */
package com.solrario.apploader.pingpp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrario.apploader.R;
import com.solrario.apploader.rong.module.StreamTool;
import com.google.gson.Gson;
import com.pingplusplus.android.Pingpp;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PingPPActivity extends Activity {
    /**
     * Rebuilt on each Alipay or WeChat tap and read by the worker thread that same tap starts; its
     * keys channel, amount and paymentToken become the chargeItem object of the request.
     */
    HashMap chargeItem;
    /**
     * Sent unchanged as orderPaymentMethod in every charge request.
     */
    String orderPaymentMethod = "ONLINE_PAY_PING_PLUS_PLUS";
    /**
     * Method id sent with Alipay charges only.
     */
    String onlinePayMethodId = "1";
    /**
     * Fixed value sent as paymentToken inside chargeItem; nothing here changes it.
     */
    String paymentToken = "N/A";
    /**
     * Built while the activity object is constructed on the main thread, so the no-argument
     * Handler binds to that thread's looper and handleMessage may touch views. It receives two
     * kinds of reply: the payment-method list and a successful offline-pay reply.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject ms = (JSONObject) msg.obj;
            try {
                // In the method-list reply "result" may be absent; ms.get then throws
                // JSONException, which is caught so the second block still runs. When result is
                // true, as in an offline-pay reply, the page reports success and closes.
                Boolean result = (Boolean) ms.get("result");
                if (result) {
                    Toast.makeText(PingPPActivity.this, "确认成功", Toast.LENGTH_LONG).show();
                    NotificationCenter.defaultCenter().postNotification("paySuccess", "paySuccess");
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // The offline-pay reply has no paymentMethodList, so this throws and the catch
                // skips the rest; only a method-list reply reaches the view updates below.
                JSONArray paymentMethodList = (JSONArray) ms.get("paymentMethodList");
                main_container.setVisibility(View.VISIBLE);
                for (int i = 0; i < paymentMethodList.length(); i++) {
                    JSONObject map = (JSONObject) paymentMethodList.get(i);
                    if ("alipay".equals(map.get("channel"))) {
                        // Label example: methodName "X" with goodsDiscount 5 gives "X优惠(5元)".
                        tv_alipay.setText(map.get("methodName") + "优惠(" + map.get("goodsDiscount") + "元)");
                        ll_alipay.setVisibility(View.VISIBLE);
                    }
                    if ("wx".equals(map.get("channel"))) {
                        ll_wechat.setVisibility(View.VISIBLE);
                        tv_wechat.setText(map.get("methodName") + "优惠(" + map.get("goodsDiscount") + "元)");
                    }
                    // Offline pay is matched on paymentMethod rather than channel, so one entry
                    // can reveal more than one option.
                    if ("OFFLINE_PAY".equals(map.get("paymentMethod"))) {
                        ll_paydel.setVisibility(View.VISIBLE);
                    }
                }
                lv_payamount.setVisibility(View.VISIBLE);
                tv_totalamount.setText("￥ " + ms.get("totalAmount"));
                // amount stays null until this line runs; the pay methods read it when tapped.
                amount = ms.getDouble("totalAmount");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    String channel;
    Double amount;
    String token;
    TextView tv;
    ImageView iv;
    LinearLayout ll_alipay;
    LinearLayout ll_wechat;
    LinearLayout lv_payamount;
    LinearLayout ll_paydel;
    LinearLayout main_container;
    TextView tv_totalamount;
    TextView tv_wechat;
    TextView tv_alipay;
    Intent intent;
    Bundle bundle;
    String uri;
    String payMethodApi;
    String chargeApi;
    String orderNo;
    String orderId;
    String offLinePayUrl;

    /**
     * Signature fits a View click callback. The charge map is built on the main thread, then
     * posted from a worker thread because Android forbids network calls on the main thread; the
     * string from postJson goes straight to Pingpp.createPayment, whose outcome returns through
     * onActivityResult.
     */
    public void payAlipay(View view) {
        Log.d("支付宝支付", "payAlipay");
        chargeItem = new HashMap();
        channel = "alipay";
        chargeItem.put("channel", channel);
        // amount is the order's total from the payment-method reply.
        chargeItem.put("amount", amount);
        chargeItem.put("paymentToken", paymentToken);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = postJson(uri + chargeApi, new PaymentRequest(orderId, orderPaymentMethod, onlinePayMethodId, chargeItem), token);
                    Log.d("result", result);
                    Pingpp.createPayment(PingPPActivity.this, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Same flow as payAlipay, with channel "wx".
     */
    public void payWx(View view) {
        Log.d("微信支付", "payWx");
        chargeItem = new HashMap();
        channel = "wx";
        chargeItem.put("channel", channel);
        // Unlike payAlipay, this sends the method id "12" instead of onlinePayMethodId.
        chargeItem.put("amount", amount);
        chargeItem.put("paymentToken", paymentToken);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = postJson(uri + chargeApi, new PaymentRequest(orderId, orderPaymentMethod, "12", chargeItem), token);
                    Log.d("result", result);
                    Pingpp.createPayment(PingPPActivity.this, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ids below must exist in this layout, otherwise findViewById returns null and the
        // later calls on these views throw.
        setContentView(R.layout.pay_ment_method);
        tv = findViewById(R.id.txt1);
        tv_totalamount = findViewById(R.id.tv_totalamount);
        tv_wechat = findViewById(R.id.tv_wechat);
        tv_alipay = findViewById(R.id.tv_alipay);
        tv.setText("请选择支付方式");
        iv = findViewById(R.id.img1);
        ll_alipay = findViewById(R.id.ll_alipay);
        ll_wechat = findViewById(R.id.ll_wechat);
        lv_payamount = findViewById(R.id.lv_payamount);
        ll_paydel = findViewById(R.id.ll_paydel);
        main_container = findViewById(R.id.main_container);
        // 当Activity接收到Intent跳转的时候
        intent = getIntent();
        // 从Intent中取出数据
        bundle = intent.getExtras();
        // Keys match the extras put by PingPPModule.doPayMent; getExtras returns null when the
        // activity starts without extras, and this line then throws.
        uri = bundle.getString("uri");
        payMethodApi = bundle.getString("payMethodApi");
        chargeApi = bundle.getString("chargeApi");
        orderNo = bundle.getString("orderNo");
        token = bundle.getString("token");
        orderId = bundle.getString("orderId");
        offLinePayUrl = bundle.getString("offLinePayUrl");
        // The image works as a back button that closes the page without posting any notification.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Offline pay posts {"orderId": ...} to uri + offLinePayUrl with the appToken header, on a
        // worker thread.
        ll_paydel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            HttpURLConnection conn =
                                    (HttpURLConnection) new URL(uri + offLinePayUrl).openConnection();
                            conn.setRequestMethod("POST");
                            conn.setDoOutput(true);
                            conn.addRequestProperty("Content-type", "application/json");
                            conn.addRequestProperty("appToken", token);
                            conn.setConnectTimeout(5 * 1000);
                            conn.connect();
                            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                            RequestData requestData = new RequestData(orderId);
                            // Gson names the key after RequestData's field; the JSONObject round
                            // trip re-emits the same object.
                            String json = new Gson().toJson(requestData);
                            JSONObject obj = new JSONObject(json);
                            out.writeBytes(obj.toString());
                            out.flush();
                            out.close();
                            InputStream inputStream = conn.getInputStream();
                            byte[] data = StreamTool.readInputStream(inputStream);
                            String result = new String(data, "UTF-8");
                            JSONObject jsonObject = new JSONObject(result);
                            // getBoolean throws if "result" is missing and getString if "msg" is
                            // missing; both land in the catch, and nothing reaches the handler.
                            Boolean payResult = jsonObject.getBoolean("result");
                            String payMsg = jsonObject.getString("msg");
                            Log.d("payResult", payResult + "");
                            Log.d("payMsg", payMsg + "");
                            // Only a true result is forwarded; the handler then sees result true,
                            // shows the toast, posts paySuccess and closes the page. A false
                            // result is only logged.
                            if (payResult) {
                                Message message = new Message();
                                message.obj = jsonObject;
                                handler.sendMessage(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
        // Runs last, so every field read above is set before the worker thread uses them.
        getPayMethod();
    }

    /**
     * 获取支付方式
     */
    private void getPayMethod() {
        tv.setText("请选择支付方式");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // orderNo is appended directly after payMethodApi with no separator, so for
                    // example "pay/" + "A1" gives "pay/A1".
                    HttpURLConnection conn =
                            (HttpURLConnection) new URL(uri + payMethodApi + orderNo).openConnection();
                    conn.setRequestMethod("GET");
                    conn.addRequestProperty("Content-type", "application/json");
                    conn.addRequestProperty("appToken", token);
                    // Only a connect timeout is set; getInputStream both sends the GET and waits
                    // for the reply.
                    conn.setConnectTimeout(5 * 1000);
                    InputStream inputStream = conn.getInputStream();
                    byte[] data = StreamTool.readInputStream(inputStream);
                    String result = new String(data, "UTF-8");
                    Log.d("支付方式result", result);
                    JSONObject jsonObject = new JSONObject(result);
                    Message message = new Message();
                    message.obj = jsonObject;
                    // The whole reply goes to the handler, which shows the options if it holds
                    // paymentMethodList.
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //支付页面返回处理
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            // Only RESULT_OK is handled; any other result code leaves this page open.
            if (resultCode == Activity.RESULT_OK) {
                // Assumes data and its extras are non-null whenever the result is RESULT_OK.
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 附加信息
                if ("success".equals(result)) {
                    NotificationCenter.defaultCenter().postNotification("paySuccess", "paySuccess");
                }
                if ("fail".equals(result)) {
                    NotificationCenter.defaultCenter().postNotification("payFail", "payFail");
                }
                if ("cancel".equals(result)) {
                    NotificationCenter.defaultCenter().postNotification("payCancel", "payCancel");
                }
                if ("invalid".equals(result)) {
                    NotificationCenter.defaultCenter().postNotification("payInvalid", "payInvalid");
                }
                // Reached for every pay_result value, including one matching none of the four
                // above.
                finish();
            }
        }
    }

    // 使用HttpConnection网络请求获取charge对象
    private String postJson(String url, PaymentRequest paymentRequest,String token) throws Exception {
        // Gson names the JSON keys after PaymentRequest's fields, e.g. for Alipay
        // {"orderId":...,"orderPaymentMethod":"ONLINE_PAY_PING_PLUS_PLUS","onlinePayMethodId":"1","chargeItem":{"channel":"alipay",...}}.
        String json = new Gson().toJson(paymentRequest);
        HttpURLConnection conn =
                (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.addRequestProperty("Content-type", "application/json");
        conn.addRequestProperty("appToken", token);
        conn.setConnectTimeout(5 * 1000);
        conn.connect();
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        JSONObject obj = new JSONObject(json);
        out.writeBytes(obj.toString());
        out.flush();
        out.close();
        InputStream inputStream = conn.getInputStream();
        byte[] data = StreamTool.readInputStream(inputStream);
        String result = new String(data, "UTF-8");
        Log.d("result", result);
        JSONObject jsonObject = new JSONObject(result);
        // Only the "body" member is returned, as compact JSON text; a reply without it makes
        // getJSONObject throw, which ends in the caller's catch.
        JSONObject body = jsonObject.getJSONObject("body");
        return body.toString();
    }

    /**
     * 支付请求报文
     */
    class PaymentRequest {
        /**
         * Field names are the JSON keys sent to chargeApi, so renaming one changes the request.
         */
        String orderId;
        String orderPaymentMethod;
        String onlinePayMethodId;
        HashMap chargeItem;

        public PaymentRequest(String orderId, String orderPaymentMethod, String onlinePayMethodId, HashMap chargeItem) {
            this.orderId = orderId;
            this.orderPaymentMethod = orderPaymentMethod;
            this.onlinePayMethodId = onlinePayMethodId;
            this.chargeItem = chargeItem;
        }
    }

    class RequestData {
        /**
         * Serialised as the whole body of the offline-pay request.
         */
        String orderId;

        public RequestData(String orderId) {
            this.orderId = orderId;
        }
    }
}
