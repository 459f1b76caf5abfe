/*
 * Runs the launch screen: it reads the saved login status, builds a signed "Auth" query parameter
 * and, when online, asks the server which app version is current. The auth value is built in
 * strict order: the secret plus a timestamp is SHA-1 hashed and Base64-encoded (computeSHAHash),
 * then Base64-encoded again into digest, then wrapped in JSON by JSON_Auth, then Base64-encoded
 * once more. The forceupdate task fills the shared response_code field in the background and reads
 * it on the UI thread. A matching version opens MainActivity after a delay; otherwise a forced or
 * optional upgrade dialog appears, and a failed response opens Check_Internet.
 */
package com.garvario.marine_e_learning;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Base64;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.InstallStateUpdatedListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splash_activity extends AppCompatActivity{
    /**
     * Never assigned, so it stays 0, which is the value of Base64.DEFAULT; toBase64 therefore gets
     * output with a trailing newline.
     */
    public static int NO_OPTIONS;
    JSONObject object;
    ConnectionDetector cd;
    String str_name;
    SharedPreferences sharedpreferences;
    public static final String mypreferenceLogin = "myLoginprefType";
    private static final String Login_status = "Login_status_key";
    /**
     * Request state shared between onCreate, the JSON builders and the AsyncTasks; response_code
     * and response_msg are written by background tasks and read later in onPostExecute.
     */
    public String A_url,Auth_param,Auth_url,digest,username,timestamp,password,Sha1_of_password,final_endode_auth,Case_param,Case_url,
            final_endode_case,tstamp,response_code,response_msg,data,latest_version,force_upgrade,get_reference_no,get_loginstatus;
    /**
     * Delay in milliseconds before MainActivity opens, both after a version match and after
     * choosing "later".
     */
    private static int SPLASH_TIME_OUT = 2000;
    public String url,url2;
    public String IPaddress,stream,rmsg,rcode,shaprint;
    public String regId,regId2;
    private String SHAHash;
    String get_version,build_Version;
    int android_version;
    /*******************************************INAPP UPDATES DECLARE*****************************************************/
    private AppUpdateManager appUpdateManager;
    private static final int REQ_CODE_VERSION_UPDATE = 530;
    private InstallStateUpdatedListener installStateUpdatedListener;
    CoordinatorLayout coordinatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_activity);

        sharedpreferences = getSharedPreferences(mypreferenceLogin, Context.MODE_PRIVATE);
        // Falls back to "0" when no login status has been saved yet.
        get_loginstatus = sharedpreferences.getString(Login_status, "0");
        System.out.println("get_loginstatus_splash---->" + get_loginstatus);

        /*************************************************AUTH URL************************************************************/
        A_url = new Auth_Url().getAuthUrl();
        // The timestamp goes both into the hashed password and into the auth JSON, so the two
        // carry the same second-resolution value.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        tstamp = formatter.format(date);
        username = "ac_android_user";
        timestamp = tstamp;
        /*-----------------------render passwrd from this timestamp in android and hashing password with sha1--------*/
        password = 	"YOUR_API_SECRET" + tstamp ;
        // Must run before the next line, which reads the shaprint field this call sets.
        computeSHAHash(password);
        /*-------------------------------------shaprint its come from a function---------------------------------*/
        Sha1_of_password = shaprint;
        // Base64.DEFAULT ends its output with a newline; trimming leaves the bare 28 characters
        // that encode the 20-byte SHA-1 digest.
        Sha1_of_password = Sha1_of_password.trim();
        Sha1_of_password = Sha1_of_password.replaceAll("\\n", "");
        System.out.println("Sha1_of_password="+Sha1_of_password);
        /*------------------------------------------encoding --------------------------------------------------------*/
        byte[] encodeValue = Base64.encode(Sha1_of_password.getBytes(), Base64.DEFAULT);
        Log.d("TEST", "encodeValue = " + new String(encodeValue));
        digest = new String(encodeValue);
        digest = digest.replaceAll("\\n", "");
        // Reads digest, username and timestamp, so it has to come after them; it sets Auth_param
        // used just below.
        JSON_Auth();

        // DEFAULT wraps lines at 76 characters and adds a trailing newline, so final_endode_auth
        // can hold several newlines; they are stripped only later, from url2.
        byte[] encodeValue1 = Base64.encode(Auth_param.getBytes(), Base64.DEFAULT);
        final_endode_auth = new String(encodeValue1);
        Auth_url = "Auth=" + final_endode_auth;
        Auth_url = A_url + Auth_url;

        System.out.println("digest="+digest);
        System.out.println("username="+username);
        System.out.println("timestamp="+timestamp);
        System.out.println("param="+Auth_param);
        System.out.println("final_endode_auth="+final_endode_auth);
        System.out.println("Auth_url="+Auth_url);

        android_version = android.os.Build.VERSION.SDK_INT;
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        build_Version = pInfo.versionName;
        System.out.println("build_Version---" + build_Version);
		      /*----------Connection connectivity of application--------------------------------*/
        cd = new ConnectionDetector(getApplicationContext());
        // When offline, the version check is skipped and Check_Internet opens instead; this
        // activity is not finished.
        if (!cd.isConnectingToInternet()) {
            Intent i = new Intent(getApplicationContext(), Check_Internet.class);
            startActivity(i);
        }
        else {
            // Fills regId2 with the device ANDROID_ID, which JSON_Myprofile later uses as
            // device_token.
            displayFirebaseRegId();
            // A fixed, already Base64-encoded Case parameter that selects the version-check
            // request.
            Case_url = "Case=eyJjaGVja192ZXJzaW9uIiA6e319";
            url = Auth_url + "&" + Case_url;
            url2 = url.trim();
            url2 = url2.replaceAll("\\n", "");
            // Removes the newlines and spaces left by Base64 line wrapping, so the query string
            // reaches the server in one piece.
            url2 = url2.replaceAll(" ", "");
            System.out.println("forceurl11---" + url2);
            forceupdate forcuprofs = new forceupdate();
            forcuprofs.execute(new String[]{url2});
        }
    }

    private void displayFirebaseRegId() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        // Gives null when no "regId" value has been stored in the "ah_firebase" preferences.
        regId = pref.getString("regId", null);
        System.out.println(("regId=" + regId));
        regId2 = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        System.out.println("regId1=: " + regId2);
    }// displayFirebaseRegId

    /**
     * Builds a {"myprofile" : {"device_token": ...}} request body; if building fails, Case_param
     * keeps its earlier value.
     */
    private void JSON_Myprofile () {
        JSONObject json=new JSONObject();
        try{
            json.put("device_token", regId2);
            Case_param="{\"myprofile\" :"+json.toString()+"}";
            Case_param=Case_param.trim();}
        catch(Exception e){}
    }

    /**
     * Optional-upgrade dialog that cannot be dismissed by tapping outside, so the user must pick
     * one of its two buttons.
     */
    public void showAlertDialog_check_upgrade(Context context,String title,String message,Boolean status) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(Splash_activity.this, R.style.MyDialogTheme);

        // set title
        alertDialog.setTitle(title);

        // set dialog message

        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("Upgrade",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Opens the app's store listing in whatever app handles the view intent.
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.garvario.marine_e_learning&hl=en"));
                        startActivity(intent);
                    }
                });
        alertDialog.setNegativeButton("later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int which) {
                // "later" waits SPLASH_TIME_OUT before opening MainActivity, the same wait as on a
                // version match.
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This method will be executed once the timer is over Start your app main activity
                        Intent i = new Intent(Splash_activity.this, MainActivity.class);
                        startActivity(i);
                    }
                }, SPLASH_TIME_OUT);
            }
        });
        alertDialog.show();
        alertDialog.setCancelable(false);
    }

    /**
     * Forced-upgrade dialog: its only button opens the store, so it offers no way into
     * MainActivity.
     */
    public void showAlertDialog_check(Context context,String title,String message,Boolean status) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(Splash_activity.this, R.style.MyDialogTheme);

        // set dialog message
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.garvario.marine_e_learning&hl=en"));
                        startActivity(intent);
                    }
                });
        alertDialog.show();
    }

    /**
     * Produces {"auth" :{...}} with the digest, username, timestamp and remote_ip fields; any
     * exception leaves Auth_param at its previous value.
     */
    void JSON_Auth() {
        JSONObject jsonAuth = new JSONObject();
        try {
            jsonAuth.put("digest", digest);
            jsonAuth.put("username", username);
            jsonAuth.put("timestamp", timestamp);
            jsonAuth.put("remote_ip", IPaddress);
            Auth_param = "{\"auth\" :" + jsonAuth.toString() + "}";
            Auth_param = Auth_param.trim();
            System.out.println("auth_contactFragment-------"+Auth_param);
        } catch (Exception e) {
        }
    }

    /**
     * Wraps Base64.encodeToString over the whole array; with NO_OPTIONS equal to 0 the result ends
     * in a newline, which callers strip.
     */
    private static String toBase64(byte[] data) throws java.io.IOException
    {

        StringBuffer sb = new StringBuffer();
        String base64 = null;

        base64 = Base64.encodeToString(data, 0, data.length, NO_OPTIONS);

        sb.append(base64);

        return sb.toString();
    }

    /**
     * Hashes the ASCII bytes of the input with SHA-1 and stores the Base64 form in both SHAHash
     * and shaprint instead of returning it.
     */
    public void computeSHAHash(String password)
    {
        MessageDigest mdSha1 = null;
        try
        {
            mdSha1 = MessageDigest.getInstance("SHA-1");
        }
        catch (NoSuchAlgorithmException e1)
        {
            Log.e("myapp", "Error initializing SHA1 message digest");
        }
        try {
            mdSha1.update(password.getBytes("ASCII"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] data = mdSha1.digest();
        try {
            SHAHash=toBase64(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        shaprint = SHAHash;
        System.out.println("shaprint="+shaprint);
    }

    /**
     * Plain informational dialog; its OK button, written in blue through an HTML font tag, only
     * dismisses it.
     */
    public void showAlertDialog_networkError(Context context,String title,String msg, Boolean status) {

        final AlertDialog.Builder builder =
                new AlertDialog.Builder(Splash_activity.this);

        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(Html.fromHtml("<font color='#0000FF'>" + "OK" + "</font>"), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Version check: the background step fetches the body and reads the status, and the UI step
     * decides where the user goes.
     */
    class forceupdate extends AsyncTask<String, String, String> {
        ProgressDialog dialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... p){
            String urlProfile = p[0];
            String data = "";
            HTTPDataHandler hh = new HTTPDataHandler();
            // Returns the raw response body, which is handed unchanged to onPostExecute and parsed
            // again there.
            data = hh.GetHTTPData(urlProfile);
            try{
                JSONObject j = null;
                j = new JSONObject(data);
                // Reads only the first element of the "Response" array; if parsing fails,
                // response_code keeps its previous value, null on the first run, and the user is
                // sent to Check_Internet.
                JSONArray jresponse = j.getJSONArray("Response");
                JSONObject response = jresponse.getJSONObject(0);
                response_code = response.getString("response_code");
                response_msg = response.getString("response_msg");
                System.out.println("response--------------" + response_code);
            }
            catch (JSONException e) { e.printStackTrace();}
            return data;
        }
        @Override
        protected void onPostExecute(String response) {
            // The check is written as "1".equals(...) so that a null response_code leads to the
            // else branch.
            if ("1".equals(response_code)) {
                try{
                    JSONObject j = null;
                    j = new JSONObject(response);
                    JSONObject jresult = j.getJSONObject("Data");
                    latest_version = jresult.getString("latestversion");
                    get_version = latest_version;
                    System.out.println("get_version--------------" + get_version);
                    force_upgrade = jresult.getString("force_upgrade");
                    // Plain string equality, so server "1.2" against installed "1.2.0" counts as
                    // different, and so does a server version lower than the installed one.
                    if(get_version.equals(build_Version))
                    {
                        new android.os.Handler().postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // This method will be executed once the timer is over
                                        Intent i = new Intent(Splash_activity.this, MainActivity.class);
                                        startActivity(i);
                                        // Finishing removes the splash from the back stack, so
                                        // Back from MainActivity does not return here.
                                        finish();

                                    }}, SPLASH_TIME_OUT);
                    }
                    else
                    {
                        /*******************************FORCE UPDATE******************************************/
                        if (force_upgrade.equals("true")) {
                            showAlertDialog_check(Splash_activity.this, "Message", "You are using an older version of App.Kindly upgrade", false);
                        } else {
                            showAlertDialog_check_upgrade(Splash_activity.this, "Message", "You are using older an version of App.Do you want to upgrade now?", false);
                        }

                    }

                }catch (JSONException e) {e.printStackTrace();}
            } else {
                startActivity(new Intent(getApplicationContext(), Check_Internet.class));
            }
        }
    }

    /**
     * Profile fetch that follows the same pattern as forceupdate: it stores the raw body in the
     * shared stream field and response_code.
     */
    class Profile_detailsAsync extends AsyncTask<String, String, String> {
        ProgressDialog dialog;
        String data;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... p) {
            // Cleared first, so a failed fetch does not leave an earlier body in stream.
            stream=null;
            String urlProfile = p[0];
            System.out.println("auth_contactFragment1122-------" + urlProfile);
            HTTPDataHandler hh = new HTTPDataHandler();
            stream = hh.GetHTTPData(urlProfile);
            System.out.println("auth_contactFragment1122-------"   + stream);
            try{
                JSONObject j = null;
                j = new JSONObject(stream);
                JSONArray jresponse = j.getJSONArray("Response");
                JSONObject response = jresponse.getJSONObject(0);
                response_code = response.getString("response_code");
                response_msg = response.getString("response_msg");
                System.out.println("auth_contactFragment11-------" + response_code);
            }
            catch (JSONException e) { e.printStackTrace();}
            return stream;

        }
        @Override
        protected void onPostExecute(String response) {
            if ("1".equals(response_code)) {
                try{
                    JSONObject j = null;
                    j = new JSONObject(response);
                    JSONArray jresult = j.getJSONArray("Result");
                    System.out.println("profileResult-------" + jresult.toString());
                    // Each pass overwrites object and str_name, so after the loop they hold the
                    // last "Result" entry; an empty array leaves them unchanged.
                    for(int i=0;i<jresult.length();i++)
                    {
                        object = jresult.getJSONObject(i);
                        str_name  =  object.getString("name");
                    }

                }catch (Exception e) {
                    e.getMessage();
                }
            }
        }
    }

}
