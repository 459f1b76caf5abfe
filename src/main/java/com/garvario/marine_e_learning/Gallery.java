/*
 * Shows the vacancy notice board as a grid of images with titles and opens Full_screen for the
 * tapped one. onCreate signs a request: a SHA-1 of the password plus the current timestamp,
 * Base64-encoded twice, placed in an auth JSON that is Base64-encoded again. If ConnectionDetector
 * reports a connection, it then starts NewGallery_Async; otherwise it opens Check_Internet. The
 * task parses the reply into three parallel lists of ids, titles and image URLs, and only then
 * attaches ImageAdapter to the grid. Clicking an image passes its URL, title and grid index to
 * Full_screen as string extras.
 */
package com.garvario.marine_e_learning;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;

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

public class Gallery extends AppCompatActivity {
///---Variable declaration------

    public static final String mypreferenceLogin = "myLoginprefType";
    /**
     * Flags given to Base64.encodeToString in toBase64. No code in this class assigns it, so it
     * keeps the int default 0, which is Base64.DEFAULT.
     */
    public static int NO_OPTIONS;
    private static final String Login_status = "Login_status_key";
    LinearLayout mRelativeLayout;
    String c_id;
    String c_title;
    String c_image;
    Button showPopupBtn, closePopupBtn;
    PopupWindow popupWindow;
    private Context mContext;
    private PopupWindow mPopupWindow;
    LinearLayout linearLayout1;
    GridView grid_gallery;
    ConnectionDetector cd;
    ImageAdapter gridViewAdapter1;
    JSONObject object;
    JSONObject object1;
    Toolbar toolbar;
    String stream;
    String get_loginstatus;
    SharedPreferences sharedpreferences;
    /**
     * Parallel lists. The fetch loop adds one value to each per notice, so equal indexes describe
     * the same notice, and ImageAdapter reads all three by grid position.
     */
    ArrayList<String> cids = new ArrayList<String>();
    ArrayList<String> cnames = new ArrayList<String>();
    ArrayList<String> cimage = new ArrayList<String>();

