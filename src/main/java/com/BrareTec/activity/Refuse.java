/*
 * Lets the user refuse an appointment, whose id arrives in the launching Intent's "id" extra, by
 * picking one of five reasons, the fifth being free text. Each reason row marks its own check
 * image, clears the other four and copies its label into doctorRemark; only the fifth unlocks the
 * EditText and keeps doctorRemark in step with what is typed. On confirm, Confirm builds a signed
 * GET query from the parameters and sends it through Volley. When the XML reply has a pass element
 * equal to true, a handler message sends a refresh broadcast and closes both this activity and the
 * one held in MZYYParticulars.instance.
 */
package com.BrareTec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BrareTec.constant.GetSign;
import com.BrareTec.constant.NetErrorHint;
import com.BrareTec.string.AlipayCore;
import com.BrareTec.xmlService.XmlGetRequest;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.BrareTec.application.MyApplication;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Refuse extends Activity implements View.OnClickListener {
	private   LinearLayout reason1;
	private   LinearLayout reason2;
	private   LinearLayout reason3;
	private   LinearLayout reason4;
    private   LinearLayout reason5;
    private   Button confirm;

    //预约id
    private String reserveId;
    //原因
    private String  doctorRemark="";
    
    private TextView tv1;
    private TextView tv2 ;
    private TextView tv3 ;
    private TextView tv4;
    private TextView tv5 ;
    private ImageView img1;
    private ImageView img2;
    private ImageView img3;
    private ImageView img4;
    private ImageView img5;
    private EditText  edit;
    private ImageView back;
    private String  url="http://203.0.113.10:8888//EDoctor_service/app/expert/reserve/acceptReserve?";
    private Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.refuse);
        //接受预约id
        reserveId=getIntent().getSerializableExtra("id").toString();
        reason1=(LinearLayout)findViewById(R.id.reason1);
        reason2=(LinearLayout)findViewById(R.id.reason2);
        reason3=(LinearLayout)findViewById(R.id.reason3);
        reason4=(LinearLayout)findViewById(R.id.reason4);
        reason5=(LinearLayout)findViewById(R.id.reason5);
        confirm=(Button)findViewById(R.id.confirm);
        tv1=(TextView)findViewById(R.id.tv1);
        tv2= (TextView)findViewById(R.id.tv2);
        tv3= (TextView)findViewById(R.id.tv3);
        tv4=(TextView)findViewById(R.id.tv4);
        tv5= (TextView)findViewById(R.id.tv5);
        img1=(ImageView)findViewById(R.id.img1);
        img2=(ImageView)findViewById(R.id.img2);
        img3=(ImageView)findViewById(R.id.img3);
        img4=(ImageView)findViewById(R.id.img4);
        img5=(ImageView)findViewById(R.id.img5);
        edit=(EditText)findViewById(R.id.edit);
        // The free-text box starts locked and greyed out; only choosing the fifth reason makes it
        // focusable and editable.
        edit.setFocusable(false);
        edit.setFocusableInTouchMode(false);
        edit.setBackgroundColor(0xFF999999);
        reason1.setOnClickListener(this);
        reason2.setOnClickListener(this);
        reason3.setOnClickListener(this);
        reason4.setOnClickListener(this);
        reason5.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.confirm:
                // An empty doctorRemark means no reason was chosen yet, or the fifth reason was
                // chosen with nothing typed; in either case a toast asks for a reason and no
                // request is sent.
                if(doctorRemark.equals("")) {
                    Toast.makeText(this, "请至少选择一个理由", 1000).show();
                }
                else
                Confirm();
                break;
            case R.id.reason1:
                // Each reasonN case follows the same pattern: mark its own image pressed, unmark
                // the other four, take the row's label as the remark, and lock the text box again,
                // so moving away from the fifth reason stops typed text from being the remark even
                // though the text stays in the box.
                img1.setImageResource(R.drawable.xuanze_pressed);
                img2.setImageResource(R.drawable.xuanze);
                img3.setImageResource(R.drawable.xuanze);
                img4.setImageResource(R.drawable.xuanze);
                img5.setImageResource(R.drawable.xuanze);
                doctorRemark=tv1.getText().toString();
                edit.setFocusable(false);
                edit.setFocusableInTouchMode(false);
                edit.setBackgroundColor(0xFF999999);
                break;
            case R.id.reason2:
                img1.setImageResource(R.drawable.xuanze);
                img2.setImageResource(R.drawable.xuanze_pressed);
                img3.setImageResource(R.drawable.xuanze);
                img4.setImageResource(R.drawable.xuanze);
                img5.setImageResource(R.drawable.xuanze);
                doctorRemark=tv2.getText().toString();
                edit.setFocusable(false);
                edit.setFocusableInTouchMode(false);
                edit.setBackgroundColor(0xFF999999);
                break;
            case R.id.reason3:
                img1.setImageResource(R.drawable.xuanze);
                img2.setImageResource(R.drawable.xuanze);
                img3.setImageResource(R.drawable.xuanze_pressed);
                img4.setImageResource(R.drawable.xuanze);
                img5.setImageResource(R.drawable.xuanze);
                doctorRemark=tv3.getText().toString();
                edit.setFocusable(false);
                edit.setFocusableInTouchMode(false);
                edit.setBackgroundColor(0xFF999999);
                break;
            case R.id.reason4:
                img1.setImageResource(R.drawable.xuanze);
                img2.setImageResource(R.drawable.xuanze);
                img3.setImageResource(R.drawable.xuanze);
                img4.setImageResource(R.drawable.xuanze_pressed);
                img5.setImageResource(R.drawable.xuanze);
                doctorRemark=tv4.getText().toString();
                edit.setFocusable(false);
                edit.setFocusableInTouchMode(false);
                edit.setBackgroundColor(0xFF999999);
                break;
            case R.id.reason5:
                img1.setImageResource(R.drawable.xuanze);
                img2.setImageResource(R.drawable.xuanze);
                img3.setImageResource(R.drawable.xuanze);
                img4.setImageResource(R.drawable.xuanze);
                img5.setImageResource(R.drawable.xuanze_pressed);
                // The watcher reassigns doctorRemark from the box before, during and after every
                // edit, so the remark always matches the current text while the fifth reason is
                // active.
                edit.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        doctorRemark=edit.getText().toString();

                    }


                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                        doctorRemark=edit.getText().toString();

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                       doctorRemark=edit.getText().toString();
                    }
                });
                edit.setFocusable(true);
                edit.setFocusableInTouchMode(true);
                    edit.setBackgroundResource(R.drawable.login_edit_normal);
                // Reads the box at once so text typed earlier counts as the remark without needing
                // another edit.
                doctorRemark=edit.getText().toString();




                break;
        }

    }
    private void  Confirm(){

        // The map holds the same four parameters as the query string and here serves only to
        // compute the sign value; sign itself is not put into the map.
        Map<String,String> map  = new HashMap<String, String>();
        map.put("sid", "123");
        map.put("reserveId", reserveId);
        map.put("accept", "0");
        map.put("doctorRemark", doctorRemark);


                try {
                    // doctorRemark is URL-encoded as UTF-8 in the query but signed in raw form
                    // through the map, while the other values go into the URL as they are; the
                    // checked UnsupportedEncodingException comes from URLEncoder.encode.
                    getXmlData(url+"sid="+"123"+"&reserveId="+reserveId+"&accept="+"0"+"&doctorRemark="+ URLEncoder.encode(doctorRemark, "UTF-8")
                            +"&sign="+GetSign.get(AlipayCore.createLinkString(AlipayCore.paraFilter(map))));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
      // The response listener sends message 0x123 to this handler, so it has to be assigned before
      // a reply is parsed; it is created right after the request is queued, in the same
      // main-thread call that queued it.
      handler=new Handler(){
          @Override
          public void handleMessage(Message msg) {
              switch (msg.what) {
                  case 0x123:
                      //发广播刷新预约列表
                      Intent mIntent = new Intent("刷新预约列表");
                      Refuse.this.sendBroadcast(mIntent);
                      MZYYParticulars.instance.finish();
                      Refuse.this.finish();
                      break;
              }
              super.handleMessage(msg);
          }
      };
    }
    /**
     * 得到xml数据
     */
    private void getXmlData(String xmlUrl){
        // Uses the request queue obtained from MyApplication; the listener below receives the
        // reply as an XmlPullParser.
        RequestQueue mQueue = MyApplication.getRequestQueue(this);
        XmlGetRequest xmlRequest = new XmlGetRequest( xmlUrl ,new Response.Listener<XmlPullParser>() {
            @Override
            public void onResponse(XmlPullParser response) {

                //解析xml文件
                try {
                    // Walks the pull parser event by event until END_DOCUMENT and looks only at
                    // start tags: a pass element whose text is exactly true triggers the success
                    // toast and message, any other pass value does nothing, and errorCode is
                    // matched but ignored.
                    int eventtype = response.getEventType();
                    while ( eventtype != XmlPullParser.END_DOCUMENT ){

                        switch ( eventtype ){

                            case XmlPullParser.START_TAG:
                                String nodeName = response.getName();
                                if ("pass".equals(nodeName)){
                                    // nextText moves the parser to the element's end tag, so the
                                    // next() at the bottom of the loop continues after the pass
                                    // element.
                                    String string = response.nextText();
                                    if(string.equals("true")){
                                        Toast.makeText(Refuse.this,"拒绝成功",1000).show();
                                        Message message=new Message();
                                        message.what=0x123;
                                        handler.sendMessage(message);
                                    }

                                }
                                else if ("errorCode".equals(nodeName)) {
                                }
                                break;
                        }
                        eventtype = response.next();
                    }
                } catch (XmlPullParserException e) {
                    // Parse and read errors are only printed, so the screen stays open with no
                    // message to the user.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors are passed to NetErrorHint with this activity as the
                // context.
                NetErrorHint.showNetError(Refuse.this, error);
            }

        });
        mQueue.add(xmlRequest);
    }
}
