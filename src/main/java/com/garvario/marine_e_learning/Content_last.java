/*
 * Shows one lesson topic's HTML content in a WebView. onCreate reads the topic id, lesson id and
 * topic name from the intent extras. It then builds an auth block, whose digest is the SHA-1 of a
 * fixed string plus the current timestamp, Base64-encoded twice, and a request block. Both blocks
 * are Base64-encoded into a query string, and an AsyncTask fetches it. The task stores
 * response_code and response_msg in shared fields, then either loads the matching topic into the
 * WebView and toolbar or shows the message as a toast. The builders hand their JSON over through
 * the Auth_param and Case_param fields, so each must run before its field is encoded.
 */
package com.garvario.marine_e_learning;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs extras TId, Lid and Tname; TId picks which returned entry is shown, and Tname is sent as
 * the course in the request.
 */
public class Content_last extends AppCompatActivity {

    String stream;
    WebView webView;
    String str_Tid, str_Lname;
    JSONObject object;
    TextView txt_details;
    Button btn_taketest,btn_next,btn_pre;
    ZoomControls simpleZoomControls;
    /**
     * str_next and str_pre are the ids the LessonTopics builders send; nothing shown here assigns
     * them.
     */
    String  str_Lid,str_pre,str_next,nexturl,preurl,currenturl;
    Toolbar toolbar;
    public String  Auth_param,Auth_url,url,url2,Case_url,Case_param,A_url;
    public static int  NO_OPTIONS;
    /**
     * doInBackground writes response_code and response_msg on the worker thread, and onPostExecute
     * reads them; AsyncTask runs onPostExecute only after doInBackground returns.
     */
    public String  response_code,response_msg,tstamp,timestamp,password,username,digest,final_endode_auth,final_endode_case,Sha1_of_password,SHAHash,shaprint,IPaddress,StrExdesc,StrExcode;
    ConnectionDetector cd;
    String srcResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_last);

        //-------------receive values from intent---------------
        Bundle bd = getIntent().getExtras();
        // getExtras() is null when the intent carries no extras, and the next line would then
        // throw, so callers must always supply them.
        str_Tid = bd.getString("TId");
        str_Lid = bd.getString("Lid");
        str_Lname = bd.getString("Tname");

        //------------------toolbar-----------------
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(R.drawable.back_arrow_white_32);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        //------build auth parameters-----------
        A_url = new Auth_Url().getAuthUrl();

        // The pattern yields a 19-character timestamp to the second, in the device's default time
        // zone; this same string is both hashed and sent in the auth block.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        tstamp = dateFormat.format(new Date());
        username = "example_android_user";
        timestamp = tstamp;
        String secret = "EXAMPLE_SECRET";
        // Appending the timestamp makes the hashed input, and so the digest, change every second.
        password = secret + timestamp;
        //------call sha method------
        computeSHAHash(password);

        // toBase64 uses flag 0 (Base64.DEFAULT), which ends its output with a newline;
        // trimming leaves 28 characters for the 20-byte SHA-1.
        Sha1_of_password = shaprint.trim();
        Sha1_of_password = Sha1_of_password.replaceAll("\\n", "");
        System.out.println("Sha1_of_password="+Sha1_of_password);

        //-----------Encoding of Sha algorithm-----------------------
        byte[] data = Sha1_of_password.getBytes();
        // Second Base64 pass over the 28-character hash: 28 bytes need 10 three-byte groups,
        // giving 40 characters ending in "==", plus a newline that the next lines strip.
        byte[] encodeValue = Base64.encode(data, Base64.DEFAULT);
        String txdencodeValue = new String(encodeValue);
        Log.d("TEST", "encodeValue = " + txdencodeValue);
        digest = txdencodeValue;
        digest = digest.replaceAll("\\n", "");

        // JSON_Auth reads the digest, username and timestamp fields, so it must run only after
        // they are set above.
        JSON_Auth();
        byte[] data_des = Auth_param.getBytes();
        // Base64.DEFAULT breaks lines every 76 output characters and ends with a newline, so the
        // long auth block carries embedded newlines into Auth_url until url2 is cleaned.
        byte[] encodeValue_auth = Base64.encode(data_des, Base64.DEFAULT);
        final_endode_auth = new String(encodeValue_auth);
        Auth_url = "Auth=" + final_endode_auth;
        Auth_url = A_url + Auth_url;
        System.out.println("digest=" + digest);
        System.out.println("username=" + username);
        System.out.println("timestamp=" + timestamp);
        System.out.println("param=" + Auth_param);
        System.out.println("final_endode_auth=" + final_endode_auth);
        System.out.println("Auth_url=" + Auth_url);

        //-------------Internet connection--------
        cd = new ConnectionDetector(getApplicationContext());
        webView = findViewById(R.id.webView);
        // When offline, Check_Internet is started and no fetch is made, leaving this activity with
        // an empty WebView behind it.
        if (!cd.isConnectingToInternet()) {
            Intent intent = new Intent(getApplicationContext(), Check_Internet.class);
            startActivity(intent);

        } else {

            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(true);
            webView.getSettings().setDefaultFontSize(13);
            webView.setBackgroundColor(Color.TRANSPARENT);

            simpleZoomControls = findViewById(R.id.simpleZoomControl);
            simpleZoomControls.hide();

            // Sets Case_param to the exam_course_view block; the encoding below reads that field,
            // so the order matters.
            JSON_Topics();
                byte[] data2 = Case_param.getBytes();
                byte[] encodeValue_course = Base64.encode(data2, Base64.DEFAULT);
                final_endode_case = new String(encodeValue_course);
                Case_url = "Case=" + final_endode_case;
                url = Auth_url + "&" + Case_url;
                url2 = url.trim();
                // Strips the newlines from both Base64 blocks, and any spaces, so the query string
                // is on one line.
                url2 = url2.replaceAll("\\n","");
                url2 = url2.replaceAll(" ","");
                System.out.println("contentdetails_url111---" + url2);
                new NewContent_detailsAsync().execute(url2);
            }
        }

    /**
     * Forwards every URL decision to the platform default.
     */
    private class WebViewClient extends android.webkit.WebViewClient {
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }}



    /**
     * Builds {"LessonTopics" :{"id":str_next,"course":str_Lid}} into Case_param, the same field
     * JSON_Topics writes, so whichever builder ran last decides the next request; on an exception
     * Case_param keeps its old value.
     */
    private void JSON_Content_details_next() {
        String jsonenquiry = "";
        try{
            JSONObject jsonRoot = new JSONObject();
            jsonRoot.put("id", str_next);
            jsonRoot.put("course", str_Lid);
            jsonenquiry = jsonRoot.toString();
            jsonenquiry = "{\"LessonTopics\" :" + jsonenquiry + "}";
            Case_param = jsonenquiry;
            Case_param = Case_param.trim();

        }catch(Exception e){}
    }


    /**
     * Same as the next-topic builder but sends str_pre as the id.
     */
    private void JSON_Content_details_pre() {
        String jsonenquiry = "";
        try{
            JSONObject jsonRoot = new JSONObject();
            jsonRoot.put("id", str_pre);
            jsonRoot.put("course", str_Lid);
            jsonenquiry = jsonRoot.toString();
            jsonenquiry = "{\"LessonTopics\" :" + jsonenquiry + "}";
            Case_param = jsonenquiry;
            Case_param = Case_param.trim();

        }catch(Exception e){}
    }

    /**
     * The course key takes the topic name (Tname extra), not the lesson id.
     */
    private void JSON_Topics() {
        String jsonenquiry = "";
        try{
            JSONObject jsonRoot = new JSONObject();
            jsonRoot.put("course", str_Lname);
            jsonenquiry = jsonRoot.toString();
            jsonenquiry = "{\"exam_course_view\" :" + jsonenquiry + "}";
            Case_param = jsonenquiry;
            Case_param = Case_param.trim();

        }catch(Exception e){}
    }


    /**
     * Wraps digest, username, timestamp and remote_ip under an "auth" key; errors are swallowed,
     * leaving Auth_param as it was.
     */
    void JSON_Auth(){
        String jsonauth = "";
        try {
            JSONObject jsonRoot = new JSONObject();
            jsonRoot.put("digest", digest);
            jsonRoot.put("username", username);
            jsonRoot.put("timestamp", timestamp);
            jsonRoot.put("remote_ip", IPaddress);
            jsonauth = jsonRoot.toString();
            jsonauth = "{\"auth\" :" + jsonauth + "}";
            Auth_param = jsonauth;
            Auth_param = Auth_param.trim();
            System.out.println("auth_contactFragment-------" + Auth_param);
        }catch (Exception e){}
    }


    //-------------json for last activity------
    class NewContent_detailsAsync extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        ProgressDialog dialog;
        String data = null;

        protected String doInBackground(String... urls) {
            // The shared stream field is reset so that nothing from an earlier run is reused.
            stream = null;
            String urlString = urls[0];
            System.out.println("auth_contactFragment1122-------" + urlString);

            HTTPDataHandler h = new HTTPDataHandler();
            stream = h.GetHTTPData(urlString);
            System.out.println("auth_contactFragment1122-------" + stream);

            try {
                // response_code and response_msg are fields shared with onPostExecute. If parsing
                // fails response_code keeps its earlier value, which is null on first use, and
                // response_msg tells of the failure.
                JSONObject jObj = new JSONObject(stream);
                JSONArray jsonMainNode = jObj.getJSONArray("Response");
                // Only the first element of the Response array is read for the status.
                JSONObject jChildAsset = jsonMainNode.getJSONObject(0);
                response_code = jChildAsset.getString("response_code");
                response_msg = jChildAsset.getString("response_msg");

                System.out.println("auth_contactFragment11-------" + response_code);
            } catch (JSONException e) {
                response_msg = HTTPDataHandler.NETWORK_ERROR;

                e.printStackTrace();
            }
            return stream;
        }


        protected void onPostExecute(String stream) {

            // Any code other than "1", including null, shows response_msg as a toast.
            if("1".equals(response_code)){
                try {
                // The raw response is parsed again here to reach its Result array.
                JSONObject jObj = new JSONObject(stream);
                JSONArray jArray = jObj.getJSONArray("Result");
                for (int i=0; i < jArray.length(); i++)
                {
                    object = jArray.getJSONObject(i);
                    String str_id = object.getString("id");
                    System.out.println("idd-------" + str_id);

                    System.out.println("iddd-------" + str_Tid);
                    // Only entries whose id equals the TId extra are shown; if none matches the
                    // page stays blank, and if several match, the last one loaded wins.
                    if(str_Tid.equals(str_id)){
                        String str_content = object.getString("content");
                        String str_topic = object.getString("topic");

                        toolbar.setTitle(str_topic);
                        WebSettings settings = webView.getSettings();
                        // JavaScript is enabled first so that the viewport script in the next call
                        // can run; it widens the maximum zoom to 5.
                        webView.getSettings().setJavaScriptEnabled(true);
                        webView.loadUrl("javascript:document.getElementsByName(\"viewport\")[0].setAttribute(\"content\", \"width=device-width, initial-scale=1.0, maximum-scale=5.0, user-scalable=yes\");");
                        // The two appended line breaks add space below the content.
                        webView.loadData(str_content+"<br><br>", "text/html", "utf-8");
                    }
                }

            } catch (Exception e) {
                // Any parsing error is dropped, and the WebView keeps whatever it showed before.
                e.getMessage();
            }}

            else {
                Toast.makeText(getApplicationContext(), response_msg, Toast.LENGTH_SHORT).show();

            }
        }
    }


    //********************************----------------Web View In-App Browse---------------------************************************

    class Browser_home extends android.webkit.WebViewClient {
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
        }
        /**
         * After each page load, the page's title becomes the activity title.
         */
        public void onPageFinished(WebView webView, String url) {
            setTitle(webView.getTitle());
            super.onPageFinished(webView, url);
        }
    }

    /**
     * Hashes the ASCII bytes of the input with SHA-1 and stores the Base64 text in both SHAHash
     * and shaprint; onCreate reads shaprint right after this returns.
     */
    public void computeSHAHash(String password) {
        MessageDigest mdSha1 = null;
        try {
            mdSha1 = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e1) {
            Log.e("myapp", "Error initializing SHA1 message digest");
        }
        try {
            mdSha1.update(password.getBytes("ASCII"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // SHA-1 always yields 20 bytes, which encode to 28 Base64 characters.
        byte[] data = mdSha1.digest();
        try {
            SHAHash = toBase64(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        shaprint = SHAHash;
        System.out.println("shaprint=" + shaprint);
    }

    private static String toBase64(byte[] data) throws IOException {

        // Base64.encodeToString encodes the whole array from offset 0, using NO_OPTIONS as its
        // flags.
        return new StringBuffer().append(Base64.encodeToString(data, 0, data.length, NO_OPTIONS)).toString();
    }



    /**
     * Shows a page's full-screen custom view (such as a video) over the window's decor view,
     * restoring the earlier UI visibility and orientation when it is hidden.
     */
    private class MyChrome extends WebChromeClient {


        private View mCustomView;
        private CustomViewCallback mCustomViewCallback;
        protected FrameLayout mFullscreenContainer;
        private int mOriginalOrientation;
        private int mOriginalSystemUiVisibility;

        MyChrome() {
        }

        public Bitmap getDefaultVideoPoster() {
            // Returns a poster bitmap only while a custom view is showing, otherwise null.
            if (mCustomView == null) {
                return null;
            }
            return BitmapFactory.decodeResource(getApplicationContext().getResources(), 2130837573);
        }

        /**
         * Expects a prior onShowCustomView, since it uses the saved callback and state, and clears
         * both afterwards.
         */
        public void onHideCustomView() {
            ((FrameLayout) getWindow().getDecorView()).removeView(this.mCustomView);
            this.mCustomView = null;
            getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);
            setRequestedOrientation(this.mOriginalOrientation);
            this.mCustomViewCallback.onCustomViewHidden();
            this.mCustomViewCallback = null;
        }

        public void onShowCustomView(View paramView, CustomViewCallback paramCustomViewCallback) {
            // A second show request while one is up hides the current view and drops the new one
            // instead of showing it.
            if (this.mCustomView != null) {
                onHideCustomView();
                return;
            }
            this.mCustomView = paramView;
            // The current UI visibility and orientation are saved first so onHideCustomView can
            // restore them.
            this.mOriginalSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            this.mOriginalOrientation = getRequestedOrientation();
            this.mCustomViewCallback = paramCustomViewCallback;
            ((FrameLayout) getWindow().getDecorView()).addView(this.mCustomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
            getWindow().getDecorView().setSystemUiVisibility(846);
        }
    }







}
