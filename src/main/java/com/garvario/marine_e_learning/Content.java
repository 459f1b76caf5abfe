/*
 * Shows one lesson topic of a course in a WebView and signs server requests with a time-stamped
 * SHA-1 digest. onCreate reads the topic id, course id and title from the launching Intent,
 * derives the digest and builds the Base64 "Auth=" query string. When online, it loads a web page
 * for the topic, with a progress dialog that closes when the page finishes. Two AsyncTask
 * subclasses chain a request for a topic's neighbours into a request for its content, and the
 * first topic's HTML is loaded into the same WebView. Each task's background step writes the
 * shared fields response_code, response_msg and stream, and its onPostExecute reads them.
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
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Content extends AppCompatActivity {

    /**
     * Auth_param and Case_param hold the JSON text sent to the server, and the final_endode_
     * fields hold their Base64 forms. Auth_url ends up as A_url followed by "Auth=" and that
     * encoding.
     */
    public  String Auth_param,final_endode_auth,Auth_url,A_url,IPaddress,Case_param,Case_url,final_endode_case;
    /**
     * Only onCreate and computeSHAHash write these. shaprint mirrors SHAHash, and digest is
     * derived from it, so digest has a value only after computeSHAHash has run.
     */
    public String digest,username,timestamp,tstamp,password,SHAHash,shaprint,Sha1_of_password;
    ProgressDialog progressDialog;
    WebView webView;
    ZoomControls simpleZoomControls;
    String str_Tid, str_Lid, str_Lname, Lesson_id;
    String srcResult;
    TextView txt_details;
    public String url, url2;
    JSONObject object,object1;
    /**
     * Written from doInBackground on a worker thread and read in onPostExecute on the main thread.
     * When the reply cannot be parsed, response_msg is replaced but response_code keeps its
     * previous value.
     */
    public String response_msg, response_code,StrExdesc,StrExcode;
    String stream;
    String str_pre, str_next;
    /**
     * NewContent_detailsAsync appends the id of every topic it receives and never clears the list
     * here, so a second run adds its ids after the first run's.
     */
    ArrayList<String> Ltopics = new ArrayList<String>();
    ConnectionDetector cd;
    RelativeLayout ll;
    /**
     * Left at Java's default of 0 in this class, which equals Base64.DEFAULT, so toBase64 output
     * is line-wrapped and ends in a newline.
     */
    public static int NO_OPTIONS;
    String preurl, currenturl, nexturl;
    Toolbar toolbar;
    SwipeRefreshLayout mySwipeRefreshLayout;
    Button btn_taketest, btn_pre, btn_next;
    boolean hasFocus = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        // The launching Intent must carry extras under "TId", "Lid" and "Tname". The first two
        // identify the topic and course used in every request below, and the third becomes the
        // toolbar title.
        Bundle bundle = getIntent().getExtras();
        str_Tid = bundle.getString("TId");
        str_Lid = bundle.getString("Lid");
        str_Lname = bundle.getString("Tname");
        System.out.println("str_Tid=====" + str_Tid);
        System.out.println("str_Lid====" + str_Lid);
        System.out.println("str_Lname=====" + str_Lname);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(R.drawable.back_arrow_white_32);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        A_url = new Auth_Url().getAuthUrl();
        // The timestamp has second precision, so password and digest change every second. The same
        // timestamp string is both hashed into the password and sent as the timestamp field.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        tstamp = dateFormat.format(new Date());
        username = "example_android_user";
        timestamp = tstamp;
        password = "example_android_user" + tstamp;
        // computeSHAHash leaves its result in shaprint instead of returning it. SHA-1 gives 20
        // bytes, which encode to 28 Base64 characters plus the newline Base64.DEFAULT adds, hence
        // the trim and newline removal.
        computeSHAHash(password);
        Sha1_of_password = shaprint.trim();
        Sha1_of_password = Sha1_of_password.replaceAll("\\n", "");
        System.out.println("Sha1_of_password=" + Sha1_of_password);

        // digest is the Base64 of the Base64-encoded SHA-1 of username + timestamp
        byte[] encodeValue_digest = Base64.encode(Sha1_of_password.getBytes(), Base64.DEFAULT);
        Log.d("TEST", "encodeValue = " + new String(encodeValue_digest));
        digest = new String(encodeValue_digest);
        // The 28 ASCII characters of Sha1_of_password become ten 4-character groups, so digest is
        // 40 characters once the trailing newline is removed.
        digest = digest.replaceAll("\\n", "");

        // JSON_Auth reads digest, username and timestamp, so it must run after they are set. It
        // leaves its text in Auth_param.
        JSON_Auth();
        // The line breaks Base64.DEFAULT inserts here are not removed from Auth_url. They are
        // stripped only when url2 is built from it in NewContent_detailsAsync_new.
        byte[] encodeValue_auth = Base64.encode(Auth_param.getBytes(), Base64.DEFAULT);
        final_endode_auth = new String(encodeValue_auth);
        Auth_url = "Auth=" + final_endode_auth;
        Auth_url = A_url + Auth_url;
        System.out.println("digest=" + digest);
        System.out.println("username=" + username);
        System.out.println("timestamp=" + timestamp);
        System.out.println("param=" + Auth_param);
        System.out.println("final_endode_auth=" + final_endode_auth);
        System.out.println("Auth_url=" + Auth_url);

        webView = findViewById(R.id.webView);
        ll = findViewById(R.id.ll_content);

        cd = new ConnectionDetector(getApplicationContext());
        // When offline, the check-internet screen is started and this activity stays open behind
        // it, with its WebView unconfigured and no progress dialog created.
        if (!cd.isConnectingToInternet()) {
            startActivity(new Intent(getApplicationContext(),Check_Internet.class));
        } else{
            toolbar.setTitle(str_Lname);
            webView.getSettings().setJavaScriptEnabled(true);
            // The ids are concatenated into the query without encoding, so any reserved characters
            // in them pass through as they are.
            webView.loadUrl("https://www.elearning-host.example/book_web_view.php?id="+str_Tid+"&course_id="+str_Lid);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setDefaultFontSize(12);
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.setHorizontalScrollBarEnabled(true);

            // The dialog is shown before any page finishes and is closed by onPageFinished below.
            // If no page ever finishes, it stays up.
            progressDialog = new ProgressDialog(Content.this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            progressDialog.setProgressDrawable(getResources().getDrawable(R.drawable.wifi));

            // The fully qualified name is needed because the nested class named WebViewClient in
            // this activity hides the framework class's simple name.
            webView.setWebViewClient(new android.webkit.WebViewClient() {

                // Every navigation is loaded inside this same WebView, and returning true tells
                // the framework not to handle it. The %20 replacement affects only the logged
                // text, not the URL that is loaded.
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    view.loadUrl(url);
                    System.out.println("current_URL--------" + url.replaceAll(" ","%20"));
                    webView.setBackgroundColor(Color.TRANSPARENT);
                    return true;
                }


                public void onLoadResource(WebView view, String url) {
                    System.out.println("wWebview.url-----------------------------" + webView.getUrl());

                }

                // This fires for every page that finishes, including later navigations, so dismiss
                // is called only while the dialog is still showing.
                public void onPageFinished(WebView view, String url) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Handles fullscreen custom views requested by page content, such as video. It places them
     * directly on the window's decor view and restores the previous system UI flags and
     * orientation when they are hidden.
     */
    private class MyChrome extends WebChromeClient {
        private View mCustomView;
        private int mOriginalOrientation;
        private WebChromeClient.CustomViewCallback mCustomViewCallback;
        private int mOriginalSystemUiVisibility;
        protected FrameLayout mFullscreenContainer;

        MyChrome(){ }

        @Override
        public Bitmap getDefaultVideoPoster()
        {
            // While no custom view is showing, no poster is returned. Otherwise a bitmap is
            // decoded from a fixed resource id.
            if (mCustomView == null)
            {
                return null;
            }
            return BitmapFactory.decodeResource(getApplicationContext().getResources(), 2130837573);
        }

        @Override
        public void onHideCustomView()
        {
            ((FrameLayout)getWindow().getDecorView()).removeView(this.mCustomView);
            // The view is removed before the saved flags and orientation are restored, and the
            // callback is told last. This assumes onShowCustomView stored a callback before this
            // runs.
            this.mCustomView = null;
            getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);
            setRequestedOrientation(this.mOriginalOrientation);
            this.mCustomViewCallback.onCustomViewHidden();
            this.mCustomViewCallback = null;
        }

        @Override
        public void onShowCustomView(View paramView, WebChromeClient.CustomViewCallback paramCustomViewCallback)
        {
            // A second show request while a view is up hides the current view and ignores the new
            // one instead of swapping them.
            if (this.mCustomView != null)
            {
                onHideCustomView();
                return;
            }

            this.mCustomView = paramView;
            // Saved before the view is added so that onHideCustomView can put back exactly the
            // flags and orientation that were in place.
            this.mOriginalSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            this.mOriginalOrientation = getRequestedOrientation();
            this.mCustomViewCallback = paramCustomViewCallback;
            ((FrameLayout)getWindow().getDecorView()).addView(this.mCustomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Applies a fixed numeric set of system UI visibility flags for fullscreen.
            // onHideCustomView replaces it with mOriginalSystemUiVisibility.
            getWindow().getDecorView().setSystemUiVisibility(846);
        }
    }

    /**
     * Sets the activity title from the page title when a load finishes, and shows a short toast at
     * the start and end of each page load.
     */
    class Browser_home extends android.webkit.WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Toast.makeText(Content.this, "Swipe down start---->", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            setTitle(view.getTitle());
            Toast.makeText(Content.this, "Swipe down finish---->", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Declaring this class makes the simple name WebViewClient refer to it inside Content. It only
     * defers to the framework behaviour.
     */
    private class WebViewClient extends android.webkit.WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Expects the full request URL as params[0], asks for a topic's neighbours, then uses the
     * "next" id to start NewContent_detailsAsync for that topic.
     */
    class NewContent_detailsAsync_new extends AsyncTask<String, String, String> {

        String data;
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            stream = null;
            String urlString = params[0];
            System.out.println("auth_contactFragment1122-------" + urlString);
            HTTPDataHandler sh = new HTTPDataHandler();
            stream = sh.GetHTTPData(urlString);
            System.out.println("auth_contactFragment1122-------" + stream);
            JSONObject json1 = null;
            try {
                // A reply is accepted only if it is a JSON object with a "Response" array whose
                // first element has both response_code and response_msg. Any JSONException, such
                // as for text that is not JSON, sets response_msg to NETWORK_ERROR and leaves
                // response_code unchanged.
                json1 = new JSONObject(stream);
                JSONArray json_ = json1.getJSONArray("Response");
                JSONObject j2 = json_.getJSONObject(0);
                response_code = j2.getString("response_code");
                response_msg = j2.getString("response_msg");
                System.out.println("auth_contactFragment11-------" + response_code);
            } catch (JSONException e) {
                response_msg = HTTPDataHandler.NETWORK_ERROR;
                e.printStackTrace();
            }
            return stream;
        }

        @Override
        protected void onPostExecute(String result) {
            // Putting the constant first keeps a null response_code on the failure branch. Any
            // value other than "1" shows response_msg as a toast.
            if ("1".equals(response_code)) {
                JSONObject object1;
                try {
                    object1 = new JSONObject(result);
                    JSONArray jarray = object1.getJSONArray("topic");
                    System.out.println("jarray.length-------" + jarray.length());
                    // Each pass overwrites str_pre and str_next, so after the loop they hold the
                    // last topic's values. With three topics they come from index 2, and with none
                    // they keep what they held before.
                    for (int i = 0; i < jarray.length(); i++) {
                        object = jarray.getJSONObject(i);
                        str_pre = object.getString("prev");
                        str_next = object.getString("next");
                        System.out.println("str_pre-------" + str_pre);
                        System.out.println("str_next-------" + str_next);
                    }
                    // The next topic's id replaces str_Tid, so JSON_Content_details and any later
                    // request use the next topic, not the one the activity opened with.
                    str_Tid = str_next;
                    JSON_Content_details();
                    byte[] encodeValue_case1 = Base64.encode(Case_param.getBytes(), Base64.DEFAULT);
                    final_endode_case = new String(encodeValue_case1);
                    Case_url = "Case=" + final_endode_case;
                    // The URL is A_url + "Auth=" + the encoded auth, then "&Case=" + the encoded
                    // case. Trim, newline removal and space removal strip the line breaks
                    // Base64.DEFAULT put into both encodings.
                    url = Auth_url + "&" + Case_url;
                    url2 = url.trim();
                    url2 = url2.replaceAll("\\n", "");
                    url2 = url2.replaceAll(" ", "");
                    System.out.println("content_details_url111---" + url2);
                    new NewContent_detailsAsync().execute(url2);
                } catch (Exception e) {
                    e.getMessage();
                }
            } else {
                Toast.makeText(getApplicationContext(), response_msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches a topic's details with the same parsing as the neighbour request, records every
     * returned topic id, and shows the first topic's title and HTML.
     */
    class NewContent_detailsAsync extends AsyncTask<String, String, String> {

        String data;
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            stream = null;
            String urlString = params[0];
            System.out.println("auth_contactFragment1122-------" + urlString);
            HTTPDataHandler sh = new HTTPDataHandler();
            stream = sh.GetHTTPData(urlString);
            System.out.println("auth_contactFragment1122-------" + stream);
            JSONObject json1 = null;
            try {
                json1 = new JSONObject(stream);
                JSONArray json_ = json1.getJSONArray("Response");
                JSONObject j2 = json_.getJSONObject(0);
                response_code = j2.getString("response_code");
                response_msg = j2.getString("response_msg");
                System.out.println("auth_contactFragment11-------" + response_code);
            } catch (JSONException e) {
                response_msg = HTTPDataHandler.NETWORK_ERROR;
                e.printStackTrace();
            }
            return stream;
        }

        @Override
        protected void onPostExecute(String result) {
            if ("1".equals(response_code)) {
                try {
                    JSONArray jarray = new JSONObject(result).getJSONArray("topic");
                    System.out.println("jarray.length-------" + jarray.length());
                    for (int i = 0; i < jarray.length(); i++) {
                        object1 = jarray.getJSONObject(i);
                        Lesson_id = object1.getString("id");
                        Ltopics.add(Lesson_id);
                        System.out.println("Ltopics-------" + Ltopics);
                    }
                    // Only index 0 is displayed. An empty "topic" array makes getJSONObject(0)
                    // throw, the catch below absorbs it, and the WebView stays unchanged.
                    for (int i = 0; i < 1; i++) {
                        object = jarray.getJSONObject(i);
                        String str_content = object.getString("content1");
                        String str_topic = object.getString("topic");
                        toolbar.setTitle(str_topic);
                        webView.getSettings();
                        webView.getSettings().setJavaScriptEnabled(true);
                        // The viewport script runs on the page currently loaded, before loadData
                        // replaces it with the topic HTML. Two line breaks are appended after the
                        // content.
                        webView.loadUrl("javascript:document.getElementsByName(\"viewport\")[0].setAttribute(\"content\", \"width=device-width, initial-scale=1.0, maximum-scale=5.0, user-scalable=yes\");");
                        webView.loadData(str_content + "<br>" + "<br>", "text/html", "utf-8");
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            } else {
                Toast.makeText(getApplicationContext(), response_msg, Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Builds the payload under the "LessonTopics" key from the current str_Tid and str_Lid.
     * JSON_Content_details_pre differs only in its log text. For id "7" and course "3", the result
     * holds {"LessonTopics" :{...}} with those two values.
     */
    private void JSON_Content_details_next() {

        try {
            JSONObject jo = new JSONObject();
            jo.put("id", str_Tid);
            jo.put("course", str_Lid);
            Case_param = "{\"LessonTopics\" :" + jo.toString() + "}";
            Case_param = Case_param.trim();
            System.out.println("content_details_url_next---" + Case_param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void JSON_Content_details_pre() {

        try {
            JSONObject jo = new JSONObject();
            jo.put("id", str_Tid);
            jo.put("course", str_Lid);
            Case_param = "{\"LessonTopics\" :" + jo.toString() + "}";
            Case_param = Case_param.trim();
            System.out.println("content_details_prev---" + Case_param);
        } catch (Exception e) {
        }
    }

    /**
     * Builds the same payload under "LessonTopics_Mobile". If put throws, the exception is dropped
     * and Case_param keeps its previous value.
     */
    private void JSON_Content_details() {

        try {
            JSONObject jo = new JSONObject();
            jo.put("id", str_Tid);
            jo.put("course", str_Lid);
            Case_param = "{\"LessonTopics_Mobile\" :" + jo.toString() + "}";
            Case_param = Case_param.trim();
            System.out.println("LessonTopics_Mobile---" + Case_param);
        } catch (Exception e) {
        }
    }

    /**
     * Wraps the four fields in an "auth" object. If IPaddress is null, JSONObject.put removes the
     * remote_ip key instead of writing a null.
     */
    void JSON_Auth() {
        try {

            JSONObject jo = new JSONObject();
            jo.put("digest", digest);
            jo.put("username", username);
            jo.put("timestamp", timestamp);
            jo.put("remote_ip", IPaddress);
            Auth_param = "{\"auth\" :" + jo.toString() + "}";
            Auth_param = Auth_param.trim();
            System.out.println("auth_contactFragment-------" + Auth_param);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes with the static NO_OPTIONS flags. The StringBuffer only copies the string, so the
     * result is the encoder's output unchanged.
     */
    private static String toBase64(byte[] data) throws java.io.IOException {

        StringBuffer sb = new StringBuffer();
        String base64 = Base64.encodeToString(
                data, 0, data.length, NO_OPTIONS);
        sb.append(base64);

        return sb.toString();
    }

    /**
     * Stores the Base64 SHA-1 of the password in both SHAHash and shaprint instead of returning
     * it. The text is taken as ASCII bytes, so characters outside ASCII are replaced before
     * hashing.
     */
    public void computeSHAHash(String password) {
        MessageDigest mdSha1 = null;
        try {
            mdSha1 = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e1) {
            Log.e("my app", "Error initializing SHA1 message digest");
        }
        try {
            mdSha1.update(password.getBytes("ASCII"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] data = mdSha1.digest();
        try {
            SHAHash = toBase64(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        shaprint = SHAHash;
        System.out.println("sha print=" + shaprint);
    }
}
