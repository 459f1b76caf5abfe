/*
 * Signs a user in by sending one URL that carries two Base64-encoded JSON blocks: an "auth" block
 * built once in onCreate and a "Case" block holding the typed credentials. The auth block comes
 * from a SHA-1 hash of a timestamped password, encoded twice into a digest and wrapped with the
 * username, timestamp and IP. Each login tap adds the credentials block and runs Login_Async,
 * which reads the response code. On "1" it stores the profile in shared preferences and opens
 * MainActivity.
 */
package com.garvario.marine_e_learning;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    /**
     * Name of the private preferences file the login result is written to; the constants below are
     * the keys used inside it.
     */
    public static final String mypreferenceLogin = "myLoginprefType";
    public static final String cur_username = "cur_username_key";
    public static final String cur_password = "cur_password_key";
    public static final String cur_userid = "cur_userid_key";
    public static final String customer_lattitude = "customer_lattitude_key";
    public static final String customer_longitude = "customer_longitude_key";
    public static final String cur_userCode = "cur_user_code";
    public static final String cur_country = "cur_country_key";
    public static final String cur_state = "cur_state_key";
    public static final String cur_city = "cur_city_key";
    /**
     * Flags for Base64.encodeToString; 0 is the same value as Base64.DEFAULT, so the output is
     * line-wrapped and ends in a newline.
     */
    public static int NO_OPTIONS = 0;
    private static final String Login_status = "Login_status_key";
    private static final String cur_emailId = "cur_emailId_key";
    private static final String cur_mobile_no = "cur_mobile_no";
    private static final String cur_profilename = "cur_profilename_key";
    private static final String customer_code = "customer_code_key";
    private static final String cur_fname = "cur_first_Name_key";
    private static final String cur_user_walletPoint = "cur_user_walletPoint";
    private static final String cus_address = "cus_address_key";
    /**
     * The final request URL after trimming and removing newlines and spaces.
     */
    public String url2;
    public String shaprint;
    SharedPreferences sharedpreferences;
    Button btn_login;
    TextView txt_forgot;
    TextView txt_newuser;
    EditText edt_mobileno, edt_password;
    String str_mobile;
    String str_password;
    ConnectionDetector cd;
    public String digest, username, timestamp, password, IPaddress, Auth_url, Auth_param, A_url, Case_url, Case_param,
            tstamp, response_code, final_endode_case, final_endode_auth, url, SHAHash, Sha1_of_password;
    String response_vendor_id;
    public String response_msg;
    JSONObject object, jsono;
    String res_name, res_emailId, res_password, response_customer_code, res_ref_level2;
    String response_customer_id;
    String res_shipaddress2,res_billAddress2;
    String profile_name, res_mobile, response_vendor_code, res_category;
    String res_shipaddress, getLogCnt, res_lname, res_customer_name, res_country, res_city, res_state, res_pincode;
    String res_billAddress, res_country_code, res_latitude, res_longitude, res_location, res_prefill;
    String getList_idArray, getCategory_idArray, response_Usercode;

    public String StrExcode, StrExdesc;

    Toolbar toolbar;


    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        toolbar = findViewById(R.id.toolbar);

        toolbar.setNavigationIcon(R.drawable.left_arrow_24);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }
        });

        cd = new ConnectionDetector(getApplicationContext());

        A_url = new Auth_Url().getAuthUrl();
        // Timestamp of screen creation, sent in the auth block and also mixed into the hashed
        // password.
        tstamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        username = "FnA_android_user";
        timestamp = tstamp;
        // The hashed string is a fixed prefix followed by the timestamp, so the digest changes
        // with each second at which the screen is created.
        password = "YOUR_API_PASSWORD" + tstamp;
        byte[] encodeValue;
        // computeSHAHash returns nothing and leaves its result in shaprint, so it has to run
        // before shaprint is read on the next line.
        computeSHAHash(password);
        Sha1_of_password = shaprint.trim();
        // The 20-byte SHA-1 hash encodes to 28 Base64 characters plus the newline that DEFAULT
        // appends; trimming and removing newlines leaves just those 28.
        Sha1_of_password = Sha1_of_password.replaceAll("\\n", "");
        System.out.println("Sha1_of_password=" + Sha1_of_password);
        encodeValue = Base64.encode(Sha1_of_password.getBytes(), Base64.DEFAULT);
        Log.d("TEST", "encodeValue = " + new String(encodeValue));
        digest = new String(encodeValue);
        digest = digest.replaceAll("\\n", "");
        // JSON_Auth reads digest, username, timestamp and IPaddress and fills Auth_param, so it
        // must come after all of them are set.
        JSON_Auth();
        byte[] encodeValue_auth = Base64.encode(Auth_param.getBytes(), Base64.DEFAULT);
        // DEFAULT encoding wraps every 76 characters and ends in a newline; these breaks stay in
        // Auth_url and are removed only when url2 is built.
        final_endode_auth = new String(encodeValue_auth);
        Auth_url = "Auth=" + final_endode_auth;
        // Auth_url is built once per onCreate, so every login attempt from this screen reuses the
        // same timestamp and digest.
        Auth_url = A_url + Auth_url;
        System.out.println("digest=" + digest);
        System.out.println("username=" + username);
        System.out.println("timestamp=" + timestamp);
        System.out.println("param=" + Auth_param);
        System.out.println("final_endode_auth=" + final_endode_auth);
        System.out.println("Auth_url=" + Auth_url);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));

        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary1));
        // The second call replaces the first, so the toolbar ends up transparent.
        toolbar.setBackgroundColor(getResources().getColor(android.R.color.transparent));


        btn_login = findViewById(R.id.btn_login);
        txt_forgot = findViewById(R.id.txt_forgot);
        txt_newuser = findViewById(R.id.txt_newuser);

        edt_mobileno = findViewById(R.id.edt_mobileno);
        edt_password = findViewById(R.id.edt_password);


        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Connectivity is checked again on every tap, not just once when the screen opens.
                if (!cd.isConnectingToInternet()) {
                    // Internet Connection is not present

                    Intent i = new Intent(getApplicationContext(), Check_Internet.class);
                    startActivity(i);

                } else {

                    str_mobile = edt_mobileno.getText().toString();
                    str_password = edt_password.getText().toString();

                    // Only an empty field is rejected; input made only of spaces passes and is
                    // sent.
                    if (!str_mobile.equals("")) {
                        if (!str_password.equals("")) {
                            // JSON_Login builds Case_param from str_mobile and str_password, so
                            // both are read from the fields first.
                            JSON_Login();
                            byte[] encodeValue_case = Base64.encode(Case_param.getBytes(), Base64.DEFAULT);
                            final_endode_case = new String(encodeValue_case);
                            Case_url = "Case=" + final_endode_case;
                            // The result has the form base URL, "Auth=" and the auth Base64, then
                            // "&Case=" and the credentials Base64.
                            url = Auth_url + "&" + Case_url;

                            url2 = url.trim();
                            url2 = url2.replaceAll("\\n", "");
                            // Base64 text contains no spaces, so removing spaces can only change
                            // the base URL; removing newlines undoes the DEFAULT line wrapping in
                            // both encoded parts.
                            url2 = url2.replaceAll(" ", "");

                            new Login_Async().execute(url2);

                        } else {
                            edt_password.setError("Enter the password");
                        }


                    } else {
                        edt_mobileno.setError("Enter the Mobile number ");
                    }
                }
            }
        });
 txt_forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!cd.isConnectingToInternet()) {
                    // Internet Connection is not present
                    Intent i = new Intent(getApplicationContext(), Check_Internet.class);
                    startActivity(i);

                }
                else {
                    Intent intent = new Intent(LoginActivity.this, Forgot_password.class);
                    startActivity(intent);
                }
            }
        });

        txt_newuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!cd.isConnectingToInternet()) {
                    // Internet Connection is not present
                    Intent i = new Intent(getApplicationContext(), Check_Internet.class);
                    startActivity(i);

                }
                else {
                    Intent intent = new Intent(LoginActivity.this, New_user.class);
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * Produces {"userlogin" :{"username":…,"password":…}}; JSONObject escapes any quotes or
     * backslashes typed into the fields.
     */
    private void JSON_Login() {
        try {
            JSONObject obj_Case = new JSONObject();
            obj_Case.put("username", str_mobile);
            obj_Case.put("password", str_password);

            Case_param = "{\"userlogin\" :" + obj_Case.toString() + "}";
            Case_param = Case_param.trim();
        } catch (Exception e) {
            e.getMessage();
        }
    }


    /**
     * Shows a dialog that cannot be dismissed by tapping outside it or pressing back; the builder
     * uses this activity, and OK just closes the dialog.
     */
    public void  showAlertDialog_responseMSG(Context context, String title, String message, Boolean status) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(title);
        // Setting Dialog Message
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        // Setting the OK button, which only closes the dialog
        alertDialog.setPositiveButton(Html.fromHtml("<font color='#2E86C1'>OK</font>"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // Showing Alert Dialog
        alertDialog.show();
    }


    class Login_Async extends AsyncTask<String, String, String> {

        private ProgressDialog pDialog;
        // this attempt's own answer, not an earlier attempt's
        String response_code, response_msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(LoginActivity.this);
            pDialog.setMessage("Login ...");
            pDialog.setIndeterminate(false);
            // Cancelling with the back key only hides the dialog; the request keeps running and
            // onPostExecute still runs.
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            HTTPDataHandler hh = new HTTPDataHandler();
            String Login_url = urls[0];

            String response = hh.GetHTTPData(Login_url);
            try {
                // The reply is expected to be an object whose "Response" array holds the code and
                // message in its first element; if parsing fails, response_code stays null and
                // onPostExecute takes the failure branch.
                JSONObject obj = new JSONObject(response);


                //Response Array
                JSONArray jarray_res = obj.getJSONArray("Response");
                JSONObject obj_res = jarray_res.getJSONObject(0);
                response_code = obj_res.getString("response_code");
                response_msg = obj_res.getString("response_msg");

                System.out.println("response--------------" + response_code);


            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The raw text is returned so onPostExecute can parse the "Result" array from it
            // separately.
            return response;
        }

        @Override
        protected void onPostExecute(String json) {
            pDialog.cancel();

            // Putting the literal first avoids a NullPointerException when response_code was never
            // set.
            if ("1".equals(response_code)) {

                try {
                    JSONObject obj = new JSONObject(json);
                    //JSON Array Result
                    JSONArray jarray = obj.getJSONArray("Result");


                    System.out.println("length=" + response_code);
                    // Each element overwrites the same preference keys and starts MainActivity
                    // again, so with several elements the last one's values are kept.
                    for (int i = 0; i < jarray.length(); i++) {
                        object = jarray.getJSONObject(i);

                        System.out.println("response_code_post=" + response_code);

                        response_customer_id = object.getString("id");

                        res_name = object.getString("name");
                        res_emailId = object.getString("email");
                        res_mobile = object.getString("mobile");
                        res_category = object.getString("category");
                        res_password = object.getString("password");


                        profile_name = res_name;


                        // MODE_PRIVATE keeps the file readable only by this app, and the login
                        // state is read back through these same keys.
                        sharedpreferences = getSharedPreferences(mypreferenceLogin, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedpreferences.edit();

                        // "1" marks the user as logged in.
                        editor.putString(Login_status, "1");
                        editor.putString(cur_emailId, res_emailId);
                        editor.putString(cur_profilename, profile_name);
                        editor.putString(cur_mobile_no, res_mobile);
                        editor.putString(cur_password, res_password);
                        // apply updates the in-memory preferences at once and writes to disk
                        // later, so MainActivity can read the new values right away.
                        editor.apply();

                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);

                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            } else {
                // On any code other than "1", the server's own message is shown under an empty
                // title.
                showAlertDialog_responseMSG(LoginActivity.this, "", response_msg, true);
            }
        }
    }


    /**
     * Builds {"auth" :{…}} from the fields set in onCreate; JSONObject.put with a null value
     * removes the key, so remote_ip is left out whenever IPaddress is null.
     */
    void JSON_Auth() {
        try {
            JSONObject obj_Auth = new JSONObject();
            obj_Auth.put("digest", digest);
            obj_Auth.put("username", username);
            obj_Auth.put("timestamp", timestamp);
            obj_Auth.put("remote_ip", IPaddress);

            Auth_param = "{\"auth\" :" + obj_Auth.toString() + "}";
            Auth_param = Auth_param.trim();
            System.out.println("auth_contactFragment-------" + Auth_param);

        } catch (Exception e) {
        }
    }


    /**
     * With NO_OPTIONS the result keeps DEFAULT's line wrapping and trailing newline, which
     * onCreate strips.
     */
    private static String toBase64(byte[] data) throws java.io.IOException {
        return new StringBuffer().append(Base64.encodeToString(data, 0, data.length, NO_OPTIONS)).toString();
    }

    /**
     * Hashes the ASCII bytes of the input with SHA-1 and stores the Base64 form of the 20-byte
     * hash in both SHAHash and shaprint.
     */
    public void computeSHAHash(String password) {
        MessageDigest mdSha1 = null;
        try {
            mdSha1 = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e1) {
            Log.e("myapp", "Error initializing SHA1 message digest");
        }
        try {
            // With the ASCII charset, any character outside ASCII is replaced by '?' before
            // hashing; the timestamped input is plain ASCII.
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
     * Returns the first address that is not loopback, in whatever order the interfaces and
     * addresses are listed, so it can be IPv4 or IPv6; returns null if none is found or listing
     * throws.
     */
    public String GetDeviceipMobileData() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        System.out.println("get_ipDataAddress------>" + inetAddress.getHostAddress().toString());
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("Current IP", ex.toString());
        }
        return null;
    }

    public String GetDeviceipWiFiData() {
        final WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);

        @SuppressWarnings("deprecation")
        String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        System.out.println("get_ipAddress------>" + ip);
        return ip;
    }

}
