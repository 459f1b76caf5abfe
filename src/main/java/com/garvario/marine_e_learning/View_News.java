/*
 * Shows a list of news items fetched from a web service. onCreate hashes a password joined with
 * the current timestamp, wraps the result with the username and timestamp into an "auth" JSON
 * block, and Base64-encodes it together with a "Latestnews" request into one GET URL.
 * NewLestest_News_Async fetches that URL off the UI thread and parses the response status into
 * shared fields. It then turns each "Result" entry into a KeyList_leave and hands the list to
 * List_DetailCustomAdaptor, whose rows open View_NewsDetails with the item id.
 */
package com.garvario.marine_e_learning;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class View_News extends AppCompatActivity{

	ConnectionDetector cd;
	Toolbar toolbar;
	public String stream, response_code, response_msg;
	public String url, url2, tstamp, username,timestamp, password, digest,Sha1_of_password;
	/**
	 * Filled only in onPostExecute, and read by position in the adapter's getView, which indexes
	 * this outer list rather than its own copy; both refer to the same list object.
	 */
	List<KeyList_leave> my_newsList = new ArrayList<KeyList_leave>();
	public String SHAHash,shaprint, A_url, Auth_url, Case_url, final_endode_auth, final_endode_case, Auth_param, Case_param,StrExcode,StrExdesc;
	/**
	 * Indexed by month number minus one, so month "03" selects MONTHS[2], "Mar".
	 */
	public static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
	/**
	 * Passed as the flags argument to Base64.encodeToString; 0 is the same as Base64.DEFAULT, so
	 * the output ends with a newline.
	 */
	public static int NO_OPTIONS = 0;
	List_DetailCustomAdaptor adaptor;
	ListView lst_news;
	JSONObject object;
	public String IPaddress;

	/**
	 * Scratch values overwritten on every pass of the parse loop; only the KeyList_leave built
	 * from them is kept.
	 */
	String str_id,str_newstitle,str_newsimage,str_publisher,str_created_date,str_publisher_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view__news);

		lst_news=findViewById(R.id.lst_news);

		toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle("News List");
		toolbar.setTitleTextColor(getResources().getColor(R.color.white));
		toolbar.setNavigationIcon(R.drawable.back_arrow_white_32);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		cd = new ConnectionDetector(getApplicationContext());
		A_url = new Auth_Url().getAuthUrl();
		// The timestamp is formatted once and used both inside the hashed password and as the
		// plain "timestamp" field, so the two always match.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = df.format(new Date());
		tstamp = date;

		username = "dgs_android_user";
		timestamp = date;
		password = "PASSWORD_PLACEHOLDER"+tstamp;
		// computeSHAHash returns nothing and stores its result in shaprint, so it must run before
		// shaprint is read on the next line.
		computeSHAHash(password);
		Sha1_of_password = shaprint.trim();
		Sha1_of_password=Sha1_of_password.replaceAll("\n", "");

		System.out.println("Sha1_of_password="+Sha1_of_password);

		// The digest is Base64 applied a second time, to the Base64 text of the SHA-1. Example: 20
		// hash bytes become 28 characters, and those 28 bytes become 40 characters plus the
		// newline that DEFAULT appends and the next lines strip.
		byte[] encodeValue = Base64.encode(Sha1_of_password.getBytes(), Base64.DEFAULT);
		Log.d("TEST", "encodeValue = " + new String(encodeValue));
		digest = new String(encodeValue);
		digest=digest.replaceAll("\n", "");
		// JSON_Auth reads digest, username, timestamp and IPaddress from fields, so it has to come
		// after digest is final.
		JSON_Auth();

		// DEFAULT encoding can add line breaks to a long Auth_param; they are not removed here,
		// but only later from url2.
		byte[] encodeParam = Base64.encode(Auth_param.getBytes(), Base64.DEFAULT);
		final_endode_auth = new String(encodeParam);
		Auth_url = "Auth=" + final_endode_auth;
		Auth_url = A_url + Auth_url;
		System.out.println("digest="+digest);
		System.out.println("username="+username);
		System.out.println("timestamp="+timestamp);
		System.out.println("param="+Auth_param);
		System.out.println("final_endode_auth="+final_endode_auth);
		System.out.println("Auth_url="+Auth_url);

		// When offline, only the Check_Internet screen is started; no request is sent and the list
		// stays empty.
		if (!cd.isConnectingToInternet()) {
			Intent intent = new Intent(getApplicationContext(), Check_Internet.class);
			startActivity(intent);
		} else {

			JSON_latestnews();
			byte[] encodeCase = Base64.encode(Case_param.getBytes(), Base64.DEFAULT);
			final_endode_case = new String(encodeCase);
			Case_url = "Case=" + final_endode_case;
			// The final URL has the form A_url + "Auth=<base64>&Case=<base64>". Newlines and
			// spaces are stripped next, so breaks that Base64.DEFAULT inserted do not split the
			// query.
			url = Auth_url+"&"+Case_url;
			url2 = url.trim();
			url2 = url2.replaceAll("\n", "");
			url2 = url2.replaceAll(" ", "");
			System.out.println("latestnewslist_url---" + url2);
			new NewLestest_News_Async().execute(url2);
		}

	}

	/**
	 * Builds the request as {"Latestnews" :{}}; the inner object is always empty.
	 */
	private void JSON_latestnews() {
		JSONObject jobject;
		try {

			jobject= new JSONObject();

			Case_param="{\"Latestnews\" :"+jobject.toString()+"}";
			Case_param = Case_param.trim();
		} catch (Exception e) {
		}
	}

	/**
	 * doInBackground runs on a worker thread and sets the activity's stream, response_code and
	 * response_msg fields. onPostExecute runs afterwards on the UI thread and reads those fields
	 * to decide between building the list and showing a toast.
	 */
	class NewLestest_News_Async extends AsyncTask<String, String, String> {
		ProgressDialog dialog;
		String data;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			stream = null;
			String url1 = params[0];
			System.out.println("auth_contactFragment1122-------"+url1);
			HTTPDataHandler hh = new HTTPDataHandler();
			stream = hh.GetHTTPData(url1);
			System.out.println("auth_contactFragment1122-------"+stream);


			try{
				// Expects a body shaped like {"Response":[{"response_code":..,"response_msg":..}],
				// "Result":[...]}, and reads the status from the first Response element only.
				JSONObject jsonResp = new JSONObject(stream);
				JSONArray jArray    = jsonResp.getJSONArray("Response");
				JSONObject jsonResponse = jArray.getJSONObject(0);
				response_code = jsonResponse.getString("response_code");
				response_msg = jsonResponse.getString("response_msg");

				System.out.println("auth_contactFragment11-------"+response_code);
			}
			catch(JSONException e)
			{
				// On a JSON parse failure response_code is left as it was, null on a first run, so
				// onPostExecute falls through to the toast showing this message.
				response_msg = HTTPDataHandler.NETWORK_ERROR;
				e.printStackTrace();
			}

			return stream;
		}

		@Override
		protected void onPostExecute(String result) {


			// Literal-first equals keeps a null response_code on the error branch instead of
			// throwing.
			if("1".equals(response_code)) {
				try{

					JSONObject json_data   = new JSONObject(result);
					JSONArray jsonArray    = json_data.getJSONArray("Result");

					System.out.println("autocomplte-------"+jsonArray.toString());
					// getString throws when a key is missing, which ends the loop. Rows already
					// added are kept, and the adapter below is still attached with that partial
					// list.
					for (int i = 0; i < jsonArray.length(); i++)
					{

						object = jsonArray.getJSONObject(i);
						str_id = object.getString("id");
						str_newstitle = object.getString("news_title");
						str_newsimage = object.getString("newsimage");
						str_publisher = object.getString("publisher");
						str_created_date = object.getString("created_date");
						str_publisher_image = object.getString("publisher_image");
						my_newsList.add(new KeyList_leave(str_id,str_newstitle,str_newsimage,str_publisher,str_created_date,str_publisher_image,false));


					}

				}
				catch(Exception e)
				{
					e.getMessage();
				}

				// Built only on success, after parsing, so getView never sees the list while it is
				// still being filled.
				adaptor = new List_DetailCustomAdaptor(View_News.this,R.layout.key_data_list_fee,my_newsList);
				lst_news.setAdapter(adaptor);
			}
			else
			{

				Toast.makeText(getApplicationContext(),response_msg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Wraps digest, username, timestamp and remote_ip into {"auth" :{...}}. Any exception is
	 * swallowed, leaving Auth_param unchanged.
	 */
	void JSON_Auth()
	{
		JSONObject json_auth;
		try {
			json_auth = new JSONObject();
			json_auth.put("digest", digest);
			json_auth.put("username",username);
			json_auth.put("timestamp", timestamp);
			json_auth.put("remote_ip",IPaddress);
			Auth_param="{\"auth\" :"+json_auth.toString()+"}";
			Auth_param = Auth_param.trim();
			System.out.println("auth_contactFragment-------"+Auth_param);
		} catch (Exception e) {
		}
	}


	/**
	 * Encodes with flags 0 (DEFAULT), so the result carries a trailing newline that the caller in
	 * onCreate trims.
	 */
	private static String toBase64(byte[] data) throws java.io.IOException {


		StringBuffer sb = new StringBuffer();
		String base64 = Base64.encodeToString(
				data,
				0,
				data.length,
				NO_OPTIONS);
		sb.append(base64);

		return sb.toString();
	}


	/**
	 * Hashes the ASCII bytes of the given string with SHA-1, Base64-encodes the 20-byte digest,
	 * and stores the text in both SHAHash and shaprint rather than returning it.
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
	 * Binds each KeyList_leave to a row layout, loading news and publisher images asynchronously
	 * and wiring a click that opens the detail screen.
	 */
	public class List_DetailCustomAdaptor extends ArrayAdapter<KeyList_leave>{

		int textViewResourceId;
		List<KeyList_leave> data;
		List<KeyList_leave> my_lList = new ArrayList<KeyList_leave>();
		Context context;
		ImageLoader imageLoader;
		CheckBox imgselall;
		/**
		 * While an image loads, and when its URI is empty, the launcher drawable is shown; loaded
		 * images are cached in memory and on disk.
		 */
		private DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.lanucher)
				.showImageForEmptyUri(R.drawable.lanucher)
				.cacheInMemory()
				.cacheOnDisc()
				.build();

		public List_DetailCustomAdaptor(Context context, int textViewResourceId,List<KeyList_leave> my_lList) {
			super(context, textViewResourceId,my_lList);
			this.textViewResourceId=textViewResourceId;
			this.context=context;
			this.my_lList=my_lList;

			// ImageLoader is a process-wide singleton, so every adapter instance shares one loader
			// and its caches.
			this.imageLoader =ImageLoader.getInstance();
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// assign the view we are converting to a local variable
			View v = convertView;
			// The holder stored in the view's tag lets recycled rows skip the findViewById
			// lookups.
			MyStringReaderHolder holder = null;
			// first check to see if the view is null. if so, we have to inflate it.
			// to inflate it basically means to render, or show, the view.
			if (v == null) {
				LayoutInflater inflater = ((Activity)context).getLayoutInflater();
				v = inflater.inflate(textViewResourceId, parent, false);
				holder = new MyStringReaderHolder();
				holder.news_image=v.findViewById(R.id.img_news);
				holder.title=v.findViewById(R.id.txt_newstitle);
				holder.created_date=v.findViewById(R.id.txt_date);
				holder.publisher=v.findViewById(R.id.txt_publisher);
				holder.publisher_logo=v.findViewById(R.id.img_publisher);

				v.setTag(holder);
			}
			else {

				holder = (MyStringReaderHolder) v.getTag();
			}

			final KeyList_leave item = my_newsList.get(position);
			System.out.println("Position="+position);
			holder.title.setText(item.getTitle());
			String created_date=item.getCreated_date();
			// Takes the date part before the first space and splits it on "-" into year, month,
			// day. It is shown as day-Mon-year, so month "03" prints as "Mar". A value without two
			// dashes throws ArrayIndexOutOfBoundsException.
			String sum[]=created_date.split(" ");
			String sum_dt[]=sum[0].split("-");
			String sample=sum_dt[2]+"-"+MONTHS[Integer.parseInt(sum_dt[1])-1]+"-"+sum_dt[0];
			holder.created_date.setText(sample);
			holder.publisher.setText(item.getPublisher());
			holder.title.setText(item.getTitle());
			System.out.println("Position1="+item.getImage());
			if(holder.news_image!=null){

				if(my_newsList.get(position).getImage()!=null && my_newsList.get(position).getImage().trim().length()>0) {
					// The loader must be initialised with a configuration before displayImage, so
					// it is done right before each call.
					imageLoader.init(ImageLoaderConfiguration.createDefault(context));
					imageLoader.displayImage(my_newsList.get(position).getImage(), holder.news_image, options, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
				}
				else {
					// Setting the fallback explicitly clears any image left over from the item
					// this recycled view showed before.
					holder.news_image.setImageResource(R.drawable.lanucher);
				}
				// This check and the click listener below sit inside the news_image null check, so
				// a layout without img_news gets neither the logo nor the click handler.
				if(holder.publisher_logo!=null){
					if(my_newsList.get(position).getPublisher_image()!=null && my_newsList.get(position).getPublisher_image().trim().length()>0) {
						imageLoader.init(ImageLoaderConfiguration.createDefault(context));
						imageLoader.displayImage(my_newsList.get(position).getPublisher_image(), holder.publisher_logo, options, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
														FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri, View view,
														  Bitmap loadedImage) {
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}
						});

					}else
					{
						holder.publisher_logo.setImageResource(R.drawable.lanucher);
					}
				}

				// The listener is replaced on every bind, so a recycled row opens the item it
				// shows now, passing its id under the "newsid" extra.
				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						String str_id=item.getId();

						Intent intview = new Intent(getApplicationContext(), View_NewsDetails.class);
						intview.putExtra("newsid",str_id);
						startActivity(intview);
					}
				});
			}
			return v;

		}

		/**
		 * Caches row views; getView assigns only title, created_date, publisher, news_image and
		 * publisher_logo.
		 */
		private class MyStringReaderHolder {

			TextView title, created_date, publisher,pamt,Rate_count,Rate_Val,Distance,priority,txt_verify;
			ImageView news_image,publisher_logo,Image_Verified;
			CheckBox FavIcon;


		}

	}
}
