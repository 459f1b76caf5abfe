/*
 * Runs a three-step password reset screen. The user enters a 10-digit mobile number, which is sent
 * to the server to request an OTP; the OTP they type is compared with the one the server returned;
 * then a new password is sent for that number. Every request is a GET URL made of an Auth part,
 * built once in onCreate from a SHA-1 digest of a timestamped password, followed by a Case part
 * that is the Base64 of a small JSON command. The steps are shown by toggling the ll_mobile,
 * ll_otp and ll_password panels, and the fields str_mobile, Case_param and response_otp_msg carry
 * data from one step to the next. Network work runs in two AsyncTask subclasses that read the
 * first entry of the server's Response array and show a dialog when the code is "1", or a toast
 * otherwise.
 */
package com.garvario.marine_e_learning;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Forgot_password extends AppCompatActivity {

    Toolbar toolbar;


    /**
     * Checked before every network action; when there is no connection the Check_Internet screen
     * is opened instead.
     */
    ConnectionDetector cd;

    String emailPattern = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    /**
     * Used with Matcher.matches, so the whole input must be exactly ten digits, with no leading
     * plus sign or spaces.
     */
    String MobilePattern = "[0-9]{10}";


    /**
     * Case_param holds the JSON command for the current request and is overwritten by whichever
     * builder ran last, so each caller encodes it right after building it.
     */
    public String Case_param, Case_param_category;

    public String response_course_code,response_course_msg;


    public String selectCatId,getCategory_name;



    public String getCategory_id;


    public String getType;



    /**
     * Set once in onCreate, so every request made from this screen carries the same timestamp as
     * the Auth part.
     */
    public String tstamp;


    public String rcode,rmsg;



    public String response_msg,response_code;

    public String response_code_crGPS, response_msg_crGPS;

    public String response_Cid, response_Ccategory, response_Csub_category, response_Cmrp, response_Cselling_price, response_pdt_name;

    public String Image_url;

    JSONObject object;
    Double latti;
    Double longit;


    private Button btn_submit,btn_update;
    Button btn_getotp;
    LinearLayout ll_mobile,ll_otp,ll_password;
    EditText edt_getmobile;

    /**
     * final_endode_case is the Base64 of Case_param and may end in a newline, which is stripped
     * when the URL is assembled.
     */
    public String final_Case, final_endode_case;
    public String username;
    public String password;
    public String timestamp;

    private String SHAHash;
    private String str_vendor_code,str_vendor_id,str_customer_id,str_customer_code;
    public String shaprint;
    public String Sha1_of_password;
    public String digest;
    public String get_curRegId;
    public String IPaddress;
    public String get_user_id;
    public String strImg_name;
    public String stImageBase_code;
    /**
     * Auth_url is the base URL from Auth_Url followed by "Auth=" and the encoded auth JSON; each
     * Case query is appended to it with "&".
     */
    public String Auth_param, final_endode_auth, Auth_url, Case_url;
    public String A_url;
    public String url, url2;

    JSONObject jsono;
    public String device_token;


    private String strConPassword;
    private String strPassword;
    private EditText txt_password;
    private EditText txt_confPassword;
    /**
     * Captured when the OTP is requested and reused in the change-password command, so the
     * password is changed for the number that received the OTP.
     */
    private String str_mobile;
    private String str_otp;
    private Button btn_getOtp;
    private EditText txt_Mobile;
    private EditText txt_otp;
    /**
     * The OTP sent back by the server in the forgot_otp reply; the OTP step matches the user's
     * input against it.
     */
    public String response_otp_msg;
    private String get_customer_code;
    private String get_loginstatus;
    String str_get_mobile;
    private String get_customer_lattitude;
    private String get_customer_longitude;
    private String str_email;


    private String getName, getMobile, getEmail, getBill_addr_line1, getBill_city, getBill_country, getBill_pincode, getAddress, getScity, getPincode, getSpincode;

    private String flag,g;

    private String strShipcity;
    private String str_Address;

    private String str_ShipPincode;
    private String str_ShipAddr_line2;

    private String str_BillPicode;
    private EditText txt_city;
    private EditText txt_Sstate;
    private EditText txt_bill_addr_line1;
    private EditText txt_bill_addr_line2;
    private EditText txt_bill_city;
    private EditText txt_country;

    private EditText txt_bill_country;
    private EditText txt_bill_state;
    private EditText txt_pincode;

    private EditText txt_bill_pincode;
    private EditText txt_Saddr_line2;
    private EditText txt_Saddr_line1;
    private String str_Pincode;
    public String strLatitude;
    public String strLongitude;
    private String strShop_name;


    /**
     * Zero is the value of Base64.DEFAULT, so toBase64 gets standard encoding with line wrapping
     * and a trailing newline.
     */
    public static int NO_OPTIONS = 0;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);


        toolbar = findViewById(R.id.toolbar);


        toolbar.setTitle("Forgot Password");
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorAccent));

       // The toolbar's back arrow simply closes this activity and returns to whatever screen
       // started it.
       toolbar.setNavigationIcon(R.drawable.left_arrow_24);
       toolbar.setNavigationOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               finish();
           }
       });

        cd = new ConnectionDetector(getApplicationContext());
        // The Auth_Url base must be read before Auth_url is put together further down.
        A_url = new Auth_Url().getAuthUrl();


        // The same formatted time string goes into both the hashed password and the auth JSON, so
        // the server can rebuild the digest from the timestamp it receives.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentDateandTime = sdf.format(new Date());

        tstamp = currentDateandTime;
        username = "FnA_android_user";
        timestamp=currentDateandTime;
        // The value hashed is a fixed prefix followed by the current timestamp, so the digest
        // changes with every second of activity creation.
        password="API_PASSWORD_PLACEHOLDER" + tstamp;

        // Fills shaprint; the steps below read it, so this call must come first.
        computeSHAHash(password);

        // A SHA-1 result is 20 bytes, and Base64 turns it into 28 characters ending in one '=',
        // followed by a newline that trim removes.
        Sha1_of_password = shaprint.trim();

        Sha1_of_password = Sha1_of_password.replaceAll("\\n", "");

        System.out.println("Sha1_of_password=" + Sha1_of_password);

        // The 28-character hash text is Base64-encoded a second time: 28 bytes form 9 full 3-byte
        // groups plus one leftover byte, giving 40 characters that end in "==".
        byte[] encodeValue = Base64.encode(Sha1_of_password.getBytes(), Base64.DEFAULT);
        Log.d("TEST", "encodeValue = " + new String(encodeValue));

        String Sha1_endcode_password = new String(encodeValue);


        digest=Sha1_endcode_password;
        // DEFAULT encoding adds a trailing newline, which has to be removed before the digest is
        // placed in JSON.
        digest = digest.replaceAll("\\n", "");

        // JSON_Auth reads digest, username, timestamp and IPaddress from the fields, so they must
        // be set before this call; it sets Auth_param, which the next line encodes.
        JSON_Auth();

        byte[] encodeAuth = Base64.encode(Auth_param.getBytes(), Base64.DEFAULT);
        final_endode_auth = new String(encodeAuth);

        // The Base64 of the auth JSON is placed in the query as is; any newlines in it are removed
        // later, when each full URL is cleaned.
        Auth_url = "Auth=" + final_endode_auth;
        Auth_url=A_url+Auth_url;


        System.out.println("digest=" + digest);
        System.out.println("username=" + username);
        System.out.println("timestamp=" + timestamp);
        System.out.println("param=" + Auth_param);
        System.out.println("final_endode_auth=" + final_endode_auth);
        System.out.println("Auth_url=" + Auth_url);

        // The screen is locked to portrait, so the activity is not recreated on rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The keyboard is kept hidden when the screen opens, until the user taps a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        txt_Mobile = findViewById(R.id.mobile_number);
        txt_otp = findViewById(R.id.enter_otp);
        txt_password = findViewById(R.id.edt_password);
        txt_confPassword = findViewById(R.id.edt_con_password);



        btn_getOtp = findViewById(R.id.btnsubmit);
        btn_submit = findViewById(R.id.btnsubmit_otp);
        btn_update = findViewById(R.id.btnsubmit_pass);



        // These three panels are the three steps; exactly one of them is shown after each
        // successful step.
        ll_mobile =findViewById(R.id.ll_mobile);
        ll_otp =findViewById(R.id.ll_otp);
        ll_password =findViewById(R.id.ll_password);





      // Lets the keyboard's done key act like the Get OTP button, but only while a connection is
      // available.
      txt_Mobile.setOnEditorActionListener(new TextView.OnEditorActionListener() {
          @Override
          public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

              // When offline, the connection screen is opened and false is returned, so the key
              // event is left to the default handling.
              if(!cd.isConnectingToInternet())
              {
                  // Internet Connection is not present
                  startActivity(new Intent(getApplicationContext(), Check_Internet.class));

              }
              else {

                  Log.d("pass", String.valueOf(EditorInfo.IME_ACTION_DONE)); // pass=6


                  // Enter key or the keyboard's "done" action submits the mobile number
                  if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                      // performClick runs btn_getOtp's listener, which repeats the connectivity
                      // check and then calls Forgot_Pass.
                      btn_getOtp.performClick();
                      return true;
                  }
              }
              return false;
          }
      });


        btn_getOtp.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (!cd.isConnectingToInternet()) {

                            // Internet Connection is not present
                            startActivity(new Intent(getApplicationContext(), Check_Internet.class));

                        } else {
                            // Validates the number and, if it is valid, starts the OTP request.
                            Forgot_Pass();
                        }


                    }
                });




        // Unlike the mobile field, this listener does no connectivity check itself; btn_submit's
        // listener does it.
        txt_otp.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                Log.d("pass", String.valueOf(EditorInfo.IME_ACTION_DONE)); // pass=6


                // Enter key or the keyboard's "done" action submits the OTP
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    btn_submit.performClick();
                    return true;
                }
                return false;
            }
        });

        // Checks the OTP against the value saved from the server reply, without any network call,
        // although it still requires a connection first.
        btn_submit.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (!cd.isConnectingToInternet()) {

                            // Internet Connection is not present
                            startActivity(new Intent(getApplicationContext(), Check_Internet.class));

                        } else {

                            // The input is not trimmed, so a trailing space makes it differ from
                            // the saved OTP.
                            str_otp = txt_otp.getText().toString();

                            if (str_otp.length() != 0) {


                                // Until ForgotPass_Async has stored an OTP, response_otp_msg is
                                // null and equals returns false, so any input is reported as
                                // invalid.
                                if (str_otp.equals(response_otp_msg)) {

                                    // A match moves to the password step and hides both earlier
                                    // panels.
                                    ll_password.setVisibility(View.VISIBLE);
                                    ll_otp.setVisibility(View.GONE);
                                    ll_mobile.setVisibility(View.GONE);

                                } else {
                                    txt_otp.setError("Invalid OTP!");

                                }

                            } else {
                                txt_otp.setError("OTP cannot be Empty!");

                            }


                        }

                    }
                });




        // Sends the new password; the checks on the two fields are done inside
        // Update_Profile_Pass.
        btn_update.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (!cd.isConnectingToInternet()) {

                            // Internet Connection is not present
                            startActivity(new Intent(getApplicationContext(), Check_Internet.class));

                        } else {


                            Update_Profile_Pass();
                        }


                    }
                });

    }




     /**
      * Checks that the password and the confirmation are both non-empty and equal after trimming,
      * then sends a changepassword command for str_mobile. A blank password is reported first,
      * then a blank confirmation, then a mismatch.
      */
     private void Update_Profile_Pass() {


        // Trimming means "abc " and "abc" count as equal, and a password made only of spaces
        // counts as empty.
        strPassword = txt_password.getText().toString().trim();
        strConPassword = txt_confPassword.getText().toString().trim();



        if (strPassword.length() != 0) {


            if (strConPassword.length() != 0) {


                if (strConPassword.equals(strPassword))
                {

                    // Sets Case_param to {"changepassword" :{"mobile":...,"password":...}}, which
                    // the next line encodes.
                    JSON_UpdatePass_customer_Case();

                    byte[] encodeCase_custom = Base64.encode(Case_param.getBytes(), Base64.DEFAULT);
                    final_endode_case = new String(encodeCase_custom);

                    Case_url = "Case=" + final_endode_case;

                    // The Auth part built at startup is reused here, so its timestamp is the one
                    // from when the screen opened.
                    url = Auth_url + "&" + Case_url;

                    url2 = url.trim();

                    // Base64.DEFAULT output wraps every 76 characters and ends in a newline, and
                    // these line breaks would break the URL.
                    url2 = url2.replaceAll("\\n", "");

                    // Strips any spaces from the assembled URL.
                    url2 = url2.replaceAll(" ", "");

                    System.out.println("url=" + url2);

                    // A new task instance is needed for every click, because an AsyncTask can only
                    // be executed once.
                    new FP_UpdateProfileAsync().execute(url2);

                }


                else {


                    txt_confPassword.setError("Password should not to be same");
                }
            }

            else {
                txt_confPassword.setError("confirm Password cannot be Empty");
            }

        } else {
            txt_password.setError("Password cannot be Empty\"");
        }


    }


    /**
     * Builds the changepassword command from the mobile number saved at the OTP step and the
     * confirmation password. Any exception is swallowed, leaving Case_param with its previous
     * value.
     */
    private void JSON_UpdatePass_customer_Case() {

        try {

            JSONObject child = new JSONObject();

            child.put("mobile", str_mobile.trim());
            child.put("password", strConPassword.trim());

            // The outer key is joined as text around the JSON object's own toString, so the result
            // is {"changepassword" :{...}}.
            final String prefix = "{\"changepassword\" :";
            Case_param = prefix + child.toString() + "}";


            Case_param = Case_param.trim();


        } catch (Exception e) {

        }

    }


    /**
     * Sends the changepassword URL on a background thread. It keeps the reply's code and message
     * in its own fields, so the screen's fields from the OTP request are left as they were.
     */
    private class FP_UpdateProfileAsync extends AsyncTask<String, String, String> {

        private ProgressDialog pDialog;
        // the change's own answer, not the one that sent the OTP
        String response_code, response_msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Forgot_password.this);
            pDialog.setMessage("Please Wait ...");
            pDialog.setIndeterminate(false);
            // The dialog can be dismissed with back while the request keeps running; onPostExecute
            // still cancels it afterwards.
            pDialog.setCancelable(true);
            pDialog.show();

        }

        @Override
        protected String doInBackground(String... params) {

            String url_answer = params[0];

            HTTPDataHandler hh = new HTTPDataHandler();
            // GetHTTPData performs the blocking GET, which is why it runs in doInBackground and
            // not on the main thread.
            String stream = hh.GetHTTPData(url_answer);

            try {

                JSONObject jo = new JSONObject(stream);

                // Only the first element of the Response array is read, and it must contain both
                // response_code and response_msg.
                JSONArray jsonArray = jo.getJSONArray("Response");
                JSONObject jsocount = jsonArray.getJSONObject(0);
                response_code = jsocount.getString("response_code");
                response_msg = jsocount.getString("response_msg");

                System.out.println("response_code_answer--------------" + response_code);
                System.out.println("response_msg_answer--------------" + response_msg);
            } catch (JSONException e) {
                // If parsing fails, response_code stays null and the user sees the network-error
                // text in a toast.
                response_msg = HTTPDataHandler.NETWORK_ERROR;
                e.printStackTrace();
            }


            // The raw body is returned but onPostExecute does not use it; it reads the fields set
            // above.
            return stream;
        }

        @Override
        protected void onPostExecute(String result) {

            pDialog.cancel();


            // Writing the literal first means a null code falls to the toast branch instead of
            // throwing.
            if ("1".equals(response_code)) {

                showAlertDialog_update(Forgot_password.this, "", response_msg, false);

            } else {

                Toast.makeText(Forgot_password.this, response_msg, Toast.LENGTH_SHORT).show();

            }

        }
    }
















    /**
     * Validates the mobile field in three stages, each with its own error message, then sends a
     * forgot_otp request. Examples: "" gives the empty message; "12345" has five characters, so
     * the ten-digit message; "98765432101" passes the length check but fails the exact ten-digit
     * pattern, so "Invalid mobile number".
     */
    private void Forgot_Pass() {




        str_mobile = txt_Mobile.getText().toString();


        if (str_mobile.length() != 0) {




            // Anything longer than nine characters passes here; the regex below is what rejects
            // letters or extra digits.
            if (str_mobile.length() > 9) {



                Pattern mobilePattern = Pattern.compile(MobilePattern);
                Matcher mobileMatcher = mobilePattern.matcher(str_mobile);

                if (mobileMatcher.matches()) {




                    // Sets Case_param to {"forgot_otp" :{"mobile":...}}, which is encoded below in
                    // the same way as for the password change.
                    JSON_ForgotPass_Case();

                    byte[] encodeCase_custom = Base64.encode(Case_param.getBytes(), Base64.DEFAULT);
                    final_endode_case = new String(encodeCase_custom);

                    Case_url = "Case=" + final_endode_case;

                    url = Auth_url + "&" + Case_url;

                    url2 = url.trim();

                    url2 = url2.replaceAll("\\n", "");

                    url2 = url2.replaceAll(" ", "");

                    System.out.println("ForgotPass_Async=" + url2);

                    // On success, the reply's OTP is stored in response_otp_msg for the next step.
                    new ForgotPass_Async().execute(url2);






                } else {

                    txt_Mobile.setError("Invalid mobile number");
                }


            } else {

                txt_Mobile.setError("Mobile No. want to enter 10 digits.!");


            }


        } else {

            txt_Mobile.setError("please enter your mobile");

        }
    }



    /**
     * Builds the forgot_otp command from the trimmed mobile number. An exception is swallowed and
     * leaves Case_param as it was.
     */
    private void JSON_ForgotPass_Case() {

        try {

            JSONObject child = new JSONObject();


            child.put("mobile", str_mobile.trim());


            final String prefix = "{\"forgot_otp\" :";
            Case_param = prefix + child.toString() + "}";


            Case_param = Case_param.trim();

            System.out.println("forgot_otp---->" + Case_param);


        } catch (Exception e) {

        }

    }



    /**
     * Requests the OTP on a background thread. It writes the activity's own response_code,
     * response_msg and response_otp_msg fields, and onPostExecute reads them back on the main
     * thread.
     */
    private class ForgotPass_Async extends AsyncTask<String, String, String> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Forgot_password.this);
            pDialog.setMessage("Please Wait ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();

        }

        @Override
        protected String doInBackground(String... params) {

            String url_answer = params[0];

            HTTPDataHandler hh = new HTTPDataHandler();
            String stream = hh.GetHTTPData(url_answer);

            try {

                JSONObject jo = new JSONObject(stream);

                JSONArray jsonArray = jo.getJSONArray("Response");
                JSONObject jsocount = jsonArray.getJSONObject(0);
                // These are the activity's fields, not local ones; there is no inner declaration
                // that hides them in this class.
                response_code = jsocount.getString("response_code");
                response_msg = jsocount.getString("response_msg");
                // The reply must also carry response_otp; without it getString throws, and the
                // error path below runs.
                response_otp_msg = jsocount.getString("response_otp");

                System.out.println("response_code_answer--------------" + response_code);
                System.out.println("response_msg_answer--------------" + response_msg);
            } catch (JSONException e) {
                // After a parse error, response_code keeps whatever value it held before, and only
                // the message is replaced.
                response_msg = HTTPDataHandler.NETWORK_ERROR;
                e.printStackTrace();
            }


            return stream;
        }

        @Override
        protected void onPostExecute(String result) {

            pDialog.cancel();


            // Code "1" leads to the dialog whose OK button opens the OTP panel; any other code
            // only shows the server's message.
            if ("1".equals(response_code)) {

                showAlertDialog(Forgot_password.this, "", response_msg, false);


            } else {

                Toast.makeText(Forgot_password.this, response_msg, Toast.LENGTH_SHORT).show();

            }


        }
    }





    /**
     * Shows the OTP request's message with a single OK button; the context and status parameters
     * are not read, and the builder always uses this activity.
     */
    public void showAlertDialog(Context context, String title, String message,
                                Boolean status) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(Forgot_password.this);

        // Setting Dialog Title

        alertDialog.setTitle(title);
        // Setting Dialog Message
        alertDialog.setMessage(message);

        // Setting OK Button: moves on to the OTP entry step
        alertDialog.setPositiveButton(Html
                .fromHtml("<font color='#2E86C1'>OK</font>"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Moves to the OTP step and puts the cursor in the OTP field, ready for
                        // the keyboard's done action.
                        ll_otp.setVisibility(View.VISIBLE);
                        ll_mobile.setVisibility(View.GONE);
                        txt_otp.requestFocus();
                    }
                });

        // Showing Alert Message
        alertDialog.show();

    }

    /**
     * Shows the password-change result; its OK button starts LoginActivity, while this activity
     * stays in the back stack.
     */
    public void showAlertDialog_update(Context context, String title, String message,
                                Boolean status) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(Forgot_password.this);

        // Setting Dialog Title

        alertDialog.setTitle(title);
        // Setting Dialog Message
        alertDialog.setMessage(message);

        // Setting OK Button: returns to the login screen
        alertDialog.setPositiveButton(Html
                .fromHtml("<font color='#2E86C1'>OK</font>"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                       Intent intent=new Intent(Forgot_password.this,LoginActivity.class);
                       startActivity(intent);
                    }
                });

        // Showing Alert Message
        alertDialog.show();

    }


    /**
     * Builds {"auth" :{digest, username, timestamp, remote_ip}} from fields that onCreate has
     * already set; IPaddress is not assigned anywhere in this class, so remote_ip gets whatever
     * value it holds. Any exception is swallowed.
     */
    void JSON_Auth() {
        try {

            JSONObject child = new JSONObject();

            child.put("digest", digest);
            child.put("username", username);
            child.put("timestamp", timestamp);
            child.put("remote_ip", IPaddress);


            final String authPrefix = "{\"auth\" :";
            Auth_param = authPrefix + child.toString() + "}";


            Auth_param = Auth_param.trim();

            System.out.println("auth_contactFragment-------" + Auth_param);


        } catch (Exception e) {

        }

    }


    /**
     * Encodes with flags 0, which is Base64.DEFAULT, so the result ends in a newline; this is why
     * callers trim it.
     */
    private static String toBase64(byte[] data) throws java.io.IOException {

        //with base64 encoding
        StringBuffer sb = new StringBuffer();
        String base64 = Base64.encodeToString(data, 0, data.length, NO_OPTIONS);
        sb.append(base64);
        return sb.toString();

    }

    /**
     * Hashes the ASCII bytes of the given text with SHA-1 and stores the Base64 text in both
     * SHAHash and shaprint; the result is given only through these fields, not as a return value.
     */
    public void computeSHAHash(String password) {
        MessageDigest mdSha1 = null;
        try {
            mdSha1 = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e1) {
            Log.e("myapp", "Error initializing SHA1 message digest");
        }
        try {
            // Bytes are taken as ASCII, so the same timestamped text always hashes to the same
            // digest on every device.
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
     * Walks the network interfaces in the order the system lists them and returns the first
     * address that is not loopback; this may be an IPv6 address. It returns null when no such
     * address exists or the lookup throws.
     */
    public String GetDeviceipMobileData() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String get_ipDataAddress = inetAddress.getHostAddress().toString();

                        System.out.println("get_ipDataAddress------>" + get_ipDataAddress);
                        return get_ipDataAddress;

                    }
                }
            }
        } catch (Exception ex) {
            Log.e("Current IP", ex.toString());
        }
        return null;
    }

    public String GetDeviceipWiFiData() {
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        String get_ipAddress = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        System.out.println("get_ipAddress------>"+get_ipAddress);
        return get_ipAddress;
    }












}
