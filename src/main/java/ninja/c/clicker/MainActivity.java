/*
 * Runs the clicker game screen. onCreate loads the static Data, stacks the surface view and the
 * telop, shop, config, ranking and ad layers, and then initializes each panel. A Runnable loop on
 * a background thread paces itself to at least 33 ms per iteration. Each iteration adds passive
 * income to mData.score, turns ClickerSurfaceView.click_flg into combo counts, and posts text
 * updates to the UI thread through a Handler. The shop, ranking and config panels each open by
 * hiding the other two. Ranking requests run on worker threads and hand their results back to the
 * UI thread through handlers.
 */
package ninja.c.clicker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.adcrops.sdk.AdcController;
import net.adcrops.sdk.activity.AdcViewListActivity;
import net.adcrops.sdk.config.AdcConfig;
import net.adcrops.sdk.exception.AdcSecurityException;
import net.nend.android.NendAdListener;
import net.nend.android.NendAdView;

import ranking.LoadXmlFile;
import ranking.MyRanking;

/**
 * NewApi is suppressed because run() calls setScaleX and setScaleY, and it guards those calls with
 * an SDK version check. The class is also the listener for nend ad callbacks and for both config
 * toggle buttons.
 */
@SuppressLint("NewApi")
public class MainActivity extends Activity  implements NendAdListener, Runnable,
															  CompoundButton.OnCheckedChangeListener {
	//スコア・コンボの状態
	static long	per_score	=	00,
				maxScore	=	00;
	/**
	 * -1 means no active combo. The first click raises it to 0, which keeps comboText hidden, so
	 * the counter only appears from the second click inside the combo window.
	 */
	static int	combo	=	-1,
				maxCombo	=	00;
	//AD処理に必要
	private LinearLayout	nendLayout,
							admobLayout;
	private View			nendView,
							admobView;
	//スレッドに必要な変数
	volatile Thread	thread;
	/**
	 * t1 and t2 hold the start and end time of one loop iteration, used to sleep out the rest of
	 * the 33 ms frame.
	 */
	private long	t1		= 0;
	private long	t2		= 0;
	private final Handler handler = new Handler();
	/**
	 * Counts loop iterations between periodic saves and is reset to 0 after each save.
	 */
	private short	saveCount	=	0;
	//得点に必要な変数
	private Handler h = new Handler();
	private TextView		scoreText,
							perText,
							comboText;
	private Typeface		tf_Combo,
							typeface;
	View			telopView;
	//コンボ演出に必要な変数
	float	per_float;
	int		per_int;
	/**
	 * per_float is the income for one iteration. addScore carries the fractional remainder that
	 * addPer has not yet paid out.
	 */
	float	addScore,
			scale;
	/**
	 * Incremented once per loop iteration and never reset in this class.
	 */
	static	int		bairitu_count;
	// ショップに必要な変数
	// 表示状態は VISIBILITYS 配列の添字 (0:表示, 1:非表示, 2:消去)
	private View	shopView;
	/**
	 * Starting at index 2 (GONE) means every panel and the combo text begin hidden.
	 */
	private int		combo_Visibility	=	2,
					shop_Visibility		=	2,
					config_Visibility	=	2;
	private List<Map<String, String>>
					s_retDataList	=	new ArrayList<Map<String, String>>();
	private Map<String, String>
					sdata;
	// ランキングに必要な変数
	private HttpURLConnection connection;
	/**
	 * Each network method has its own connection field, so requests running on different threads
	 * do not overwrite each other's connection.
	 */
	private HttpURLConnection connection1 = null;
	private HttpURLConnection connection2 = null;
	private HttpURLConnection connection3 = null;
	private HttpURLConnection connection4 = null;
	/**
	 * Cleared by any failed ranking request and never set back to true in this class. Only a
	 * restart through alart() creates a fresh instance where it is true again.
	 */
	private boolean		net_2	=	true;
	private View		rankingView;
	private ListView	r_listview;
	private SimpleAdapter	r_adapter;
	/**
	 * One-based number of the next ranking page to fetch. getRanking resets it to 1 and leaves it
	 * at 2 after a successful first page.
	 */
	private int pageCnt					=	1;
	private EditText	myName;
	private TextView	allCnt,
						myRank,
						myScore;
	/**
	 * Filled by getMyRank on a worker thread, then read by the Runnable that rankingUpdate posts
	 * to handler2.
	 */
	private MyRanking	myRanking			=	new MyRanking();
	/**
	 * handler1 carries ranking list updates and handler2 carries the ranking summary. Both are
	 * created on the main thread.
	 */
	private final Handler handler1 =	new Handler();
	private final Handler handler2 =	new Handler();
	private List<Map<String, String>>
						r_retDataList		=	new ArrayList<Map<String, String>>();
	private String		telop;
	private TextView	telopText;
	private int			ranking_Visibility	=	2;
	//Configに必要な変数
	private View configView;
	private ToggleButton	tb_bgm,
							tb_se;
	/**
	 * Stays true until nend reports its first result, which lets the AdMob fallback be created at
	 * most once.
	 */
	private boolean adMobFlg	=	true;
	//debug用　定数 //////////////////////////////////////////
	boolean	debugg	=	false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//データ読み込み
		mData = new Data(this);
		// Loading must come first: initMedia, initTelop, initRanking and initConfig all read
		// fields of mData.
		mData.loadAllData();
		mData.saveAllData();
		if(debugg){
			// Debug mode only inflates passive income. Nothing else checks the flag.
			mData.perSec	=	1000000000;
		}
		
		//スリープキャンセル
		getWindow().setSoftInputMode(-1);
		// Keeps the display awake while the activity is in front, because the game advances
		// continuously.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		//音量キーでBGMの音量を操作
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		//ビューを参照
		nendView	=	getLayoutInflater().inflate(R.layout.nend_layout, null);
		// The layers are inflated with no parent; their layout parameters come from the
		// addContentView calls below.
		admobView	=	getLayoutInflater().inflate(R.layout.admob_layout, null);
		shopView	=	getLayoutInflater().inflate(R.layout.shop_layout, null);
		rankingView	=	getLayoutInflater().inflate(R.layout.rank_layout, null);
		telopView	=	getLayoutInflater().inflate(R.layout.ui, null);
		configView	=	getLayoutInflater().inflate(R.layout.config_layout, null);
		
		// Each later addContentView is drawn above the earlier ones, so the nend layer sits on top
		// and the surface view sits at the bottom.
		setContentView(new ClickerSurfaceView(this));
		addContentView(telopView, new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		addContentView(shopView, new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		addContentView(configView, new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		addContentView(rankingView, new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		addContentView(admobView, new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		addContentView(nendView, new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		//nend作成
		createNend();
		
		//初期化
		initScore();
		initMedia();
		initTelop();
		initRanking();
		initShop();
		initConfig();
		initBroadcastReceiver();
		initAlertDialog();
		try {
			// A security exception is only printed. The app button checks
			// AdcController.isInstance() on its own before opening the list.
			AdcController.initialize(this);
		} catch (AdcSecurityException e) {
			e.printStackTrace();
		}
	}
	
	//BGMプレイヤー
	private BGMPlayer	bgm;
	
	// データ
	public static Data mData;
	
	//音周り
	private AudioManager	audio_MUSIC;
	float	volumeRate_m;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		thread	=	null;
		ClickerSurfaceView.thread	=	null;
		// Matches the registration in initBroadcastReceiver.
		unregisterReceiver(broadcastReceiver);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//BGM
		bgm.start();
		//スレッド開始
		thread = new Thread(this);
		// Each resume starts the loop on a new thread. onPause, onStop and onDestroy null the
		// field, and run() exits once it sees null.
		thread.start();
		ClickerSurfaceView.thread = new Thread();
		ClickerSurfaceView.thread.start();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		//BGM
		bgm.pause();
		//スレッド停止
		thread	=	null;
		ClickerSurfaceView.thread	=	null;
		//データ保存
		mData.saveAllData();
	}

	@Override
	protected void onStop() {
		super.onStop();
		//BGM
		bgm.stop();
		//スレッド停止
		thread	=	null;
		ClickerSurfaceView.thread	=	null;
		//データ保存
		mData.saveAllData();
	}
	
	@SuppressLint("NewApi")
	public void run() {
		// The loop only tests the field for null, so any non-null value keeps it running.
		while( thread != null ){
			t1	=	System.currentTimeMillis();
			
			// 600フレームごとにセーブ
			saveCount++;
			// saveCount reaches 601 before the test passes, so data is saved on the 601st
			// iteration and every 601 after that.
			if(saveCount > 600){
				mData.saveAllData();
				saveCount = 0;
			}
			//スコア値とコンボ値の最大値をセットする
			scoreUpdate();
			// 60フレームごとに秒間ポイントを更新する
			perDisp();
			// 自動加算処理
			addPer();
			//演出用カウンター
			bairitu_count ++;
			//クリックでコンボ加算、一定時間クリックがなければリセット
			if(ClickerSurfaceView.click_flg){
				// click_flg is a boolean, so several taps between two iterations add only one
				// combo. Scale 1.1 gives the counter a pop that shrinks by 0.01 per idle frame,
				// about ten frames back to 1.
				combo++;
				combo_sec = 0;
				ClickerSurfaceView.click_flg = false;
				scale = 1.1f;
			}else if(combo_sec < 60){
				// Counts idle frames since the last click. After 60 of them the next iteration
				// falls to the reset branch.
				combo_sec ++;
				if(scale > 1){
					scale	-=	0.01f;
				}
			}else{
				// Ends the combo: with combo at -1 the per text shows plain perSec again and the
				// counter is hidden.
				combo_sec = 0;
				combo = -1;
			}
			
			//文字更新
			h.post(new Runnable(){
				// A new Runnable is posted every iteration, because TextViews may only be changed
				// on the UI thread.
				public void run(){
					// Grouped format, so 1234567 shows as "1,234,567". A width of 3 only pads
					// values shorter than three characters.
					scoreText.setText(String.format("%1$,3d", mData.score));
					if(combo != -1){
						// During a combo this shows the measured score gain plus the fractional
						// part of perSec. For example, perSec 12.5 with per_score 30 gives 12.5 +
						// 30 - 12 = 30.5.
						perText.setText(String.format("%.1f per",mData.perSec+per_score-(int)mData.perSec));
					}else{
						perText.setText(String.format("%.1f per", mData.perSec));
					}
					comboText.setText(String.format("%1$,3d Combo!!", combo));
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						comboText.setScaleX(scale);
						comboText.setScaleY(scale);
					}
					// combo 0 and -1 map to index 2 (GONE). Any combo of 1 or more maps to index 0
					// (VISIBLE).
					if(combo < 1){
						combo_Visibility = 2;
					}else{
						combo_Visibility = 0;
					}
					setComboVisibility();
				}
			});
			
			t2	=	System.currentTimeMillis();
			// If an iteration took 5 ms, it sleeps 28 ms. An iteration slower than 33 ms starts
			// the next one at once. An interrupt only cuts the sleep short.
			if((t2 - t1) < 33){
				try {
					Thread.sleep(33 - (t2 - t1));
				} catch (InterruptedException e) {}
			}
		}
	}
	
	/**
	 * Dispatches by view id. The three panel cases share one rule: if the panel is open, close it;
	 * otherwise open it and set the other two to GONE.
	 */
	public void click(View v){
		switch(v.getId()){
			case R.id.ranking:
				if(ranking_Visibility != 2){
					ranking_Visibility	=	2;
					// Closing the ranking panel saves the data, so a name or score change made
					// while it was open is persisted.
					mData.saveAllData();
				}else{
					ranking_Visibility	=	0;
					shop_Visibility		=	2;
					config_Visibility	=	2;
					setShopVisibility();
					setConfigVisibility();
					// Opening the ranking panel starts a background upload and refresh; the panel
					// shows right away and fills in later.
					rankingUpdate();
					mData.saveAllData();
				}
				setRankVisibility();
				break;
				
			case R.id.twitter:
				throwTwitter();
				break;
				
			case R.id.shop:
				if(shop_Visibility != 2){
					shop_Visibility		=	2;
				}else{
					shop_Visibility		=	0;
					ranking_Visibility	=	2;
					config_Visibility	=	2;
					setRankVisibility();
					setConfigVisibility();
				}
				setShopVisibility();
				break;
				
			case R.id.config:
				if(config_Visibility != 2){
					config_Visibility	=	2;
				}else{
					config_Visibility	=	0;
					shop_Visibility		=	2;
					ranking_Visibility	=	2;
					setShopVisibility();
					setRankVisibility();
				}
				setConfigVisibility();
				break;
			case R.id.app:
				// Opens the offer list only when the controller has an instance. Otherwise it
				// shows the dialog that initAlertDialog built earlier in onCreate.
				if (AdcController.isInstance()) {
					Intent intent = new Intent(this, AdcViewListActivity.class);
					startActivity(intent);
					new AdcConfig();
				} else {
					alertAdcrops.show();
				}
				break;
			default:
				break;
		}
    }
	
	/**
	 * スコアデータの初期化
	 */
	public	void	initScore( ){
		// The same font asset is loaded into two separate Typeface objects, one for score and per,
		// one for the combo counter.
		typeface = Typeface.createFromAsset(getAssets(), "fonts/A-OTF-GothicMB101Pro-Bold.otf");
		tf_Combo = Typeface.createFromAsset(getAssets(), "fonts/A-OTF-GothicMB101Pro-Bold.otf");
		scoreText = (TextView)findViewById(R.id.scoreText);
		scoreText.setTypeface(typeface);
		perText   = (TextView)findViewById(R.id.perText);
		perText.setTypeface(typeface);
		comboText = (TextView)findViewById(R.id.combo);
		comboText.setTypeface(tf_Combo);
    }
	
	/**
	 * 音系の初期化
	 */
	public void	initMedia( ){
		//AudioManager
		audio_MUSIC	=	(AudioManager)getSystemService(Context.AUDIO_SERVICE);
		//BGM作成
		bgm	=	new BGMPlayer(this);
		//音量操作
		if (mData.bgmFlg) {
			// Volume 0 mutes the player without stopping it. The config toggle switches between
			// the same two volumes.
			BGMPlayer.mediaPlayer.setVolume(1.0F, 1.0F);
		} else {
			BGMPlayer.mediaPlayer.setVolume(0.0F, 0.0F);
		}
    }
	
	/**
	 * ショップの初期化
	 */
	public void initShop(){
		// The adapter and click listener are set up before the panel's initial GONE state is
		// applied.
		createShopList();
		setShopVisibility();
    }
	
	//nend成功Listener
	@Override
	public void onReceiveAd(NendAdView nendAdView) {
		// Once an ad arrives, a later failure no longer creates the AdMob view.
		adMobFlg	=	false;
	}

	//nend失敗Listener
	@Override
	public void onFailedToReceiveAd(NendAdView nendAdView) {
		// Only a failure that comes before any success and before any earlier fallback creates the
		// AdMob banner.
		if(adMobFlg){
			createAdMob();
			adMobFlg	=	false;
		}
	}

	//nend無視
	@Override
	public void onClick(NendAdView nendAdView) {
		
	}

	// Nend無視
	@Override
	public void onDismissScreen(NendAdView nendAdView) {
		
	}
	
	/**
	 * nend広告の初期化
	 */
	public void createNend(){
		//対象のレイアウトを指定
		nendLayout = (LinearLayout)findViewById(R.id.nendLayout);
		
		//NendAdViewを作成
		NendAdView nendAdView	=	new NendAdView(getApplicationContext(),
								Integer.valueOf(getString(R.string.spotID)), getString(R.string.apiKey));
        
        //リスナーを登録
        nendAdView.setListener(this);
        
        //対象のレイアウトにNendAdViewを追加
        nendLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // The banner is wrapped to its own size and placed at the bottom center of the full-screen
        // nend layer. The spot ID is parsed from a string resource, so a non-numeric value throws
        // NumberFormatException.
        nendLayout.addView(nendAdView,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        //広告をロード
        nendAdView.loadAd();
    }
	
	/**
	 * AdMob広告の初期化
	 */
	public void createAdMob(){
		//対象のレイアウトを指定
		admobLayout = (LinearLayout)findViewById(R.id.admobLayout);
		// The banner size is fixed, and the ad unit ID comes from a string resource.
		final AdView	adView = new AdView(this, AdSize.BANNER, getString(R.string.admobID));
		//対象のレイアウトにAdViewを追加
		admobLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		admobLayout.addView(adView);
		adView.loadAd(new AdRequest());
	}
	
	/**
	 * リストにアイテムをつめるメソッド
	 */
	private void	makeArrayList( ){
		// The list is refilled in place rather than replaced, because the shop adapter holds this
		// same list object.
		s_retDataList.clear();
		// Fixed at 18 rows, so shopLv and shopCost need at least 18 entries each.
		for (int i = 0;i < 18;i++) {
			sdata	=	new HashMap<String, String>();
			sdata.put("lv", String.valueOf(mData.shopLv[i]));
			sdata.put("cost", String.format("%1$,3d",mData.shopCost[i]));
			s_retDataList.add(sdata);
		}
    }
	
	/**
	 * リストの初期化
	 */
	private void	createShopList( ){
		makeArrayList();
		// Maps "lv" and "cost" of each row to the level and value views of the shop_item layout.
		final SimpleAdapter s_adapter = new SimpleAdapter(this, s_retDataList, R.layout.shop_item,new String[] { "lv", "cost" },
				new int[] { R.id.levelView,R.id.valueView }) {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				switch(position){
				case 0:
					 view.setBackgroundResource(R.drawable.shop_cell1);
					break;
				case 1:
					 view.setBackgroundResource(R.drawable.shop_cell2);
					break;
				case 2:
					 view.setBackgroundResource(R.drawable.shop_cell3);
					break;
				case 3:
					 view.setBackgroundResource(R.drawable.shop_cell4);
					break;
				case 4:
					 view.setBackgroundResource(R.drawable.shop_cell5);
					break;
				case 5:
					 view.setBackgroundResource(R.drawable.shop_cell6);
					break;
				case 6:
					 view.setBackgroundResource(R.drawable.shop_cell7);
					break;
				case 7:
					 view.setBackgroundResource(R.drawable.shop_cell8);
					break;
				case 8:
					 view.setBackgroundResource(R.drawable.shop_cell9);
					break;
				case 9:
					 view.setBackgroundResource(R.drawable.shop_cell10);
					break;
				case 10:
					 view.setBackgroundResource(R.drawable.shop_cell11);
					break;
				case 11:
					 view.setBackgroundResource(R.drawable.shop_cell12);
					break;
				case 12:
					 view.setBackgroundResource(R.drawable.shop_cell13);
					break;
				case 13:
					 view.setBackgroundResource(R.drawable.shop_cell14);
					break;
				case 14:
					 view.setBackgroundResource(R.drawable.shop_cell15);
					break;
				case 15:
					 view.setBackgroundResource(R.drawable.shop_cell16);
					break;
				case 16:
					 view.setBackgroundResource(R.drawable.shop_cell17);
					break;
				case 17:
					 view.setBackgroundResource(R.drawable.shop_cell18);
					break;
				}
				return view;
			}
		};
		ListView s_listview = (ListView)findViewById(R.id.shopList);
        s_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					// The cost must be strictly below the score: with cost 100 and score 100 the
					// purchase is refused.
					if (mData.shopCost[position]  < mData.score) {
						// Locks on mData, the same lock addPer uses when the loop thread adds
						// income.
						synchronized (mData) {
							mData.score	-= mData.shopCost[position];
						}
						mData.shopLv[position] += 1;
						// Item 0 doubles click power and multiplies its cost by 2.5 (100 becomes
						// 250). The other items multiply cost by 1.3, truncated (100 becomes 130),
						// and add their shopItem value to perSec.
						if(position == 0){
							mData.shopCost[position] = (long)(mData.shopCost[position] *2.5) ;
							mData.clickPower = mData.clickPower * 2;
						}else{
							mData.shopCost[position] = (long)(mData.shopCost[position] *1.3) ;
							mData.perSec	+=	mData.shopItem[position];
						}
						// Rebuilds the rows from the new levels and costs, then notifies the
						// adapter so the list redraws.
						makeArrayList();
						s_adapter.notifyDataSetChanged();
						mData.saveAllData();
					}
				}
        });
        s_listview.setAdapter(s_adapter);
    }
	
	/**
	 * リストの初期化
	 */
	private void	createRankList( ){
		// The ranking adapter is bound to whatever r_retDataList holds at this moment. getRanking
		// replaces that list, which is why rankingUpdate calls this method again.
		r_listview = (ListView)findViewById(R.id.ranking_listView1);
		r_listview.setScrollingCacheEnabled(false);
		
		r_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// True once the last row is visible; for example, total 20, first 15, visible 5.
				// It is also true for an empty list (0 == 0 + 0), and it fires on every scroll
				// event while at the bottom.
				if (totalItemCount == firstVisibleItem+visibleItemCount) {
					//最下部までスクロールしたら次のページを読み込む
					new Thread(new Runnable(){
						@Override
						public void run() {
							// addRanking is synchronized, so page fetches started by repeated
							// scroll events run one at a time, each advancing pageCnt.
							addRanking();
							handler1.post(new Runnable(){
								@Override
								public void run() {
									r_adapter.notifyDataSetChanged();
								}
							});
						}
					}).start();
				}
			}
		});
		r_adapter = new SimpleAdapter(this, r_retDataList,
				R.layout.ranking_item, new String[] { "rank", "name", "score" },
				new int[] { R.id.ranking_item_rank, R.id.ranking_item_name,
						R.id.ranking_item_score }) {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				switch(position % 2){
				case 0:
					 view.setBackgroundResource(R.drawable.rank_cell1);
					break;
				case 1:
					view.setBackgroundResource(R.drawable.rank_cell1);
					break;
				}
				return view;
			}
		};
		r_listview.setAdapter(r_adapter);
	}
	
	/**
	 * ランキングの初期化
	 */
	public void initRanking( ){
		allCnt		=	(TextView)findViewById(R.id.ranking_textView_allcnt);
		myRank		=	(TextView)findViewById(R.id.ranking_textView_rank);
		myScore		=	(TextView)findViewById(R.id.ranking_textView_score);
		myName		=	(EditText)findViewById(R.id.ranking_editText_name);
		// Pre-fills the name box with the saved name. rankingUpdate reads this box back into
		// mData.name.
		myName.setText(mData.name);
		createRankList();
		setRankVisibility();
	}
	
	/**
	 * テロップの初期化
	 */
	public void	initTelop( ){
		telopText = (TextView)findViewById(R.id.telop);
		telopText.setText(mData.telop);
    }
	
	/**
	 * コンフィグの初期化
	 */
	private void	initConfig( ){
		tb_bgm = (ToggleButton) findViewById(R.id.toggleButton1);
		tb_se = (ToggleButton) findViewById(R.id.toggleButton2);
		// The toggles are set before the listener is registered, so loading the saved state does
		// not fire onCheckedChanged.
		tb_bgm.setChecked(mData.bgmFlg);
		tb_se.setChecked(mData.seFlg);
		//Listenerを登録
		tb_bgm.setOnCheckedChangeListener(this);
		tb_se.setOnCheckedChangeListener(this);
		setConfigVisibility();
	}
	
	/**
	 * ショップの表示
	 */
	public void setShopVisibility(){
		// Index 0 is VISIBLE, 1 is INVISIBLE and 2 is GONE. Any other index throws
		// ArrayIndexOutOfBoundsException.
		int[] VISIBILITYS = {View.VISIBLE, View.INVISIBLE, View.GONE};
		shopView.setVisibility(VISIBILITYS[shop_Visibility]);
	}
	
	/**
	 * ランキングの表示
	 */
	public void setRankVisibility(){
		int[] VISIBILITYS = { View.VISIBLE, View.INVISIBLE, View.GONE };
		rankingView.setVisibility(VISIBILITYS[ranking_Visibility]);
	}
	
	/**
	 * コンボの表示
	 */
	public void setComboVisibility(){
		int[] VISIBILITYS = { View.VISIBLE, View.INVISIBLE, View.GONE };
		comboText.setVisibility(VISIBILITYS[combo_Visibility]);
	}
	
	/**
	 * コンフィグの表示
	 */
	public void setConfigVisibility(){
		int[] VISIBILITYS = { View.VISIBLE, View.INVISIBLE, View.GONE };
		configView.setVisibility(VISIBILITYS[config_Visibility]);
	}
	
	/**
	 * ツイッターを飛ばす
	 */
	private void throwTwitter(){
		String mTweet = new String();
		try {
			// The share text (app name, score, unit and suffix) and the store link are URL-encoded
			// separately, then added to the base share URL from resources as its text and url
			// parameters.
			mTweet = getString(R.string.twitter_url)+URLEncoder.encode("【"+getString(R.string.app_name)+"】 "+mData.score+getString(R.string.Unit)+getString(R.string.Do), "UTF-8")
					+"&url="+URLEncoder.encode("https://play.google.com/store/apps/details?id="+getString(R.string.app_url), "UTF-8");
		} catch (UnsupportedEncodingException e) {e.printStackTrace();}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mTweet));
        startActivity(intent);
	}
	
	/**
	 * BGM、SE選択肢イベントリスナ
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the BGM toggle acts right away, through volume. The SE flag is just stored, and
		// both flags reach storage at the next saveAllData.
		if(buttonView.getId()==R.id.toggleButton1){
			mData.bgmFlg= isChecked;
			if(mData.bgmFlg){
				BGMPlayer.mediaPlayer.setVolume(1.0F, 1.0F);
			}else{
				BGMPlayer.mediaPlayer.setVolume(0.0F, 0.0F);
			}
		}else if(buttonView.getId()==R.id.toggleButton2){
			mData.seFlg = isChecked;
		}
	}
	
	/**
	 * スコア送信メソッド
	 */
	private void sendMyScore(){
		try {
			URL u;
			// App ID, device uuid, score and URL-encoded nickname are all sent as query parameters
			// of a PUT request.
			u = new URL("http://ranking.example/app/score_put.php?apps_id="+getString(R.string.appID)+"&ui=1&uuid="+mData.uuid
					+"&score="+mData.score+"&nick="+URLEncoder.encode(mData.name,"UTF-8"));
			connection1 = (HttpURLConnection) u.openConnection();
			connection1.setRequestMethod("PUT");
			connection1.connect();
			// Asking for the input stream makes the request complete, and it throws on an HTTP
			// error status; the response body itself is not read.
			connection1.getInputStream();
		} catch (Exception e) {
			// Any failure, network or HTTP, marks the refresh as failed for the dialog in
			// rankingUpdate.
			net_2	=	false;
		} finally {
			connection1.disconnect();
		}
	}
	/**
	 * ランキング取得メソッド
	 */
	private void getMyRank() {
		URL u = null;
		try {
			u = new URL("http://ranking.example/app/my_ranking_get.php?apps_id="+getString(R.string.appID)+"&uuid="+mData.uuid);
			connection2 = (HttpURLConnection) u.openConnection();
			connection2.setRequestMethod("GET");
			connection2.connect();
			InputStream is = connection2.getInputStream();
			// The response XML is parsed into a new MyRanking that replaces the previous one.
			myRanking	=	LoadXmlFile.getMyRank(is,this);
			is.close();
		} catch (Exception e) {
			net_2	=	false;
		} finally {
			connection2.disconnect();
		}
	}
	
	/**
	 * ランキング取得メソッド
	 */
	private synchronized void getRanking() {
		// A full refresh always restarts from page 1, so infinite scroll continues from page 2.
		pageCnt = 1;
		URL u = null;
		try {
			u = new URL(
					"http://ranking.example/app/ranking_get.php?apps_id="+getString(R.string.appID)+"&page="+pageCnt);
			connection3 = (HttpURLConnection) u.openConnection();
			connection3.setRequestMethod("GET");
			connection3.connect();
			InputStream is = connection3.getInputStream();
			// Replaces the list object rather than filling it, which leaves the current adapter on
			// the old list until createRankList runs.
			r_retDataList	=	LoadXmlFile.getRank(is,this);
			is.close();
			
			pageCnt++;
		} catch (Exception e) {
			net_2	=	false;
		} finally {
			connection3.disconnect();
		}
	}
	
	
	/**
	 * 追加ランキング取得メソッド
	 */
	private synchronized void addRanking() {
		// Keeps the list reference from the moment of the call, so rows land in the list this
		// fetch started for.
		final List<Map<String, String>> list = r_retDataList;
		final List<Map<String, String>> page = new ArrayList<Map<String, String>>();
		URL u = null;
		try {
			u = new URL(
					"http://ranking.example/app/ranking_get.php?apps_id="
							+ getString(R.string.appID) + "&page=" + pageCnt);
			connection4 = (HttpURLConnection) u.openConnection();
			connection4.setRequestMethod("GET");
			connection4.connect();
			InputStream is = connection4.getInputStream();
			// Parsing happens off the UI thread, into a separate list that is handed over only
			// when complete.
			page.addAll(LoadXmlFile.getRank(is, this));
			// 行はUIスレッドで足し、同じRunnableで通知する
			handler1.post(new Runnable(){
				@Override
				public void run() {
					list.addAll(page);
					r_adapter.notifyDataSetChanged();
				}
			});
			is.close();
			
			// Advances only when fetch and parse succeed, so a failed page is tried again at the
			// next scroll to the bottom.
			pageCnt++;
		} catch (Exception e) {
			net_2 = false;
		} finally {
			connection4.disconnect();
		}
	}
	
	
	/**
	 * The reconnect button relaunches MainActivity and finishes this one, so the new instance
	 * starts with fresh network and ranking state.
	 */
	public void alart(){
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle("接続エラー");
		ad.setMessage("インターネットに接続できません。しばらく経ってからもう一度試してください。");
		ad.setPositiveButton("再接続",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					Intent intent = new Intent(MainActivity.this,MainActivity.class);
					startActivity(intent);
					MainActivity.this.finish();
				}
			});
		ad.create();
		ad.show();
	}
	
	/**
	 * ランキング更新処理
	 */
	public	void	rankingUpdate(){
		// Without a uuid the panel opens with no upload or fetch.
		if(mData.uuid	!=	null){
			// The name is read on the UI thread before the worker starts, because sendMyScore
			// sends mData.name.
			mData.name	=	myName.getText().toString();
			// スコアのアップロードとランキングの取得
			new Thread(new Runnable(){
				// The three requests run in order on one worker thread: upload the score, fetch
				// own rank, then fetch ranking page 1.
				@Override
				public void run() {
					sendMyScore();
					getMyRank();
					getRanking();
					handler2.post(new Runnable(){
						@Override
						public void run() {
							// The texts are still set after a failure, from whatever myRanking
							// holds at that point.
							if(!net_2)	alart();
							allCnt.setText(myRanking.allcnt);
							myRank.setText(myRanking.rank);
							myScore.setText(myRanking.score);
							// Replaces the typed name with the name the server returned.
							myName.setText(myRanking.name);
							// Prompts for a name when the saved name is empty or still "No Name".
							if((mData.name.equals(""))||(mData.name.equals("No Name"))){
								Toast.makeText(MainActivity.this, getString(R.string.nameInput), Toast.LENGTH_LONG).show();
							}
							// Rebinds a fresh adapter, because getRanking replaced r_retDataList
							// with a new list.
							createRankList();
							r_adapter.notifyDataSetChanged();
						}
					});
				}
			}).start();
		}
	}
	
	/**
	 * BroadcastReceiver初期化
	 */
	private	void	initBroadcastReceiver(){
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action != null) {
					if (action.equals(Intent.ACTION_SCREEN_ON)) {
						thread = new Thread();
						thread.start();
						ClickerSurfaceView.thread = new Thread();
						ClickerSurfaceView.thread.start();
					} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
						// Nulling the field makes the game loop exit at its next check, so the
						// score stops advancing while the screen is off.
						thread = null;
						ClickerSurfaceView.thread = null;
					}
				}
			}
		};
		// One receiver is registered twice, once for each action. The single unregisterReceiver
		// call in onDestroy removes both registrations.
		registerReceiver(broadcastReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
		registerReceiver(broadcastReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}
	
	/**
	 * スコア加算
	 */
	private	void	addPer(){
		// perSec is spread over 60 iterations. With perSec 90, per_float is 1.5: each iteration
		// adds 1, and the 0.5 remainders carry an extra 1 every second iteration, so two
		// iterations add 3.
		per_float = mData.perSec / 60f;
		synchronized (mData) {
			mData.score += (int) per_float;
			// The float remainder of division by 1 is the fractional part of the per-iteration
			// income.
			addScore	+=	per_float % 1;
			if(addScore >= 1){
				mData.score	+= 1;
				addScore	-= 1;
			}
		}
	}
	
	/**
	 * スコアと最大コンボ値の更新
	 */
	private	void	scoreUpdate(){
		// Only the maxima stored in mData are updated here.
		if(mData.maxScore < mData.score)	mData.maxScore	=	mData.score;
		if(mData.maxCombo < combo)			mData.maxCombo	=	combo;
	}
	
	/**
	 * Created in initBroadcastReceiver and unregistered in onDestroy.
	 */
	BroadcastReceiver broadcastReceiver ;
	
	/**
	 * Counts iterations since the last per-second sample.
	 */
	int sec_count	=	0;
	/**
	 * スコア処理
	 */
	private void perDisp() {
		// The first sample runs on the 61st call, and later samples every 60 calls, since
		// perUpdata resets the counter just before this method increments it.
		if (sec_count >= 60) {
			perUpdata();
		}
		sec_count++;
	}
	
	/**
	 * Score at the last sample. 0 means nothing has been sampled yet.
	 */
	long	old_score	=	0;
	
	//コンボの時間をカウント
	int combo_sec	=	0;
	
	/**
	 * スコア秒値の更新
	 */
	public void perUpdata() {
		sec_count = 0;
		// The first sample only seeds the baseline, so it reports a gain of 0.
		if (old_score == 0) {
			old_score = mData.score;
		}
		// For example, old 500 and now 800 gives a per_score of 300.
		per_score = (mData.score - old_score);
		// A score that dropped, such as after a shop purchase, reports 0 instead of a negative
		// gain.
		if (old_score > mData.score) {
			per_score = 0;
		}
		old_score = mData.score;
	}

	private AlertDialog alertAdcrops;

	/**
	 * Built once during onCreate, so the app button can show it without building a dialog at click
	 * time.
	 */
	private void initAlertDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(getResources().getText(
				R.string.adcrops_list_view_error_dialog_title));
		dialog.setMessage(getResources().getText(
				R.string.adcrops_list_view_error_dialog_msg_security));
		// The OK button has an empty handler, so it only closes the dialog.
		dialog.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		alertAdcrops = dialog.create();
	}
}
