/*
 * Wraps a single MediaPlayer that is created on first use, prepares a URI asynchronously and
 * starts itself once prepared. It reports prepare, completion and error events to one listener.
 * Each play call resets and reuses the same player, while release destroys it so the next play
 * builds a new one. The tags string is only stored and returned for callers.
 */
package com.talvirio.funquiz.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

public class MediaPlayerManager {
    private MediaPlayer player;
    private OnPlayListener mListener;
    private String tags;

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public MediaPlayerManager(){

    }

    /**
     * Plays once, without looping.
     */
    public void play(Context context, String url){
        play(context,url,false);
    }
    /**
     * 播放音乐 异步
     * @param context
     * @param url uri
     */
    public void play(Context context,String url,boolean isCircle){
        // Creates the player and attaches its listeners on first use, or again after release.
        initMedaiPlayer();
        try {
            // reset returns the player to the idle state, so a new data source can be set even
            // while an earlier clip is loaded or playing.
            player.reset();
            player.setLooping(isCircle);
            player.setDataSource(context, Uri.parse(url));
            // Returns at once; playback actually starts in the prepared listener.
            player.prepareAsync();
        }catch (Exception e){
            // Failures while setting the source are reported through onPlayError instead of being
            // thrown to the caller.
            if (mListener != null) mListener.onPlayError();
            e.printStackTrace();
        }
    }

    private void initMedaiPlayer(){
        if (player == null){
            player = new MediaPlayer();
            //播放完成监听
            player.setOnCompletionListener(mp -> {
                // The player null check suppresses the callback once release has cleared the
                // player.
                if (mListener != null && player != null) mListener.onPlayCompleted();
            });
            //准备监听(异步准备时使用)
            player.setOnPreparedListener(mp -> {
                // Starts only if nothing is playing yet, and onPrepared fires just before start.
                if (!isPlaying() && player != null){
                    if (mListener != null) mListener.onPrepared();
                    player.start();
                }
            });
            //错误监听
            player.setOnErrorListener((mp, what, extra) -> {
                if (mListener != null && player != null) mListener.onPlayError();
                // Returning false means MediaPlayer also calls the completion listener after an
                // error, so onPlayError is followed by onPlayCompleted.
                return false;
            });
        }
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    public void pause(){
        // The isPlaying check avoids pausing a player that is idle or still preparing.
        if (player != null && player.isPlaying()){
            player.pause();
        }
    }

    public void stop(){
        if (player != null && player.isPlaying()){
            player.stop();
        }
    }

    public void release(){
        if (player != null){
            player.stop();
            player.release();
            // Clearing the field lets the next play create a new player.
            player = null;
        }
    }

    public boolean isPlaying(){
        if (player != null) return player.isPlaying();
        else return false;
    }

    public int getCurrentPosition(){
        if (player != null) return player.getCurrentPosition();
        else return 0;
    }
    public int getDuration(){
        if (player != null) return player.getDuration();
        else return 0;
    }

    public interface OnPlayListener {
        //准备播放
        void onPrepared();
        //播放完成
        void onPlayCompleted();
        //播放错误
        void onPlayError();
    }

    public void setOnPlayListener(OnPlayListener listener) {
        mListener = listener;
    }

    public OnPlayListener getOnPlayListener() {
        return mListener;
    }

}
