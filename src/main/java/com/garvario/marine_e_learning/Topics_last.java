/*
 * Shows the topics of one course as a grid, taking the course id, course name and theme id from
 * intent extras and using the name as the toolbar title. onCreate builds a request URL. It hashes
 * a timestamped password, wraps the digest, username and timestamp in an "auth" JSON object and
 * the course name in an "exam_course_view" object, then Base64-encodes each as the Auth and Case
 * query parameters. NewTopics_detailsAsync fetches that URL off the main thread, checks the
 * response code and fills the parallel Lids and Lnames lists, which ImageAdapter renders and the
 * grid click handler reads. A tap opens Content_last with the course id and the tapped topic id;
 * without a connection, both the load and the tap open Check_Internet instead.
 */
package com.garvario.marine_e_learning;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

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

public class Topics_last extends AppCompatActivity {

    /**
     * These come from the "lid", "lname" and "bid" extras; BG_id must parse as an int because
     * getView takes it modulo 4 for every row it draws.
     */
    String str_Lid, str_Lname, BG_id;
    Toolbar toolbar;

    ConnectionDetector cd;
    /**
     * A_url is the base that "Auth=" is appended to with no separator added here; Auth_url and
     * url2 are the assembled request URLs.
     */
    public String A_url, IPaddress, url, url2, final_endode_auth, Auth_url;
    /**
     * shaprint and SHAHash hold the Base64 SHA-1 of password, and digest holds that text
     * Base64-encoded a second time.
     */
    public String tstamp, password, timestamp, username, Sha1_of_password, digest, SHAHash, shaprint;
    public static int NO_OPTIONS = 0;
    public String Auth_param;
    public String response_code, response_msg, StrExcode, StrExdesc;
    String stream;
    public String final_endode_case, Case_url, Case_param;
    JSONObject object;
    GridView grid_lesson;
    /**
     * Lids and Lnames are parallel: onPostExecute appends one id and one topic per Result element,
     * so index i in both lists refers to the same topic and grid row.
     */
    ArrayList<String> Lids = new ArrayList<String>();
    ArrayList<String> Lnames = new ArrayList<String>();
    String Lesson_id, Lesson_name;
    LinearLayout linearLayout_gridtableLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topics);

        toolbar = findViewById(R.id.toolbar);

        //----------- get intent values -----------------------//
        Bundle b = getIntent().getExtras();
        // getExtras() returns null when the intent carries no extras, so this activity must be
        // started with them or this line throws.
        str_Lid = b.getString("lid");
        str_Lname = b.getString("lname");
        BG_id = b.getString("bid");

        toolbar.setTitle(str_Lname);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(R.drawable.back_arrow_white_32);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        grid_lesson = findViewById(R.id.grid);
        linearLayout_gridtableLayout = findViewById(R.id.linearLayout_gridtableLayout);

        cd = new ConnectionDetector(getApplicationContext());

        A_url = new Auth_Url().getAuthUrl();

        // Uses the device's default locale and time zone; the same tstamp string is appended to
        // the password and sent as timestamp, so the digest and the timestamp field always
        // describe the same moment.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        tstamp = sdf.format(new Date());
        username = "dgs_android_user";
        timestamp = tstamp;
        password = "YOUR_API_PASSWORD" + tstamp;

        // computeSHAHash stores its result in shaprint instead of returning it, so it must run
        // before the next line. SHA-1 gives 20 bytes, which Base64 turns into 28 characters plus a
        // trailing newline that trim and replaceAll remove.
        computeSHAHash(password);
        Sha1_of_password = shaprint.trim();
        Sha1_of_password = Sha1_of_password.replaceAll("\\n", "");

        System.out.println("Sha1_of_password=" + Sha1_of_password);

        // digest is Base64 of the already Base64 hash text: 28 ASCII bytes become 40 characters
        // (ceil(28/3) = 10 groups of 4), and the newline DEFAULT adds is stripped two lines below.
        byte[] encodeValue = Base64.encode(Sha1_of_password.getBytes(), Base64.DEFAULT);
        Log.d("TEST", "encodeValue = " + new String(encodeValue));
        String encodedString = new String(encodeValue);
        digest = encodedString;
        digest = digest.replaceAll("\\n", "");

        // JSON_Auth reads digest, username and timestamp from fields, so it must follow the steps
        // above; it sets Auth_param, which the next line dereferences.
        JSON_Auth();
        //--------------------- final endcode URL-------------------//
        byte[] encodeValue_auth = Base64.encode(Auth_param.getBytes(), Base64.DEFAULT);
        String encodedString_auth = new String(encodeValue_auth);
        final_endode_auth = encodedString_auth;
        Auth_url = ("Auth=" + encodedString_auth);
        Auth_url = (A_url + Auth_url);

        System.out.println("digest=" + digest);
        System.out.println("username=" + username);
        System.out.println("timestamp=" + timestamp);
        System.out.println("param=" + Auth_param);
        System.out.println("final_endode_auth=" + final_endode_auth);
        System.out.println("Auth_url=" + Auth_url);

        //-------------------------------------------------//
        if (!cd.isConnectingToInternet()) {
            Intent k = new Intent(getApplicationContext(), Check_Internet.class);
            startActivity(k);

        } else {
            //------------- JSON Topics ----------------------------//
            JSON_Topics();
            // ------------- Final_endode_case --------------------//
            byte[] encodeValue_case = Base64.encode(Case_param.getBytes(), Base64.DEFAULT);
            String encodedString_case = new String(encodeValue_case);
            final_endode_case = encodedString_case;
            Case_url = ("Case=" + encodedString_case);
            // ------------- Final_endode_case --------------------//
            url = (Auth_url + "&" + Case_url);
            url2 = url.trim();
            url2 = url2.replaceAll("\\n", "");
            url2 = url2.replaceAll(" ", "");
            System.out.println("Topicdetails_url---" + url2);
            // The fetch runs on a background thread, and the grid is only filled later in
            // onPostExecute on the UI thread.
            new NewTopics_detailsAsync().execute(url2);
//-----------------------------------------------------------------------------------------------------------//
            grid_lesson.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Connectivity is checked again on each tap, since it can drop after the list
                    // has loaded.
                    if (!cd.isConnectingToInternet()) {
                        Intent k = new Intent(getApplicationContext(), Check_Internet.class);
                        startActivity(k);

                    } else {

                        // The topic id comes from Lids, whose order matches the grid rows.
                        String cid = Lids.get(position);
                        System.out.println("auth_contactFragment1122-------" + cid);
                        // Lid is the course id passed in, and Tname carries the course name from
                        // the intent, not the tapped topic's name.
                        Intent next = new Intent(Topics_last.this, Content_last.class);
                        next.putExtra("Lid", str_Lid);
                        next.putExtra("TId", cid);
                        next.putExtra("Tname", str_Lname);
                        startActivity(next);

                    }
                }
            });//gridlesson -setOnItemClickListener

        }
    }

    //---------- Topics_details----------//
    private void JSON_Topics() {
        // Builds Case_param as {"exam_course_view" :{"course": course name}}; JSONObject.toString
        // escapes quotes in the name. Any exception is swallowed and leaves Case_param as it was.
        try {
            JSONObject object = new JSONObject();
            object.put("course", str_Lname);

            Case_param = ("{" + "\"" + "exam_course_view" + "\"" + " :" + object.toString() + "}");

            Case_param = Case_param.trim();
        } catch (Exception e) {

        }
    }

    //-----------------------------------------------///
    void JSON_Auth() {
        // Builds Auth_param by wrapping the inner object's text in an "auth" key by hand.
        // org.json's put with a null value removes the key, so remote_ip appears only when
        // IPaddress holds a value.
        try {
            JSONObject object = new JSONObject();
            object.put("digest", digest);
            object.put("username", username);
            object.put("timestamp", timestamp);
            object.put("remote_ip", IPaddress);

            Auth_param = ("{" + "\"" + "auth" + "\"" + " :" + object.toString() + "}");

            Auth_param = Auth_param.trim();
            System.out.println("auth_contactFragment-------" + Auth_param);
        } catch (Exception e) {

        }
    }


    /**
     * NO_OPTIONS is 0, the same flag as Base64.DEFAULT, so the output ends in a newline.
     */
    private static String toBase64(byte[] data) throws java.io.IOException {

        // For the 20-byte SHA-1 input used here, the result is 28 characters, the last being one
        // '=' pad, before the newline.
        StringBuffer sb = new StringBuffer();
        String base64 = null;

        base64 = Base64.encodeToString(data, 0, data.length, NO_OPTIONS);  //Encoding to avoid illegal characters

        sb.append(base64);

        return sb.toString();
    }

    /*
     * This method computes the SHA1 hash of the specified message by using
     * MessageDigest class of java.security package.
     */
    public void computeSHAHash(String password) {
        MessageDigest mdSha1 = null;
        try {
            mdSha1 = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e1) {
            Log.e("myapp", "Error initializing SHA1 message digest");
        }
        try {
            // Encoding as ASCII turns any non-ASCII character into '?', so passwords differing
            // only in such characters hash the same.
            mdSha1.update(password.getBytes("ASCII"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // digest() also resets mdSha1, so the instance starts empty if reused.
        byte[] data = mdSha1.digest();
        try {
            SHAHash = toBase64(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // onCreate reads shaprint right after this call returns, so both fields end up with the
        // same newline-terminated text.
        shaprint = SHAHash;
        System.out.println("shaprint=" + shaprint);
    }

    //------------------------LESSON DETAILS----------------------------------//
    class NewTopics_detailsAsync extends AsyncTask<String, String, String> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog cannot be cancelled, so the user stays on it until onPostExecute cancels
            // it, whether or not the request succeeded.
            dialog = new ProgressDialog(Topics_last.this);
            dialog.setMessage("wait uploading Image..");
            dialog.setIndeterminate(false);
            dialog.setCancelable(false);
            dialog.show();

        }

        @Override
        protected String doInBackground(String... strings) {
            // stream is an activity field; the raw body is also returned so onPostExecute parses
            // the same text again.
            stream = null;
            String url_select = strings[0];

            System.out.println("auth_contactFragment1122-------" + url_select);

            HTTPDataHandler hh = new HTTPDataHandler();
            stream = hh.GetHTTPData(url_select);
            System.out.println("auth_contactFragment1122-------" + stream);

            try {

                // Only the first element of "Response" is read. A body that is not JSON, or lacks
                // either key, lands in the catch and sets response_msg to NETWORK_ERROR, and
                // response_code stays unset if the failure came before it was read.
                JSONObject json = new JSONObject(stream);
                JSONArray json_array1 = json.getJSONArray("Response");
                JSONObject jsonObject = json_array1.getJSONObject(0);

                response_code = jsonObject.getString("response_code");
                response_msg = jsonObject.getString("response_msg");
                System.out.println("auth_contactFragment11-------" + response_code);

            } catch (JSONException e1) {
                response_msg = HTTPDataHandler.NETWORK_ERROR;
                e1.printStackTrace();
            }
            return stream;
        }


        @Override
        protected void onPostExecute(String result) {
            dialog.cancel();

            // The grid is filled only for code "1"; any other code, including null after a parse
            // failure, shows response_msg as a toast.
            if ("1".equals(response_code)) {
                try {
                    JSONObject jsono = new JSONObject(result);
                    JSONArray j_array = jsono.getJSONArray("Result");

                    // Each Result element needs "id" and "topic". A missing key throws, the catch
                    // ignores it, and rows appended before that point are still shown.
                    for (int i = 0; i < j_array.length(); i++) {
                        object = j_array.getJSONObject(i);
                        Lesson_id = object.getString("id");
                        Lesson_name = object.getString("topic");

                        Lids.add(Lesson_id);
                        Lnames.add(Lesson_name);
                    } // for
                } catch (Exception e) {
                    e.getMessage();
                }

                // The adapter is given the activity's own lists, so it sees exactly what the loop
                // appended.
                ImageAdapter ia = new ImageAdapter(Topics_last.this, Lids, Lnames);
                grid_lesson.setAdapter(ia);
            }
            else {
                Toast.makeText(getApplicationContext(), response_msg, Toast.LENGTH_SHORT).show();
            }
        }
    }
//----------------------------------------NewTopics_detailsAsync----------------------------//

    private class ImageAdapter extends BaseAdapter {
        ArrayList ids, names;
        Context context;
        private LayoutInflater inflater = null;

        public ImageAdapter(FragmentActivity Activity_context, ArrayList<String> ids, ArrayList<String> names) {

            this.ids = ids;
            this.names = names;
            context = Activity_context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The row count follows Lids; Lnames stays the same length because both grow together.
            return ids.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return the position, not the topic id; the click handler reads
            // Lids directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = new Holder();
            View rowView;
            // A new row is inflated on every call and convertView is not reused.
            rowView = inflater.inflate(R.layout.ps_list_time_new_topics, null);
            holder.tv = rowView.findViewById(R.id.txt_topics);//SUBJECT NAME
            int android_Version = android.os.Build.VERSION.SDK_INT;

            // colour theme chosen by BG_id modulo 4
            if (Integer.parseInt(BG_id) % 4 == 0) {
                // Each branch also recolours the screen background, status bar and toolbar, so
                // these are set again each time a row is drawn. For example, BG_id "6" gives 6 % 4
                // = 2, the red set. A negative BG_id gives a negative remainder in Java, so no
                // branch matches and only the text and padding below apply.
                if (android_Version < Build.VERSION_CODES.JELLY_BEAN) {
                    linearLayout_gridtableLayout.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.blue_bg));
                    holder.tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.line_abc_blue));
                    getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary1));
                    toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary1));
                    toolbar.setTitleTextColor(getResources().getColor(R.color.white));
                } else {
                    linearLayout_gridtableLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.blue_bg));
                    linearLayout_gridtableLayout.setBackground(getResources().getDrawable(R.drawable.blue_bg));
                    holder.tv.setBackground(getResources().getDrawable(R.drawable.line_abc_blue));
                    getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary1));
                    toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary1));
                    toolbar.setTitleTextColor(getResources().getColor(R.color.white));
                }
            } else if (Integer.parseInt(BG_id) % 4 == 1) {
                if (android_Version < Build.VERSION_CODES.JELLY_BEAN) {
                    linearLayout_gridtableLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.yellow_bg));
                    holder.tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.line_abc_yellow));
                    getWindow().setStatusBarColor(getResources().getColor(R.color.line_orange));
                    toolbar.setBackgroundColor(getResources().getColor(R.color.line_orange));
                    toolbar.setTitleTextColor(getResources().getColor(R.color.white));
                } else {
                    linearLayout_gridtableLayout.setBackground(getResources().getDrawable(R.drawable.yellow_bg));
                    holder.tv.setBackground(getResources().getDrawable(R.drawable.line_abc_yellow));
                    getWindow().setStatusBarColor(getResources().getColor(R.color.line_orange));
                    toolbar.setBackgroundColor(getResources().getColor(R.color.line_orange));
                    toolbar.setTitleTextColor(getResources().getColor(R.color.white));
                }
            } else if (Integer.parseInt(BG_id) % 4 == 2) {
                if (android_Version < Build.VERSION_CODES.JELLY_BEAN) {
                    linearLayout_gridtableLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_bg));
                    holder.tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.line_abc_orange));
                    getWindow().setStatusBarColor(getResources().getColor(R.color.red_600));
                    toolbar.setBackgroundColor(getResources().getColor(R.color.red_600));
                    toolbar.setTitleTextColor(getResources().getColor(R.color.white));
                } else {
                    linearLayout_gridtableLayout.setBackground(getResources().getDrawable(R.drawable.red_bg));
                    holder.tv.setBackground(getResources().getDrawable(R.drawable.line_abc_orange));
                    getWindow().setStatusBarColor(getResources().getColor(R.color.red_600));
                    toolbar.setBackgroundColor(getResources().getColor(R.color.red_600));
                    toolbar.setTitleTextColor(getResources().getColor(R.color.white));
                }
            } else if (Integer.parseInt(BG_id) % 4 == 3) {
                if (android_Version < Build.VERSION_CODES.JELLY_BEAN) {
                    linearLayout_gridtableLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.purple_bg));
                    holder.tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.line_abc_purple));
                    getWindow().setStatusBarColor(getResources().getColor(R.color.purple));
                    toolbar.setBackgroundColor(getResources().getColor(R.color.purple));
                    toolbar.setTitleTextColor(getResources().getColor(R.color.white));
                } else {
                    linearLayout_gridtableLayout.setBackground(getResources().getDrawable(R.drawable.purple_bg));
                    holder.tv.setBackground(getResources().getDrawable(R.drawable.line_abc_purple));
                    getWindow().setStatusBarColor(getResources().getColor(R.color.purple));
                    toolbar.setBackgroundColor(getResources().getColor(R.color.purple));
                    toolbar.setTitleTextColor(getResources().getColor(R.color.white));
                }
            }

            holder.tv.setGravity(Gravity.CENTER_VERTICAL);
            // The padding values are raw pixels, not density-independent units.
            holder.tv.setPadding(35, 20, 30, 20);
            holder.tv.setText(names.get(position).toString());

            //---------------------------------//

            return rowView;
        }

        /**
         * A new Holder is created for each row in getView, and only its tv field is set there.
         */
        public class Holder {
            TextView tv, tv1;
            ImageView img;
        }

    }
}
