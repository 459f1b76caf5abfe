/*
 * Shows one news item. onCreate builds a request URL and an AsyncTask fetches it, then fills the
 * toolbar, title, body text and image. The URL carries two Base64-encoded JSON query parameters:
 * Auth (digest, username, timestamp, remote_ip) and Case (the news id from the launching Intent).
 * The digest is a SHA-1 of a password with the current timestamp appended, Base64-encoded twice.
 * computeSHAHash must therefore run before JSON_Auth, which reads the digest field. Without
 * connectivity no request is made and Check_Internet is opened instead.
 */
package com.garvario.marine_e_learning;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class View_NewsDetails extends AppCompatActivity {
    ImageView img_newsdetails;
    TextView txt_newsdetails, txt_newstitle;
    String str_newsid, stream, str_newsimage, str_newsDetails, str_newstitle, str_id;
    ConnectionDetector cd;
    public String shaprint, SHAHash;
    Toolbar toolbar;
    JSONObject object;
    public String A_url, url2, url;
    public String username, timestamp;
    public String tstamp, password, Sha1_of_password, digest, IPaddress, response_code, response_msg, Case_param, Case_url;
    public String Auth_param, Auth_url, final_endode_auth, final_endode_case, StrExcode, StrExdesc;
    /**
     * Passed as the Base64 flags; 0 is Base64.DEFAULT, so the output has line breaks and a
     * trailing newline, which callers strip.
     */
    public static int NO_OPTIONS = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view__news_details);
        // The launching Intent must carry a "newsid" extra; it becomes the id sent in the Case
        // parameter.
        str_newsid = getIntent().getExtras().getString("newsid");

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(R.drawable.back_arrow_white_32);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        img_newsdetails = findViewById(R.id.img_news_details);
        txt_newsdetails = findViewById(R.id.txt_news_details);
        txt_newstitle = findViewById(R.id.txt_news_title);

        cd = new ConnectionDetector(getApplicationContext());

        A_url = new Auth_Url().getAuthUrl();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Formatted in the default time zone. The same string is appended to the hashed password
        // and sent as the timestamp field, so both carry one value.
        tstamp = sdf.format(new Date());
        username = "YOUR_USERNAME";
        timestamp = tstamp;
        password = "YOUR_PASSWORD" + tstamp;
        computeSHAHash(password);
        Sha1_of_password = shaprint;
        // computeSHAHash leaves a trailing newline from Base64.DEFAULT. For example, 20 SHA-1
        // bytes give 28 Base64 characters plus "\n", trimmed here to 28.
        Sha1_of_password = Sha1_of_password.trim();
        Sha1_of_password = Sha1_of_password.replaceAll("\\n", "");
        System.out.println("Sha1_of_password=" + Sha1_of_password);
        // A second Base64 pass over the 28-character hash gives 40 characters plus a newline,
        // which the next lines remove before digest is stored.
        byte[] encodeValue = Base64.encode(Sha1_of_password.getBytes(), Base64.DEFAULT);
        Log.d("TEST", "encodeValue = " + new String(encodeValue));
        digest = new String(encodeValue);
        digest = digest.replaceAll("\\n", "");
        // Must come after digest is set, because JSON_Auth reads the digest, username and
        // timestamp fields into Auth_param.
        JSON_Auth();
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

        // With no connection the Check_Internet screen is started and this activity stays open
        // without loading anything.
        if (!cd.isConnectingToInternet()) {
            Intent in = new Intent(getApplicationContext(), Check_Internet.class);
            startActivity(in);
        } else {
            JSON_latestnews_details();
            byte[] encodeValuecase = Base64.encode(Case_param.getBytes(), Base64.DEFAULT);
            final_endode_case = new String(encodeValuecase);
            Case_url = "Case=" + final_endode_case;
            // Base64.DEFAULT may wrap long parameters across lines, so url2 strips every newline
            // and space before the request.
            url = Auth_url + "&" + Case_url;
            url2 = url.trim();
            url2 = url2.replaceAll("\\n", "");
            url2 = url2.replaceAll(" ", "");
            System.out.println("latestnewsdetailslist_url---" + url2);
            new NewLestest_News_details_Async().execute(url2);

        }

    }

    /**
     * Wraps the news id as {"Viewnews" :{"id":...}}; the caller Base64-encodes this into the Case
     * query parameter.
     */
    private void JSON_latestnews_details() {
        JSONObject parentObj;
        try {
            parentObj = new JSONObject();
            parentObj.put("id", str_newsid);
            Case_param = "{\"Viewnews\" :" + parentObj.toString() + "}";
            Case_param = Case_param.trim();
        } catch (Exception e) {
        }
    }

    /**
     * Builds {"auth" :{...}} from the current field values, so digest, username and timestamp must
     * already be assigned when it runs.
     */
    void JSON_Auth() {

        JSONObject parentObj;
        try {
            parentObj = new JSONObject();
            parentObj.put("digest", digest);
            parentObj.put("username", username);
            parentObj.put("timestamp", timestamp);
            parentObj.put("remote_ip", IPaddress);
            Auth_param = "{\"auth\" :" + parentObj.toString() + "}";
            Auth_param = Auth_param.trim();
            System.out.println("auth_contactFragment-------" + Auth_param);
        } catch (Exception e) {
        }

    }

    private static String toBase64(byte[] data) throws IOException {

        StringBuffer buf = new StringBuffer();
        buf.append(Base64.encodeToString(data, 0, data.length, NO_OPTIONS));
        return buf.toString();
    }

    /**
     * Hashes the ASCII bytes of the input with SHA-1 and stores the Base64 text in both SHAHash
     * and shaprint. Callers read shaprint afterwards, because nothing is returned.
     */
    public void computeSHAHash(String password) {

        MessageDigest mdSha1 = null;

        try {
            mdSha1 = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e1) {
            Log.e("myapp", "Error initializing SHA1 message digest");
        }

        try {
            // The "ASCII" charset turns each non-ASCII character into a single '?' byte before
            // hashing.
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
        System.out.println("shaprint=" + shaprint);

    }

    /**
     * Runs the GET on a background thread and puts the result into the views on the UI thread.
     * response_code and response_msg are shared with onPostExecute through the outer activity's
     * fields.
     */
    class NewLestest_News_details_Async extends AsyncTask<String, String, String> {
        ProgressDialog dialog;
        String data;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(View_NewsDetails.this);
            dialog.setMessage("Loading...");
            dialog.setTitle("");
            dialog.show();
            // Set after show, so the user cannot dismiss the dialog with Back while the request
            // runs.
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            stream = null;
            String mUrl = params[0];
            System.out.println("auth_contactFragment1122-------" + mUrl);
            HTTPDataHandler httpDataHandler = new HTTPDataHandler();
            stream = httpDataHandler.GetHTTPData(mUrl);

            System.out.println("auth_contactFragment1122-------" + stream);
            try {
                // Only the first element of the "Response" array is read for the status. If the
                // body is not valid JSON, response_msg becomes the network-error text.
                JSONObject jsonObject = new JSONObject(stream);
                JSONArray jsonArray = jsonObject.getJSONArray("Response");
                JSONObject json = jsonArray.getJSONObject(0);
                response_code = json.getString("response_code");
                response_msg = json.getString("response_msg");
                System.out.println("auth_contactFragment11-------" + response_code);

            } catch (JSONException e) {
                response_msg = HTTPDataHandler.NETWORK_ERROR;
                e.printStackTrace();
            }
            // The raw body is returned unparsed, and onPostExecute parses it again to read
            // "Result".
            return stream;
        }

        @Override
        protected void onPostExecute(String result) {

            dialog.dismiss();
            // Only the code "1" shows the content; any other code, or a failed parse, shows
            // response_msg as a toast.
            if ("1".equals(response_code)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("Result");
                    System.out.println("autocomplte-------" + jsonArray.toString());

                    // Each entry overwrites the same views, so when "Result" has several items the
                    // last one is what remains on screen.
                    for (int i = 0; i < jsonArray.length(); i++) {

                        object = jsonArray.getJSONObject(i);

                        str_id = object.getString("id");
                        str_newstitle = object.getString("news_title");
                        str_newsimage = object.getString("newsimage");
                        str_newsDetails = object.getString("news_content");

                        toolbar.setTitle(str_newstitle);
                        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

                        txt_newstitle.setText(str_newstitle);
                        // The HTML is converted to plain text, so markup such as links or bold is
                        // dropped rather than styled.
                        txt_newsdetails.setText(Html.fromHtml(str_newsDetails).toString());
                        // The application context is used, so this image load is not tied to this
                        // activity's lifecycle.
                        Glide.with(getApplicationContext())
                                .load(str_newsimage)
                                .into(img_newsdetails);
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            } else {
                Toast.makeText(getApplicationContext(), response_msg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
