/*
 * Shows the courses under one parent course as a grid of coloured tiles and opens a topics screen
 * for the tile tapped. onCreate signs a request with a SHA-1 digest of a timestamped password,
 * wraps an auth block and a course block as JSON, Base64-encodes each into an "Auth=" and "Case="
 * query parameter and starts a background request. The task reads the reply's status and, on code
 * "1", fills two parallel lists of course ids and names that feed both the grid adapter and the
 * click handler. Fields written in onCreate depend on each other, so digest, then Auth_param, then
 * Case_param must be set in that order before the URL is built.
 */
package com.garvario.marine_e_learning;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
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
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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

public class Course_list_last extends AppCompatActivity {
    public static final String mypreferenceLogin = "myLoginprefType" ;
    private static final String Login_status = "Login_status_key";
    public String digest,username,timestamp,password,tstamp;
    public String SHAHash;
    public String response_code,response_msg;
    public String Auth_param,Case_param;
    public String Sha1_of_password;
    public String IPaddress;
    public String A_url;
    public String Auth_url;
    public String url,Case_url,url2;
    public String final_endode_auth,final_endode_case;
    public String shaprint;
    /**
     * Left at its default 0, which as Base64 flags equals DEFAULT, so encoded text is line-wrapped
     * and ends with a newline.
     */
    public static int NO_OPTIONS;
    String stream;
    JSONObject object,object1;
    String c_name,c_id;
    /**
     * cids and cnames are parallel: index i in each belongs to the same course; they are only ever
     * appended to.
     */
    ArrayList<String> cids = new ArrayList<String>();
    ArrayList<String> cnames = new ArrayList<String>();
    ImageAdapter gridViewAdapter1;
    GridView grid_course;
    SharedPreferences sharedpreferences;
    ConnectionDetector cd;
    String str_k_id,str_k_name,get_loginstatus;
    LinearLayout linearLayout;
    Toolbar toolbar;
    public String StrExcode,StrExdesc;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list_last);

        // The launching intent must carry "cid" and "cname" extras; a missing extras bundle throws
        // here.
        Bundle b = getIntent().getExtras();
        str_k_id = b.getString("cid");
        str_k_name = b.getString("cname");

        //*******TOOLBAR START*****//
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(str_k_name);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(R.drawable.back_arrow_white_32);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              finish();
            }
        });

        //********TOOLBAR END******//

        linearLayout = findViewById(R.id.linear_course);
        grid_course = findViewById(R.id.grid_course_last);
        cd = new ConnectionDetector(getApplicationContext());

        sharedpreferences = getSharedPreferences(mypreferenceLogin, Context.MODE_PRIVATE);
        // The login status is only read and printed; nothing below branches on it.
        get_loginstatus = sharedpreferences.getString(Login_status, " ");
        System.out.println("get_loginstatus=" + get_loginstatus);

        A_url = new Auth_Url().getAuthUrl();

        // Time stamp generator
        tstamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        username = "dgs_android_user";
        // The same timestamp string feeds both the hashed password and the timestamp field sent
        // with it, so the two always match.
        timestamp = tstamp;
        // The fixed prefix plus the current second's timestamp means the digest changes every
        // second.
        password = "API_PASSWORD" + tstamp;
        computeSHAHash(password);
        // shaprint comes from Base64 with default flags and ends in a newline; trimming and
        // stripping it keeps the newline out of the second encoding.
        Sha1_of_password=shaprint.trim();
        Sha1_of_password = Sha1_of_password.replaceAll("\\n", "");
        System.out.println("Sha1_of_password=" + Sha1_of_password);
        // The digest is the SHA-1 encoded twice: the 20 hash bytes become 28 Base64 characters,
        // and those 28 bytes become 40 characters here.
        byte[] encodeValue = Base64.encode(Sha1_of_password.getBytes(), Base64.DEFAULT);
        Log.d("TEST", "encodeValue = " + new String(encodeValue));
        digest =new String(encodeValue);
        digest = digest.replaceAll("\\n", "");

        // JSON_Auth reads digest, username, timestamp and IPaddress, so it has to run after they
        // are set.
        JSON_Auth();

        // Default flags wrap the encoded auth block every 76 characters; those newlines stay in
        // Auth_url until url2 is cleaned below.
        byte[] encodeValue_Auth = Base64.encode(Auth_param.getBytes(), Base64.DEFAULT);
        final_endode_auth = new String(encodeValue_Auth);
        Auth_url = "Auth=" + final_endode_auth;
        Auth_url = A_url + Auth_url;


        System.out.println("digest=" + digest);
        System.out.println("username=" + username);
        System.out.println("timestamp=" + timestamp);
        System.out.println("param=" + Auth_param);
        System.out.println("final_endode_auth=" + final_endode_auth);
        System.out.println("Auth_url=" + Auth_url);

        // When offline, Check_Internet is opened on top, and neither the request nor the grid
        // click listener is set up.
        if(!cd.isConnectingToInternet()){
            Intent intent = new Intent(getApplicationContext(), Check_Internet.class);
            startActivity(intent);
        }
        else {
            JSON_Course();
            byte[] encodeValue_Case = Base64.encode(Case_param.getBytes(), Base64.DEFAULT);
            final_endode_case = new String(encodeValue_Case);
            Case_url = "Case=" + final_endode_case;

            // The final URL has the shape A_url + "Auth=<base64>&Case=<base64>".
            url = Auth_url + "&" + Case_url;
            url2 = url.trim();
            // Strips the line breaks that default-flag Base64 inserted into both encoded
            // parameters.
            url2 = url2.replaceAll("\\n", "");
            url2 = url2.replaceAll(" ", "");
            System.out.println("courselist_url1---" + url2);

            new NewCourse_Async().execute(url2);

            grid_course.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    if (!cd.isConnectingToInternet()) {
                        Intent intent = new Intent(getApplicationContext(), Check_Internet.class);
                        startActivity(intent);
                    } else {
                        System.out.println("position---" + position);
                        parent.getItemAtPosition(position).toString();
                        // The adapter was built from these same lists, so the tapped position
                        // picks the matching id and name; until the request succeeds no adapter is
                        // set, so no tile can be tapped.
                        String course_id = cids.get(position);
                        String course_name = cnames.get(position);

                        System.out.println("auth_contactFragment1122-------" + course_id);
                        Intent intent = new Intent(Course_list_last.this, Topics_last.class);
                        intent.putExtra("lid", course_id);
                        // bid carries the tile index as text, not a course id.
                        intent.putExtra("bid", String.valueOf(position));
                        intent.putExtra("lname", course_name);
                        startActivity(intent);
                    }
                }});
        }
    }

    /**
     * Builds Case_param as {"exam_course" :{"course":"<cid>"}}; any exception is swallowed,
     * leaving Case_param unchanged.
     */
    private void JSON_Course() {

        try {
            JSONObject params = new JSONObject();
            params.put("course", str_k_id);

            String param_string = params.toString();
            Case_param = "{\"exam_course\" :" + param_string + "}";
            Case_param = Case_param.trim();
        } catch (Exception e) {
        }
    }
    /**
     * Adapter that renders each course name as a styled text tile, reading the activity's id and
     * name lists by position.
     */
    private class ImageAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        ArrayList ids, know;
        Context context;
        ArrayList names;
        /**
         * Stores the given list references rather than copies, so later additions to cids and
         * cnames show up in getCount.
         */
        public ImageAdapter(Course_list_last mainActivity, ArrayList<String> ids, ArrayList<String> names) {
            this.ids = ids;
            context = mainActivity;
            this.names = names;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public int getCount() {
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so scrolling
            // inflates rows again instead of reusing them.
            Holder holder_adap_for_time = new Holder();
            View rowView1;
            rowView1 = inflater.inflate(R.layout.ps_list_courselist,null);
            holder_adap_for_time.tv = rowView1.findViewById(R.id.txt_course);

            System.out.println("position-------" + position);
            int sdk = android.os.Build.VERSION.SDK_INT;
            System.out.println("sdk-------"+ sdk);
            System.out.println("sdk-------"+ names.get(position).toString());

            // Cycle through four backgrounds, using the pre-API 16 setter on old devices
            if (position % 4 == 0){
                if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                    holder_adap_for_time.tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.g1));
                }
                else {
                    holder_adap_for_time.tv.setBackground(getResources().getDrawable(R.drawable.g1));
                };
            } else if (position % 4 == 1) {
                if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                    holder_adap_for_time.tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.g2));
                }
                else {
                    holder_adap_for_time.tv.setBackground(getResources().getDrawable(R.drawable.g2));
                };
            } else if (position % 4 == 2) {
                if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                    holder_adap_for_time.tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.g3));
                }
                else {
                    holder_adap_for_time.tv.setBackground(getResources().getDrawable(R.drawable.g3));
                };
         } else if (position % 4 == 3) {
                if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                    holder_adap_for_time.tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.g4));
                }
                else {
                    holder_adap_for_time.tv.setBackground(getResources().getDrawable(R.drawable.g4));
                };
          }
            holder_adap_for_time.tv.setTextColor(Color.WHITE);
            holder_adap_for_time.tv.setTypeface(Typeface.DEFAULT_BOLD);
            holder_adap_for_time.tv.setGravity(Gravity.CENTER);
            holder_adap_for_time.tv.setText(names.get(position).toString());
            holder_adap_for_time.tv.setPadding(25,20,20,20);

            holder_adap_for_time.tv.setTextAppearance(R.style.AppTheme);
            return rowView1;

        }
        class Holder
        {
            LinearLayout ll;
            TextView tv,tv1;
            ImageView img;
        }
    }
    /**
     * Builds Auth_param as {"auth" :{"digest":…,"username":…,"timestamp":…,"remote_ip":…}};
     * JSONObject omits a key whose value is null, and any exception is swallowed.
     */
    void JSON_Auth()
    {
        try
        {
            JSONObject params = new JSONObject();
            params.put("digest",digest);
            params.put("username",username);
            params.put("timestamp",timestamp);
            params.put("remote_ip",IPaddress);
            String param_string = params.toString();
            Auth_param = "{\"auth\" :"+param_string+"}";
            Auth_param= Auth_param.trim();
            System.out.println("auth_contactFragment-------"+Auth_param);
        }
        catch (Exception e){}

    }


    /**
     * Encodes with NO_OPTIONS flags, which are default flags, so the result carries a trailing
     * newline that callers strip.
     */
    private static String toBase64(byte[] data) throws IOException {
        StringBuffer sb = new StringBuffer();
        sb.append(Base64.encodeToString(data, 0, data.length, NO_OPTIONS));
        return sb.toString();
    }

    /**
     * Hashes the ASCII bytes of the given text with SHA-1, Base64-encodes the 20-byte result and
     * leaves it in both SHAHash and shaprint, which onCreate then reads.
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
        // digest() returns the 20-byte hash and resets the MessageDigest.
        byte[] data = mdSha1.digest();
        try {
            SHAHash = toBase64(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        shaprint=SHAHash;
        System.out.println("shaprint=" + shaprint);
    }

    /**
     * Fetches the course list off the main thread, holding a non-cancelable progress dialog until
     * the reply is handled.
     */
    class NewCourse_Async extends AsyncTask<String, String, String> {

        ProgressDialog dialog;
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(Course_list_last.this);
            dialog.setMessage("Loading...");
            dialog.setIndeterminate(false);
            dialog.setCancelable(false);
            dialog.show();
        }
        String data;
        /**
         * Runs on a worker thread and writes response_code and response_msg into activity fields,
         * which onPostExecute then reads on the main thread.
         */
        protected String doInBackground(String... uri) {
            stream = null;
            {
                String url_select = uri[0];
                System.out.println("auth_contactFragment1122-------" + url_select);
                // Creating HTTP client object
                HTTPDataHandler hh = new HTTPDataHandler();
                // Making a request to url and getting response

                stream = hh.GetHTTPData(url_select);
                System.out.println("auth_contactFragment1122-------" + stream);

                try {
                    JSONObject object1 = new JSONObject(stream);
                    // Only the first element of the "Response" array is read for the status.
                    JSONArray array1 = object1.getJSONArray("Response");
                    JSONObject b=array1.getJSONObject(0);
                    response_code = b.getString("response_code");
                    response_msg =b.getString("response_msg");
                    System.out.println("auth_contactFragment11-------" + response_code);

                } catch (JSONException e) {
                    // On an unparseable reply the code keeps its earlier value and the message
                    // becomes the network error text, which the toast below shows when the code
                    // isn't "1".
                    response_msg = HTTPDataHandler.NETWORK_ERROR;
                    e.printStackTrace();
                }

            }
            return stream;
        }

        protected void onPostExecute(String result) {
            dialog.cancel();
            // Comparing from the literal side avoids a null response_code throwing.
            if ("1".equals(response_code))
            {
                try {
                    // The raw reply is parsed a second time for its "Result" array; an entry
                    // missing "id" or "course_name" throws and ends the loop, keeping the courses
                    // added before it.
                    JSONObject obj = new JSONObject(result);
                    JSONArray jarray = obj.getJSONArray("Result");
                    int i,j=0;
                    for(i=0;i<jarray.length();i++)
                    {
                        j++;
                        object = jarray.getJSONObject(i);
                        c_id = object.getString("id");
                        c_name = object.getString("course_name");
                        System.out.println("auth_contactFragment1131-------" + jarray.length());
                        System.out.println("auth_contactFragment1131-------" + j);
                        cids.add(c_id);
                        cnames.add(c_name);

                    }

                } catch (Exception e) {e.getMessage();}
                System.out.println("cnames1-------" + cids);
                System.out.println("cnames-------" + cnames);

                // The adapter is set even when no course was added, giving an empty grid.
                gridViewAdapter1 = new ImageAdapter(Course_list_last.this, cids,cnames);
                grid_course.setAdapter(gridViewAdapter1);

            }
            else
            {
                Toast.makeText(Course_list_last.this, response_msg, Toast.LENGTH_SHORT).show();
            }



        }

    }
    /**
     * Sizes the grid to show all rows at once by measuring one tile and multiplying its height by
     * a row count.
     */
    private void setDynamicHeight(GridView mGridView) {
        ListAdapter mGridViewAdapter = mGridView.getAdapter();
        if (mGridViewAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int items = mGridViewAdapter.getCount();
        int rows = 0;

        // Measuring with 0, 0 is MeasureSpec UNSPECIFIED, so the tile reports its natural height.
        View listItem = mGridViewAdapter.getView(0, null, mGridView);
        listItem.measure(0, 0);
        totalHeight = listItem.getMeasuredHeight();

        // Five items per row: scale the single row height by the row count
        float x = 1;
        // Integer division runs before the float assignment; for example 12 items give 12 / 5 = 2,
        // so rows = 3 and the height is three tiles tall, while 5 or fewer items keep a single
        // tile's height.
        if( items > 5 ){
            x = items/5;
            rows = (int) (x + 1);
            totalHeight *= rows;
        }

        ViewGroup.LayoutParams params = mGridView.getLayoutParams();
        params.height = totalHeight;
        mGridView.setLayoutParams(params);
    }

}
