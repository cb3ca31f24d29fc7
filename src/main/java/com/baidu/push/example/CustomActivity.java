/*
 * Shows the text from the launching intent's "content" extra in a modal dialog, after playing the
 * default notification sound once. The player releases itself when playback completes, or straight
 * away if loading the sound fails. Choosing "进入" opens IndexActivity and closes this screen, while
 * "取消" only closes it.
 */
package com.baidu.push.example;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;

import com.velvilia.tran.index.IndexActivity;

import java.io.IOException;

public class CustomActivity extends Activity {

    public ProgressDialog pBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // This is null when the extra is absent, and the dialog then has no message text.
        String content = intent.getStringExtra("content");
        //播放系统提示音
        MediaPlayer mMediaPlayer = new MediaPlayer();
        try {
            // The default notification sound is played on the ring stream, so its volume follows
            // the ring volume setting.
            mMediaPlayer.setDataSource(getApplicationContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            mMediaPlayer.setLooping(false);
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The player is released once playback ends, since nothing else keeps a
                    // reference to it.
                    mp.release();
                }
            });
            mMediaPlayer.prepare();
            // prepare() is synchronous, so start() can follow it directly.
            mMediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            // The player is also released when loading fails, so it is not left open.
            mMediaPlayer.release();
        }
        Dialog dialog = new AlertDialog.Builder(this).setTitle("开车邦消息提醒").setMessage(content).setPositiveButton("进入", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(CustomActivity.this, IndexActivity.class);
                startActivity(intent);
                CustomActivity.this.finish();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CustomActivity.this.finish();
            }
        }).create();
        // A touch outside the dialog does not dismiss it, so the user has to answer it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
