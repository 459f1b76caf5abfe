/*
 * Shows the topics of one lesson in a grid. onCreate hashes a per-second timestamp into an auth
 * parameter, adds a case parameter carrying the lesson id, and joins both into a GET URL.
 * NewTopics_detailsAsync fetches that URL off the UI thread, checks the response code and fills
 * the parallel Lids/Lnames lists, which then back ImageAdapter. Tapping a cell opens Content for
 * the topic at that position. computeSHAHash must run before digest is built, and JSON_Auth before
 * Auth_param is encoded.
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

public class Topics_New_List extends AppCompatActivity {

	/**
	 * str_Lid comes from the "Lid" extra; it is sent as the course in the case JSON and forwarded
	 * to Content. BG_id must parse as an int, because every grid cell parses it to pick its
	 * colours.
	 */
	String str_Lid,str_Lname,BG_id,Lesson_id,Lesson_name;
	String stream;
	ConnectionDetector cd;
	/**
	 * Parallel lists: index i of Lids and index i of Lnames come from the same entry of the
	 * "lesson" array. The adapter and the click listener both rely on that alignment by position.
	 */
	ArrayList<String> Lids = new ArrayList<String>();
	ArrayList<String> Lnames =  new ArrayList<String>();
	
	//intialisation for autorization
	public static int NO_OPTIONS = 0;
    public String IPaddress, username, timestamp,password;
    public String Sha1_of_password,shaprint;
    public String Auth_param, final_endode_auth,Auth_url,url,A_url;
    public String Case_param, final_endode_case,Case_url;
    
    /**
     * Holds Base64 applied a second time to the already Base64-encoded SHA-1 hash.
     */
    public String digest;
    
    JSONObject object;
    public String SHAHash;
    /**
     * response_code and response_msg are written on the background thread in doInBackground and
     * read later in onPostExecute.
     */
    public String response_code,response_msg,StrExcode,StrExdesc,tstamp,url2;
    //end
    
    GridView grid_lesson;
	Toolbar toolbar;
	LinearLayout linearLayout_gridtableLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topics__new__list);
		
		toolbar = findViewById(R.id.toolbar);
	
		Bundle extras =  getIntent().getExtras();
		str_Lid = extras.getString("Lid");
		
		str_Lname = extras.getString("Tname");
		BG_id = extras.getString("bid");
		System.out.println("str_Lid_tp_new_list-------"+str_Lid);
		
		 toolbar.setTitle(str_Lname);
		 toolbar.setTitleTextColor(getResources().getColor(R.color.white));
		 toolbar.setNavigationIcon(R.drawable.back_arrow_white_32);
		 toolbar.setNavigationOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
		
		
		grid_lesson= findViewById(R.id.grid_new_topic_list);
		linearLayout_gridtableLayout=findViewById(R.id.linearLayout_gridtableLayout);
		cd = new ConnectionDetector(getApplicationContext());
		    // authenticate
	    	A_url=new Auth_Url().getAuthUrl();
	    	 // Timestamp has one-second precision and uses the device's default time zone.
	    	 tstamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	    	 username = "demo_android_user";
	    	  timestamp = tstamp;
	        // The hash input is the username followed directly by the timestamp, so it changes
	        // every second.
	        password = username+timestamp;
	        
	        // sha1 algorithm
	        computeSHAHash(password);
	        
	        // toBase64 uses flag 0 (DEFAULT), which appends a newline: the 20-byte SHA-1 becomes
	        // 28 characters plus "\n". The trim and replaceAll strip it.
	        Sha1_of_password = shaprint.trim();
	        Sha1_of_password = Sha1_of_password.replaceAll("\\n","");
	        System.out.println("Sha1_of_password="+Sha1_of_password);
	        
	       // base64 encoding
	        byte[] encodeValue = Base64.encode(Sha1_of_password.getBytes(), Base64.DEFAULT);
	        Log.d("TEST", "encodeValue = " + new String(encodeValue));
	        digest = new String(encodeValue);
	        digest = digest.replaceAll("\\n","");
	        // passing josn object for auth
	        JSON_Auth();
	        
	      //base64 encode on auth string
	        byte[] encodeValue_auth = Base64.encode(Auth_param.getBytes(), Base64.DEFAULT);
		    final_endode_auth = new String(encodeValue_auth);
		    
		   Auth_url = "Auth="+final_endode_auth;
		   // A_url is used as a prefix, so the result reads A_url followed by "Auth=<base64>".
		   Auth_url = A_url+Auth_url;
		   
		   System.out.println("digest="+digest);
		   System.out.println("username="+username);
		   System.out.println("timestamp="+timestamp);
		   System.out.println("password="+password);
		   
		   System.out.println("param="+Auth_param);
		   System.out.println("final_endode_auth="+final_endode_auth);
		   System.out.println("Auth_url="+Auth_url);
		   

		 // Check if Internet present
		    if (!cd.isConnectingToInternet()) {
		    	 
		 	   // Internet Connection is not present
		 	  startActivity(new Intent(getApplicationContext(), Check_Internet.class));
		    }
		    else
		    {
		    	// passing josn object for case
		    	JSON_Topics();
		    	//base64 encode on case string
			    byte[] encodeValuee_case = Base64.encode(Case_param.getBytes(), Base64.DEFAULT);
				final_endode_case = new String(encodeValuee_case);
		    
		    Case_url ="Case="+final_endode_case;
			// Result has the form A_url + "Auth=<base64>&Case=<base64>".
			url = Auth_url+"&"+Case_url;
			url2 = url.trim();
			// Removes the line breaks that Base64 DEFAULT wrapping put inside both encoded parts;
			// spaces are dropped too.
			url2 = url2.replaceAll("\\n", "");
			url2 = url2.replaceAll(" ", "");
	        System.out.println("contentdetails_url---"+url2);
		    // The task runs asynchronously, so the grid stays empty until onPostExecute sets the
		    // adapter.
		    new NewTopics_detailsAsync().execute(url2);
	        grid_lesson.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{

				@Override
				public void onItemClick(AdapterView<?> grdview, View vew,int pos, long arg3) {
					if (!cd.isConnectingToInternet()) 
					 	  {    // Internet Connection is not present	
						   	startActivity(new Intent(getApplicationContext(), Check_Internet.class));
						 	   return;
					 	   }
					else	  
					{
					    grdview.getItemAtPosition(pos).toString();
					    // pos indexes Lids directly; this works because the adapter shows the same
					    // list in the same order.
					    String ss_id = Lids.get(pos);
					    
					    System.out.println("ss_id-------"+ss_id);
					    // Content receives the lesson id, the tapped topic id and the title shown
					    // in the toolbar.
					    Intent toy = new Intent(Topics_New_List.this,Content.class);
					    toy.putExtra("Lid", str_Lid);
					    toy.putExtra("TId", ss_id);
					    toy.putExtra("Tname", str_Lname);
					    startActivity(toy);
					}
				}
			});
		    }
		    
		    
		
	}
	   /**
	    * Shows a non-cancelable progress dialog, fetches the URL in the background and fills the
	    * grid on the UI thread.
	    */
	   class NewTopics_detailsAsync extends AsyncTask<String, String, String>
	    {
	    	String data;
	    	ProgressDialog dialog;
			
			@Override
			protected void onPreExecute() 
			{
				super.onPreExecute();
				dialog = new ProgressDialog(Topics_New_List.this);
		        dialog.setMessage("Please Wait..");
		        dialog.setIndeterminate(false);
		        dialog.setCancelable(false);
		        dialog.show();
			}
				@Override
			protected String doInBackground(String... params) 
			  {
			        // stream is an activity field and is overwritten on every run.
			        stream = null;
			        
			            String  data  = (String)params[0];
			            System.out.println("auth_contactFragment1122-------"+data);
			            HTTPDataHandler hh = new HTTPDataHandler();
			            stream = hh.GetHTTPData(data);
			            System.out.println("auth_contactFragment1122-------"+stream);
			            // Expects a body whose "Response" array holds response_code and
			            // response_msg in its first element. On any JSON failure, response_msg
			            // becomes NETWORK_ERROR and response_code keeps its previous value.
			            try {
							JSONObject jsonObject1 = new JSONObject(stream);
							JSONArray parentArray4 = jsonObject1.getJSONArray("Response");
							JSONObject parentObject1 = parentArray4.getJSONObject(0);
							
							response_code =parentObject1.getString("response_code");
							response_msg =parentObject1.getString("response_msg");
							System.out.println("auth_contactFragment11-------"+response_code);
						} catch (JSONException e) {
							response_msg = HTTPDataHandler.NETWORK_ERROR;
							e.printStackTrace();
						}
			   // Returns the raw body so onPostExecute can parse the "lesson" array out of the
			   // same JSON.
			   return stream;
			    
			  }

	         @Override
	         protected void onPostExecute(String result) {
	        
	                 // The dialog is dismissed before either outcome, so it also closes on
	                 // failure.
	                 dialog.cancel(); 
	                 // Only the string "1" counts as success. If parsing failed before any code
	                 // was read, response_code is still null and the toast shows NETWORK_ERROR.
	                 if("1".equals(response_code))
	                 {
	                	 try
	                     {
	                     	JSONObject jsonResponse = new JSONObject(result);
	                     	JSONArray jsonMainNode_subject = jsonResponse.getJSONArray("lesson");
	                     	// Each entry needs "id" and "topic". A missing key throws and ends the
	                     	// loop, but entries already added remain and the adapter is still set
	                     	// with them.
	                     	for(int i=0 ; i<jsonMainNode_subject.length() ; i++)
	                     	{
	                     		object = jsonMainNode_subject.getJSONObject(i);
	                     		Lesson_id = object.getString("id");
	                     		Lesson_name= object.getString("topic");
	                     		
	                     		Lids.add(Lesson_id);
	                     		Lnames.add(Lesson_name);
	                     	}
	                     	
	                  	
	                 		}catch(Exception e){e.getMessage();
	                 		}
	     				 // The adapter keeps references to these same list objects, not copies.
	     				 ImageAdapter imageAdapter = new ImageAdapter(Topics_New_List.this,Lids,Lnames);
	     				 grid_lesson.setAdapter(imageAdapter);


	                 }
	                 else
	                 {
	                	 Toast.makeText(getApplicationContext(), response_msg, Toast.LENGTH_SHORT).show();
	                 }
	             
	                 
	        }
	  }    
				/**
				 * Turns each topic name into a grid cell and colours the cells and the container
				 * from BG_id.
				 */
				private class ImageAdapter extends BaseAdapter 
				{

					private LayoutInflater inflater=null;
					ArrayList<String> ids;
					ArrayList<String> names;
					Context context;

					public ImageAdapter(FragmentActivity Topics_new_list, ArrayList<String> Ctopic_id, ArrayList<String> Ctopic_name) {

						this.ids = Ctopic_id;
						this.names = Ctopic_name;
						this.context =Topics_new_list;
						inflater = (LayoutInflater) context.
			                     getSystemService(Context.LAYOUT_INFLATER_SERVICE);

					}

					@Override
					public int getCount() {
						// Count comes from ids, so names must hold at least as many entries.
						return ids.size();
					}

					@Override
					public Object getItem(int arg0) {
						// Returns the position itself, boxed as an Integer, not the topic.
						return arg0;
					}

					@Override
					public long getItemId(int position) {
						return position;
					}

					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						// A new row is inflated on every call; convertView is not reused.
						Holder holder=new Holder();

						final View rowView = inflater.inflate(R.layout.ps_list_time_new_topics, null);


						holder.tv=rowView.findViewById(R.id.txt_topics);
					    
					    final int sdk = Build.VERSION.SDK_INT;
					    
					 // background colour chosen by BG_id modulo 4
		            	if (Integer.parseInt(BG_id)%4 == 0)
		            	{
		            		// setBackground only exists from API 16 (JELLY_BEAN), so older devices
		            		// use setBackgroundDrawable.
		            		if(sdk < Build.VERSION_CODES.JELLY_BEAN)
		            		{
				            	
		            			// The shared container's background is set again for every cell,
		            			// always to the same drawable.
		            			linearLayout_gridtableLayout.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.blue_bg));
		            			holder.tv.setBackgroundDrawable((getResources().getDrawable(R.drawable.line_abc_blue)));
		            		
		            		}
		            		else
		            		{
		            			linearLayout_gridtableLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.blue_bg));
		            			linearLayout_gridtableLayout.setBackground((getResources().getDrawable(R.drawable.blue_bg)));
		            			holder.tv.setBackground((getResources().getDrawable(R.drawable.line_abc_blue)));
		            		}
		            	}
		            	 else if (Integer.parseInt(BG_id)%4 == 1)
		            	{
		            		 
		            		 if(sdk < Build.VERSION_CODES.JELLY_BEAN)
			            		{
		            			 linearLayout_gridtableLayout.setBackgroundDrawable((getResources().getDrawable(R.drawable.yellow_bg)));
		            			 holder.tv.setBackgroundDrawable((getResources().getDrawable(R.drawable.line_abc_yellow)));
		            			 
			            		}
		            		 else
		            		 {
		            			 linearLayout_gridtableLayout.setBackground((getResources().getDrawable(R.drawable.yellow_bg)));
		            			 holder.tv.setBackground((getResources().getDrawable(R.drawable.line_abc_yellow)));
		            			 
		            		 }
		            	}
		            	else if (Integer.parseInt(BG_id)%4 == 2)
		            	{
		            		
		            		if(sdk < Build.VERSION_CODES.JELLY_BEAN)
		            		{
		            			linearLayout_gridtableLayout.setBackgroundDrawable((getResources().getDrawable(R.drawable.red_bg)));
		            			holder.tv.setBackgroundDrawable((getResources().getDrawable(R.drawable.line_abc_orange)));
		            		}
		            		else
		            		{
		            			linearLayout_gridtableLayout.setBackground((getResources().getDrawable(R.drawable.red_bg)));
		            			holder.tv.setBackground((getResources().getDrawable(R.drawable.line_abc_orange)));
		            			
		            		}
		            	}
		            	else if (Integer.parseInt(BG_id)%4 == 3)
		            	{
		            		
		            		if(sdk < Build.VERSION_CODES.JELLY_BEAN)
		            		{
		            			linearLayout_gridtableLayout.setBackgroundDrawable((getResources().getDrawable(R.drawable.purple_bg)));
		            			holder.tv.setBackgroundDrawable((getResources().getDrawable(R.drawable.line_abc_purple)));
		            		}
		            		else
		            		{
		            			linearLayout_gridtableLayout.setBackground((getResources().getDrawable(R.drawable.purple_bg)));
		            			holder.tv.setBackground((getResources().getDrawable(R.drawable.line_abc_purple)));
		            		}
		            	}
						
						

						holder.tv.setGravity(Gravity.CENTER_VERTICAL);
						// Padding values are in pixels, not dp.
						holder.tv.setPadding(35, 20, 30, 20);
						holder.tv.setText(names.get(position).toString());

						return rowView;
					}



					public class Holder
					{
						TextView tv,tv1;

						ImageView img;
					}
				}

				/*
				 * Usage : Authentication User..
				 */
				void JSON_Auth() 
				   {
			        // Reads digest, username, timestamp and IPaddress, so it must run after those
			        // are set. The result has the shape {"auth" :{...}}. Any exception is
			        // swallowed and leaves Auth_param unchanged.
			        JSONObject jresponse = new JSONObject(); 
			        try { 
			            jresponse.put("digest", digest);
			            jresponse.put("username", username);
			            jresponse.put("timestamp",timestamp);
			            jresponse.put("remote_ip",IPaddress);
			           
			            Auth_param ="{\"auth\" :"+ jresponse.toString()+"}";
			            	Auth_param = Auth_param.trim();
			            	
			            	System.out.println("auth_contactFragment-------"+Auth_param);
			        } catch (Exception e) {
			        }
			    }

				/*
				 * Usage : Passing Input as Course id..
				 */
				private void JSON_Topics() 
				{
			        // Produces {"LessonPlanner" :{"course":<str_Lid>}} in Case_param; exceptions
			        // are swallowed in the same way.
			        JSONObject jresponse = new JSONObject(); 
			        try { 
			        	jresponse.put("course", str_Lid);
			        	
			        	Case_param ="{\"LessonPlanner\" :"+ jresponse.toString()+"}";
			        	Case_param = Case_param.trim();
			         }catch (Exception e) {}
			    }
				// Base64 encoding of the digest bytes
				private static String toBase64(byte[] data) throws java.io.IOException 
				   {
					 
					 	StringBuffer sb = new StringBuffer();
				        String base64 = null;
				         
				        // Flag 0 equals Base64.DEFAULT, so the output ends with a newline that
				        // callers trim.
				        base64  = Base64.encodeToString(data, 0, data.length, NO_OPTIONS);
				         
				        sb.append(base64);
				         
				        return sb.toString();
				    }
				
				public void computeSHAHash(String password)
			   {
				    // Returns nothing; the Base64 of the SHA-1 hash is left in both SHAHash and
				    // shaprint, and onCreate reads shaprint.
				    MessageDigest mdSha1 = null;
				    try
				    {
				            mdSha1 = MessageDigest.getInstance("SHA-1");
				    }
				    catch(NoSuchAlgorithmException e1)
				    {
				            Log.e("myapp", "Error initializing SHA1 message digest");
				    }
				    try {
				            // With ASCII encoding, any non-ASCII character would be hashed as '?'.
				            // The username and timestamp used here are plain ASCII.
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
}
