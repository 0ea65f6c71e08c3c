/*
 * Runs a game loop on its own thread that draws a clicker screen onto a SurfaceView at no more
 * than about 20 frames per second. Touches arrive on the UI thread in onTouchEvent, which adds
 * score to MainActivity.mData and sets flags; each frame doDraw consumes those flags to spawn
 * falling sprites, floating score texts and the multiplier badge, then posts the canvas.
 * initialize must load the bitmaps and sounds before run rescales some of them to the view size,
 * and surfaceDestroyed stops the loop and waits for it. Falling sprites and score texts live in
 * fixed pools whose slots are reused through their flg fields.
 */
package ninja.c.clicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Random;

public class ClickerSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback, Runnable {
	// ゲーム関連
	static volatile Thread thread; // ゲームスレッド
	/**
	 * Kept so surfaceDestroyed can still join the loop after thread has been set to null.
	 */
	private Thread drawThread; // 描画スレッド
	/**
	 * Set by each tap on the touch object and consumed once per frame by doDraw, so several taps
	 * within one frame count as one toward spawning a falling sprite.
	 */
	static boolean to_flg = false;
	/**
	 * Set to true on each tap that lands on the touch object.
	 */
	static boolean click_flg = false;

	// 画像関連
	int t_object_h; // t画像の高さ
	/**
	 * Zero until run rescales the touch object; onTouchEvent and scoreClick use these sizes for
	 * hit tests and text placement.
	 */
	int t_object_w; // t画像の幅
	/**
	 * Size of drop_1 as decoded, used to place and centre every falling sprite whatever image its
	 * slot holds.
	 */
	int d_object_h; // d画像の高さ
	int d_object_w; // d画像の幅

	/**
	 * Recorded by surfaceChanged; the drawing code sizes itself from width and height read in run
	 * instead.
	 */
	int screen_width;
	int screen_height;

	Canvas canvas = null; // 描画先キャンバス
	Bitmap background; // 背景画像
	Bitmap effect; // 回転エフェクト画像
	/**
	 * Index 0 is drawn while idle and index 1 while a finger is down on it; t_object_flg picks
	 * one.
	 */
	Bitmap[] t_object = new Bitmap[2]; // タッチ可能オブジェクト
	Bitmap[] d_object = new Bitmap[10]; // 動くオブジェクト
	/**
	 * Badges loaded from x1..x5; bairitu() draws bairitu_image[bairitu - 1], so bairitu must stay
	 * within 1..5.
	 */
	Bitmap[] bairitu_image = new Bitmap[5];
	int t_object_flg = 0;
	/**
	 * Pool of sprites spawned by taps; a slot is in use while its flg is true, and a spawn is
	 * dropped when all 25 are busy.
	 */
	private Cookie[] cookies = new Cookie[25];
	/**
	 * Pool of floating score texts, one per tap; when all 30 are busy the pending text waits for a
	 * free slot.
	 */
	private DrawScore[] DS = new DrawScore[30];
	/**
	 * Pool of sprites spawned over time at a rate set by perSec; a spawn is dropped when all 50
	 * are busy.
	 */
	private Cookie[] cookie_houchi = new Cookie[50];
	Random rnd = new Random();
	/**
	 * Rotation of the background effect in degrees, advanced by bairitu each frame.
	 */
	float angle = 0.0f;
	// 処理時間測定用
	private long t1 = 0;
	/**
	 * Frame start and end times in milliseconds, used to pad each frame to 50 ms.
	 */
	private long t2 = 0;

	// サウンド関連
	private SoundPool soundPool; // サウンドプール
	int[] sounds = new int[3]; // サウンドリソース
	/**
	 * Index into sounds of the click sound, re-picked as 0 or 1 every frame by setSE.
	 */
	private int s = 0; // 再生するサウンドリソース
	/**
	 * 1 or 0 according to seFlg, refreshed every frame.
	 */
	float soundVol; // 音量
	/**
	 * Separate pool holding only the rare sprite's sound, sounds[2].
	 */
	private SoundPool soundPool_r;
	int s_ran; // ランダム再生

	// 画面・文字サイズ
	private int width;
	private int height;
	int textSize;
	private int textSizeR;

	private int x; // タッチ座標X
	private int y; // タッチ座標Y

