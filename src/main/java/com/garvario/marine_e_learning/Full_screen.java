/*
 * Shows one notice image full screen, lets the user step to the images next to it, and lets the
 * user pinch-zoom it. onCreate first builds a signed request URL: a SHA-1 of the password plus the
 * timestamp, Base64-encoded twice, placed in an auth JSON that is Base64-encoded again. It then
 * starts NewGallery_Async to fetch the notice list and loads the tapped image straight from the
 * "img" extra. Only after that task succeeds are cimage and int_total filled, and from then on the
 * arrow listeners move through cimage, starting at the index passed in "img_position". Pinch
 * gestures reach ScaleListener through onTouchEvent, which scales img_full by a running factor
 * kept within set limits.
 */
package com.garvario.marine_e_learning;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ZoomControls;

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

public class Full_screen extends AppCompatActivity {
///---Variable declaration------

    public static final String mypreferenceLogin = "myLoginprefType";
    /**
     * Used as the flags for Base64.encodeToString in toBase64. Nothing in this class assigns it,
     * so here it holds the int default 0, which equals Base64.DEFAULT, whose output ends with a
     * newline.
     */
    public static int NO_OPTIONS;
    private static final String Login_status = "Login_status_key";
    private ScaleGestureDetector scaleGestureDetector;
    Button btn;
    TouchImageView img;
    ImageView img_left;
    ImageView img_right;
    String c_id;
    String c_title;
    String c_image;
    String str_img;
    String str_img_title;
    String str_img_position;
    /**
     * Index into cimage of the image on screen. It starts as the grid position sent by Gallery and
     * changes by one per arrow tap.
     */
    Integer int_left;
    Integer int_right;
    /**
     * Length of the fetched Result array. It stays null until NewGallery_Async succeeds.
     */
    Integer int_total;
    JSONObject object;
    JSONObject object1;
    Toolbar toolbar;
    String stream;
    String get_loginstatus;
    ImageView img_full;
    ZoomControls simpleZoomControls;
    SharedPreferences sharedpreferences;
    /**
     * Running product of pinch scale steps, clamped to 0.1 through 10 by ScaleListener. A value of
     * 1 means natural size.
     */
    private float mScaleFactor = 1.f;
    /**
     * Parallel lists filled together, one value each per notice, so equal indexes describe the
     * same notice. This screen reads only cimage, for the arrows.
     */
    ArrayList<String> cids = new ArrayList<String>();
    ArrayList<String> cnames = new ArrayList<String>();
    ArrayList<String> cimage = new ArrayList<String>();

