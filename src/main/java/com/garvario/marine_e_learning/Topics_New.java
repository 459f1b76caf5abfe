/*
 * Shows a grid of courses for one lesson group and opens a topic list when a course is tapped. On
 * creation it builds a signed query. It hashes a time-stamped secret with SHA-1 and Base64-encodes
 * the hash twice to get a digest. It wraps digest, user and timestamp in an auth JSON, wraps the
 * lesson id in a case JSON, Base64-encodes both and appends them to the auth base URL. A
 * background task fetches that URL and checks the response code; on success it fills the shared id
 * and name lists that back both the grid adapter and the click handler. The adapter also colours
 * the whole screen from the group id passed in by the caller.
 */
package com.garvario.marine_e_learning;

import android.annotation.SuppressLint;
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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects the launch extras "lid", "lname" and "bid"; onCreate reads them from getExtras() with no
 * null check, so starting this screen without any extras throws there.
 */
public class Topics_New extends AppCompatActivity {

    /**
     * Flag passed to Base64.encodeToString in toBase64. Zero equals Base64.DEFAULT, which wraps
     * long output and ends it with a newline, so the hashed text is trimmed afterwards.
     */
    public static int NO_OPTIONS =0;

    public String url,IPaddress,A_url,Auth_param,Auth_url,final_endode_auth,final_endode_case,
            Case_param,Case_url,url2,StrExcode,StrExdesc,response_code,Sha1_of_password,digest,timestamp,password;
    public String tstamp;
    public String response_msg,username,SHAHash,shaprint;
    /**
     * str_Lid, str_Lname and BG_id come from the launch extras; Lesson_id, Lesson_name and object
     * are overwritten for each Result entry in onPostExecute.
     */
    String Lesson_id,Lesson_name,str_Lid,str_Lname,BG_id;
    String stream;
    JSONObject object;

    GridView grid_lesson;
    LinearLayout linearLayout_gridtableLayout;
    Toolbar toolbar;

    /**
     * Parallel lists: index i of Lids and Lnames describe the same course, and grid position i
     * maps to that index. They are filled only by the task's onPostExecute.
     */
    ArrayList<String> Lids = new ArrayList<String>();
    ArrayList<String> Lnames = new ArrayList<String>();