	// フォント
	Typeface typeface;
	Paint paint_Text = new Paint();
	
	private int r_drop_h; // レア画像の高さ
	private int r_drop_w; // レア画像の幅
	int effect_cnt = 0;
	/**
	 * Divisor in fall speeds: a sprite's y_v is canvas width / ((2..4) * flame), and tap sprites
	 * turn flame/2 degrees per frame.
	 */
	final int flame = 20;

	private int bitmapX = 0; // スプライト座標X
	private int bitmapY = 0; // スプライト座標Y
	/**
	 * Pixels per frame, set to a thirtieth of the view height when the rare sprite appears.
	 */
	private int bitmapVY = 0; // スプライトの落下速度
	/**
	 * True while the rare sprite is falling; a new one can only be rolled while this is false.
	 */
	private boolean bitmapFlg = false; // スプライト表示フラグ
	/**
	 * Set by onTouchEvent on the UI thread when the rare sprite is hit, consumed by rareDrop on
	 * the loop thread.
	 */
	private boolean touchFlg = false; // タッチフラグ
	// レア演出
	private Random random = new Random();
	private Bitmap r_object; // レアオブジェクト

	private Paint paint_RD = new Paint(); // ペイント
	/**
	 * Alpha of the rare bonus text: 255 on a hit, then down 12 per frame.
	 */
	private int rd_Alpha = 0; // 透過度
	private String textR = new String(); // 表示文字
	private float rd_Width = 0; // 文字幅
	private float rd_x;
	private float rd_y;

	/**
	 * Taps on the touch object since the last multiplier update; bairitu() reads and resets it.
	 */
	int c_count = 0;
	/**
	 * Stays within 1..5; it scales both the score per tap and the effect's spin speed.
	 */
	int bairitu = 1; // 倍率(初期値1)
	float bairitu_text;
	/**
	 * Badge position, computed once in run to centre the badge image.
	 */
	float bt_x;
	float bt_y;
	Paint paint_bairitu = new Paint(); // ペイント
	/**
	 * Badge alpha: 255 whenever a multiplier update fires, then fading by 12 per frame.
	 */
	int bairitu_Alpha = 0; // 透過度
	int bairitu_Width = 0; // 画像サイズ
	int bairitu_Height = 0; // 画像サイズ
	
	String text5 = new String();
	
	Paint paint_DS = new Paint(); // ペイント

    /**
     * Set per tap; stays set until scoreClick finds a free DrawScore slot.
     */
    private boolean ts_flg = false;

    /**
     * Spawn-rate level 0..10 derived each frame from perSec.
     */
    int per = 0;
	int old_per = 0;
    int c_Count = 0;
    /**
     * Taps counted toward the next tap-spawned sprite; one sprite is spawned per two counted taps.
     */
    int t_Count = 0;
    /**
     * Frames since the last timed spawn.
     */
    int h_Count = 0;
    boolean h_flg = false;

    float addScore = 0;
    /**
     * Loop condition for run; cleared by surfaceDestroyed.
     */
    volatile boolean flg = true;
    
    SurfaceHolder surfaceHolder;
    /**
     * Context kept from the constructor so initialize can load resources through it.
     */
    Context ovContext;

    // コンストラクタ
    public ClickerSurfaceView(Context context) {
        super(context);
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        ovContext = context;
        // Must follow the ovContext assignment, since initialize loads every resource through that
        // field.
        initialize(); // 初期化
    }

