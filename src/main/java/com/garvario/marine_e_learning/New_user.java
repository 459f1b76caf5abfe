/*
 * Runs the sign-up screen. The user enters a name, an optional email and a 10-digit mobile number
 * and requests a one-time code. The code they type is checked against the one the server returned,
 * and then a password is submitted to create the account. onCreate builds one authentication query
 * part: a SHA-1 digest of the fixed password string with a timestamp appended, Base64-encoded
 * twice, wrapped in an "auth" JSON object and Base64-encoded again. Every later request reuses
 * that part. Each button handler checks the form, has a JSON_* method fill the shared Case_param,
 * encodes it as the Case parameter and passes the joined URL to an AsyncTask, whose onPostExecute
 * reads the parsed reply from activity fields. An OTP request must succeed before validation can
 * pass, because the code compared against comes from that reply.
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
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its fields are shared by the click handlers and the two AsyncTasks: the handlers write the form
 * values and Case_param, and the tasks write the response fields that later handlers read.
 */
public class New_user extends AppCompatActivity  {
    /**
     * Every handler first asks cd.isConnectingToInternet(); when that is false it opens
     * Check_Internet and sends nothing.
     */
    ConnectionDetector cd;
    Toolbar toolbar;
    EditText edt_new_name, edt_new_email, edt_new_mobile,
            edt_otp,edt_password, edt_con_password;
    RadioButton rd_student,rd_parent, rd_industry_person;
    Button btn_new_register,btn_otp,btn_validate_otp;
    TextView txt_resend_sms;

    public String strEmail, strMobno, strShopName, strCoutry_Code;

    /**
     * Form values captured at the last click. str_new_mobile also keeps the number the OTP was
     * requested for, which the validate handler compares with the current text.
     * str_new_radio_group is set only by the radio listener and stays null until a choice is made.
     */
    String str_new_name, str_new_email, str_new_mobile, str_new_radio_group;
    public String A_url,Image_url, Auth_param,Auth_url, response_pdt_name, response_Cselling_price,
            response_Cid, response_Cmrp,getCategory_id,getList_idArray,response_CcarsQty,response_Ccategory,response_Csub_category;
    /**
     * Written by doInBackground on a worker thread and read in onPostExecute and the click
     * handlers on the main thread. AsyncTask makes the background writes visible to onPostExecute.
     */
    public String response_code, response_msg,response_code_crGPS, response_msg_crGPS, response_course_code,response_course_msg,response_otp_msg;

    public String get_curRegId, device_token;
    JSONObject jsono, object;
    /**
     * username and password feed the digest built in onCreate; password already has the timestamp
     * appended, and timestamp is sent alongside so the same digest can be computed from it.
     */
    public String username, password;
    public String tstamp;
    public String timestamp;
    public String shaprint;
    public String selCatId, strCheckCategoryId;
    public String get_user_id,rcode,rmsg,str_otp;
    LinearLayout ll_otp,ll_address,ll_cd;
    /**
     * Case_param is overwritten by JSON_CheckOTP or JSON_User_Register just before each request;
     * final_endode_case, Case_url, url and url2 are rebuilt from it every time.
     */
    public String Case_param, final_endode_case, Case_url, url,url2;

    public String str_vendor_code, str_vendor_id;
    private RadioGroup radioGroup;
    public String t3;

    public String IPaddress;

    public String Sha1_of_password, digest;

    public String strPincode,strLocation,strImg_name,stImageBase_code,strLatitude,strLongitude,str_locality;
    public String Case_param_category,final_Case;
    private String SHAHash;

    String emailPattern = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    /**
     * Used with String.matches, so the whole value must be exactly ten digits: "9876543210"
     * passes, while "98765432101" and "98765 4321" fail.
     */
    String MobilePattern = "[0-9]{10}";
    /**
     * Never assigned in this class, so it keeps the int default 0, which is Base64.DEFAULT when
     * toBase64 passes it as flags.
     */
    public static int NO_OPTIONS;

    public String strPassword,strConPassword;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Register");
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(R.drawable.back_arrow_white_32);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cd = new ConnectionDetector(getApplicationContext());

