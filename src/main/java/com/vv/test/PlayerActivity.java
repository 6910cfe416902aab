package com.vv.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import androidx.leanback.widget.ArrayObjectAdapter;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The launcher: plays a channel full screen, and shows ChannelListFragment on the OK key.
 */
public class PlayerActivity extends Activity {

    /**
     * The channel list hides itself after this many milliseconds with no key, scroll or focus move.
     */
    private static final long HIDE_DELAY = 5000;
    /**
     * SharedPreferences key of the 收藏 classification, kept as JSON.
     */
    private static final String FAVOR = "favor";

    private VideoView mVideoView;
    private ChannelListFragment mChannelListFragment;
    ChannelDatas channelDatas;
    private ChannelDatas.ChannelData favor;
    private Gson gson = new Gson();

    private int mLeftPosition;//频道列表显示的分类
    private int mPlayClassificationPos;//正在播放的分类
    private int mPlayChannelPos;//正在播放的频道

    private Handler handler = new Handler();
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            mChannelListFragment.dismissAllowingStateLoss();
        }
    };

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_player );
        mVideoView = findViewById( R.id.vv_player );

        channelDatas = gson.fromJson( new InputStreamReader( getResources().openRawResource( R.raw.channels ), StandardCharsets.UTF_8 ), ChannelDatas.class );
        favor = gson.fromJson( PreferenceManager.getDefaultSharedPreferences( this ).getString( FAVOR, "{\"name\":\"收藏\"}" ), ChannelDatas.ChannelData.class );
        channelDatas.add( favor );
        // A list that the system recreated with the activity.
        mChannelListFragment = ( ChannelListFragment ) getFragmentManager().findFragmentByTag( ChannelListFragment.TAG );
        playChannelVideo( 0 );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks( hideRunnable );//列表随活动销毁，不再隐藏它
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        if( keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER ) {
            mChannelListFragment = new ChannelListFragment( channelDatas, mPlayClassificationPos, mPlayChannelPos );
            mChannelListFragment.show( getFragmentManager(), ChannelListFragment.TAG );
            hideList();
            return true;
        }
        return super.onKeyDown( keyCode, event );
    }

    /**
     * Records the classification whose channels the list shows.
     */
    public void switchLeft( int position ) {
        mLeftPosition = position;
    }

    /**
     * Plays channel pos of the classification the list shows, and records it as the playing one.
     */
    public void playChannelVideo( int pos ) {
        mVideoView.setVideoPath( channelDatas.get( mLeftPosition ).data.get( pos ).url );
        mVideoView.start();
        mPlayClassificationPos = mLeftPosition;
        mPlayChannelPos = pos;
    }

    /**
     * Asks for the password of the classification the list shows; the right one unlocks it.
     */
    public void showInputDialog() {
        handler.removeCallbacks( hideRunnable );//输入密码时列表不隐藏
        final ChannelDatas.ChannelData classification = channelDatas.get( mLeftPosition );
        final EditText editText = new EditText( this );
        editText.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD );
        new AlertDialog.Builder( this )
                .setTitle( "请输入密码" )
                .setView( editText )
                .setPositiveButton( android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick( DialogInterface dialog, int which ) {
                        if( classification.psw.equals( editText.getText().toString() ) ) {
                            classification.hasPassed = true;
                            mChannelListFragment.notifyPwd();
                        } else {
                            Toast.makeText( PlayerActivity.this, "密码错误", Toast.LENGTH_SHORT ).show();
                        }
                    }
                } )
                .setNegativeButton( android.R.string.cancel, null )
                .show();
    }

    /**
     * Keeps the channel at pos of adapter in the 收藏 classification, once.
     */
    public void favorChannel( ArrayObjectAdapter adapter, int pos ) {
        ChannelObject channel = ( ChannelObject ) adapter.get( pos );
        for( ChannelObject favorite : favor.data ) {
            if( favorite.name.equals( channel.name ) ) {
                Toast.makeText( this, channel.name + " 已在收藏中", Toast.LENGTH_SHORT ).show();
                return;
            }
        }
        favor.data.add( channel );
        PreferenceManager.getDefaultSharedPreferences( this ).edit().putString( FAVOR, gson.toJson( favor ) ).apply();
        Toast.makeText( this, channel.name + " 已收藏", Toast.LENGTH_SHORT ).show();
    }

    /**
     * Restarts the countdown after which the channel list hides.
     */
    public void hideList() {
        handler.removeCallbacks( hideRunnable );
        handler.postDelayed( hideRunnable, HIDE_DELAY );
    }
}
