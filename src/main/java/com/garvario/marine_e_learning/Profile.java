/*
 * Loads and edits the logged-in user's profile inside a fragment. When the view is created it
 * builds one signed auth parameter: a SHA-1 of a fixed secret joined with the current timestamp,
 * Base64-encoded twice and wrapped in JSON. If the device is online and the stored login status is
 * set, it sends a "myprofile" request and fills the edit fields from the reply. The save button
 * sends a "ProfileUpdate" request built from those fields. Each request is a GET URL of the form
 * auth URL + "Auth=" + Base64 + "&Case=" + Base64, run by an AsyncTask through HTTPDataHandler.
 */
package com.garvario.marine_e_learning;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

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
 * The String fields below are shared state: each request builder writes Case_param, url and url2,
 * and the load task writes stream, response_code and response_msg. Later calls overwrite earlier
 * values.
 */
public class Profile extends Fragment {
    SharedPreferences sharedpreferences;

    ConnectionDetector cd;
    /**
     * Name of the private shared-preferences file that holds the login session. Only the login
     * status, mobile number and profile name keys are read here.
     */
    public static final String mypreferenceLogin = "myLoginprefType";
    public static final String cur_userid = "cur_userid_key";
    public static final String cur_username = "cur_username_key";
    public static final String cur_password = "cur_password_key";
    public static final String cur_userCode = "cur_user_code";
    public static final String cur_city = "cur_city_key";
    public static final String cur_state = "cur_state_key";
    public static final String cur_country = "cur_country_key";
    public static final String customer_lattitude = "customer_lattitude_key";
    public static final String customer_longitude = "customer_longitude_key";
    /**
     * A stored value of "0", which is also the default when the key is missing, is treated as not
     * logged in. Any other value counts as logged in.
     */
    private static final String Login_status = "Login_status_key";
    private static final String cur_fname = "cur_first_Name_key";
    private static final String cus_address = "cus_address_key";
    private static final String cur_profilename = "cur_profilename_key";
    private static final String cur_user_walletPoint = "cur_user_walletPoint";
    private static final String cur_mobile_no = "cur_mobile_no";
    /**
     * timestamp and tstamp end up holding the same formatted string. It is hashed into the digest
     * and also sent in the auth JSON.
     */
    public String timestamp;
    public String StrExcode;
    public String shaprint;
    public String tstamp;
    public String StrExdesc;
    String get_loginstatus, get_Mobile, get_Profile_name;
    public String url, url2, Case_url, Case_param;
    public String stream, response_msg, response_code;
    public String digest;
    String regId, regId2;
    String str_name, str_email, str_mobile, str_rank, str_special, str_country;
    String str_getname, str_getemail, str_getmobile, str_getrank, str_getspecial, str_getcountry;
    EditText edt_name, edt_email, edt_mobile, edt_rank, edt_special, edt_country;
    Button btn_save;
    public String A_url, Auth_url, Auth_param;
    public String Sha1_of_password;
    public String IPaddress;
    public String username;
    public String password;
    public String SHAHash;
    JSONObject object;
    /**
     * Passed as Base64 flags; 0 equals Base64.DEFAULT, which wraps output at 76 characters and
     * ends it with a newline.
     */
    public static int NO_OPTIONS = 0;
    public String final_endode_auth, final_endode_case;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Boolean isInternetPresent = false;
        View rootView = inflater.inflate(R.layout.activity_profile, container, false);
        sharedpreferences = getActivity().getSharedPreferences(mypreferenceLogin, Context.MODE_PRIVATE);
        // Missing keys fall back to " " for the mobile and profile name. JSON_Myprofile trims the
        // mobile, so that default becomes an empty string.
        get_loginstatus = sharedpreferences.getString(Login_status, "0");
        get_Mobile = sharedpreferences.getString(cur_mobile_no, " ");
        get_Profile_name = sharedpreferences.getString(cur_profilename, " ");
        System.out.println("get_loginstatus=" + get_loginstatus);
        System.out.println("get_Profile_name=" + get_Profile_name);
        System.out.println("get_Mobile=" + get_Mobile);
        A_url = new Auth_Url().getAuthUrl();
        // Second-precision pattern in the device's default time zone and locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        tstamp = sdf.format(new Date());
        username = "dgs_android_user";
        timestamp = tstamp;
        // Joining the secret with tstamp ties the hash to the exact timestamp sent alongside it.
        // The digest is therefore different for every second.
        password = "YOUR_API_SECRET" + tstamp;
        // computeSHAHash returns nothing and writes its result into shaprint. It must run before
        // shaprint is read on the next line.
        computeSHAHash(password);
        Sha1_of_password = shaprint;
        // The Base64 of a 20-byte SHA-1 is 28 characters plus the trailing newline that DEFAULT
        // adds. trim and the newline removal leave exactly the 28 characters.
        Sha1_of_password = Sha1_of_password.trim();
        Sha1_of_password = Sha1_of_password.replaceAll("\\n", "");
        System.out.println("Sha1_of_password=" + Sha1_of_password);
        // Encodes the 28-character text a second time, giving 40 characters plus a newline. The
        // newline is stripped at the next step but one.
        byte[] encodeValue = Base64.encode(Sha1_of_password.getBytes(), Base64.DEFAULT);
        Log.d("TEST", "encodeValue = " + new String(encodeValue));
        digest = new String(encodeValue);
        digest = digest.replaceAll("\\n", "");
        // JSON_Auth reads digest, username, timestamp and IPaddress, so those fields must be set
        // before this call. A null value leaves its key out, because JSONObject.put removes a key
        // given null.
        JSON_Auth();
        // This encoding keeps DEFAULT line breaks inside Auth_url. They are only removed when url2
        // is built from it.
        byte[] authParam = Base64.encode(Auth_param.getBytes(), Base64.DEFAULT);
        final_endode_auth = new String(authParam);
        Auth_url = "Auth=" + final_endode_auth;
        Auth_url = A_url + Auth_url;
        System.out.println("digest=" + digest);
        System.out.println("username=" + username);
        System.out.println("timestamp=" + timestamp);
        System.out.println("param=" + Auth_param);
        System.out.println("final_endode_auth=" + final_endode_auth);
        System.out.println("Auth_url=" + Auth_url);
        edt_name = rootView.findViewById(R.id.edt_name);
        edt_email = rootView.findViewById(R.id.edt_email);
        edt_mobile = rootView.findViewById(R.id.edt_mobile);
        edt_rank = rootView.findViewById(R.id.edt_rank);
        edt_special = rootView.findViewById(R.id.edt_special);
        edt_country = rootView.findViewById(R.id.edt_country);
        btn_save = rootView.findViewById(R.id.btn_save);
        cd = new ConnectionDetector(getActivity());
        // Must run before any save click, because JSON_Profile reads the regId2 it sets.
        displayFirebaseRegId();
        isInternetPresent = cd.isConnectingToInternet();
        // Three outcomes: offline shows a dialog that leads to Check_Internet; logged in starts
        // the profile load; otherwise a non-cancelable dialog leads to LoginActivity.
        if (!isInternetPresent) {
            // Internet Connection is not present
            showAlertDialog_networkError(getActivity(), "Connection Offline",
                    "A Network error occurred while communicating with the server.Please check your internet connection!", isInternetPresent);
        } else if (!get_loginstatus.equals("0")) {
            JSON_Myprofile();
            byte[] encodeCase = Base64.encode(Case_param.getBytes(), Base64.DEFAULT);
            final_endode_case = new String(encodeCase);
            Case_url = "Case=" + final_endode_case;
            // Case_param was just set by JSON_Myprofile, so the Case part carries the myprofile
            // request.
            url = Auth_url + "&" + Case_url;
            url2 = url.trim();
            // Removes the line breaks that Base64.DEFAULT inserts. For example, a 100-byte auth
            // JSON encodes to 136 characters, split into lines of 76 and 60, each ending in a
            // newline. Base64 produces no spaces, so the space removal only affects the other
            // parts of the URL.
            url2 = url2.replaceAll("\\n", "");
            url2 = url2.replaceAll(" ", "");
            System.out.println("splash_profile_url---" + url2);
            Profile_detailsAsync task = new Profile_detailsAsync();
            // The fetch runs off the main thread. The fields are filled later in
            // Profile_detailsAsync.onPostExecute.
            task.execute(url2);
        } else {
            showAlertDialog_login(getActivity(), "", "You are not logged in. Please log in and try again.", isInternetPresent);
        }
        // Attached in all three branches, so save stays clickable even while the offline or login
        // dialog is up. It reuses the Auth_url built when the view was created, with that moment's
        // timestamp.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read at click time, so whatever the user typed over the loaded
                // values is what gets sent.
                str_name = edt_name.getText().toString();
                str_email = edt_email.getText().toString();
                str_mobile = edt_mobile.getText().toString();
                str_rank = edt_rank.getText().toString();
                str_special = edt_special.getText().toString();
                str_country = edt_country.getText().toString();
                // Overwrites Case_param, replacing any earlier myprofile value.
                JSON_Profile();
                byte[] encodeCase = Base64.encode(Case_param.getBytes(), Base64.DEFAULT);
                final_endode_case = new String(encodeCase);
                Case_url = "Case=" + final_endode_case;
                url = Auth_url + "&" + Case_url;
                url2 = url.trim();
                url2 = url2.replaceAll("\\n", "");
                url2 = url2.replaceAll(" ", "");
                System.out.println("profiledetails_url---" + url2);
                NewProfile_detailsAsync task = new NewProfile_detailsAsync();
                task.execute(url2);
            }
        });
        return rootView;
    }

    /**
     * Builds the outer object by string concatenation, e.g. {"myprofile" :{"mobile":"..."}}. On an
     * exception Case_param keeps its previous value.
     */
    private void JSON_Myprofile() {
        try {
            JSONObject jCase = new JSONObject();
            jCase.put("mobile", get_Mobile.trim());
            String str = "{\"myprofile\" :" + jCase.toString() + "}";
            str = str.trim();
            Case_param = str;
            System.out.println("Case_param---" + Case_param);
        } catch (Exception e) {
        }
    }

    /**
     * Uses the same key names the load response is read with at 373-378. device_token is filled
     * from regId2, the device's ANDROID_ID.
     */
    private void JSON_Profile() {
        try {
            JSONObject jCase = new JSONObject();
            jCase.put("name", str_name);
            jCase.put("email", str_email);
            jCase.put("mobile", str_mobile);
            jCase.put("rank", str_rank);
            jCase.put("specilization", str_special);
            jCase.put("country", str_country);
            jCase.put("device_token", regId2);
            String str = "{\"ProfileUpdate\" :" + jCase.toString() + "}";
            str = str.trim();
            Case_param = str;
        } catch (Exception e) {
        }
    }

    /**
     * Shown after a successful save. OK opens MainActivity, and the dialog uses the app's
     * MyDialogTheme.
     */
    public void showAlertDialog(Context context, String title, String message,
                                Boolean status) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(),R.style.MyDialogTheme);
        // Setting Dialog Title
        alertDialog.setTitle(title);

        // Setting Dialog Message
        alertDialog.setMessage(message);

        alertDialog.setPositiveButton(Html.fromHtml("<font color='#2E86C1'>OK</font>"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(getActivity(), MainActivity.class);
                startActivity(i);
            }
        });
        alertDialog.show();
    }

    /**
     * regId from the "ah_firebase" preferences is only logged. regId2, which JSON_Profile sends,
     * comes from Settings.Secure.ANDROID_ID.
     */
    private void displayFirebaseRegId() {
        SharedPreferences pref = getActivity().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);

        regId = pref.getString("regId", null);
        System.out.println("regId=" + regId);
        regId2 = Settings.Secure.getString(getActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        System.out.println("Your Device ID Address: " + regId2);
    }

    /**
     * Function to display simple Alert Dialog
     *
     * @param context       - unused
     * @param title         - alert dialog title
     * @param message       - alert message
     * @param status        - unused
     * */
    public void showAlertDialog_networkError(Context context, String title, String message,
                                             Boolean status) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        // Setting Dialog Title
        alertDialog.setTitle(title);
        // Setting Dialog Message
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(Html.fromHtml("<font color='#0000FF'>OK</font>"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // OK sends the user to the Check_Internet screen; dismissing the dialog otherwise
                // leaves the fragment as it is.
                Intent i = new Intent(getActivity(), Check_Internet.class);
                startActivity(i);
            }
        });
        alertDialog.show();
    }

    /**
     * Function to display simple Alert Dialog
     *
     * @param context       - unused
     * @param title         - alert dialog title
     * @param message       - alert message
     * @param status        - unused
     * */
    public void showAlertDialog_login(Context context, String title, String message,
                                      Boolean status) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        // Setting Dialog Title
        alertDialog.setTitle(title);
        // Setting Dialog Message
        alertDialog.setMessage(message);
        // Non-cancelable, so the only way out of this dialog is OK, which opens LoginActivity.
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(Html.fromHtml("<font color='#2E86C1'>OK</font>"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent function_login = new Intent(getActivity(), LoginActivity.class);
                startActivity(function_login);
            }
        });
        alertDialog.show();
    }

    /**
     * Wraps the auth fields as {"auth" :{...}}. Auth_param is read right after this call in
     * onCreateView.
     */
    void JSON_Auth() {
        try {
            JSONObject jAdmissionDate = new JSONObject();
            jAdmissionDate.put("digest", digest);
            jAdmissionDate.put("username", username);
            jAdmissionDate.put("timestamp", timestamp);
            jAdmissionDate.put("remote_ip", IPaddress);
            String str = "{\"auth\" :" + jAdmissionDate.toString() + "}";
            str = str.trim();
            Auth_param = str;
            System.out.println("auth_contactFragment-------" + Auth_param);
        } catch (Exception e) {
        }
    }

    /**
     * With NO_OPTIONS the result ends in a newline, which callers strip. The StringBuffer only
     * copies the encoded string.
     */
    private static String toBase64(byte[] data) throws IOException {

        return new StringBuffer().append(
                Base64.encodeToString(data, 0, data.length, NO_OPTIONS)).toString();
    }

    /**
     * Hashes the ASCII bytes of the input with SHA-1 and stores the Base64 form in both SHAHash
     * and shaprint. A 20-byte digest gives 28 characters plus a newline.
     */
    public void computeSHAHash(String passwordToHash) {
        MessageDigest mdSha1 = null;
        try {
            mdSha1 = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e1) {
            Log.e("myapp", "Error initializing SHA1 message digest");
        }
        try {
            mdSha1.update(passwordToHash.getBytes("ASCII"));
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
     * Loads the profile and copies the first-level "Result" entries into the edit fields. Its
     * response fields are the fragment's own, shared with onCreateView.
     */
    class Profile_detailsAsync extends AsyncTask<String, String, String> {
        String data;
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(getActivity());
            // set loading string and show dialog
            dialog.setMessage("Loading...");
            dialog.setTitle("");
            dialog.show();
            // The progress dialog blocks back-press until onPostExecute cancels it.
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... uri) {
            // stream is a fragment field, so the save task writes the same field.
            stream = null;
            String url2 = uri[0];
            System.out.println("auth_contactFragment1122-------" + url2);
            HTTPDataHandler h = new HTTPDataHandler();
            stream = h.GetHTTPData(url2);
            System.out.println("auth_contactFragment1122-------" + stream);

            // Response
            try {
                // Expects {"Response":[{"response_code":...,"response_msg":...}], ...}. A parse
                // failure sets response_msg to NETWORK_ERROR but does not reset response_code.
                JSONObject object1 = new JSONObject(stream);
                JSONArray array = object1.getJSONArray("Response");
                object1 = array.getJSONObject(0);
                response_code = object1.getString("response_code");
                response_msg = object1.getString("response_msg");
                System.out.println("auth_contactFragment11-------" + response_code);
            } catch (JSONException e) {
                response_msg = HTTPDataHandler.NETWORK_ERROR;
                e.printStackTrace();
            }
            return stream;
        }

        @Override
        protected void onPostExecute(String result) {
            // Stops before touching any views when the fragment is no longer attached to an
            // activity.
            if (getActivity() == null) return;
            dialog.cancel();
            // "1" marks success. Putting the constant first means a null response_code falls to
            // the toast branch.
            if ("1".equals(response_code)) {
                try {
                    JSONObject j1 = new JSONObject(result);
                    JSONArray js = j1.getJSONArray("Result");
                    System.out.println("profileResult-------" + js.toString());
                    // Each entry overwrites the str_get fields and the views, so when several
                    // entries arrive the last one is shown.
                    for (int i = 0; i < js.length(); i++) {
                        object = js.getJSONObject(i);
                        // Retrive JSON Objects
                        str_getname = object.getString("name");
                        str_getemail = object.getString("email");
                        str_getmobile = object.getString("mobile");
                        str_getrank = object.getString("rank");
                        str_getspecial = object.getString("specilization");
                        str_getcountry = object.getString("country");

                        edt_name.setText(str_getname);
                        edt_email.setText(str_getemail);
                        edt_mobile.setText(str_getmobile);
                        edt_rank.setText(str_getrank);
                        edt_special.setText(str_getspecial);
                        edt_country.setText(str_getcountry);
                    }
                } catch (Exception e) {
                    e.getMessage();
                }

            } else {
                Toast.makeText(getActivity(), response_msg,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the save request and reports the server's message. Its shadowing response fields start
     * null, so a parse failure always leads to the toast branch.
     */
    class NewProfile_detailsAsync extends AsyncTask<String, String, String> {
        String data;
        ProgressDialog dialog;
        // this save's own answer, not the one that loaded the profile
        String response_code, response_msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(getActivity());
            // set loading string and show dialog
            dialog.setMessage("Loading...");
            dialog.setTitle("");
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... uri) {
            // The shared stream field is overwritten here too, the same as in the load task.
            stream = null;
            String url2 = uri[0];
            System.out.println("auth_contactFragment1122-------" + url2);
            HTTPDataHandler h = new HTTPDataHandler();
            stream = h.GetHTTPData(url2);
            System.out.println("auth_contactFragment1122-------" + stream);

            // Response
            try {
                JSONObject object1 = new JSONObject(stream);
                JSONArray array = object1.getJSONArray("Response");
                object1 = array.getJSONObject(0);
                response_code = object1.getString("response_code");
                response_msg = object1.getString("response_msg");
                System.out.println("auth_contactFragment11-------" + response_code);
            } catch (JSONException e) {
                response_msg = HTTPDataHandler.NETWORK_ERROR;
                e.printStackTrace();
            }
            return stream;
        }

        @Override
        protected void onPostExecute(String result) {
            if (getActivity() == null) return;
            dialog.cancel();
            // Success shows response_msg in the dialog whose OK opens MainActivity. Any other code
            // shows it only as a toast.
            if ("1".equals(response_code)) {
                showAlertDialog(getActivity(), "", response_msg, true);
            } else {
                Toast.makeText(getActivity(), response_msg,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

}