    // コンストラクタ
    public ClickerSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        ovContext = context;
        initialize(); // 初期化
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        screen_width = width;
        screen_height = height;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new thread is made on each surface creation, since a Thread that has finished cannot
        // be started again.
        thread = new Thread(this);
        drawThread = thread;
        thread.start(); // スレッドの開始
        flg = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Nulling the thread stops doDraw, and clearing flg ends the loop in run after the frame
        // in progress, which is awaited: the surface is gone once this returns.
        thread = null;
        flg = false;
        try {
            // If the wait is interrupted, the method returns without waiting further.
            drawThread.join();
        } catch (InterruptedException e) {
        }
    }

    @Override
    public void run() {
        // Sizes are read here rather than in the constructor, where getWidth and getHeight would
        // still be 0.
        width = getWidth();
        height = getHeight();
        // Example: a 1920-pixel-tall view gives 128 for the rare text and 96 for the score text.
        textSizeR = height / 15; // Rの文字サイズ
        textSize = height / 20; // テキストサイズ 文字サイズ

        // Background is scaled to a 2:3 shape: height 1920 gives a 1280-wide image, which doDraw
        // then centres.
        background = Bitmap.createScaledBitmap(background, (int) (height / 1.5f), height,
                false);
        // オブジェクトリサイズ
        effect = Bitmap.createScaledBitmap(effect, width,
                width, false);
        // The touch object is scaled to four fifths of the view width, e.g. 1080 gives 864; the
        // integer division runs first.
        t_object[0] = Bitmap.createScaledBitmap(t_object[0], width/5*4,
                width/5*4, false);
        t_object[1] = Bitmap.createScaledBitmap(t_object[1], width/5*4,
                width/5*4, false);

        // 画像サイズを取得
        t_object_w = t_object[0].getWidth();
        t_object_h = t_object[0].getHeight();

        // 文字関係初期化
        paint_Text.setAntiAlias(true); // アンチエイリアスON
        // GothicMB101というフォントのBoldファイル
        typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/A-OTF-GothicMB101Pro-Bold.otf");
        paint_Text.setTypeface(typeface); // 太字指定
        // レア文字初期化
        paint_RD.setAntiAlias(true); // アンチエイリアスON
        paint_RD.setTypeface(typeface); // 太字指定
        // スコア文字初期化
        paint_DS.setAntiAlias(true); // アンチエイリアスON
        paint_DS.setTypeface(typeface); // 太字指定

        // Centre for the badge, from the unscaled badge size measured in initialize.
        bt_x = (width - bairitu_Width) / 2;
        bt_y = (height - bairitu_Height) / 2;
        // Each pass draws one frame; the loop ends after the frame in progress once flg is
        // cleared.
        while (flg) {

            if (thread != null) {
                doDraw(); // 描画処理

            }
        }
    }

    /**
     * Draws one frame in fixed layers: background, rotating effect, tap sprites, timed sprites,
     * the touch object, then badge, score texts and rare sprite, all on the locked canvas before
     * it is posted. Afterwards it sleeps so a frame takes at least 50 ms.
     */
    private void doDraw() {

            // 音設定フラグ
            setSE();

            t1 = System.currentTimeMillis();
            canvas = surfaceHolder.lockCanvas(); // Canvasをロック

            canvas.save(); // Canvasを保存
            // Shifts the wider background left by half its overflow: a 1280-wide image on a
            // 1080-wide view moves 100 pixels.
            canvas.translate(-((int)(height/1.5f) -width)/2, 0); // 中央に設定
            canvas.drawBitmap(background, 0, 0, null); // 背景
            canvas.restore();
            canvas.save();


            // クッキー背景
            canvas.translate(width / 2, height / 2);
            // Spin speed equals the multiplier, 1 to 5 degrees per frame; angle returns to 0 once
            // it reaches 360.
            if (angle < 360) {
                angle += bairitu;
            } else {
                angle = 0;
            }
            canvas.rotate(angle, 0, 0);
            canvas.drawBitmap(effect, -width / 2, -width / 2,
                    null);

            // 戻す（原点を画面左上に）
            canvas.restore();

            //落下物達の処理
            if (to_flg == true) {
                t_Count++;
                to_flg = false;
            }
            // Every second counted tap spawns one sprite in the first free slot; if none is free
            // that spawn is lost, because t_Count has already been reset.
            if (t_Count == 2) {
                t_Count = 0;
                for (int i = 0; i < 25; i++) {
                    if (cookies[i].flg == false) {
                        cookies[i].flg = true;
                        // x ends up from -d_object_w/2 to canvas width + d_object_w/2 - 1, so a
                        // sprite may start partly off either edge.
                        int ran = rnd.nextInt(canvas.getWidth() + d_object_w);
                        System.out.println(ran);

                        cookies[i].x = ran - d_object_w/2;
                        cookies[i].y = d_object_h;
                        // Fall speed is width / (ran * flame) with ran 2..4, so a 1080-wide canvas
                        // gives 27, 18 or 13 pixels per frame.
                        ran = rnd.nextInt(3) + 2;
                        System.out.println(ran);

                        cookies[i].y_v = canvas.getWidth() / (ran * flame);
                        // Ends the slot search once the first free slot is filled.
                        i = 999;
                    }
                }
            }
            //cookies の表示と初期化
            for (int i = 0; i < 25; i++) {
                if (cookies[i].flg == true) {
                    canvas.save();
                    canvas.translate(cookies[i].x, cookies[i].y);
                    // Each visible sprite turns flame/2, i.e. 10 degrees, per frame about its own
                    // centre.
                    cookies[i].angle += flame/2;
                    canvas.rotate(cookies[i].angle, 0, 0);

                    canvas.drawBitmap(cookies[i].image, -d_object_w/2, -d_object_h/2, null);
                    canvas.restore();

                    // A sprite is freed once its y reaches the canvas height; y_v is added only
                    // while it is still above that.
                    if (cookies[i].y >= canvas.getHeight()) {
                        cookies[i].y = -50;
                        cookies[i].flg = false;
                    } else {
                        cookies[i].y += cookies[i].y_v;
                    }
                }
            }

            // perSec is truncated to int and bucketed into a level: e.g. 150 per second gives 3,
            // 60 gives 2, and 10 or less gives 0.
            per = (int) MainActivity.mData.perSec;
            if (per > 1000000000){
                per = 10;
            }else if (per > 100000000){
                per = 9;
            }else if (per > 10000000){
                per = 8;
            }else if (per > 1000000){
                per = 7;
            }else if (per > 100000){
                per = 6;
            }else if (per > 10000){  //1万
                per = 5;
            }else if (per > 1000){   //1千
                per = 4;
            }else if (per > 100){
                per = 3;
            }else if (per > 50){
                per = 2;
            }else if (per > 10){
                per = 1;
            }else {
                per = 0;
            }

            h_Count++;
            // A timed sprite spawns when h_Count * per reaches 20: level 2 spawns every 10 frames,
            // level 10 every 2 frames, and level 0 never.
            if (20 <= h_Count * per) {
                h_flg = true;
                h_Count = 0;
            }
            if (h_flg == true) {
                h_flg = false;
                for (int i = 0; i < 50; i++) {
                    if (cookie_houchi[i].flg == false) {
                        cookie_houchi[i].flg = true;
                        int ran = rnd.nextInt(canvas.getWidth() + d_object_w);
                        System.out.println(ran);
                        cookie_houchi[i].x = ran - d_object_w/2;
                        // Timed sprites start one sprite height above the top edge, whereas tap
                        // sprites start at y = d_object_h.
                        cookie_houchi[i].y = -d_object_h;
                        ran = rnd.nextInt(3) + 2;
                        System.out.println(ran);
                        cookie_houchi[i].y_v = canvas.getWidth() / (ran * flame);
                        i = 999;
                    }
                }

            }
            for (int i = 0; i < 50; i++) {
                if (cookie_houchi[i].flg == true) {
                    // Drawn unrotated, with the slot's x and y as its top-left corner.
                    canvas.drawBitmap(cookie_houchi[i].image, cookie_houchi[i].x, cookie_houchi[i].y, null);

                    if (cookie_houchi[i].y >= canvas.getHeight()) {
                        cookie_houchi[i].y = -50;
                        cookie_houchi[i].flg = false;
                    } else {
                        cookie_houchi[i].y += cookie_houchi[i].y_v;
                    }
                }
            }


            // タッチ可能オブジェクト
            canvas.drawBitmap(t_object[t_object_flg], width  / 2 - t_object_w / 2,
                    height / 2 - t_object_h / 2, null);

            // 倍率
            bairitu();
            // スコア加算処理
            scoreClick();
            //レア降ってくる処理
            rareDrop();

            // 描画処理を画面に反映する。
            surfaceHolder.unlockCanvasAndPost(canvas);

            t2 = System.currentTimeMillis();
            // Pads the frame to 50 ms: a 30 ms frame sleeps 20 ms, and a frame over 50 ms runs
            // straight on.
            if ((t2 - t1) < 50) {
                try {
                    Thread.sleep(50 - (t2 - t1));
                } catch (InterruptedException e) {

                }
            }
    }

    /**
     * Runs on the UI thread; it writes score under mData's lock and leaves flags for the loop
     * thread to act on.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // event ... 画面になんらかのアクションがあった時のデータ
        int action = event.getAction(); // 押されたか、離されたか、該当なしなど

        // Only the first finger down is acted on; later pointer downs are ignored, and only the
        // final UP is handled.
        if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            y = (int) event.getY();
            x = (int) event.getX();
            // Hit test on the touch object's rectangle around the view centre, edges included.
            if (x >= width / 2 - t_object_w / 2
                    && x <= width / 2 + t_object_w / 2) {
                if (y >= height / 2 - t_object_h / 2
                        && y <= height / 2 + t_object_h / 2) {

                    to_flg = true;
                    ts_flg = true;
                    t_object_flg = 1;
                    soundPool.play(sounds[s], soundVol, soundVol, 0, 0, 1);
                    synchronized (MainActivity.mData) {
                        // Adds clickPower times the current multiplier, e.g. 3 × 2 = 6.
                        MainActivity.mData.score += MainActivity.mData.clickPower*bairitu;
                    }
                    c_count++;
                    click_flg = true;
                }
            }


            // Rare sprite hit test with edges excluded; the sprite's top-left corner is bitmapX,
            // bitmapY.
            if (bitmapX < x && x < bitmapX + r_drop_w
                    && bitmapY < y && y < bitmapY + r_drop_h) {
                // 座標内ならタッチフラグをON
                touchFlg = true;
                // (クリック量 + 毎秒加算量) * 600 + 3000 を加算
                synchronized (MainActivity.mData) {
                    // Example: clickPower 2 and perSec 10.5 give (2 + 10) × 600 + 3000 = 10200,
                    // since perSec is truncated before adding.
                    MainActivity.mData.score += (MainActivity.mData.clickPower +
                            (long)MainActivity.mData.perSec) * 600 + 3000;
                }
                // 座標移動させてもう２度と表示されないようにする
                bitmapX = -r_drop_w;
                bitmapY = -r_drop_h;
            }
		}else if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP){
			// Lifting the last finger shows the idle image again, wherever it lifts.
			t_object_flg = 0;
        }
        // Returning true keeps this view receiving the rest of the gesture, including the UP.
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // ビューを捨てるときにサウンドプールを解放
        soundPool.release();
        soundPool_r.release();
    }
    /**
     * Loads every bitmap and sound at resource size and fills the pools; run later rescales
     * background, effect and touch object, while sprites, rare sprite and badges keep these sizes.
     */
    private void initialize() {

        // A transparent pixel format lets whatever lies behind the surface show through areas left
        // undrawn.
        getHolder().setFormat(PixelFormat.TRANSPARENT);

        getHolder().addCallback(this);
        setFocusable(true);

        // 背景
        background = BitmapFactory.decodeResource(ovContext.getResources(),
                R.drawable.background);

        // エフェクト
        effect = BitmapFactory.decodeResource(ovContext.getResources(),
                R.drawable.effect);

        // クッキー達
        d_object[0] = BitmapFactory.decodeResource(ovContext.getResources(),
                R.drawable.drop_1);


        // 新クッキー達(off&on)
        t_object[0] = BitmapFactory.decodeResource(ovContext.getResources(),
                R.drawable.object_off);
        t_object[1] = BitmapFactory.decodeResource(ovContext.getResources(),
                R.drawable.object_on);

        // レアオブジェクト
        r_object = BitmapFactory.decodeResource(ovContext.getResources(),
                R.drawable.drop_rare);
        // 倍率
        bairitu_image[0] = BitmapFactory.decodeResource(ovContext.getResources(),
                R.drawable.x1);
        bairitu_image[1] = BitmapFactory.decodeResource(ovContext.getResources(),
                R.drawable.x2);
        bairitu_image[2] = BitmapFactory.decodeResource(ovContext.getResources(),
                R.drawable.x3);
        bairitu_image[3] = BitmapFactory.decodeResource(ovContext.getResources(),
                R.drawable.x4);
        bairitu_image[4] = BitmapFactory.decodeResource(ovContext.getResources(),
                R.drawable.x5);
        // オブジェクトの幅を取得
        d_object_w = d_object[0].getWidth();
        d_object_h = d_object[0].getHeight();
        // レア画像の幅を取得
        r_drop_w = r_object.getWidth();
        r_drop_h = r_object.getHeight();
        // The rare sprite starts fully off screen, so its hit test cannot match before it first
        // appears.
        bitmapX = -r_drop_w;
        bitmapY = -r_drop_h;
        // 倍率画像の幅を取得
        bairitu_Width = bairitu_image[0].getWidth();
        bairitu_Height = bairitu_image[0].getHeight();

        // Up to two click sounds can play at once; the rare sound has its own single-stream pool.
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        soundPool_r = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        sounds[0] = soundPool.load(ovContext, R.raw.se01, 1);
        sounds[1] = soundPool.load(ovContext, R.raw.se02, 1);
        sounds[2] = soundPool_r.load(ovContext, R.raw.rare, 1);

        for (int i = 0; i < 25; i++) {
            cookies[i] = new Cookie();
        }

        // Images cycle through drop_1..drop_13 by i % 13, so slots 0 and 13 both get drop_1; each
        // slot decodes its own bitmap.
        for (int i = 0; i < 25; i++) {
            switch (i % 13) {
                case 0:
                    cookies[i].image = BitmapFactory.decodeResource(ovContext.getResources(),
                            R.drawable.drop_1);
                    break;
                case 1:
                    cookies[i].image = BitmapFactory.decodeResource(ovContext.getResources(),
                            R.drawable.drop_2);
                    break;
                case 2:
                    cookies[i].image = BitmapFactory.decodeResource(ovContext.getResources(),
                            R.drawable.drop_3);
                    break;
                case 3:
                    cookies[i].image = BitmapFactory.decodeResource(ovContext.getResources(),
                            R.drawable.drop_4);
                    break;
                case 4:
                    cookies[i].image = BitmapFactory.decodeResource(ovContext.getResources(),
                            R.drawable.drop_5);
                    break;
                case 5:
                    cookies[i].image = BitmapFactory.decodeResource(ovContext.getResources(),
                            R.drawable.drop_6);
                    break;
                case 6:
                    cookies[i].image = BitmapFactory.decodeResource(ovContext.getResources(),
                            R.drawable.drop_7);
                    break;
                case 7:
                    cookies[i].image = BitmapFactory.decodeResource(ovContext.getResources(),
                            R.drawable.drop_8);
                    break;
                case 8:
                    cookies[i].image = BitmapFactory.decodeResource(ovContext.getResources(),
                            R.drawable.drop_9);
                    break;
                case 9:
                    cookies[i].image = BitmapFactory.decodeResource(ovContext.getResources(),
                            R.drawable.drop_10);
                    break;
                case 10:
                    cookies[i].image = BitmapFactory.decodeResource(ovContext.getResources(),
                            R.drawable.drop_11);
                    break;
                case 11:
                    cookies[i].image = BitmapFactory.decodeResource(ovContext.getResources(),
                            R.drawable.drop_12);
                    break;
                case 12:
                    cookies[i].image = BitmapFactory.decodeResource(ovContext.getResources(),
                            R.drawable.drop_13);
                    break;
            }
        }

        for (int i = 0; i < 50; i++) {
            cookie_houchi[i] = new Cookie();
        }

        // Same cycling over 50 slots: drop_1 lands in slots 0, 13, 26 and 39.
        for (int i = 0; i < 50; i++) {
            switch (i % 13) {
                case 0:
                    cookie_houchi[i].image = BitmapFactory.decodeResource(ovContext.getResources(),
                            R.drawable.drop_1);
                    break;
                case 1:
                    cookie_houchi[i].image = BitmapFactory.decodeResource(ovContext.getResources(),
                            R.drawable.drop_2);
                    break;
                case 2:
                    cookie_houchi[i].image = BitmapFactory.decodeResource(ovContext.getResources(),
                            R.drawable.drop_3);
                    break;
                case 3:
                    cookie_houchi[i].image = BitmapFactory.decodeResource(ovContext.getResources(),
                            R.drawable.drop_4);
                    break;
                case 4:
                    cookie_houchi[i].image = BitmapFactory.decodeResource(ovContext.getResources(),
                            R.drawable.drop_5);
                    break;
                case 5:
                    cookie_houchi[i].image = BitmapFactory.decodeResource(ovContext.getResources(),
                            R.drawable.drop_6);
                    break;
                case 6:
                    cookie_houchi[i].image = BitmapFactory.decodeResource(ovContext.getResources(),
                            R.drawable.drop_7);
                    break;
                case 7:
                    cookie_houchi[i].image = BitmapFactory.decodeResource(ovContext.getResources(),
                            R.drawable.drop_8);
                    break;
                case 8:
                    cookie_houchi[i].image = BitmapFactory.decodeResource(ovContext.getResources(),
                            R.drawable.drop_9);
                    break;
                case 9:
                    cookie_houchi[i].image = BitmapFactory.decodeResource(ovContext.getResources(),
                            R.drawable.drop_10);
                    break;
                case 10:
                    cookie_houchi[i].image = BitmapFactory.decodeResource(ovContext.getResources(),
                            R.drawable.drop_11);
                    break;
                case 11:
                    cookie_houchi[i].image = BitmapFactory.decodeResource(ovContext.getResources(),
                            R.drawable.drop_12);
                    break;
                case 12:
                    cookie_houchi[i].image = BitmapFactory.decodeResource(ovContext.getResources(),
                            R.drawable.drop_13);
                    break;
            }
        }

        // Score-text slots start inactive; scoreClick fills in their fields when one is used.
        for (int i = 0; i < 30; i++) {
            DS[i] = new DrawScore();
        }
    }

    // クリック時の倍率処理
    private void bairitu() {
        if (MainActivity.bairitu_count >= 300) { // 一定間隔ごとに倍率を更新
            // Bands: more than 37 taps raises by one up to 5; 31..37, 16..30 and 6..15 raise by
            // one while below 4, 3 or 2 and otherwise lower by one; 5 or fewer lowers by one down
            // to 1. Example: 20 taps with bairitu 1 gives 2, and with 4 gives 3.
            if (c_count > 37) {
                if (bairitu < 5) {
                    bairitu++;//少しの間使用できる
                }
                // Full opacity is set even when bairitu was already 5 and stays there.
                bairitu_Alpha = 255;
            } else if (c_count <= 37 && c_count > 30) {
                if (bairitu < 4) {
                    bairitu++;//少しの間使用できる
                } else {
                    bairitu--;
                }
                bairitu_Alpha = 255;
            } else if (c_count <= 30 && c_count > 15) {
                if (bairitu < 3) {
                    bairitu++;//少しの間使用できる
                } else {
                    bairitu--;
                }
                bairitu_Alpha = 255;
            } else if (c_count <= 15 && c_count > 5) {
                if (bairitu < 2) {
                    bairitu++;//少しの間使用できる
                } else {
                    bairitu--;
                }
                bairitu_Alpha = 255;
            } else if (c_count <= 5 && bairitu > 1) {
                bairitu--;
                bairitu_Alpha = 255;
            }
            // Both counters restart, so the next update sees only the taps made in its own
            // interval.
            MainActivity.bairitu_count = 0;
            c_count = 0;
        } else {
            if (bairitu_Alpha != 0) {
                // Fades by 12 per frame: from 255 the badge is invisible after 22 frames.
                bairitu_Alpha = bairitu_Alpha - 12;
            }
            if (bairitu_Alpha < 0) {
                bairitu_Alpha = 0;
            }
        }
        paint_bairitu.setARGB(bairitu_Alpha, 0, 0, 0);
        // Every branch above keeps bairitu within 1..5, so this index is 0..4.
        canvas.drawBitmap(bairitu_image[bairitu - 1], bt_x, bt_y,
                paint_bairitu);

    }

    // レア処理
    private void rareDrop() {
        // スプライトのタッチ判定
        if (touchFlg == true) {
            bitmapFlg = false;
            touchFlg = false;
            // 加算量をStringに変換
            textR = "+"
                    + String.valueOf(
                            (MainActivity.mData.clickPower +
                            (long)MainActivity.mData.perSec) * 600 + 3000);

            paint_RD.setTextSize(textSizeR); // 文字サイズ設定
            rd_Width = paint_RD.measureText(textR); // 文字幅を測って格納
            // 文字列のx軸を中央に設定
            rd_x = (canvas.getWidth() - rd_Width) / 2;
            // The text baseline sits one text height below the top quarter of the view.
            rd_y = (height / 4) + textSizeR; // 文字列のy軸を設定

            rd_Alpha = 255;
        }
        // 1秒かけて消える処理
        if (rd_Alpha > 0) {
            // Decreases 12 per frame, so the text fades out over about 22 frames.
            rd_Alpha = rd_Alpha - 12;
        }
        if (rd_Alpha < 0) {
            rd_Alpha = 0;
        }
        // 文字表示
        paint_RD.setARGB(rd_Alpha, 255, 130, 238);
        canvas.drawText(textR, rd_x, rd_y, paint_RD);

        // スプライトを落とす処理
        if (bitmapFlg == true) {

            canvas.drawBitmap(r_object, bitmapX, bitmapY, null);

            // Moves bitmapVY pixels per frame, e.g. 64 on a 1920-tall view, crossing it in about
            // 30 frames.
            bitmapY += bitmapVY;

        } else {
            // 1/60000の確率で出現
            if (random.nextInt(60000) == 0) {
                // y軸を画面外(上)にセット
                bitmapY = -r_drop_w;
                bitmapFlg = true;
                // x軸はランダムでセット
                // 幅の分だけ画面外(左)&(右)に飛び出ないようにしてる
                bitmapX = random.nextInt(getWidth()  - r_drop_w);
				// 画面を30フレームで落ちきる数値をセット
                bitmapVY = getHeight() / 30;
                // 出現音を再生
                soundPool_r.play(sounds[2], soundVol, soundVol,0, 0, 1);
            }
        }
        // スプライトが画面をオーバーしてたらフラグをoFFにする
        if (getHeight() < bitmapY) {
            bitmapFlg = false;
        }

    }

    // スコア加算処理
    private void scoreClick() {
        if (ts_flg == true) {
            for (int i = 0; i < 30; i++) {
                if (DS[i].flg == false) {
                    DS[i].flg = true;
                    DS[i].score = MainActivity.mData.clickPower * bairitu;
                    // Random start point inside the touch object's rectangle around the view
                    // centre.
                    int ran = rnd.nextInt(t_object_w) + width / 2 - t_object_w / 2;
                    System.out.println(ran);
                    DS[i].x = ran;
                    ran = rnd.nextInt(t_object_h) + height / 2 - t_object_h / 2;
                    System.out.println(ran);
                    DS[i].y = ran;

                    // Starts rising 5 pixels per frame, and the speed grows by 10% each frame: 5,
                    // 5.5, 6.05 and so on.
                    DS[i].y_v = -5;
                    DS[i].Alpha = 255;

                    i = 999;

                    // Cleared only when a slot is found; if all 30 are busy the tap's text waits
                    // for a later frame.
                    ts_flg = false;
                }
            }
        }

        for (int i = 0; i < 30; i++) {
            if (DS[i].flg == true) {
                text5 = "+" + String.valueOf(DS[i].score);
                paint_DS.setTextSize(textSize); // 文字サイズ設定
                paint_DS.setARGB(DS[i].Alpha, 255, 255, 255);

                canvas.drawText(text5, DS[i].x, DS[i].y, paint_DS);

                // A text is freed once its baseline has moved above the top edge.
                if (DS[i].y < 0) {
                    DS[i].flg = false;
                } else {
                    DS[i].y_v = DS[i].y_v * 1.1f;
                    DS[i].y += DS[i].y_v;
                    if (DS[i].Alpha != 0) {
                        // Alpha drops 4 per frame, reaching 0 after 64 frames.
                        DS[i].Alpha = DS[i].Alpha - 4;
                    }
                    if (DS[i].Alpha < 0) {
                        DS[i].Alpha = 0;
                    }
                }
            }
        }

    }

    // 音設定メソッド
    private void setSE() {
        if (MainActivity.mData.seFlg == true) {
            soundVol = 1.00f;
        } else {
            soundVol = 0f;
        }
        // 0 or 1, choosing se01 or se02 for the next tap.
        s_ran = rnd.nextInt(2);
        System.out.println(s_ran);
        s = s_ran;
    }
}