        A_url = new Auth_Url().getAuthUrl();
        // The timestamp is taken once per activity creation, so every request from this screen
        // carries the same timestamp and digest.
        tstamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        username = "YOUR_API_USERNAME";
        password = "YOUR_API_PASSWORD" + tstamp;
        timestamp = tstamp;
        // computeSHAHash reports its result only through the shaprint field, so it must run before
        // shaprint is read.
        computeSHAHash(password);
        Sha1_of_password = shaprint;
        // Base64.DEFAULT ends its output with a newline. Trimming and removing "\n" leaves the
        // 28-character encoding of the 20-byte SHA-1 result.
        Sha1_of_password = Sha1_of_password.trim();
        Sha1_of_password = Sha1_of_password.replaceAll("\\n", "");
        System.out.println("Sha1_of_password=" + Sha1_of_password);

        // Encodes the Base64 text a second time: 28 input bytes form 10 three-byte groups, giving
        // 40 characters plus a newline that is removed just below.
        byte[] valueDecoded = android.util.Base64.encode(Sha1_of_password.getBytes(), android.util.Base64.DEFAULT);
        Log.d("TEST", "encodeValue = " + new String(valueDecoded));
        digest = new String(valueDecoded);
        digest = digest.replaceAll("\\n", "");

        // JSON_Auth reads digest, username, timestamp and IPaddress, so digest must be final
        // before this call.
        JSON_Auth();

        // DEFAULT encoding may break long output with newlines every 76 characters. Those stay in
        // Auth_url and are removed later, when each request strips "\n" from url2.
        byte[] valueDecoded_auth = Base64.encode(Auth_param.getBytes(), Base64.DEFAULT);
        final_endode_auth = new String(valueDecoded_auth);

        // Auth_url is built once here, and all requests append "&Case=..." to it.
        Auth_url = "Auth=" + final_endode_auth;
        Auth_url = A_url + Auth_url;

        System.out.println("digest=" + digest);
        System.out.println("username=" + username);
        System.out.println("timestamp=" + timestamp);
        System.out.println("param=" + Auth_param);
        System.out.println("final_endode_auth=" + final_endode_auth);
        System.out.println("Auth_url=" + Auth_url);


        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        edt_new_name = findViewById(R.id.edt_new_name);
        edt_new_email = findViewById(R.id.edt_new_email);
        edt_new_mobile = findViewById(R.id.edt_new_mobile);

        rd_student = findViewById(R.id.rd_student);
        rd_parent = findViewById(R.id.rd_parent);
        rd_industry_person = findViewById(R.id.rd_industry);

        btn_new_register = findViewById(R.id.btn_new_register);
        edt_otp = findViewById(R.id.edt_otp);

        edt_password = findViewById(R.id.edt_password);
        edt_con_password = findViewById(R.id.edt_con_password);

        txt_resend_sms = findViewById(R.id.resend_otp);
        btn_otp = findViewById(R.id.btn_v_otp);
        btn_validate_otp = findViewById(R.id.btn_validate_otp);

        ll_otp = findViewById(R.id.ll_otp);
        ll_address = findViewById(R.id.ll_address);
        ll_cd = findViewById(R.id.ll_cd);