    /**
     * Checked before the fetch and again on each tap; when offline, the Check_Internet screen is
     * started instead.
     */
    ConnectionDetector cd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topics_new);

        toolbar = findViewById(R.id.toolbar);

        Bundle extras = getIntent().getExtras();

        str_Lid = extras.getString("lid");
        str_Lname = extras.getString("lname");
        BG_id = extras.getString("bid");

        System.out.println("str_Lid_tp_new-------" + str_Lid);


        toolbar.setTitle(str_Lname);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));


        toolbar.setNavigationIcon(R.drawable.back_arrow_white_32);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        grid_lesson = findViewById(R.id.grid);

        linearLayout_gridtableLayout = findViewById(R.id.linearLayout_gridtableLayout);

        cd = new ConnectionDetector(getApplicationContext());

        A_url = new Auth_Url().getAuthUrl();


        //Current local time as request timestamp
        @SuppressLint("SimpleDateFormat") DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The same formatted string is both appended to the secret before hashing and sent as the
        // timestamp, so the hash and the sent timestamp always match.
        tstamp =  df.format(new Date());


        username = "demo_user";
        timestamp = tstamp;
        password = "PASSWORD_PLACEHOLDER" +tstamp;

        // computeSHAHash returns nothing and leaves its result in shaprint, so shaprint must be
        // read only after this call.
        computeSHAHash(password);
        Sha1_of_password = shaprint;
        // SHA-1 gives 20 bytes, which Base64 turns into 28 characters plus the trailing newline
        // from flag 0. The trim and the newline removal leave just those 28 characters.
        Sha1_of_password = Sha1_of_password.trim();
        Sha1_of_password = Sha1_of_password.replaceAll("\\n", "");
        System.out.println("Sha1_of_password=" + Sha1_of_password);

        // The 28-character text is encoded again. 28 bytes make 10 three-byte groups (the last one
        // partial), so the digest is 40 characters with padding before its newline is dropped
        // below.
        byte[] data_encode = Base64.encode(Sha1_of_password.getBytes(), Base64.DEFAULT);
        String encodeValue = new String(data_encode);
        Log.d("TEST", "encodeValue = " +encodeValue);


        digest = encodeValue;
        // digest must be final before JSON_Auth runs, because that method copies this field into
        // the auth JSON.
        digest = digest.replaceAll("\\n", "");

        //Convert JSON to String

        JSON_Auth();

        //Convert String to Base 64

        byte[] data_encode_auth = Base64.encode(Auth_param.getBytes(), Base64.DEFAULT);
        // Encoded with DEFAULT flags, so final_endode_auth may hold line breaks; they are removed
        // only later, from url2.
        final_endode_auth = new String(data_encode_auth);

        //Make final Auth_URL

        Auth_url = "Auth=" + final_endode_auth;
        // A_url is joined directly to "Auth=<base64>" with no separator added between them.
        Auth_url = A_url + Auth_url;


        System.out.println("digest=" + digest);
        System.out.println("username=" + username);
        System.out.println("timestamp=" + timestamp);
        System.out.println("param=" + Auth_param);
        System.out.println("final_endode_auth=" + final_endode_auth);
        System.out.println("Auth_url=" + Auth_url);

        /*
		 * GET content Details..
		 * Make content_Details url from the parameter
		 *
		 * */

        // check if you are connected or not
        if (!cd.isConnectingToInternet()) {
            // When offline, neither the fetch nor the grid click listener is set up, so the grid
            // stays empty when the user returns.
            Intent intent = new Intent(getApplicationContext(), Check_Internet.class);
            startActivity(intent);
        }else{

            // Fills Case_param from str_Lid; it must run before the encoding below reads that
            // field.
            JSON_Topics_New();

            //Convert String to Base 64

            byte[] data_encode_Case = Base64.encode(Case_param.getBytes(), Base64.DEFAULT);
            final_endode_case = new String(data_encode_Case);

            //Make final Case_URL

            Case_url = "Case=" + final_endode_case;


            // The shape is A_url, then Auth=<base64>, then '&', then Case=<base64>.
            url = Auth_url + '&' + Case_url;
            url2 = url.trim();
            // Strips the newlines that Base64 DEFAULT inserts every 76 characters and at the end,
            // and then any spaces, because the URL is sent to HTTPDataHandler exactly as built.
            url2 = url2.replaceAll("\\n", "");
            url2= url2.replaceAll(" ", "");
            System.out.println("contentdetails_url---" + url2);


            //TO GET Content Details_content

            new NewTopics_detailsAsync().execute(url2);

            // Grid positions map one-to-one onto Lids and Lnames, because the adapter is built
            // from those same lists.
            grid_lesson.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                    // check if you are connected or not
                    if (!cd.isConnectingToInternet()) {
                        Intent intent = new Intent(getApplicationContext(), Check_Internet.class);
                        startActivity(intent);
                    }else{

                        // getItem returns the position itself, so str_select is only the index as
                        // an object.
                        String str_select = parent.getItemAtPosition(position).toString();
                        String ss_id = Lids.get(position);
                        String ss_lname = Lnames.get(position);

                        System.out.println("ss_id-------" + ss_id);
                        System.out.println("ss_lname-------" + ss_lname);

                        // The course id goes out under both Lid and TId, its name as Tname, and
                        // the group id is forwarded unchanged as bid.
                        Intent intent = new Intent(Topics_New.this, Topics_New_List.class);

                        intent.putExtra("Lid", ss_id);
                        intent.putExtra("TId",ss_id);
                        intent.putExtra("Tname", ss_lname);
                        intent.putExtra("bid", BG_id);

                        startActivity(intent);
                    }
                }
            });



        }


    }
    /**
     * Builds {"book_course": {"course": str_Lid}} as text wrapped by hand around a JSONObject. If
     * an exception occurs it is swallowed and Case_param keeps its earlier value.
     */
    private void JSON_Topics_New() {
        try {
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("course", str_Lid);

            Case_param = "{\"book_course\" :" + jsonObject2.toString() + "}";
            Case_param = Case_param.trim();
        } catch (Exception e) {

        }

    }
    /**
     * Puts digest, username, timestamp and remote_ip under an "auth" key, reading those fields as
     * they stand. It must therefore run after onCreate has set them. Exceptions are ignored,
     * leaving Auth_param unchanged.
     */
    void JSON_Auth() {

        try {

            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("digest", digest);

            jsonObject2.put("username", username);

            jsonObject2.put("timestamp", timestamp);

            jsonObject2.put("remote_ip", IPaddress);


            Auth_param = "{\"auth\" :" + jsonObject2.toString() + "}";
            Auth_param = Auth_param.trim();

            System.out.println("auth_contactFragment-------" + Auth_param);



        } catch (Exception e) {

        }

    }
    /**
     * The StringBuffer only wraps a single encodeToString result. With NO_OPTIONS the output ends
     * in a newline, which the caller strips.
     */
    private static String toBase64(byte[] data) throws java.io.IOException
    {
        StringBuffer sb = new StringBuffer();

        sb.append(Base64.encodeToString(
                data, 0, data.length,
                NO_OPTIONS));
        return sb.toString();
    }
    /**
     * Hashes the ASCII bytes of the argument with SHA-1 and stores the Base64 text in SHAHash,
     * then copies it to shaprint. The result reaches the caller through those fields, not through
     * a return value.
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
            SHAHash = toBase64(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        shaprint = SHAHash;
        System.out.println("shaprint="+shaprint);

    }
    /**
     * Runs the GET off the UI thread and passes results through activity fields: doInBackground
     * writes stream, response_code and response_msg, and onPostExecute reads them.
     */
    class NewTopics_detailsAsync extends AsyncTask<String, String, String> {

        ProgressDialog dialog;
        String data;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled by the user, so it blocks the screen until
            // onPostExecute dismisses it.
            dialog = new ProgressDialog(Topics_New.this);
            dialog.setMessage("Please wait..");
            dialog.setIndeterminate(false);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {

            stream = null;
            String p_url = urls[0];
            System.out.println("auth_contactFragment1122-------" + p_url);
            HTTPDataHandler hh = new HTTPDataHandler();
            stream = hh.GetHTTPData(p_url);

            System.out.println("auth_contactFragment1122-------" + stream);


            try {
                // Expects {"Response":[{"response_code","response_msg"}], "Result":[...]}. Only
                // the first Response entry is read.
                JSONObject reader = new JSONObject(stream);
                JSONArray response = reader.getJSONArray("Response");
                JSONObject responseObject = response.getJSONObject(0);

                response_code = responseObject.getString("response_code");
                response_msg = responseObject.getString("response_msg");


                System.out.println("auth_contactFragment11-------" + response_code);
            } catch (JSONException e) {
                // For a body that cannot be parsed, response_code keeps its earlier value (null on
                // the first run), so onPostExecute shows this message as a toast.
                response_msg = HTTPDataHandler.NETWORK_ERROR;
                e.printStackTrace();
            }

            return stream;

        }

        @Override
        protected void onPostExecute(String stream) {

            dialog.cancel();
            // Calling equals on the literal keeps a null response_code from throwing. Any code
            // other than "1" shows response_msg instead of the grid.
            if ("1".equals(response_code)) {
                try {
                    JSONObject reader_res = new JSONObject(stream);
                    JSONArray Result = reader_res.getJSONArray("Result");

                    // Each Result entry needs "id" and "course_name". A missing key throws and
                    // ends the loop, but the entries already added stay, and the adapter is still
                    // set with them.
                    for (int i = 0; i < Result.length(); i++) {

                        object = Result.getJSONObject(i);
                        Lesson_id = object.getString("id");
                        Lesson_name = object.getString("course_name");


                        Lids.add(Lesson_id);
                        Lnames .add(Lesson_name);

                    }

                } catch (Exception e) {
                    e.getMessage();
                }

                ImageAdapter adapter = new ImageAdapter(Topics_New.this, Lids, Lnames);
                grid_lesson.setAdapter(adapter);

            } else {

                Toast.makeText(getApplicationContext(), response_msg, Toast.LENGTH_SHORT).show();

            }


        }
    }
    /**
     * Builds one text cell per course from the shared lists; getItem and getItemId both just
     * return the position.
     */
    private class ImageAdapter extends BaseAdapter {
        public class Holder {
            TextView tv1;
            TextView tv;
            ImageView img;
        }

        ArrayList ids, names;
        Context context;
        private LayoutInflater inflater = null;


        public ImageAdapter(FragmentActivity mainActivity,
                            ArrayList<String> ids, ArrayList<String> names) {
            this.ids = ids;

            this.names = names;


            context = mainActivity;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {

            // The count comes from ids, so ids and names must have the same length, or getView
            // reads past the end of names.
            return ids.size();
        }

        @Override
        public Object getItem(int position) {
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

            // A new row is inflated on every call; convertView is not reused.
            rowView = inflater.inflate(R.layout.ps_list_time_new_topics, null);

            holder.tv = rowView.findViewById(R.id.txt_topics);

            int currentapiVersion = android.os.Build.VERSION.SDK_INT;


            // BG_id must be a decimal integer, or parseInt throws here. Its remainder mod 4 picks
            // the colour set; for example, 6 % 4 = 2 selects the red background, orange line and
            // red_600 bars. A negative id gives a negative remainder in Java, so no branch matches
            // and the colours stay as they were.
            int check_int = Integer.parseInt(BG_id);

            // Each branch restyles the activity-wide layout, the status bar and the toolbar as
            // well as the cell, so this runs again for every cell drawn.
            if(check_int % 4 ==0){
                // Below API 16 the older setBackgroundDrawable is used, because setBackground
                // exists only from that level.
                if (currentapiVersion < Build.VERSION_CODES.JELLY_BEAN){

                    linearLayout_gridtableLayout.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.blue_bg));
                    holder.tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.line_abc_blue));

                    getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary1));
                    toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary1));
                    toolbar.setTitleTextColor(getResources().getColor(R.color.white));

                }else{

                    linearLayout_gridtableLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.blue_bg));
                    linearLayout_gridtableLayout.setBackground(getResources().getDrawable(R.drawable.blue_bg));
                    holder.tv.setBackground(getResources().getDrawable(R.drawable.line_abc_blue));

                    getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary1));
                    toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary1));
                    toolbar.setTitleTextColor(getResources().getColor(R.color.white));

                }
            }else if (check_int % 4 ==1) {
                if (currentapiVersion < Build.VERSION_CODES.JELLY_BEAN){
                    linearLayout_gridtableLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.yellow_bg));
                    holder.tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.line_abc_yellow));

                    getWindow().setStatusBarColor(getResources().getColor(R.color.line_orange));
                    toolbar.setBackgroundColor(getResources().getColor(R.color.line_orange));
                    toolbar.setTitleTextColor(getResources().getColor(R.color.white));

                }else{

                    linearLayout_gridtableLayout.setBackground(getResources().getDrawable(R.drawable.yellow_bg));
                    holder.tv.setBackground(getResources().getDrawable(R.drawable.line_abc_yellow));

                    getWindow().setStatusBarColor(getResources().getColor(R.color.line_orange));
                    toolbar.setBackgroundColor(getResources().getColor(R.color.line_orange));
                    toolbar.setTitleTextColor(getResources().getColor(R.color.white));

                }
            }else if(check_int % 4 ==2){
                if (currentapiVersion < Build.VERSION_CODES.JELLY_BEAN){
                    linearLayout_gridtableLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_bg));
                    holder.tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.line_abc_orange));

                    getWindow().setStatusBarColor(getResources().getColor(R.color.red_600));
                    toolbar.setBackgroundColor(getResources().getColor(R.color.red_600));
                    toolbar.setTitleTextColor(getResources().getColor(R.color.white));

                }else{

                    linearLayout_gridtableLayout.setBackground(getResources().getDrawable(R.drawable.red_bg));
                    holder.tv.setBackground(getResources().getDrawable(R.drawable.line_abc_orange));

                    getWindow().setStatusBarColor(getResources().getColor(R.color.red_600));
                    toolbar.setBackgroundColor(getResources().getColor(R.color.red_600));
                    toolbar.setTitleTextColor(getResources().getColor(R.color.white));

                }
            }else if(check_int % 4 ==3){
                if (currentapiVersion < Build.VERSION_CODES.JELLY_BEAN){
                    linearLayout_gridtableLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.purple_bg));
                    holder.tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.line_abc_purple));

                    getWindow().setStatusBarColor(getResources().getColor(R.color.purple));
                    toolbar.setBackgroundColor(getResources().getColor(R.color.purple));
                    toolbar.setTitleTextColor(getResources().getColor(R.color.white));

                }else{

                    linearLayout_gridtableLayout.setBackground(getResources().getDrawable(R.drawable.purple_bg));
                    holder.tv.setBackground(getResources().getDrawable(R.drawable.line_abc_purple));

                    getWindow().setStatusBarColor(getResources().getColor(R.color.purple));
                    toolbar.setBackgroundColor(getResources().getColor(R.color.purple));
                    toolbar.setTitleTextColor(getResources().getColor(R.color.white));

                }
            }


            holder.tv.setGravity(Gravity.CENTER_VERTICAL);
            // These padding values are raw pixels, not dp, so the spacing changes with screen
            // density.
            holder.tv.setPadding(35,20,30,20);
            // names is a raw ArrayList, so the element is an Object and needs toString to become
            // the cell text.
            holder.tv.setText(names.get(position).toString());
            return rowView;
        }
    }

}
