/*
 * Holds one floating score label: its value, position, vertical speed, alpha and an in-use flag.
 */
package ninja.c.clicker;

public class DrawScore {

	//プレーンデータ
	long score;		//得点
	float x,y;		//座標
	float y_v;		//Y速度
	int Alpha;		//アルファ値
	boolean flg;	//使用フラグ

	public DrawScore(long score, float x, float y, float y_v, int Alpha, boolean flg){
		this.score = score;
		this.x = x;
		this.y = y;
		this.y_v = y_v;
		this.Alpha = Alpha;
		this.flg = flg;
	}

	/**
	 * A default instance starts unused and fully opaque at alpha 255, with zero score, position
	 * and speed.
	 */
	public DrawScore(){
		this.score = 0;
		this.x = 0;
		this.y = 0;
		this.y_v = 0;
		this.Alpha = 255;
		this.flg = false;
	}

}