    ///////////Auth Vars store //////////////
    public String StrExcode, response_code, response_msg, final_endode_case, final_endode_auth, Auth_url, Auth_param, Case_param, Case_url,
            StrExdesc, digest, IPaddress, shaprint, SHAHash,
            password, tstamp, Sha1_of_password, username, timestamp, A_url, url, url2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        linearLayout1 = findViewById(R.id.rl);
        grid_gallery = findViewById(R.id.grid_gallery);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Vacancy Notice Board");
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(R.drawable.back_arrow_white_32);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back starts MainActivity as a new activity. This code does not finish the
                // gallery.
                Intent intent = new Intent(Gallery.this, MainActivity.class);
                startActivity(intent);
            }
        });



        // Consulted once below to choose between fetching the list and showing Check_Internet.
        cd = new ConnectionDetector(getApplicationContext());
        A_url = new Auth_Url().getAuthUrl();
        // Taken once. The same string is appended to the password before hashing and also sent as
        // the timestamp field.
        tstamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        username = "dgs_android_user";
        timestamp = tstamp;
        password = "YOUR_API_PASSWORD" + tstamp;
        // Sets shaprint as a side effect, and the next line depends on that.
        computeSHAHash(password);
        Sha1_of_password = shaprint.trim();
        // Removes the trailing newline from Base64.DEFAULT, since this value is encoded again and
        // a newline would change the digest.
        Sha1_of_password = Sha1_of_password.replaceAll("\\n", "");
        System.out.println("Sha1_of_password=" + Sha1_of_password);
        // Length example: the 20 SHA-1 bytes became 28 Base64 characters in shaprint, and encoding
        // those 28 characters gives 40 characters plus a newline that is removed below.
        byte[] encodeValueBytes = Base64.encode(Sha1_of_password.getBytes(), Base64.DEFAULT);
        String encodeValue = new String(encodeValueBytes);
        Log.d("TEST", "encodeValue = " + encodeValue);
        digest = (new String(encodeValueBytes));
        digest = digest.replaceAll("\\n", "");
        // Builds Auth_param from the fields set above, so it must run after digest is final.
        JSON_Auth();
        byte[] authBytes;
        // With Base64.DEFAULT, the encoded JSON is split into 76-character lines. That is why url2
        // is cleared of newlines before the request.
        authBytes = Base64.encode(Auth_param.getBytes(), Base64.DEFAULT);
        final_endode_auth = new String(authBytes);
        Auth_url = "Auth=" + final_endode_auth;
        Auth_url = A_url + Auth_url;
        System.out.println("digest=" + digest);
        System.out.println("username=" + username);
        System.out.println("timestamp=" + timestamp);
        System.out.println("param=" + Auth_param);
        System.out.println("final_endode_auth=" + final_endode_auth);
        System.out.println("Auth_url=" + Auth_url);

        // When offline, opens Check_Internet and never starts the task, so the grid gets no
        // adapter. The auth values above are computed either way.
        if (!cd.isConnectingToInternet()) {

            Intent i = new Intent(getApplicationContext(),
                    Check_Internet.class);
            startActivity(i);

        } else {
            // Fixed, encoded Case parameter, joined to the Auth parameter with an ampersand.
            // Full_screen sends the identical string.
            Case_url = "Case=eyJWYWNhbmN5Tm90aWNlQm9hcmQiOiIifQ==";
            url = Auth_url + "&" + Case_url;
            // Trimming and removing every newline and space turn the multi-line Base64 auth into a
            // single-line URL.
            url2 = url.trim();
            url2 = url2.replaceAll("\\n", "");
            url2 = url2.replaceAll(" ", "");
            System.out.println("Gallery_url1---" + url2);

            new NewGallery_Async().execute(url2);


        }


    }

    ///////////Auth Vars //////////////

    //----------Json Auth------------
    void JSON_Auth() {
        // Puts four values into a JSONObject and wraps its text under an outer auth key by
        // concatenation. A null IPaddress makes put drop remote_ip instead of writing null.
        // Exceptions are caught with no action, which leaves Auth_param unchanged.
        try {
            JSONObject auth = new JSONObject();
            auth.put("digest", digest);
            auth.put("username", username);
            auth.put("timestamp", timestamp);
            auth.put("remote_ip", IPaddress);
            Auth_param = "{\"auth\" :" + auth.toString() + "}";
            Auth_param = Auth_param.trim();
            System.out.println("auth_contactFragment-------" + Auth_param);
        } catch (Exception e) {

        }
    }
    /**
     * Returns the Base64 of the whole array using NO_OPTIONS. The buffer adds nothing, and this
     * body never throws the declared IOException.
     */
    private static String toBase64(byte[] data) throws java.io.IOException
    {
        StringBuffer sb = new StringBuffer();
        String base64 = Base64.encodeToString(data, 0, data.length, NO_OPTIONS);
        sb.append(base64);
        return sb.toString();
    }

    /**
     * The result goes to SHAHash and shaprint rather than being returned. Any input yields a
     * 20-byte SHA-1 and a 28-character Base64 string, plus whatever newline the flags add.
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
        try
        {
            // Encoding to ASCII turns every non-ASCII character into '?', so such characters all
            // hash the same way.
            mdSha1.update(password.getBytes("ASCII"));
        }
        catch (UnsupportedEncodingException e1)
        {
            e1.printStackTrace();
        }
        byte[] data = mdSha1.digest();
        try
        {
            SHAHash = toBase64(data);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        shaprint = SHAHash;
        System.out.println("shaprint=" + shaprint);
    }

    /**
     * Sends the HTTP request on a background thread and builds the grid on the main thread. The
     * two steps share response_code, response_msg and stream through activity fields.
     */
    class NewGallery_Async extends
            AsyncTask<String, String, String> {
        ProgressDialog dialog;
        String data;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(Gallery.this);
            dialog.setMessage("Loading..");
            dialog.setIndeterminate(false);
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            stream = null;
            String urlString = params[0];
            System.out.println("auth_contactFragment1122-------" + urlString);

            HTTPDataHandler hh = new HTTPDataHandler();
          stream = hh.GetHTTPData(urlString);
            System.out.println("auth_contactFragment1122-------" + stream);

            try {
                // Status comes from Response[0], where a response_code of "1" means success. An
                // unparsable body sets response_msg to HTTPDataHandler.NETWORK_ERROR while
                // response_code stays as it was, which is null on a first run.
                JSONObject	md_object = new JSONObject(stream);
                JSONArray responseArr = md_object.getJSONArray("Response");

                JSONObject json_data = responseArr.getJSONObject(0);
                response_code = json_data.getString("response_code");
                response_msg = json_data.getString("response_msg");
                System.out.println("auth_contactFragment11-------" + response_code);
            }

            catch (JSONException e1) {
                response_msg = HTTPDataHandler.NETWORK_ERROR;
                e1.printStackTrace();
            }

            // The raw body is passed on so that onPostExecute can parse Result from it.
            return stream;
        }

        protected void onPostExecute(String stream) {
            dialog.cancel();

            // The constant is on the left so a null code counts as failure without throwing.
            if ("1".equals(response_code)) {

                try {
                    JSONObject md_object = new JSONObject(stream);
                    JSONArray noticeArr = md_object.getJSONArray("Result");

                    // Reads all three keys before adding anything. A notice missing a key throws
                    // before any of its values are added, so the lists stay equal in length, and
                    // the catch ends the loop keeping earlier notices.
                    for (int i = 0; i < noticeArr.length(); i++) {

                        object = noticeArr.getJSONObject(i);
                        c_id = object.getString("id");
                        c_title = object.getString("title");
                        c_image = object.getString("image");


                        cids.add(c_id);
                        cnames.add(c_title);
                        cimage.add(c_image);


                    }
                } catch (Exception ex) {
                    ex.getMessage();
                }


                System.out.println("cnames1-------" + cids);
                System.out.println("cnames-------" + cnames);

              // Attached only after the lists are filled. If the catch ran, the grid shows the
              // notices parsed before the error, possibly none.
              gridViewAdapter1 = new ImageAdapter(Gallery.this, cids, cnames, cimage);
                grid_gallery.setAdapter(gridViewAdapter1);


            } else {
                // On failure, shows the server's message or the network-error text, and no adapter
                // is set.
                Toast.makeText(Gallery.this, response_msg, Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Grid adapter holding references to the activity's three parallel lists. Each cell shows a
     * title and an image, and clicking the image opens Full_screen.
     */
    private class ImageAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        Context context;
        ArrayList ids;
        ArrayList names;
        ArrayList images;

        public  ImageAdapter(Gallery gallery, ArrayList<String> cids, ArrayList<String> cnames, ArrayList<String> cimage) {
            ids=cids;
            context=gallery;
            names=cnames;
            images=cimage;
            inflater = ( LayoutInflater )context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            // The row count follows ids. names and images have the same length because all three
            // are filled together.
            return ids.size();

        }
        public Object getItem(int position) {
            // Returns the position itself, not the notice. Data is read from the lists by index
            // instead.
            return position;
        }
        public long getItemId(int position) {
            return position;
        }
        class Holder
        {
            ImageView img;
            LinearLayout ll;

            TextView tv, tv1;
        }
        /**
         * Inflates a new row on every call; convertView is not used, and Holder only groups the
         * views found in that row.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

            Holder holder=new Holder();
            View rowView;
            rowView=inflater.inflate(R.layout.ps_gallery_list, null);
            holder.tv=rowView.findViewById(R.id.txt_course);
            holder.img=rowView.findViewById(R.id.img_gallery);
            System.out.println("position-------"+position);
            int sdk=Build.VERSION.SDK_INT;
            System.out.println("sdk-------"+sdk);


            System.out.println("sdk-------"+names.get(position).toString());
            // The title comes from names at the same index as the image, which relies on the lists
            // being parallel.
            holder.tv.setText(names.get(position).toString());

            if (holder.img != null) {
                // Picasso loads the URL from images into this row's ImageView asynchronously.
                Picasso.with(getApplicationContext()).load(String.valueOf(images.get(position))).into(holder.img);
            }
            else {

                holder.img.setImageResource(R.drawable.lanucher);
            }


            // position is final, so this handler captures the index of its own row.
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Gallery.this, Full_screen.class);
                    // All values are strings under the keys img, img_position and img_title, which
                    // Full_screen reads. The index is sent as text and parsed back to an int
                    // there.
                    intent.putExtra("img", String.valueOf(images.get(position)));
                    intent.putExtra("img_position", String.valueOf(position));
                    intent.putExtra("img_title", String.valueOf(names.get(position)));
                   startActivity(intent);
                }
            });

            return rowView;
        }
    }
}