        radioGroup = findViewById(R.id.radioGroup);
        // Starting with nothing checked means the category stays null until the user taps a
        // button.
        radioGroup.clearCheck();
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = group.findViewById(checkedId);
                // checkedId is -1 after clearCheck, and findViewById can return null, so both are
                // guarded before the label is read.
                if (null != rb && checkedId > -1) {
                    Toast.makeText(New_user.this, rb.getText(), Toast.LENGTH_SHORT).show();
                    // The button's visible label, not its id, is what later goes out as the
                    // "category" value.
                    str_new_radio_group = rb.getText().toString();
                    System.out.println("str_new_radio_group==========" + str_new_radio_group);
                }
            }
        });

        btn_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!cd.isConnectingToInternet()) {
                    Intent upload = new Intent(getApplicationContext(), Check_Internet.class);
                    startActivity(upload);
                } else {
                    // Unlike the register handler, these values are not trimmed. A trailing space
                    // in the mobile number passes the length check (10 characters is more than 9)
                    // but then fails MobilePattern.
                    str_new_mobile = edt_new_mobile.getText().toString();
                    str_new_name = edt_new_name.getText().toString();
                    str_new_email = edt_new_email.getText().toString();


                    // Checks run in order: name not empty, email empty or matching emailPattern,
                    // mobile not empty, longer than 9 characters, then exactly ten digits. Only
                    // the first failing field gets an error.
                    if (str_new_name.length() != 0) {
                        // The empty-email branch and the valid-email branch run identical steps,
                        // so email is optional but must match the pattern when given.
                        if (str_new_email.length() == 0) {
                            if (str_new_mobile.length() != 0) {
                                if (str_new_mobile.length() > 9) {
                                    if (str_new_mobile.matches(MobilePattern)) {
                                        // Must run before the encoding below, because it is what
                                        // sets Case_param to the "getotp" request.
                                        JSON_CheckOTP();

                                        byte[] valueDecoded_case = Base64.encode(Case_param.getBytes(), Base64.DEFAULT);
                                        final_endode_case = new String(valueDecoded_case);
                                        Case_url = "Case=" + final_endode_case;
                                        // The result has the shape Auth_url + "&Case=" + base64,
                                        // with the Auth part carried over from onCreate.
                                        url = Auth_url + "&" + Case_url;

                                        url2 = url.trim();
                                        url2 = url2.replaceAll("\\n", "");
                                        // Removes newlines left by DEFAULT encoding in either
                                        // part, and any spaces, from the final URL.
                                        url2 = url2.replaceAll(" ", "");
                                        System.out.println("CheckOTP---" + url2);

                                        // A fresh task is created per click because an AsyncTask
                                        // instance can be executed only once.
                                        new CheckOTP_Async().execute(url2);

                                    } else {
                                        edt_new_mobile.setError("Mobile No allow only 10 digit.!");
                                    }
                                } else {
                                    edt_new_mobile.setError("Mobile No. want to enter 10 digits.!");
                                }
                            } else {
                                edt_new_mobile.setError("Mobile No cannot be Empty!");
                            }

                        } else if (str_new_email.matches(emailPattern)) {
                            if (str_new_mobile.length() != 0) {
                                if (str_new_mobile.length() > 9) {
                                    if (str_new_mobile.matches(MobilePattern)) {
                                        JSON_CheckOTP();

                                        byte[] valueDecoded_case = Base64.encode(Case_param.getBytes(), Base64.DEFAULT);
                                        final_endode_case = new String(valueDecoded_case);
                                        Case_url = "Case=" + final_endode_case;
                                        url = Auth_url + "&" + Case_url;

                                        url2 = url.trim();
                                        url2 = url2.replaceAll("\\n", "");
                                        url2 = url2.replaceAll(" ", "");
                                        System.out.println("CheckOTP---" + url2);

                                        new CheckOTP_Async().execute(url2);

                                    } else {
                                        edt_new_mobile.setError("Mobile No allow only 10 digit.!");
                                    }
                                } else {
                                    edt_new_mobile.setError("Mobile No. want to enter 10 digits.!");
                                }
                            } else {
                                edt_new_mobile.setError("Mobile No cannot be Empty!");
                            }

                        } else {
                            edt_new_email.setError("Invalid Emaid Id ");
                        }
                    } else {
                        edt_new_name.setError("User name cannot be Empty!");
                    }
                }
            }
        });

        // Resending repeats the OTP request exactly. A new reply overwrites response_otp_msg, so
        // only the most recent code validates.
        txt_resend_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!cd.isConnectingToInternet()) {
                    Intent upload = new Intent(getApplicationContext(), Check_Internet.class);
                    startActivity(upload);
                } else {
                    str_new_mobile = edt_new_mobile.getText().toString();
                    str_new_name = edt_new_name.getText().toString();
                    str_new_email = edt_new_email.getText().toString();

                    if (str_new_name.length() != 0) {
                        if (str_new_email.length() == 0) {
                            if (str_new_mobile.length() != 0) {
                                if (str_new_mobile.length() > 9) {
                                    if (str_new_mobile.matches(MobilePattern)) {
                                        JSON_CheckOTP();

                                        byte[] valueDecoded_case = Base64.encode(Case_param.getBytes(), Base64.DEFAULT);
                                        final_endode_case = new String(valueDecoded_case);
                                        Case_url = "Case=" + final_endode_case;
                                        url = Auth_url + "&" + Case_url;

                                        url2 = url.trim();
                                        url2 = url2.replaceAll("\\n", "");
                                        url2 = url2.replaceAll(" ", "");

                                        System.out.println("CheckOTP---" + url2);

                                        new CheckOTP_Async().execute(url2);

                                    } else {
                                        edt_new_mobile.setError("Mobile No allow only 10 digit.!");
                                    }
                                } else {
                                    edt_new_mobile.setError("Mobile No. want to enter 10 digits.!");
                                }
                            } else {
                                edt_new_mobile.setError("Mobile No cannot be Empty!");
                            }

                        } else if (str_new_email.matches(emailPattern)) {
                            if (str_new_mobile.length() != 0) {
                                if (str_new_mobile.length() > 9) {
                                    if (str_new_mobile.matches(MobilePattern)) {
                                        JSON_CheckOTP();

                                        byte[] valueDecoded_case = Base64.encode(Case_param.getBytes(), Base64.DEFAULT);
                                        final_endode_case = new String(valueDecoded_case);
                                        Case_url = "Case=" + final_endode_case;
                                        url = Auth_url + "&" + Case_url;

                                        url2 = url.trim();
                                        url2 = url2.replaceAll("\\n", "");
                                        url2 = url2.replaceAll(" ", "");

                                        System.out.println("CheckOTP---" + url2);

                                        new CheckOTP_Async().execute(url2);

                                    } else {
                                        edt_new_mobile.setError("Mobile No allow only 10 digit.!");
                                    }
                                } else {
                                    edt_new_mobile.setError("Mobile No. want to enter 10 digits.!");
                                }
                            } else {
                                edt_new_mobile.setError("Mobile No cannot be Empty!");
                            }

                        } else {
                            edt_new_email.setError("Invalid Emaid Id ");
                        }
                    } else {
                        edt_new_name.setError("Customer name cannot be Empty!");
                    }
                }
            }
        });

        btn_validate_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!cd.isConnectingToInternet()) {
                    Intent upload = new Intent(getApplicationContext(), Check_Internet.class);
                    startActivity(upload);
                } else {
                    str_otp = edt_otp.getText().toString();
                    if (str_otp.length() != 0) {
                        // the OTP proves only the mobile that it was sent to
                        if (str_otp.equals(response_otp_msg) && str_new_mobile.equals(edt_new_mobile.getText().toString())) {
                            // A match reveals the address section and hides both the validate
                            // button and ll_cd, so the same code can't be submitted again from
                            // this screen.
                            ll_address.setVisibility(View.VISIBLE);
                            btn_validate_otp.setVisibility(View.GONE);
                            ll_cd.setVisibility(View.GONE);
                        } else {
                            edt_otp.setError("Invalid OTP!");
                        }
                    } else {
                        edt_otp.setError("OTP cannot be Empty!");
                    }

                }
            }
        });

        btn_new_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!cd.isConnectingToInternet()) {
                    Intent upload = new Intent(getApplicationContext(), Check_Internet.class);
                    startActivity(upload);
                }
                else {
                    // These values are trimmed, so the number stored at this click can differ from
                    // the untrimmed one captured for the OTP request.
                    str_new_name = edt_new_name.getText().toString().trim();
                    str_new_mobile = edt_new_mobile.getText().toString().trim();
                    str_new_email = edt_new_email.getText().toString().trim();
                    strPassword = edt_password.getText().toString().trim();
                    strConPassword = edt_con_password.getText().toString().trim();

                    if (str_new_name.length() != 0) {
                        if (str_new_email.length() == 0) {
                            if (str_new_mobile.length() != 0) {
                                if (str_new_mobile.length() > 9) {
                                    if (str_new_mobile.matches(MobilePattern)) {
                                        if (strPassword.length() != 0) {
                                            if (strConPassword.length() != 0) {
                                                // The two password fields must be equal after
                                                // trimming. Only then is the request built.
                                                if (strConPassword.equals(strPassword)) {
                                                    // JSON_User_Register reads the str_new_* fields,
                                                    // str_new_radio_group and strConPassword set just
                                                    // above.
                                                    JSON_User_Register();

                                                    byte[] valueDecoded_case = Base64.encode(Case_param.getBytes(), Base64.DEFAULT);
                                                    final_endode_case = new String(valueDecoded_case);
                                                    Case_url = "Case=" + final_endode_case;
                                                    url = Auth_url + "&" + Case_url;

                                                    url2 = url.trim();
                                                    url2 = url2.replaceAll("\\n", "");
                                                    url2 = url2.replaceAll(" ", "");

                                                    new User_Registration_Async().execute(url2);

                                                } else {
                                                    edt_con_password.setError("Password should not to be same");
                                                }
                                            } else {
                                                edt_con_password.setError("confirm Password cannot be Empty");
                                            }
                                        } else {
                                            edt_password.setError("Password cannot be Empty\"");
                                        }
                                    } else {
                                        edt_new_mobile.setError("Mobile No allow only 10 digit.!");
                                    }
                                } else {
                                    edt_new_mobile.setError("Mobile No. want to enter 10 digits.!");
                                }
                            } else {
                                edt_new_mobile.setError("Mobile No cannot be Empty!");
                            }

                        } else if (str_new_email.matches(emailPattern)) {
                            if (str_new_mobile.length() != 0) {
                                if (str_new_mobile.length() > 9) {
                                    if (str_new_mobile.matches(MobilePattern)) {
                                        if (strPassword.length() != 0) {
                                            if (strConPassword.length() != 0) {
                                                if (strConPassword.equals(strPassword)) {
                                                    JSON_User_Register();

                                                    byte[] valueDecoded_case = Base64.encode(Case_param.getBytes(), Base64.DEFAULT);
                                                    final_endode_case = new String(valueDecoded_case);
                                                    Case_url = "Case=" + final_endode_case;
                                                    url = Auth_url + "&" + Case_url;

                                                    url2 = url.trim();
                                                    url2 = url2.replaceAll("\\n", "");
                                                    url2 = url2.replaceAll(" ", "");

                                                    new User_Registration_Async().execute(url2);

                                                } else {
                                                    edt_con_password.setError("Password should not to be same");
                                                }
                                            } else {
                                                edt_con_password.setError("confirm Password cannot be Empty");
                                            }
                                        } else {
                                            edt_password.setError("Password cannot be Empty\"");
                                        }
                                    } else {
                                        edt_new_mobile.setError("Mobile No allow only 10 digit.!");
                                    }
                                } else {
                                    edt_new_mobile.setError("Mobile No. want to enter 10 digits.!");
                                }
                            } else {
                                edt_new_mobile.setError("Mobile No cannot be Empty!");
                            }

                        } else {
                            edt_new_email.setError("Invalid Emaid Id ");
                        }
                    } else {
                        edt_new_name.setError("User name cannot be Empty!");
                    }

                }

            }
        });
    }


    //User Registration
    private class User_Registration_Async extends AsyncTask<String, String, String> {
        /**
         * The dialog can be dismissed with back, but that does not cancel the task: onPostExecute
         * still runs and updates the screen.
         */
        private ProgressDialog pDialog;
        String data;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(New_user.this);
            pDialog.setMessage("Loading ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            // The body comes back as a string from HTTPDataHandler, and the JSON parsing below
            // decides success.
            final String jsonData = new HTTPDataHandler().GetHTTPData(url);
            JSONObject jsonObject = null;

            try {
                // Expects a reply shaped like
                // {"Response":[{"response_code":"1","response_msg":"..."}]}. Only element 0 of the
                // array is read.
                jsonObject = new JSONObject(jsonData);
                JSONArray jsonResult = jsonObject.getJSONArray("Response");
                jsonObject = jsonResult.getJSONObject(0);

                response_code = jsonObject.getString("response_code");
                response_msg = jsonObject.getString("response_msg");

                System.out.println("response--------------" + response_code);
                System.out.println("response_msg--------------" + response_msg);

            } catch (JSONException e) {
                // On a parse failure the message becomes HTTPDataHandler.NETWORK_ERROR, while
                // response_code keeps whatever value it held before.
                response_msg = HTTPDataHandler.NETWORK_ERROR;
                e.printStackTrace();
            }

            // The raw body is handed to onPostExecute, but the outcome is decided from the
            // response fields, not from this value.
            return jsonData;
        }

        @Override
        protected void onPostExecute(String jsonData) {
            pDialog.cancel();
            // The comparison is written "1".equals(...) so a null code simply counts as not
            // successful. Only "1" opens the dialog that leads to login, and any other code,
            // including "-1", shows the message as a short toast.
            if ("1".equals(response_code)) {
                showAlertDialog(New_user.this, "", response_msg, false);
            } else if ("-1".equals(response_code)) {
                Toast.makeText(getApplicationContext(), response_msg, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), response_msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Requests an OTP for str_new_mobile. On success it swaps the request button for the code
     * entry and validate button.
     */
    class CheckOTP_Async extends AsyncTask<String, String, String> {
        ProgressDialog dialog;
        String data;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            dialog = new ProgressDialog(New_user.this);
            dialog.setMessage("Loading ...");
            dialog.setIndeterminate(false);
            dialog.setCancelable(true);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            final String JSON_STRING = new HTTPDataHandler().GetHTTPData(url);
            JSONObject jsonObject = null;

            try {
                jsonObject = new JSONObject(JSON_STRING);
                JSONArray jsonResult = jsonObject.getJSONArray("Response");
                jsonObject = jsonResult.getJSONObject(0);

                // The fields are assigned in order, so if "response_otp" is missing, getString
                // throws after code and message have already been updated from this reply.
                response_course_code = jsonObject.getString("response_code");
                response_course_msg = jsonObject.getString("response_msg");
                // The code the user must type is taken from the reply itself and kept for the
                // validate handler to compare against.
                response_otp_msg = jsonObject.getString("response_otp");

                System.out.println("response_course_code--------------" + response_course_code);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return JSON_STRING;
        }

        @Override
        protected void onPostExecute(String JSON_STRING) {

            dialog.dismiss();
            // Success reveals the OTP row and the validate button, hides the request button and
            // moves focus to the code field.
            if ("1".equals(response_course_code)) {
                ll_otp.setVisibility(View.VISIBLE);

                btn_validate_otp.setVisibility(View.VISIBLE);
                btn_otp.setVisibility(View.GONE);
                edt_otp.requestFocus();

            } else {
                // Any other code shows the server's message in a dialog whose OK opens the login
                // screen.
                showAlertDialog_already(New_user.this, "", response_course_msg, false);

            }
        }
    }

    /**
     * Builds the registration request from the form fields into Case_param. Its caller must encode
     * Case_param right after this call.
     */
    private void JSON_User_Register() {
        try {
            JSONObject jobjc = new JSONObject();

            jobjc.put("mobile",str_new_mobile);
            jobjc.put("name", str_new_name.trim());
            jobjc.put("email", str_new_email);
            // With org.json, putting a null value removes the key, so a registration with no
            // category chosen sends no "category" entry.
            jobjc.put("category", str_new_radio_group);
            // strConPassword is sent; by the time this runs it equals strPassword, because the
            // caller checked that.
            jobjc.put("password",strConPassword);

            // Produces, for example, {"user_register"
            // :{"mobile":"9876543210","name":"Asha","email":"","category":"Student","password":"..."}}.
            Case_param = "{\"user_register\" :" + jobjc.toString() + "}";
            Case_param = Case_param.trim();
        } catch (Exception e) {

        }
    }

    /**
     * Builds the OTP request for the number in str_new_mobile.
     */
    private void JSON_CheckOTP() {
        try {
            JSONObject jobjc = new JSONObject();

            jobjc.put("mobile", str_new_mobile);

            // For "9876543210" this gives {"getotp" :{"mobile":"9876543210"}}.
            Case_param = "{\"getotp\" :" + jobjc.toString() + "}";
            Case_param = Case_param.trim();
            System.out.println("customer_otp---->" + Case_param);
        } catch (Exception e) {

        }
    }

    /**
     * Shown when an OTP request returns any code other than "1". It is built on this activity, and
     * the ctx and status arguments are not read.
     */
    public void showAlertDialog_already(Context ctx, String title, String message, Boolean status) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        // Setting Dialog Title
        alertDialog.setTitle(title);

        // Setting Dialog Message
        alertDialog.setMessage(message);

        // Setting OK Button
        alertDialog.setPositiveButton(Html.fromHtml("<font color='#2E86C1'>OK</font>"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Starts LoginActivity without finishing this screen, so pressing back returns to
                // the filled-in form.
                Intent itimg = new Intent(New_user.this, LoginActivity.class);
                startActivity(itimg);

            }
        });


        // Showing Alert Message
        alertDialog.show();

    }


    /**
     * Shown after a successful registration (code "1"). OK opens the login screen and leaves this
     * activity on the back stack.
     */
    public void showAlertDialog(Context ctx, String title, String message, Boolean status) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        // Setting Dialog Title
        alertDialog.setTitle(title);

        // Setting Dialog Message
        alertDialog.setMessage(message);

        // Setting OK Button
        alertDialog.setPositiveButton(Html.fromHtml("<font color='#2E86C1'>OK</font>"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(New_user.this, LoginActivity.class);
                startActivity(i);

            }
        });


        // Showing Alert Message
        alertDialog.show();

    }

