/*
 * Holds the player's game state and shop tables in memory and copies them to and from the private
 * SharedPreferences file "DATA". saveAllData writes every field under a fixed key and commits
 * synchronously; loadAllData reads each key back, using a default when it is absent. The shop
 * arrays default to their current contents, so the tables set up in this class apply until a save
 * has stored values for them.
 */
package ninja.c.clicker;

import android.content.Context;
import android.content.SharedPreferences;

public class Data {
	// 最大スコア
	long maxScore;
	// 最大コンボ
	long maxCombo;
	// スコア
	public long score;

	// BGMフラグ
	boolean bgmFlg;
	// SEフラグ
	boolean seFlg;

	// 名前
	public String name;

	// 最初の起動チェック
	boolean run;

	// 1クリックごとの加算スコア
	long clickPower;

	// 1秒のスコア加算量
	float perSec;

	// ランキングテロップ
	String telop;

	// ユニークID
	public String uuid;

	// ショップレベル
	int[] shopLv = new int[18];

	// アイテムの値段
	long[] shopCost = { 5000, 30, 100, 1000, 10000, 50000, 200000, 500000,
			1000000, 5000000 ,30000000, 70000000, 200000000, 400000000, 600000000,  1000000000, 2000000000, 5000000000L};

	// アイテムのスコア加算量
	float[] shopItem = { 0, 0.1f, 0.3f, 1.0f, 3.1f, 6.0f, 20.0f, 40.0f, 70.0f, 300.0f,
			1500.0f, 3000.0f, 8000.0f, 15000.0f, 20000.0f,  30000.0f, 80000.0f, 120000.0f };

	private Context context;

	// コンストラクタ
	public Data(Context context) {
		// ファイルやクッキーなど、データ保存用のリソースをモードを指定して取得したりするのにContextが必要だから
		this.context = context;
	}

	public void saveAllData() {
		// getSharedPreferences ... データファイルを生成または取得
		SharedPreferences prefs = context.getSharedPreferences("DATA",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = prefs.edit();
		// putXxx(キー, 値) で型ごとに保存する
		// 同じキーを使ったら後から保存したものの中身で上書きされるから注意
		e.putLong("SCORE", score);
		e.putLong("MAXSCORE", maxScore);
		e.putLong("MAXCOMBO", maxCombo);
		e.putBoolean("BGM", bgmFlg);
		e.putBoolean("SE", seFlg);
		e.putString("NAME", name);
		e.putBoolean("FIRST", run);
		e.putString("TELOP", telop);
		e.putString("UUID", uuid);
		e.putLong("CLICKPOWER", clickPower);
		e.putFloat("PERSEC", perSec);

		// Per-item keys carry the index, SHOPLV0 through SHOPLV17, and the same for cost and item.
		for (int i = 0; i < 18; i++) {
			e.putInt("SHOPLV" + i, shopLv[i]);
			e.putLong("SHOPCOST" + i, shopCost[i]);
			e.putFloat("SHOPITEM" + i, shopItem[i]);
		}

		// コミット
		e.commit();
	}

	public void loadAllData() {
		SharedPreferences prefs = context.getSharedPreferences("DATA",
				Context.MODE_PRIVATE);

		// "SCORE"のキーを持つ情報を読み出す、なければ第二引数の数値を代入
		score = prefs.getLong("SCORE", 0);
		maxScore = prefs.getLong("MAXSCORE", 0);
		maxCombo = prefs.getLong("MAXCOMBO", 0);
		bgmFlg = prefs.getBoolean("BGM", true);
		seFlg = prefs.getBoolean("SE", true);
		name = prefs.getString("NAME", "");
		run = prefs.getBoolean("FIRST", true);
		// uuid stays null until a saved value exists.
		uuid = prefs.getString("UUID", null);
		telop = prefs.getString("TELOP", "");
		// A fresh game starts with 1 point per tap.
		clickPower = prefs.getLong("CLICKPOWER", 1);
		perSec = prefs.getFloat("PERSEC", 0.0f);

		for (int i = 0; i < 18; i++) {
			shopLv[i] = prefs.getInt("SHOPLV" + i, shopLv[i]);
			shopCost[i] = prefs.getLong("SHOPCOST" + i, shopCost[i]);
			shopItem[i] = prefs.getFloat("SHOPITEM" + i, shopItem[i]);
		}
	}
}
