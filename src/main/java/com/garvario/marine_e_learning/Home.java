/*
 * Builds the home screen: a grid of knowledge groups, a topic search box with a suggestion list, a
 * share button, and login-gated shortcuts to a notice board and a live session. When the view is
 * created it computes a time-based SHA-1 digest, wraps it in an "auth" JSON block and
 * Base64-encodes that into Auth_url. Each request then adds a Base64-encoded "Case" JSON block
 * built into the shared Case_param field, and an AsyncTask fetches the URL off the main thread.
 * The course task fills cids/cnames for the grid adapter. The autocomplete task fills Seekers,
 * spinnerMap and keywordMap, which the list click handler reads to open a topic.
 */
package com.garvario.marine_e_learning;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home extends Fragment {

    GridView grid_list;
    String[] imageIDs =
            {
                    "Fire Prevention and Fire Fighting",
                    "personal safety & Social Responsibilities",
                    "Personal Survival Techniques",
                    "Elementary First Aid",
            };
    ImageAdapter gridViewAdapter;
    /**
     * Fragment-level response fields, written by Profile_detailsAsync; the course and autocomplete
     * tasks declare their own fields of the same names, which hide these.
     */
    public String response_code, response_msg, stream;
    /**
     * Pieces of request URLs: Auth_url is built once per onCreateView, while Case_param, Case_url,
     * url and url2 are rebuilt before every request and overwritten by the next one.
     */
    public String A_url, url2,url,Auth_url, Auth_param,Case_param,Case_url,final_endode_auth,final_endode_case,
            timestamp, password, username, digest;
    public String SHAHash;
    public String Sha1_of_password, shaprint, tstamp, IPaddress;
    JSONObject object,object1;
    String c_id,c_name,sc_id,sc_name,get_loginstatus,get_Profile_name,regId,regId2;
    /**
     * cids and cnames are parallel lists: index i of each describes the same grid cell, and
     * ImageAdapter reads these same list objects.
     */
    ArrayList<String> cids=new ArrayList<>();
    ArrayList<String> cnames = new ArrayList<>();
    ArrayList<String> know = new ArrayList<>();
    LinearLayout linearLayout_gridtableLayout;
    ImageView imgLiveVideo, imgNoticeBoard;

    RelativeLayout linear_share;
    ConnectionDetector cd;

    EditText auto_text;
    String str_auto_text,str_id,str_text,str_course,str_name;
    ArrayAdapter<String> adapter1;
    ListView from_listView;
    ArrayList<String> Seekers = new ArrayList<String>();
    /**
     * spinnerMap maps a suggestion's topic text to its id, and keywordMap maps that id to its
     * course, so a clicked row resolves text → id → course.
     */
    HashMap<String, String> spinnerMap = new HashMap<String, String>();
    HashMap<String, String> keywordMap = new HashMap<String, String>();
    Map<String, String> hm = new HashMap<String, String>();
    /**
     * hs removes duplicate suggestion texts and is cleared at the start of each autocomplete
     * result.
     */
    Set<String> hs = new HashSet<String>();
    TextView login_name;
    //preferences for login
    SharedPreferences sharedpreferences;
    public static final String mypreferenceLogin = "myLoginprefType";
    private static final String Login_status = "Login_status_key";
    private static final String cur_profilename = "cur_profilename_key";

    public static final String cur_userid = "cur_userid_key";
    public static final String cur_username = "cur_username_key";
    public static final String cur_password = "cur_password_key";
    public static final String cur_userCode = "cur_user_code";
    private static final String cur_fname = "cur_first_Name_key";
    private static final String cur_emailId = "cur_emailId_key";
    private static final String cur_mobile_no = "cur_mobile_no";

    private static final String cur_user_walletPoint = "cur_user_walletPoint";
    private static final String cus_address = "cus_address_key";
    private static final String customer_code = "customer_code_key";
    public static final String customer_lattitude = "customer_lattitude_key";
    public static final String customer_longitude = "customer_longitude_key";
    public static final String cur_country = "cur_country_key";
    public static final String cur_state = "cur_state_key";
    public static final String cur_city = "cur_city_key";
    String keyword_val,key_typeval,keyId_val;
    /**
     * Passed as the flags of Base64.encodeToString; 0 is the value of Base64.DEFAULT, so output is
     * line-wrapped and ends in a newline.
     */
    public static int NO_OPTIONS = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_home1, container, false);

        // JSON Part for Auth-Start
        A_url = new Auth_Url().getAuthUrl();

        // Compute the timespamp
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Local time as "yyyy-MM-dd HH:mm:ss"; the same string is sent as timestamp and appended
        // to the hashed password, so the digest differs for each second.
        tstamp = dateFormat.format(new Date());
        username = "dgs_android_user";
        timestamp = tstamp;
        // compute the password
        password = "YOUR_API_PASSWORD" + tstamp;

        // computeSHAHash returns nothing and leaves its result in shaprint, so shaprint has to be
        // read after this call.
        computeSHAHash(password);
        Sha1_of_password = shaprint;
        // trim last and first space
        Sha1_of_password = Sha1_of_password.trim();
        // toBase64 uses DEFAULT flags, which end the text with a newline; trim and this replaceAll
        // remove it before the string is encoded again.
        Sha1_of_password = Sha1_of_password.replaceAll("\\n", "");
        System.out.println("Sha1_of_password=" + Sha1_of_password);
        // Base64 part for digest
        byte[] bytes = Sha1_of_password.getBytes();
        // The hash is Base64-encoded twice: 20 SHA-1 bytes become 28 characters, and those 28
        // bytes become a 40-character digest ending in "==" once the newline is removed on the
        // next line but one.
        byte[] encodedBytes = Base64.encode(bytes, Base64.DEFAULT);
        String encodedName_again = new String(encodedBytes);
        Log.d("TEST", "encodeValue = " + encodedName_again);
        digest = "" + encodedName_again;
        digest = digest.replaceAll("\\n", "");

        // JSON Part for Auth-conversion
        JSON_Auth();

        // JSON_Auth, called just above, reads digest, username and timestamp, so it must come
        // after they are set. DEFAULT encoding inserts a newline every 76 output characters, and
        // these newlines stay in Auth_url until url2 is cleaned before each request.
        byte[] bytes_url = Auth_param.getBytes();
        byte[] encodedBytes_url = Base64.encode(bytes_url, Base64.DEFAULT);
        String encodedName1_url = new String(encodedBytes_url);

        // Thats is the part of the JSON
        final_endode_auth=encodedName1_url;
        Auth_url = "Auth=" + final_endode_auth;
        // A_url is joined directly to "Auth=…" with no separator added here.
        Auth_url = A_url + Auth_url;
        System.out.println("digest=" + digest);
        System.out.println("username=" + username);
        System.out.println("timestamp=" + timestamp);
        System.out.println("param=" + Auth_param);
        System.out.println("final_endode_auth=" + final_endode_auth);
        System.out.println("Auth_url=" + Auth_url);

        sharedpreferences = getActivity().getSharedPreferences(mypreferenceLogin, Context.MODE_PRIVATE);
        // Login_status defaults to "0" when absent; the greeting and both login gates compare only
        // against "0", so any other stored value counts as logged in.
        get_loginstatus = sharedpreferences.getString(Login_status, "0");
        get_Profile_name = sharedpreferences.getString(cur_profilename, " ");

        System.out.println("get_loginstatus="+get_loginstatus);
        System.out.println("get_Profile_name="+get_Profile_name);

        grid_list = rootView.findViewById(R.id.grid);
        linear_share = rootView.findViewById(R.id.linear_share);

        auto_text = rootView.findViewById(R.id.auto_text);
        from_listView = rootView.findViewById(R.id.from_listView);
        login_name = rootView.findViewById(R.id.login_name);



        linearLayout_gridtableLayout = rootView.findViewById(R.id.linearLayout_gridtableLayout);
        imgLiveVideo = rootView.findViewById(R.id.img_live_video);
        imgNoticeBoard = rootView.findViewById(R.id.img_notice_board);
        cd = new ConnectionDetector(getActivity());
        // Reads device identifiers into regId and regId2 before any request is built; regId2 is
        // the device_token JSON_Myprofile sends.
        displayFirebaseRegId();
        if(!get_loginstatus.equals("0")) {

            login_name.setText("Hi, "+get_Profile_name);
        }
        else
            login_name.setText("Hi, "+"User");
        // When offline, only Check_Internet is started: no course request is sent and none of the
        // click or text listeners below are installed.
        if (!cd.isConnectingToInternet()) {
            Intent i = new Intent(getActivity(), Check_Internet.class);
            startActivity(i);

        } else {
            // Sets Case_param to {"course_group" :{}}; the encoding right after reads Case_param,
            // so this call has to come first.
            JSON_Course();

            byte[] bytes_url2 = Case_param.getBytes();
            byte[] encodedBytes_url2 = Base64.encode(bytes_url2, Base64.DEFAULT);
            String encodedName1_url2 = new String(encodedBytes_url2);

            // Thats is the part of the JSON
            final_endode_case = encodedName1_url2;
            Case_url = "Case=" + final_endode_case;
            url = Auth_url + "&" + Case_url;
            url2 = url.trim();
            // Removes the trailing newline and the 76-character line breaks that Base64.DEFAULT
            // put into both encoded blocks, plus any spaces, so the URL is a single unbroken line.
            url2 = url2.replaceAll("\\n", "");

            url2 = url2.replaceAll(" ", "");

            System.out.println("courselist_url---" + url2);
            // Runs the course request off the main thread; the grid is filled only in
            // onPostExecute.
            new NewCourse_Async().execute(url2);


            from_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    from_listView.setVisibility(View.GONE);
                    str_auto_text = parent.getItemAtPosition(position).toString();

                    // A suggestion row holds only its text, so the id comes from spinnerMap and
                    // the course from keywordMap; either lookup gives null if the maps lack the
                    // entry.
                    String str_auto_text1 = spinnerMap.get(str_auto_text);
                    String str_auto_text2 = keywordMap.get(str_auto_text1);

                    System.out.println("str_auto_text---" + str_auto_text);
                    System.out.println("str_auto_text1---" + str_auto_text1);
                    System.out.println("str_auto_text1---" + str_auto_text2);

                    Intent pb = new Intent(getActivity(), Content.class);
                    // Content receives the course as "Lid", the topic id as "TId" and the visible
                    // text as "Tname".
                    pb.putExtra("Lid", str_auto_text2);
                    pb.putExtra("TId", str_auto_text1);
                    pb.putExtra("Tname", str_auto_text);
                    startActivity(pb);
                }
            });
            // Android calls both onTextChanged and afterTextChanged for each edit, so every
            // keystroke builds the Autocomplete case twice and starts two identical requests.
            auto_text.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {


                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Reads the whole current text rather than the changed slice, because
                    // JSON_autocomplete takes its search term from str_auto_text.
                    str_auto_text = auto_text.getText().toString();

                    from_listView.setVisibility(View.VISIBLE);

                    System.out.println("autocompletelist_url---" + str_auto_text);
                    // Replaces Case_param, so the encoding below sends {"Autocomplete" :{"search":
                    // …}} instead of the course case.
                    JSON_autocomplete();

                    byte[] bytes_url2 = Case_param.getBytes();
                    byte[] encodedBytes_url2 = Base64.encode(bytes_url2, Base64.DEFAULT);
                    String encodedName1_url2 = new String(encodedBytes_url2);

                    // Thats is the part of the JSON
                    final_endode_case = encodedName1_url2;
                    Case_url = "Case=" + final_endode_case;
                    url = Auth_url + "&" + Case_url;
                    url2 = url.trim();
                    url2 = url2.replaceAll("\\n", "");

                    url2 = url2.replaceAll(" ", "");

                    System.out.println("auto_complete_list_url---" + url2);
                    new NewAutocomplte_Async().execute(url2);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Shows the suggestion list again; a list click hides it until the next edit.
                    from_listView.setVisibility(View.VISIBLE);
                    str_auto_text = auto_text.getText().toString();

                    System.out.println("auto_complete_list_url---" + str_auto_text);
                    JSON_autocomplete();
                    byte[] bytes_url2 = Case_param.getBytes();
                    byte[] encodedBytes_url2 = Base64.encode(bytes_url2, Base64.DEFAULT);
                    String encodedName1_url2 = new String(encodedBytes_url2);

                    // Thats is the part of the JSON
                    final_endode_case = encodedName1_url2;
                    Case_url = "Case=" + final_endode_case;
                    url = Auth_url + "&" + Case_url;
                    url2 = url.trim();
                    url2 = url2.replaceAll("\\n", "");

                    url2 = url2.replaceAll(" ", "");

                    System.out.println("autocompletelist_url---" + url2);
                    new NewAutocomplte_Async().execute(url2);
                }


            });

            // Sends the app's download text through ACTION_SEND, letting the system show its
            // chooser of apps that accept plain text.
            linear_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent sharingIntent = new Intent();
                    sharingIntent.setAction(Intent.ACTION_SEND);
                    String shareBody = "Download the Maritime knowledge app by using the link :https://play.google.com/store/apps/details?id=com.garvario.marine_e_learning&hl=en";

                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    sharingIntent.setType("text/plain");
                    startActivity(sharingIntent);

                }

            });

            imgNoticeBoard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // get_loginstatus was read once in onCreateView, so a login made after the
                    // view was created is not seen here until the view is rebuilt.
                    if (!cd.isConnectingToInternet()) {
                        Intent i = new Intent(getActivity(), Check_Internet.class);
                        startActivity(i);
                    } else {
                        if(!get_loginstatus.equals("0")) {
                            Intent myintent = new Intent(getActivity(), Gallery.class);
                            startActivity(myintent);
                        }else{
                            // A "0" status shows the dialog whose OK button opens LoginActivity.
                            showAlertDialog(getActivity(), "", "Kindly login to watch Vacancy Notice Board", true);
                        }
                    }

                }});
            imgLiveVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!cd.isConnectingToInternet()) {
                        Intent i = new Intent(getActivity(), Check_Internet.class);
                        startActivity(i);
                    } else {
                        if(!get_loginstatus.equals("0")) {
                            Intent myintent = new Intent(getActivity(), Live_session.class);
                            startActivity(myintent);
                        }else{
                            showAlertDialog(getActivity(), "", "Kindly login to watch Live session", true);
                        }
                    }

                }});


            grid_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {

                    if (!cd.isConnectingToInternet()) {
                        Intent i = new Intent(getActivity(), Check_Internet.class);
                        startActivity(i);
                    } else {

                        // The position indexes straight into cids/cnames, which hold the server
                        // groups followed by the two appended entries "77" and "15".
                        String str_id = cids.get(position);
                        String str_name = cnames.get(position);

                        // Any entry whose id is "77" or "15", including one sent by the server,
                        // opens Course_list_last; "77" becomes cid "1" and "15" becomes cid "2".
                        if (str_id.equals("77")) {//engineering, nutical for new viedo
                            Intent pb = new Intent(getActivity(), Course_list_last.class);
                            pb.putExtra("cid", "1");
                            pb.putExtra("cname", str_name);

                            startActivity(pb);
                        }
                        else if (str_id.equals("15")) {//engineering, nutical for new viedo
                            Intent pb = new Intent(getActivity(), Course_list_last.class);
                            pb.putExtra("cid", "2");
                            pb.putExtra("cname", str_name);

                            startActivity(pb);
                        }

                        else{
                            System.out.println("id-------" + str_id);
                            System.out.println("id1-------" + str_name);
                            // Other groups open Topics_New with the server id as "lid" and the
                            // grid position, as a string, as "bid".
                            Intent pb = new Intent(getActivity(), Topics_New.class);
                            pb.putExtra("lid", str_id);
                            pb.putExtra("lname", str_name);
                            pb.putExtra("bid", String.valueOf(position));

                            startActivity(pb);


                        }

                    }
                }
            });
        }


        return rootView;
    }
    /**
     * regId comes from the "ah_firebase" preferences and is null when never stored; regId2 is the
     * device's ANDROID_ID from Settings.Secure.
     */
    private void displayFirebaseRegId() {
        SharedPreferences pref = getActivity().getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        regId = pref.getString("regId", null);
        System.out.println("regId=" + regId);

        regId2 = Settings.Secure.getString(getActivity().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        System.out.println("regId1=: " + regId2);
    }

    // builds the request for the profile data
    private void JSON_Myprofile(){
        // Wraps the device token as {"myprofile" :{"device_token": …}} in Case_param; when regId2
        // is null, JSONObject.put drops the key and the inner object is empty.
        try {
            JSONObject jparam = new JSONObject();
            jparam.put("device_token", regId2);
            Case_param = "{\"myprofile\" :" +jparam.toString()+ "}";
            Case_param = Case_param.trim();

        }  catch (Exception e) {

        }

    }
    private void JSON_autocomplete(){
        // Puts the current search text into Case_param as {"Autocomplete" :{"search": …}}; an
        // empty box sends an empty string.
        try {
            JSONObject jparam = new JSONObject();
            jparam.put("search",str_auto_text);
            Case_param = "{\"Autocomplete\" :" +jparam.toString()+ "}";
            Case_param = Case_param.trim();

        }  catch (Exception e) {

        }

    }

    private void JSON_Course(){
        // The course case carries no parameters, only an empty inner object.
        try {
            JSONObject jparam = new JSONObject();
            Case_param = "{\"course_group\" :" +jparam.toString()+ "}";
            Case_param = Case_param.trim();

        }  catch (Exception e) {

        }

    }

    //Asynctask for knowledge group
    class NewCourse_Async extends AsyncTask<String, String, String> {
        /**
         * Modal, non-cancelable dialog shown from onPreExecute until onPostExecute cancels it,
         * blocking the screen while the course list loads.
         */
        ProgressDialog dialog;
        String data ;
        // this request's own answer, which another request can't overwrite
        String response_code, response_msg;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("wait loading..");
            dialog.setIndeterminate(false);
            dialog.setCancelable(false);
            dialog.show();
        }
        @Override
        protected String doInBackground(String... param) {

            // stream is a fragment field shared with the other tasks; onPostExecute parses the
            // value this method returns, which arrives as its parameter.
            stream = null;
            String urlString = param[0];
            System.out.println("auth_contactFragment1122-------" + urlString);
            HTTPDataHandler hh = new HTTPDataHandler();
            stream = hh.GetHTTPData(urlString);
            System.out.println("auth_contactFragment1122-------" + stream);

            try {
                // The status is read from the first object of the "Response" array; a body that is
                // not JSON, lacks the array or lacks either key throws JSONException.
                JSONObject obj1 = new JSONObject(stream);
                JSONArray Response = obj1.getJSONArray("Response");
                JSONObject object1 = Response.getJSONObject(0);
                response_code = object1.getString("response_code");
                response_msg = object1.getString("response_msg");
                System.out.println("auth_contactFragment11-------" + response_code);

            } catch (JSONException e) {
                // Parsing failures leave response_code null, so onPostExecute takes the else
                // branch and shows this network error text.
                response_msg = HTTPDataHandler.NETWORK_ERROR;
                e.printStackTrace();
            }

            return stream;
        }

        @Override
        protected void onPostExecute(String stream) {
            // Returns before touching the dialog or views once the fragment is detached.
            if (getActivity() == null) return;
            dialog.cancel();
            if("1".equals(response_code))
            {
                // Cleared before refilling, so a repeated load does not append a second copy of
                // the groups.
                cids.clear();
                cnames.clear();
                try {
                    JSONObject json = new JSONObject(stream);
                    JSONArray Result = json.getJSONArray("Result");
                    // Groups sit in the first inner array of "Result"; each object gives
                    // "knowledge" as the id and "knowledgegroup" as the label.
                    JSONArray Result1 = Result.getJSONArray(0);
                    for (int i = 0; i < Result1.length(); i++) {
                        object = Result1.getJSONObject(i);
                        c_id = object.getString("knowledge");
                        System.out.println("auth_contactFragment1131-------" + c_id);
                        c_name = object.getString("knowledgegroup");
                        System.out.println("auth_contactFragment1131-------" + c_id);
                        cids.add(c_id);
                        cnames.add(c_name);

                        // The two fixed exam entries are appended only after the last server
                        // entry, so an empty Result array adds neither of them.
                        if(i==Result1.length()-1)
                        {
                            cids.add("77");
                            cnames.add("Engineering Examination Knowledge");
                            cids.add("15");
                            cnames.add("Nautical Examination Knowledge");

                        }

                    }



                } catch (Exception e) {
                    String msg = e.getMessage();
                }

                //Gridview Adapter class object creation
                System.out.println("cc-------" + know.toString());
                // The adapter is handed the same cids/cnames list objects that were just filled.
                gridViewAdapter = new ImageAdapter(getActivity(),cids,cnames);

                ListAdapter listAdapter = gridViewAdapter;
                int items = listAdapter.getCount();
                if (items > 0) {
                    View listItem = listAdapter.getView(0, null, grid_list);
                    listItem.measure(0, 0);
                    int rows = (items / 5);
                    int h = listItem.getMeasuredHeight();
                    if (items > 5)
                        h = h * (rows + 1);
                }
                ViewGroup.LayoutParams params = grid_list.getLayoutParams();

                // The applied height is items × 220 pixels: 4 server groups plus the 2 appended
                // entries give 6 × 220 = 1320. The LayoutParams object taken from grid_list is the
                // one given to linearLayout_gridtableLayout.
                params.height = items * 220;
                linearLayout_gridtableLayout.setLayoutParams(params);

                grid_list.setAdapter(gridViewAdapter);



            }
            else {

                // Shows the server's response_msg, or the network error text set in
                // doInBackground.
                Toast.makeText(getActivity(), response_msg, Toast.LENGTH_SHORT).show();

            }
        }
    }





    // Grid view adapter
    private class ImageAdapter extends BaseAdapter {
        /**
         * The adapter keeps the lists it is given, so a later change to cids/cnames changes what
         * the grid shows once it redraws.
         */
        Context context;
        ArrayList ids;
        ArrayList know ;
        ArrayList names;
        private LayoutInflater inflater = null;
        public ImageAdapter(FragmentActivity mainActivity,ArrayList<String> ids, ArrayList<String> names) {

            this.ids=ids;
            context=mainActivity;
            this.names=names;
            inflater = (LayoutInflater)context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            return ids.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem returns the position, not the label; labels are read from names in getView.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public View getView(int p, View convertView, ViewGroup parent) {
            Holder holder = new Holder();
            View rowView;
            // A new cell is inflated on every call; convertView is not reused.
            rowView = inflater.inflate(R.layout.ps_list_time_new, null);

            holder.tv=rowView.findViewById(R.id.txt_time);
            holder.ll=rowView.findViewById(R.id.ll);
            System.out.println("position-------"+p);
            int sdk= Build.VERSION.SDK_INT;
            System.out.println("sdk-------"+sdk);
            // The cell's text is cnames at p, shown in bold black, centred, with extra padding on
            // the left.
            holder.tv.setText(names.get(p).toString());
            int s=p%4;

            holder.tv.setTextColor(Color.BLACK);
            holder.tv.setTypeface(Typeface.DEFAULT_BOLD);
            holder.tv.setGravity(Gravity.CENTER);
            holder.tv.setPadding(25,20,20,20);
            holder.tv.setTextAppearance(R.style.AppTheme);

            return rowView;
        }

        class Holder
        {
            TextView tv;
            TextView tv1;
            LinearLayout ll;
            ImageView img;
        }


    }

    // grid view dynamic set height
    private void setDynamicHeight(GridView mGridView) {
        // Exits early when the grid has no adapter; otherwise it measures the first cell to
        // estimate the height.
        ListAdapter gridViewAdapter = mGridView.getAdapter();
        if (gridViewAdapter == null) {
            return;
        }

        int items = gridViewAdapter.getCount();

        View listItem = gridViewAdapter.getView(0, null, mGridView);
        listItem.measure(0, 0);
        int totalHeight = listItem.getMeasuredHeight();

        if( items > 5 ){
            // Assumes five cells per row: 12 items give 12 / 5 = 2 in integer division, plus 1, so
            // three rows of the first cell's height. Five or fewer keep a single row.
            totalHeight *= (int) (items / 5 + 1.0F);
        }

        ViewGroup.LayoutParams params = mGridView.getLayoutParams();
        params.height = totalHeight;
        mGridView.setLayoutParams(params);
    }

    public void showAlertDialog(Context context, String title, String message,
                                Boolean status) {
        // The dialog is built on getActivity() with MyDialogTheme; the context and status
        // parameters are not read here.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);

        builder.setTitle(title);

        //Setting message manually and performing action on button click
        builder.setMessage(message)

                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {

                        // OK opens LoginActivity. The builder sets no negative button.
                        Intent i = new Intent(getActivity(), LoginActivity.class);
                        startActivity(i);
                    }
                });

        builder.show();

    }


    void JSON_Auth() {
        try {
            // Reads the digest, username, timestamp and IPaddress fields, so the hash and
            // timestamp must be set before this runs. Exceptions are swallowed, which leaves
            // Auth_param unchanged.
            JSONObject jparam1 = new JSONObject();

            jparam1.put("digest", digest);
            jparam1.put("username", username);
            jparam1.put("timestamp", timestamp);
            // When IPaddress is null, JSONObject.put removes the key, so remote_ip is then left
            // out of the auth block.
            jparam1.put("remote_ip", IPaddress);

            Auth_param = "{\"auth\" :" + jparam1.toString() + "}";
            Auth_param = Auth_param.trim();
            System.out.println("auth_contactFragment-------" + Auth_param);

        } catch (Exception e) {

        }
    }


    /**
     * Encodes with flags 0 (Base64.DEFAULT), which adds a newline at the end and after every 76
     * characters; callers strip these.
     */
    private static String toBase64(byte[] data) throws java.io.IOException {
        StringBuffer sb = new StringBuffer();
        String base64 = null;

        base64 = Base64.encodeToString(data, 0, data.length, NO_OPTIONS);

        sb.append(base64);

        return sb.toString();



    }

    /**
     * Hashes the ASCII bytes of the given text with SHA-1, Base64-encodes the 20-byte result, and
     * stores it in both SHAHash and shaprint instead of returning it.
     */
    public void computeSHAHash(String password) {

        MessageDigest mdSha1 = null;
        try {
            mdSha1 = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e1) {
            Log.e("myapp", "Error initializing SHA1 message digest");
        }
        try {
            // In ASCII, characters outside that range become '?' before hashing.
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

    // autocomplete search
    class NewAutocomplte_Async extends AsyncTask<String, String, String> {
        /**
         * Unlike the course task, this task shows no progress dialog, so typing is not blocked
         * while suggestions load.
         */
        ProgressDialog dialog;
        String data;
        // this request's own answer, which another request can't overwrite
        String response_code, response_msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... param) {

            stream = null;
            String urlString = param[0];
            System.out.println("auth_contactFragment1122-------" + urlString);
            HTTPDataHandler hh = new HTTPDataHandler();
            stream = hh.GetHTTPData(urlString);
            System.out.println("auth_contactFragment1122-------" + stream);

            try {
                JSONObject obj1 = new JSONObject(stream);
                JSONArray Response = obj1.getJSONArray("Response");
                JSONObject object1 = Response.getJSONObject(0);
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
        protected void onPostExecute(String stream) {
            if (getActivity() == null) return;
            // Suggestions are cleared before the status check, so an error reply leaves an empty
            // list and then shows a toast. keywordMap and hm are not cleared and keep ids from
            // earlier searches.
            Seekers.clear();
            spinnerMap.clear();
            hs.clear();
            if ("1".equals(response_code)) {
                try {

                    JSONObject json = new JSONObject(stream);
                    // Results come from the "topic" array, not "Result"; each item needs "id",
                    // "topic" and "course".
                    JSONArray Result = json.getJSONArray("topic");
                    System.out.println("autocomplte-------" + Result.toString());
                    for (int i = 0; i < Result.length(); i++) {
                        object = Result.getJSONObject(i);
                        str_id = object.getString("id");
                        str_text = object.getString("topic");
                        str_course = object.getString("course");

                        System.out.println("autocomplte1221-------" + str_id);
                        System.out.println("autocomplte22-------" + str_text);

                        // A topic text that appears twice maps to the id of its last occurrence in
                        // both spinnerMap and hm.
                        spinnerMap.put(str_text, str_id);
                        hm.put(str_text, str_id);
                        keywordMap.put(str_id, str_course);

                        Seekers.add(str_text);

                        // Passing the list through hs drops repeated texts, so the list follows
                        // HashSet order rather than server order.
                        hs.addAll(Seekers);
                        Seekers.clear();
                        Seekers.addAll(hs);
                    }
                } catch (Exception e) {
                    String msg = e.getMessage();
                }

                // Each row shows the topic text inside text_getautotext of the autocomplete
                // layout.
                adapter1 = new ArrayAdapter<String>(getActivity(), R.layout.autocomplete, R.id.text_getautotext, Seekers);
                adapter1.setNotifyOnChange(true);
                from_listView.setAdapter(adapter1);

            } else {

                Toast.makeText(getActivity(), response_msg, Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Fetches profile data and records the result under Login_status; its response fields are the
     * fragment's own, shared with no other task.
     */
    class Profile_detailsAsync extends AsyncTask<String, String, String> {
        ProgressDialog dialog;
        String data;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected String doInBackground(String... param) {

            stream = null;
            String urlString = param[0];
            System.out.println("auth_contactFragment1122-------" + urlString);
            HTTPDataHandler hh = new HTTPDataHandler();
            stream = hh.GetHTTPData(urlString);
            System.out.println("auth_contactFragment1122-------" + stream);

            try {
                JSONObject obj1 = new JSONObject(stream);
                JSONArray Response = obj1.getJSONArray("Response");
                JSONObject object1 = Response.getJSONObject(0);
                // These assignments write the fragment-level response_code and response_msg.
                response_code = object1.getString("response_code");
                response_msg = object1.getString("response_msg");
                System.out.println("auth_contactFragment11-------" + response_code);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return stream;
        }

        @Override
        protected void onPostExecute(String stream) {

            // A null response_code, left after a parse failure, would throw here, since equals is
            // called on the field itself.
            if (response_code.equals("1")) {
                try {
                    JSONObject json = new JSONObject(stream);
                    JSONArray Result = json.getJSONArray("Result");
                    System.out.println("profileResult-------" + Result.toString());
                    for (int i = 0; i < Result.length(); i++) {
                        object = Result.getJSONObject(i);
                        str_name = object.getString("name");

                        //preferences for login
                        sharedpreferences = getActivity().getSharedPreferences(mypreferenceLogin, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        // The profile name is stored under Login_status, not cur_profilename; with
                        // several results the last name is kept.
                        editor.putString(Login_status, str_name);

                        editor.apply();
                    }
                }
                 catch (Exception e) {
                    String msg = e.getMessage();
                }
            } else {

                sharedpreferences = getActivity().getSharedPreferences(mypreferenceLogin, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                // A non-"1" reply stores an empty string, which the "0" checks in onCreateView
                // treat as logged in.
                editor.putString(Login_status, "");
                editor.apply();

            }
        }
    }


}
