/*
 * Shows a splash layout, loads the stored Data, then fetches a header telop and a UUID over HTTP
 * before choosing the next screen. A worker thread runs the header request and then the UUID
 * request, and afterwards posts a delayed task to the handler. If data.uuid is still null, that
 * task restarts this activity to try again; otherwise it saves Data and opens MainActivity.
 */
package ninja.c.clicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import ranking.LoadXmlFile;

public class SplashActivity extends Activity{

	private Data data;
	private HttpURLConnection connection;
	/**
	 * Created with the activity on the UI thread, so tasks the worker thread posts here run on the
	 * UI thread.
	 */
	private Handler handler = new Handler();
	@Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState );
		//タイトルバーを消す
		requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_splash);

        data = new Data(this);

        data.loadAllData();

    	// Network calls run on their own thread because Android rejects network access on the main
    	// thread.
    	new Thread(new Runnable(){
        	public void run(){
        		getHedder();
        		getUuid();
        		// The 1500 ms delay starts only after both requests finish, so the splash lasts
        		// for the network time plus 1.5 seconds.
        		handler.postDelayed(new Runnable(){
                	public void run() {
                			//UUID取得に失敗した場合の処理
                			if( data.uuid == null ){
                				//自身をコール
                				Intent intent = new Intent(SplashActivity.this,SplashActivity.class);
                				startActivity(intent);
                				finish();
                			}
                			//成功した場合
                			else{
                				//Data保存
                				data.saveAllData();
                				//遷移
                				Intent intent = new Intent(SplashActivity.this,MainActivity.class);
                				startActivity(intent);
                				finish();
                			}
                		}
                	},1500);
        		}
        	}).start();
    }

	private void getHedder(){
		try{
			URL u = new URL("http://apps-server.example/kichiku/header_get.php?apps_id="+ getString(R.string.appID)+"&ui=1");
			connection = (HttpURLConnection)u.openConnection();
    		connection.setRequestMethod("GET");
    		connection.connect();

    		InputStream is = connection.getInputStream();
    		// An IOException skips this assignment, leaving data.telop as it was.
    		data.telop = LoadXmlFile.getHeader(is, this);
    		is.close();
		}
		catch (IOException e) {
        }
		finally {
            connection.disconnect();
        }
	}

	private void getUuid(){
		// A UUID is requested only while data.run is true; a successful fetch clears the flag.
		if( data.run){
			//UUID取得
			Uri.Builder uriBuilder = new Uri.Builder();
			uriBuilder.path("http://apps-server.example/kichiku/uuid_get.php?apps_id="+ getString(R.string.appID)+"&token=tokentokentoken");
			// Uri.Builder.path encodes characters such as ? and &, so decoding restores the query
			// string as written.
			String uri = Uri.decode(uriBuilder.build().toString());
			// HTTPクライアントの作成
			DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
			try {
				HttpUriRequest httpGet = new HttpGet(uri);
				// サーバアクセス
				HttpResponse httpResponse = defaultHttpClient.execute(httpGet);
				// ステータスチェック
				int status = httpResponse.getStatusLine().getStatusCode();
				// A non-200 status leaves uuid and run unchanged.
				if (status == HttpStatus.SC_OK) {
					// HttpEntityの取得と文字化
			    	//uuid取得
					data.uuid = EntityUtils.toString(httpResponse.getEntity());
					data.run=false;
				}
			} catch (IOException e) {
			} finally {
				// Runs whether or not the request succeeded, releasing the client's connections.
				defaultHttpClient.getConnectionManager().shutdown();
			}
		}
	}
}