    ///////////Auth Vars store //////////////
    public String StrExcode, response_code, response_msg, final_endode_case, final_endode_auth, Auth_url, Auth_param, Case_param, Case_url, StrExdesc, digest, IPaddress, shaprint, SHAHash, password, tstamp, Sha1_of_password, username, timestamp, A_url, url, url2;
    RelativeLayout linear_img;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);


        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorPrimaryDark));
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back starts a new Gallery activity, which fetches its list again. This
                // code does not finish the current activity.
                Intent intent = new Intent(Full_screen.this, Gallery.class);
                startActivity(intent);
            }
        });



        A_url = new Auth_Url().getAuthUrl();
        // One formatted time is both appended to the password before hashing and sent as the
        // timestamp field, so the two always agree within a request.
        tstamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        username = "dgs_android_user";
        timestamp = tstamp;
        password = "YOUR_API_PASSWORD" + tstamp;
        // computeSHAHash stores its result in shaprint and SHAHash instead of returning it, so it
        // must run before shaprint is read on the next line.
        computeSHAHash(password);
        Sha1_of_password = shaprint.trim();
        // Strips the newline that Base64.DEFAULT adds, because this value is encoded again and the
        // newline would otherwise become part of the digest.
        Sha1_of_password = Sha1_of_password.replaceAll("\\n", "");
        System.out.println("Sha1_of_password=" + Sha1_of_password);
        // Worked sizes: SHA-1 gives 20 bytes, which Base64 turns into 28 characters. Encoding
        // those 28 characters again gives 40 characters plus a newline, and that newline is
        // removed just below.
        byte[] encodeValueBytes = Base64.encode(Sha1_of_password.getBytes(), Base64.DEFAULT);
        String encodeValue = new String(encodeValueBytes);
        Log.d("TEST", "encodeValue = " + encodeValue);
        digest = (new String(encodeValueBytes));
        digest = digest.replaceAll("\\n", "");
        // JSON_Auth reads digest, username, timestamp and IPaddress from the fields, so all of
        // them must already be set. It fills Auth_param, which the next line encodes.
        JSON_Auth();
        // Base64.DEFAULT breaks output into 76-character lines. This auth JSON is well over 57
        // bytes, so the encoded text always has embedded newlines until url2 is cleaned.
        byte[] authBytes = Base64.encode(Auth_param.getBytes(), Base64.DEFAULT);
        final_endode_auth = new String(authBytes);
        Auth_url = "Auth=" + final_endode_auth;
        Auth_url = A_url + Auth_url;
        System.out.println("digest=" + digest);
        System.out.println("username=" + username);
        System.out.println("timestamp=" + timestamp);
        System.out.println("param=" + Auth_param);
        System.out.println("final_endode_auth=" + final_endode_auth);
        System.out.println("Auth_url=" + Auth_url);


        // Fixed, already-encoded Case parameter. Gallery sends the identical string, so both
        // screens make the same request apart from the time-based auth.
        Case_url = "Case=eyJWYWNhbmN5Tm90aWNlQm9hcmQiOiIifQ==";
        url = Auth_url + "&" + Case_url;
        // Trimming and removing every newline and space turns the multi-line Base64 auth into one
        // line before it is sent.
        url2 = url.trim();
        url2 = url2.replaceAll("\\n", "");
        url2 = url2.replaceAll(" ", "");
        System.out.println("Gallery_url1---" + url2);

       // The list is fetched in the background while the tapped image loads at once from the
       // extra. The arrows do nothing until this task fills cimage.
       new NewGallery_Async().execute(url2);




        img_full = findViewById(R.id.imgDisplay);
        btn = findViewById(R.id.btnClose);
        linear_img = findViewById(R.id.linear_img);
        img_left=findViewById(R.id.imgleft);
        img_right=findViewById(R.id.imgright);
        simpleZoomControls = findViewById(R.id.simpleZoomControl);
        // The zoom buttons are hidden, so zooming happens only through pinch gestures handled by
        // ScaleListener.
        simpleZoomControls.hide();
        scaleGestureDetector = new ScaleGestureDetector(this, new ScaleListener());



        // Reads the three string extras that Gallery's grid click puts. img_position holds the
        // grid index as decimal text.
        Bundle extras = getIntent().getExtras();
        str_img = extras.getString("img");
        str_img_title = extras.getString("img_title");
        str_img_position = extras.getString("img_position");
        System.out.println("str_img----" + str_img);
        System.out.println("str_img_po----" + str_img_position);
        toolbar.setTitle(str_img_title);
        // Shows the tapped image immediately from its URL, without waiting for the list.
        Picasso.with(getApplicationContext()).load(str_img).into(img_full);
        // The grid position becomes the starting index into cimage. For example, tapping the third
        // tile gives "2", which becomes 2.
        int_left=Integer.parseInt(str_img_position);

        img_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the notices' images arrive with the list; until then there is nowhere to go
                if (cimage.isEmpty()) return;
                // Moves forward unless the image is already the last one. With int_total 5, a tap
                // at index 3 goes to 4; at index 4, int_left+1 equals 5 and the index stays put.
                // cimage is filled only after int_total is set, so the guard above also keeps this
                // unboxing comparison from reading a null int_total.
                if(int_total != int_left+1){
                    int_left =  int_left+1;
                }else{

                     int_left = int_left;
                }
                // Reloads even when the index has not changed, so a tap on the last image redraws
                // that same image.
                Picasso.with(getApplicationContext()).load(cimage.get(int_left)).into(img_full);
            }
        });
        img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (cimage.isEmpty()) return;
               // Stops at index 0. From index 1 a tap shows index 0, and further taps stay there.
               if(int_left!=0){
                   int_left =  int_left-1;
               }else {

                    int_left = int_left;
               }
                Picasso.with(getApplicationContext()).load(cimage.get(int_left)).into(img_full);
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // The close button does the same as the toolbar back arrow.
                Intent myIntent = new Intent(Full_screen.this,
                        Gallery.class);
                startActivity(myIntent);

            }
        });

    }


    ///////////Auth Vars //////////////

    //----------Json Auth------------
    void JSON_Auth() {
        // Builds the inner object and wraps its text under an outer auth key by string
        // concatenation. If IPaddress is null, JSONObject.put removes remote_ip instead of storing
        // null, leaving three keys. Any exception is caught with no action, and Auth_param keeps
        // its previous value.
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
     * Encodes the whole array with the flags in NO_OPTIONS. The StringBuffer only copies that
     * string, and nothing in this body throws the declared IOException.
     */
    private static String toBase64(byte[] data) throws java.io.IOException
    {


        StringBuffer sb = new StringBuffer();
        String base64=Base64.encodeToString(data,0, data.length, NO_OPTIONS);
        sb.append(base64);

        return sb.toString();
    }


    /**
     * Hashes the ASCII bytes of its argument with SHA-1 and stores the Base64 of the 20-byte
     * digest in both SHAHash and shaprint. The parameter shadows the password field, but onCreate
     * passes that same field.
     */
    public void computeSHAHash(String password)
    {
        MessageDigest mdSha1 = null;
        try
        {
            // Every Java platform must support SHA-1, so the catch below is not expected to run.
            mdSha1 = MessageDigest.getInstance("SHA-1");
        }
        catch (NoSuchAlgorithmException e1)
        {
            Log.e("myapp", "Error initializing SHA1 message digest");
        }

        try
        {
            // ASCII is a charset every Java platform supports. Any character outside ASCII is
            // encoded as '?' before hashing.
            mdSha1.update(password.getBytes("ASCII"));
        }
        catch (UnsupportedEncodingException e1)
        {
            e1.printStackTrace();
        }
        // For SHA-1, digest() returns 20 bytes and resets the instance.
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
     * Only touches that no child view consumed reach the activity. Each of them goes to the
     * detector and is reported as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Let the ScaleGestureDetector inspect all events.
        scaleGestureDetector.onTouchEvent(motionEvent);
        return true;
    }
    /**
     * Applies pinch zoom to img_full, using the same factor on both axes so the aspect ratio is
     * kept.
     */
    private class ScaleListener
            extends ScaleGestureDetector.SimpleOnScaleGestureListener
    {
        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            // getScaleFactor is the change since the previous event, so the product builds up.
            // Starting at 1.0, a step of 1.5 gives 1.5 and a second step gives 2.25.
            mScaleFactor *= scaleGestureDetector.getScaleFactor();

            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));

            // Scaling happens around the view's pivot, which by default is its centre.
            img_full.setScaleX(mScaleFactor);
            img_full.setScaleY(mScaleFactor);
            return true;
        }
    }


    /**
     * Fetches the notice list off the main thread. doInBackground writes response_code and
     * response_msg into activity fields, and onPostExecute reads them afterwards.
     */
    class NewGallery_Async extends
            AsyncTask<String, String, String> {
        ProgressDialog dialog;
        String data;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(Full_screen.this);
            dialog.setMessage("wait uploading Image..");
            dialog.setIndeterminate(false);
            // The user cannot dismiss the dialog; it stays until onPostExecute cancels it.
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
                // Only the first Response entry is read. If the body fails to parse, response_msg
                // becomes HTTPDataHandler.NETWORK_ERROR and response_code keeps its earlier value,
                // which is null on a first run.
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

            // Returns the raw body so that onPostExecute parses Result from the same text.
            return stream;
        }

        protected void onPostExecute(String stream) {
            dialog.cancel();
            // The literal comes first, so a null response_code simply counts as failure and leads
            // to the toast.
            if ("1".equals(response_code)) {

                try {
                    JSONObject md_object = new JSONObject(stream);
                    JSONArray noticeArr = md_object.getJSONArray("Result");
                    // Set before any entry is added to cimage, so the arrows never see a filled
                    // cimage alongside a null total.
                    int_total=noticeArr.length();


                    // All three keys of an entry are read before any add. A missing key therefore
                    // throws before that entry's values are stored, and the catch ends the loop
                    // with earlier entries kept.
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


            } else {
                // Shows either the server's response_msg or the network-error text. In that case
                // cimage stays empty and the arrows do nothing.
                Toast.makeText(Full_screen.this, response_msg, Toast.LENGTH_SHORT).show();
            }

        }

    }
}