//Auth
    void JSON_Auth() {
        try {
            JSONObject jobjc = new JSONObject();

            jobjc.put("digest", digest);
            jobjc.put("username", username);
            jobjc.put("timestamp", timestamp);
            jobjc.put("remote_ip", IPaddress);

            Auth_param = "{\"auth\" :" + jobjc.toString() + "}";
            Auth_param = Auth_param.trim();
            System.out.println("auth_contactFragment-------" + Auth_param);
        } catch (Exception e) {

        }
    }

    /**
     * Base64 form of Auth_param, set once in onCreate and embedded in Auth_url.
     */
    public String final_endode_auth;

    /**
     * Base64-encodes the whole array with the flags taken from NO_OPTIONS.
     */
    private static String toBase64(byte[] data) throws java.io.IOException {
        int options;
        options=NO_OPTIONS;

        StringBuffer sb = new StringBuffer();
        String base64 = null;
        // With flags 0 (DEFAULT), 20 digest bytes become 28 characters, with "=" padding and a
        // trailing newline that the caller strips.
        base64  =  android.util.Base64.encodeToString(data, 0, data.length,options);
        sb.append(base64);

        return sb.toString();
    }

    /**
     * Hashes the given string with SHA-1 and stores the Base64 text in SHAHash and shaprint. It
     * returns nothing, so callers read shaprint afterwards.
     */
    public void computeSHAHash(String password) {
        MessageDigest mdSha1 = null;
        try {
            mdSha1 = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            Log.e("myapp", "Error initializing SHA1 message digest");
        }
        try {
            // The ASCII charset replaces characters it cannot encode with '?', so non-ASCII input
            // hashes as if those characters were '?'.
            mdSha1.update(password.getBytes("ASCII"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // SHA-1 always yields 20 bytes.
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
     * Walks every network interface and returns the text form of the first address that is not
     * loopback. That address may be IPv4 or IPv6, depending on enumeration order.
     */
    public String GetDeviceipMobileData(){

        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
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
        // Reached when no non-loopback address exists or enumeration threw; the caller then gets
        // null.
        return null;
    }

    /**
     * Reads the current Wi-Fi connection's IPv4 address through WifiManager.
     */
    public String GetDeviceipWiFiData(){

        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        System.out.println("get_ipAddress------>" + ip);

        return ip;
    }
}
