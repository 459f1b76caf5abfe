/*
 * Shows the topics of one lesson as a grid and opens the chosen topic in Content. onCreate reads
 * the lesson id, name and background id from the intent. It then builds a time-stamped SHA-1
 * digest and packs an "auth" JSON and a "LessonPlanner" JSON, each Base64-encoded, into one query
 * URL. NewTopics_detailsAsync fetches that URL off the UI thread and stores the reply code and
 * message in activity fields. If the code is "1", onPostExecute fills the parallel Lids/Lnames
 * lists and binds ImageAdapter, which colours the screen by the background id.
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

public class Topics extends AppCompatActivity {

	/* Topic ids and names loaded from the server */

	ArrayList<String > Lids=new ArrayList<String>();
	ArrayList<String > Lnames=new ArrayList<String>();

	Toolbar toolbar;
	GridView grid_lesson;
	LinearLayout linearLayout_gridtableLayout;
	/****************************************************************/
	ConnectionDetector cd;

	/* Values passed in from the calling activity */
	String str_Lid;
	/**
	 * Used as the toolbar title and forwarded to Content under "Tname".
	 */
	String str_Lname;
	/**
	 * Parsed as an int on every getView call, so a non-numeric "bid" extra throws
	 * NumberFormatException when the grid draws.
	 */
	String BG_id;
	/**
	 * Raw response body, written on the background thread before onPostExecute reads the returned
	 * copy.
	 */
	String stream;
	/**
	 * Set in doInBackground and read in onPostExecute; only the string "1" counts as success.
	 */
	public String response_code;
	public String response_msg;
	/*********************************************************************************************************/
	/* Content details Variables*/
	String Lesson_id;
	String Lesson_name;
	JSONObject object;

	/************************************************************
	/* HASHING variables */

	public static int NO_OPTIONS = 0;
	public String timestamp;
	public String tstamp;
	public String username;
	public String password;
	/**
	 * Not assigned in this class, so it is still null when JSON_Auth puts it under "remote_ip".
	 */
	public String IPaddress;
	public String SHAHash;
	public String shaprint;
	public String Sha1_of_password;
	public String digest;

	/******************************************************** */
	/*Auth json variables */
	public String Auth_param;
	public String final_endode_auth;
	public String Auth_url;
	public String A_url;

	/***********************************************************/
	/* Case json variables */
	public String Case_param;
	public String final_endode_case;
	public String Case_url;

	/***********************************************************/
	public String url,url2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before any findViewById call below.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topics);
		toolbar = findViewById(R.id.toolbar);


		/*********************** Read the values passed with the intent ************************/
		Bundle bundle = getIntent().getExtras();
		// getExtras() is read without a null check, so the caller must pass "lid", "lname" and
		// "bid".
		str_Lid = bundle.getString("lid");
		str_Lname = bundle.getString("lname");
		BG_id = bundle.getString("bid");
		/*****************************************************************************************************************************/

		toolbar.setTitle(str_Lname);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			toolbar.setTitleTextColor(getResources().getColor(R.color.white));
		} else {
			toolbar.setTitleTextColor(getResources().getColor(R.color.white));
		}
		toolbar.setNavigationIcon(R.drawable.back_arrow_white_32);
		// The back arrow just finishes this activity, returning to whatever launched it.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Topics.this.finish();
			}

		});

		grid_lesson = findViewById(R.id.grid);
		linearLayout_gridtableLayout = findViewById(R.id.linearLayout_gridtableLayout);
		cd = new ConnectionDetector(getApplicationContext());

		/* hashing details
		  1.Authentication details to get digest
		   */

		A_url = new Auth_Url().getAuthUrl();


		/* HASHING1 details
		  1.time stamp 2.username 3.password  4.user IP
		   */

		// TIME STAMP
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		tstamp = dateFormat.format(date);
		// USERNAME
		username = "dgs_android_user";
		// TIME STAMP
		timestamp = tstamp;
		// PASSWORD
		password = "PASSWORD_PLACEHOLDER" + tstamp;

		// HASHING1 details
		computeSHAHash(password);
		Sha1_of_password = shaprint.trim();
		// Removes the trailing newline that DEFAULT Base64 adds. For example, a 20-byte SHA-1
		// becomes 28 characters plus "\n", which become 28 characters.
		Sha1_of_password = Sha1_of_password.replaceAll("\\n", "");
		System.out.println("Sha1_of_password=" + Sha1_of_password);
		byte[] encodeValue = Base64.encode(Sha1_of_password.getBytes(), Base64.DEFAULT);
		/* Base64.DEFAULT this will add new line character around base64 encoded string and if you dont want new line character use
		            Base64.NO_WRAP instead of that.*/
		Log.d("TEST", "encodeValue = " + new String(encodeValue));
		digest = new String(encodeValue);
		digest = digest.replaceAll("\\n", "");

		// Authentication code
		JSON_Auth();

		// DEFAULT wraps every 76 characters, so final_endode_auth can hold embedded newlines; they
		// are removed only later, from url2.
		byte[] encodeValue_auth = Base64.encode(Auth_param.getBytes(), Base64.DEFAULT);
		final_endode_auth = new String(encodeValue_auth);

		// The result has the shape A_url + "Auth=" + encoded auth JSON; the Case parameter is
		// appended after a "&" below.
		Auth_url = "Auth=" + final_endode_auth;
		Auth_url = A_url+Auth_url;
		System.out.println("digest=" + digest);
		System.out.println("username=" + username);
		System.out.println("timestamp=" + timestamp);
		System.out.println("param=" + Auth_param);
		System.out.println("final_endode_auth=" + final_endode_auth);
		System.out.println("Auth_url=" + Auth_url);

		/**************************************************************************************************************
		 *	 Internet Connection checking
		 ************************************************************************************************************/
		if (cd.isConnectingToInternet()) {
			// Fills Case_param from str_Lid; it must run before Case_param is encoded on the next
			// line.
			JSON_Topics();

			byte[] encodeValue_case = Base64.encode(
					Case_param.getBytes(), Base64.DEFAULT);
			final_endode_case = new String(encodeValue_case);
			Case_url = "Case=" + final_endode_case;
			url = Auth_url + "&" + Case_url;

			// Strips the line breaks that DEFAULT Base64 inserted into both encoded parameters, so
			// the request URL is a single line.
			url2 = url.trim();
			url2 = url2.replaceAll("\\n", "");
			url2 = url2.replaceAll(" ", "");

			System.out.println("contentdetails_url---" + url2);

			// Returns at once; Lids and Lnames are filled later, in onPostExecute on the UI
			// thread.
			new NewTopics_detailsAsync().execute(url2);

			/************************************************************************************************************
			 GRIDVIEW ID NAVIGATION WHEN USER CLICKS ANY LIST
			 ************************************************************************************************************/
			grid_lesson.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
					// Connectivity is checked again on each tap, because it may have dropped since
					// the list loaded.
					if(!cd.isConnectingToInternet()){
						startActivity(new Intent(getApplicationContext(),Check_Internet.class));

					}
					else {

						parent.getItemAtPosition(position).toString();
						// Safe to index because the adapter was built from these same lists, so
						// grid positions match Lids.
						String ss_id = Lids.get(position);
						System.out.println("ss_id-------" + ss_id);
						// Starting single content activity
						Intent i = new Intent(Topics.this, Content.class);
						i.putExtra("Lid", str_Lid);
						i.putExtra("TId", ss_id);
						i.putExtra("Tname", str_Lname);
						startActivity(i);
					}
				}

			});

		}
		/************************************************************************************************************
		 * IF INTERNET CONNECTION IS NOT AVAILABLE
		 ************************************************************************************************************/
		else {
			Intent i = new Intent(getApplicationContext(), Check_Internet.class);
			startActivity(i);
		}
	}

	/**
	 * Renders one text cell per topic. Each call also restyles activity-wide views (layout
	 * background, status bar, toolbar) according to BG_id.
	 */
	private class ImageAdapter extends BaseAdapter {

		ArrayList ids;
		ArrayList names;
		Context context;
		private LayoutInflater inflater = null;

		/**
		 * Keeps references to the lists passed in, which are the activity's own Lids and Lnames.
		 */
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
			// The count comes from ids alone; names is assumed to have the same length, since both
			// are filled in the same loop.
			return ids.size();
		}

		@Override
		public Object getItem(int i) {
			// Returns the boxed position, so getItemAtPosition yields an Integer, not the topic.
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		public class Holder {
			TextView tv;
			TextView tv1;
			ImageView img;

		}

		@Override
		public View getView(int position, View view, ViewGroup root) {
			// Inflates a fresh row on each call. The Holder is local and only used to reach the
			// TextView.
			Holder holder = new Holder();
			View rowView = inflater.inflate(R.layout.ps_list_time_new_topics,null);
			holder.tv = rowView.findViewById(R.id.txt_topics);
			int currentapiVersion = Build.VERSION.SDK_INT;


			// BG_id modulo 4 picks the colour set: 0 blue, 1 yellow with orange bars, 2 red, 3
			// purple. For example, "6" gives 6%4=2, which is red. A negative id gives a negative
			// remainder, matches no branch, and leaves the default styling.
			if (Integer.parseInt(BG_id)%4==0){
				// Below JELLY_BEAN the older setBackgroundDrawable is used, because setBackground
				// does not exist there.
				if (currentapiVersion < Build.VERSION_CODES.JELLY_BEAN){

					linearLayout_gridtableLayout.setBackgroundDrawable( ContextCompat.getDrawable(context, R.drawable.blue_bg));
					holder.tv.setBackgroundDrawable(getResources().getDrawable( R.drawable.line_abc_blue));
					getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary1));
					toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary1));
					toolbar.setTitleTextColor(getResources().getColor(R.color.white));
				} else{
					linearLayout_gridtableLayout.setBackground(ContextCompat.getDrawable(context,R.drawable.blue_bg));
					linearLayout_gridtableLayout.setBackground(getResources().getDrawable(R.drawable.blue_bg ));
					holder.tv.setBackground(getResources().getDrawable( R.drawable.line_abc_blue ));
					getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary1));
					toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary1));
					toolbar.setTitleTextColor(getResources().getColor(R.color.white));
				}

			}
			else if(Integer.parseInt(BG_id)%4==1){
				if (currentapiVersion < android.os.Build.VERSION_CODES.JELLY_BEAN){

					linearLayout_gridtableLayout.setBackgroundDrawable( getResources().getDrawable( R.drawable.yellow_bg));
					holder.tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.line_abc_yellow ));
					getWindow().setStatusBarColor(getResources().getColor(R.color.line_orange));
					toolbar.setBackgroundColor(getResources().getColor(R.color.line_orange));
					toolbar.setTitleTextColor(getResources().getColor(R.color.white));
				} else{
					linearLayout_gridtableLayout.setBackground(getResources().getDrawable(R.drawable.yellow_bg));
					holder.tv.setBackground(getResources().getDrawable(R.drawable.line_abc_yellow));
					getWindow().setStatusBarColor(getResources().getColor(R.color.line_orange));
					toolbar.setBackgroundColor(getResources().getColor(R.color.line_orange));
					toolbar.setTitleTextColor(getResources().getColor(R.color.white));
				}

			}
			else if(Integer.parseInt(BG_id)%4==2){
				if (currentapiVersion < android.os.Build.VERSION_CODES.JELLY_BEAN){

					linearLayout_gridtableLayout.setBackgroundDrawable( getResources().getDrawable( R.drawable.red_bg));
					holder.tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.line_abc_orange ));
					getWindow().setStatusBarColor(getResources().getColor(R.color.red_600));
					toolbar.setBackgroundColor(getResources().getColor(R.color.red_600));
					toolbar.setTitleTextColor(getResources().getColor(R.color.white));
				} else{
					linearLayout_gridtableLayout.setBackground(getResources().getDrawable(R.drawable.red_bg));
					holder.tv.setBackground(getResources().getDrawable( R.drawable.line_abc_orange ) );
					getWindow().setStatusBarColor(getResources().getColor(R.color.red_600));
					toolbar.setBackgroundColor(getResources().getColor(R.color.red_600));
					toolbar.setTitleTextColor(getResources().getColor(R.color.white));
				}

			}
			else if(Integer.parseInt(BG_id)%4==3){
				if (currentapiVersion < android.os.Build.VERSION_CODES.JELLY_BEAN){

					linearLayout_gridtableLayout.setBackgroundDrawable( getResources().getDrawable( R.drawable.purple_bg ));
					holder.tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.line_abc_purple));
					getWindow().setStatusBarColor(getResources().getColor(R.color.purple));
					toolbar.setBackgroundColor(getResources().getColor(R.color.purple));
					toolbar.setTitleTextColor(getResources().getColor(R.color.white));
				} else{
					linearLayout_gridtableLayout.setBackground(getResources().getDrawable( R.drawable.purple_bg));
					holder.tv.setBackground(getResources().getDrawable( R.drawable.line_abc_purple) );
					getWindow().setStatusBarColor(getResources().getColor(R.color.purple));
					toolbar.setBackgroundColor(getResources().getColor(R.color.purple));
					toolbar.setTitleTextColor(getResources().getColor(R.color.white));
				}
			}
			holder.tv.setGravity(Gravity.CENTER_VERTICAL);
			// These padding values are raw pixels, not dp.
			holder.tv.setPadding(35,20,30,20);
			holder.tv.setText(names.get(position).toString());

			return rowView;
		}
	}

	/**************************************************************************************************************************************************/
	/*
     JSON DATA FOR THE FINAL LIST (After Login page) for the LessonPlanner
   */
	void JSON_Auth() {
		try{
			JSONObject jObj = new JSONObject();
			jObj.put("digest",digest);
			jObj.put("username",username);
			jObj.put("timestamp",timestamp);
			jObj.put("remote_ip",IPaddress);

			String json="{"+"\"auth\" :"+jObj.toString()+"}";
			json=json.trim();
			Auth_param=json;
			System.out.println("auth_contactFragment-------"+Auth_param);
		}catch(Exception e){

		}

	}
	/**
	 * Builds the request case by the same wrapping as JSON_Auth. For example, lid "12" gives
	 * {"LessonPlanner" :{"course":"12"}}. Errors are swallowed, leaving Case_param unchanged.
	 */
	private void JSON_Topics() {

		try{
			JSONObject jObj = new JSONObject();
			jObj.put("course", str_Lid);
			String json="{"+"\"LessonPlanner\" :"+jObj.toString()+"}";
			json=json.trim();
			Case_param=json;
		}catch(Exception e){

		}


	}


	/* Hashing helper: Base64-encodes the SHA-1 digest bytes
    */
	private static String toBase64(byte[] data) throws java.io.IOException
	{
		StringBuffer sb = new StringBuffer();
		String base64 = null;

		// Flags 0 mean DEFAULT, so the result keeps a trailing newline that callers trim; the
		// StringBuffer only copies the string.
		base64 = Base64.encodeToString(data, 0, data.length, NO_OPTIONS);

		sb.append(base64);

		return sb.toString();
	}

	/**
	 * Hashes the ASCII bytes of password with SHA-1 and stores the Base64 text in both SHAHash and
	 * shaprint.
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
			// Under ASCII, any non-ASCII character becomes '?' before hashing.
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
		shaprint = SHAHash ;
		System.out.println("shaprint=" + shaprint);

	}
	/****************** Fetches the topic list through HTTPDataHandler in the background *****************/
	class NewTopics_detailsAsync extends AsyncTask<String,String,String> {
		String data;
		ProgressDialog dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is modal and not cancelable, so the user waits until onPostExecute
			// cancels it.
			dialog = new ProgressDialog(Topics.this);
			dialog.setMessage("wait loading...");
			dialog.setIndeterminate(false);
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... parms) {

			// Runs on a worker thread and writes activity fields that onPostExecute reads
			// afterwards on the UI thread.
			stream = null;
			String urlString = parms[0];
			System.out.println("auth_contactFragment1122-------"+urlString);
			HTTPDataHandler hh = new HTTPDataHandler();
			// Making a request to url and getting response
			stream = hh.GetHTTPData(urlString);

			System.out.println("auth_contactFragment1122-------"+stream);
			JSONObject jsonResponse = null;
			try
			{
				// Expects a top-level object whose "Response" array holds the status in its first
				// element; the lesson list sits beside it. On a parse failure response_code keeps
				// its previous value and the message becomes the network error.
				jsonResponse = new JSONObject(stream).getJSONArray("Response").getJSONObject(0);
				response_code=jsonResponse.getString("response_code");
				response_msg=jsonResponse.getString("response_msg");
				System.out.println("auth_contactFragment11-------"+response_code);

			}
			catch (JSONException e)
			{
				response_msg = HTTPDataHandler.NETWORK_ERROR;
				e.printStackTrace();
			}

			// The raw body is returned so onPostExecute can parse the "lesson" array itself.
			return stream;
		}
		@Override
		protected void onPostExecute(String llid) {

			dialog.cancel();
			// Calling equals on the literal also handles a null response_code.
			if("1".equals(response_code)) {

				try {
					JSONObject jsonResponse = new JSONObject(llid);
					JSONArray jsonMainNode = jsonResponse.getJSONArray("lesson");

					// Each lesson entry needs "id" and "topic". A missing key throws, ending the
					// loop, but the entries already added stay in both lists.
					for (int i = 0; i < jsonMainNode.length(); i++) {
						object=jsonMainNode.getJSONObject(i);

						Lesson_id =object.getString("id");
						Lesson_name =object.getString("topic");

						Lids.add(Lesson_id);
						Lnames.add(Lesson_name);


					}


				} catch (Exception e) {
					e.getMessage();

				}

				// These are aliases of the activity's lists, not copies, so the adapter and the
				// click handler share one backing list.
				ArrayList<String> imgid=Lids;
				ArrayList<String> ImageTitles=Lnames;
				ImageAdapter adapter=new ImageAdapter(Topics.this,imgid,ImageTitles);
				grid_lesson.setAdapter(adapter);
			}
			else{
				// Shows either the server's response_msg or the network error message set in
				// doInBackground.
				Toast.makeText(
						getApplicationContext(),
						response_msg,
						Toast.LENGTH_SHORT).show();
		}
		}
	}
}
