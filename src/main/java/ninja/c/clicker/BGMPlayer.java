/*
 * Loops the bgm raw resource through one static MediaPlayer. Each constructor call replaces that
 * shared player, so start, pause and stop, and any outside code reading the field, act on the
 * newest one.
 */
package ninja.c.clicker;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * res/raw/bgm をループ再生する。mediaPlayer は音量操作のために MainActivity から直接使われる。
 */
public class BGMPlayer {
	// BGM用のメディアプレイヤー
	static MediaPlayer mediaPlayer;

	// コンストラクタ
	public BGMPlayer(Context context) {
		mediaPlayer = MediaPlayer.create(context, R.raw.bgm);
		mediaPlayer.setLooping(true);
	}

	// 再生
	public void start() {
		mediaPlayer.start();
	}

	// 一時停止
	public void pause() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	// 停止 (次の start で最初から再生できるように準備し直す)
	public void stop() {
		mediaPlayer.stop();
		try {
			mediaPlayer.prepare();
		} catch (IOException e) {
		}
	}
}
