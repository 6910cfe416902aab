/*
 * Shows a full-height panel on the left of a PlayerActivity with three vertical leanback grids:
 * classifications, the channels of the selected classification, and the EPG of the focused
 * channel. Selecting a classification refills the channel adapter from channelDatas, or puts in a
 * single password placeholder with num 0. Focusing a channel starts an OkHttp request whose answer
 * comes back through handler to fill the EPG grid. Item focus listeners, the dialog key listener
 * and the global focus listener share the boolean focus and direction flags to steer D-pad moves
 * between columns. Nearly every key press, focus move or finished scroll calls the activity's
 * hideList.
 */
package com.vv.test;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import androidx.annotation.Nullable;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Must be attached to a PlayerActivity, since initView casts getActivity() to it and reads its
 * channelDatas after a recreation.
 */
public class ChannelListFragment extends DialogFragment {

    /**
     * Set in initView, so it is null before the view is built; the global focus listener checks
     * for that before calling hideList.
     */
    private PlayerActivity mContext;
    public static final String TAG = "ChannelListFragment";

    private View mRootView;
    private VerticalGridView mVgClassification;
    private VerticalGridView mVgChannelName;
    private VerticalGridView mVgEpg;
    private ProgressBar mPb;
    private TextView mTvEpgDesc;

    private ArrayObjectAdapter mClassificationAdapter;
    private ArrayObjectAdapter mChannelNameAdapter;
    private ArrayObjectAdapter mEpgAdapter;

    /**
     * Updated by the classification grid's selection listener and used to find the channel list in
     * channelDatas for EPG lookups and notifyPwd.
     */
    private int mClassificationPosition;
    /**
     * Index inside the current classification's channel list, set on channel focus or reset to 0;
     * the left key and the menu key both use it.
     */
    private int mChannelNamePosition;

    /**
     * Read only by the channel grid's selection listener, which on its first callback gives focus
     * to the selected channel and marks the focused classification lightblue.
     */
    private boolean isFirstIn = true;

    /**
     * 标志项：{@link #mVgChannelName}是否为首次获取焦点
     */
    private boolean isChannelNameFirstHasFocus = true;


    private View mViewClassification;
    private View mViewChannelName;

    /**
     * 分类是否有焦点
     */
    private boolean isClassificationHasFocus = false;
    /**
     * 频道是否有焦点
     */
    private boolean isChannelNameHasFocus = false;
    /**
     * 节目预告是否有焦点
     */
    private boolean isEpgHasFocus = false;

    /**
     * 标志项：是否切换过分类列表
     */
    private boolean isHasSwitchedClassification = false;
    private boolean isToChannelName = false;


    private boolean isFromEpgToClassification = false;

    /**
     * Set by the dialog key listener on each key-down; the channel focus listener reads
     * isPressLeftkey to skip the EPG reload when focus comes back from the EPG column.
     */
    private boolean isPressLeftkey = false;
    private boolean isPressRightkey = false;

    /**
     * Message codes for handler, which uses them together with arg1, the request number.
     */
    public static final int MSG_ADD_DATA = 10010;
    public static final int MSG_HIDE = 10011;

    /**
     * List of classifications; each entry holds its channels in data, plus psw and hasPassed for
     * the password check.
     */
    private ChannelDatas channelDatas;//默认频道条目列表

    /**
     * Both defaults come only from the three-argument constructor and stay 0 when the system
     * recreates the fragment.
     */
    private int defaultClassificationPos;//默认频道tab标签位置
    private int defaultChannelNamePos;//默认频道列表位置

    /**
     * Handler() binds to the looper of the thread that builds the fragment, so messages posted
     * from OkHttp's callback thread run there and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage( Message msg ) {
            super.handleMessage( msg );
            // arg1 is the number of the request that the message answers; an answer to any but the
            // latest request is dropped, so a late one can't show another channel's EPG.
            if( msg.arg1 != mEpgRequest ) {
                return;
            }
            switch( msg.what ) {
                case MSG_ADD_DATA:
                    // A good answer hides both the spinner and the status text and replaces the
                    // whole EPG list.
                    mPb.setVisibility( View.INVISIBLE );
                    mTvEpgDesc.setVisibility( View.INVISIBLE );
                    List<Epg.DataBean> dataBeans = (List<Epg.DataBean>) msg.obj;
                    mEpgAdapter.clear();
                    mEpgAdapter.addAll( 0, dataBeans );
                    break;
                case MSG_HIDE:
                    // Here the status text stays visible and shows the no-EPG message in place of
                    // the loading text.
                    mPb.setVisibility( View.INVISIBLE );
                    mTvEpgDesc.setText( "暂时没有EPG信息" );
                    //依然要请求清空操作，否则之前请求的一些数据依然会显示出来
                    mEpgAdapter.clear();
                    break;
            }
        }
    };

    private boolean hasSwitchedChannelName = false;

    /**
     * The number of the latest EPG request, counted by getDataAsync.
     */
    private int mEpgRequest;

    /**
     * 标志项：是从分类列表切换到从频道列表的焦点转移，即有切换的标志
     * true为有切过去，默认为false
     */
    private boolean isFromClassificationToChannelName = false;

    /**
     * 标志项：是从频道列表切换到从Epg的焦点转移，即有切换的标志
     * true为有切过去，默认为false
     */
    private boolean isFromChannelNameToEpg = false;


    /**
     * The system recreates the list with this after a configuration change or a restore. initView
     * then takes the channels from the activity, and selects the first classification and channel.
     */
    public ChannelListFragment() {
    }

    /**
     * Used when the activity opens the list, so it can pass the data and the classification and
     * channel to preselect.
     */
    public ChannelListFragment( ChannelDatas channelDatas, int defaultClassificationPos, int defaultChannelNamePos ) {
        this.channelDatas = channelDatas;

        this.defaultClassificationPos = defaultClassificationPos;
        this.defaultChannelNamePos = defaultChannelNamePos;
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // Starts as a fullscreen dialog; onActivityCreated then narrows the window and pins it to
        // the left.
        this.setStyle( DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen );
    }

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState ) {
        // The view is inflated and wired only once per fragment instance; a later call returns the
        // same root view without running initView again.
        if( mRootView == null ) {
            mRootView = inflater.inflate( R.layout.fragment_channel_list, container, false );
            initView();
        }
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRootView.getViewTreeObserver().removeOnGlobalFocusChangeListener( onGlobalFocusChangeListener );
        // Cancels every queued and running call on the shared client's dispatcher, not only the
        // EPG requests made here.
        OkHttpUtils.getInstance().dispatcher().cancelAll();
    }


    @Override
    public void onActivityCreated( Bundle savedInstanceState ) {
        // Has to run before super.onActivityCreated, because a window feature can only be
        // requested before the dialog gets its content.
        getDialog().requestWindowFeature( Window.FEATURE_NO_TITLE );
        super.onActivityCreated( savedInstanceState );

        Window window = getDialog().getWindow();
        if( null != window ) {
            //设置dialog窗口位置
            window.setLayout( ( int ) mContext.getResources().getDimension( R.dimen.px1304 ), ViewGroup.LayoutParams.MATCH_PARENT );
            window.setWindowAnimations( R.style.dialogWindowAnim );
            window.setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
            window.setGravity( Gravity.LEFT );
        }
    }

    @SuppressLint( "RestrictedApi" )
    private void initView() {
        // The global listener sees every focus move inside the panel, including moves between the
        // three grids.
        mRootView.getViewTreeObserver().addOnGlobalFocusChangeListener( onGlobalFocusChangeListener );
        mContext = ( PlayerActivity ) getActivity();
        // Null only after the no-argument constructor, so the data is then read from the activity.
        if( channelDatas == null ) {//系统重建时
            channelDatas = mContext.channelDatas;
        }
        mVgClassification = mRootView.findViewById( R.id.vg_classification );
        mVgChannelName = mRootView.findViewById( R.id.vg_channel_name );
        mVgEpg = mRootView.findViewById( R.id.vg_epg );
        mPb = mRootView.findViewById( R.id.pb_epg_loading );
        mTvEpgDesc = mRootView.findViewById( R.id.tv_epg_description );


        mClassificationAdapter = new ArrayObjectAdapter( new ClassificationPresenter() );
        // Clicks on a classification do nothing; only focus and selection matter in this column.
        ItemBridgeAdapter mClassificationItemBridgeAdapter = new MyItemBridgeAdapter( mClassificationAdapter ) {
            @Override
            public MyItemBridgeAdapter.OnItemViewClickedListener getOnItemViewClickedListener() {
                return new MyItemBridgeAdapter.OnItemViewClickedListener() {
                    @Override
                    public void onItemClicked( View focusView, Presenter.ViewHolder itemViewHolder, Object item, int pos ) {
                    }
                };
            }

            @Override
            public MyItemBridgeAdapter.OnItemFocusChangeListener getOnItemFocusChangeListener() {
                return new MyItemBridgeAdapter.OnItemFocusChangeListener() {
                    @Override
                    public void onFocusChange( View v, boolean hasFocus, Presenter.ViewHolder itemViewHolder, Object item, int pos ) {
                        if( hasFocus ) {
                            Log.e( TAG, "分类 有焦点 监听 位置：" + pos );
                        } else {
                            Log.e( TAG, "分类 失去 焦点监听 位置：" + pos );
                        }
                        if( hasFocus ) {
                            isChannelNameHasFocus = false;
                            isClassificationHasFocus = true;
                            isEpgHasFocus = false;

                            // Only one classification stays white: the last focused view is reset
                            // to the epg color before the new one is stored.
                            if( mViewClassification != null ) {
                                ( ( TextView ) mViewClassification ).setTextColor( mContext.getResources().getColor( R.color.epg ) );
                            }
                            ( ( TextView ) v ).setTextColor( mContext.getResources().getColor( R.color.white ) );
                            mViewClassification = v;

                            // Moving focus back to the classifications hides the EPG column, its
                            // spinner and its text until a channel is focused again.
                            if( mVgEpg.getVisibility() == View.VISIBLE ) {
                                //分类有焦点的时候，如果节目预告的滚动条是显示的状态，立即隐藏了。
                                mVgEpg.setVisibility( View.INVISIBLE );
                                mPb.setVisibility( View.INVISIBLE );
                                mTvEpgDesc.setVisibility( View.INVISIBLE );
                            }
                        } else {
                            ( ( TextView ) v ).setTextColor( mContext.getResources().getColor( R.color.epg ) );
                        }
                    }
                };
            }
        };
        // Fires whenever the selected classification changes, by D-pad or by setSelectedPosition,
        // and swaps the channel column's content.
        mVgClassification.addOnChildViewHolderSelectedListener( new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected( RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition ) {
                super.onChildViewHolderSelected( parent, child, position, subposition );

                mClassificationPosition = position;

                // Makes the next right key press act as a jump into the channel column at row 0;
                // the channel focus listener clears this flag again.
                isHasSwitchedClassification = true;
                mContext.switchLeft( position );
                // A classification with a non-empty psw that has not been passed shows one row
                // named with the password prompt, with num 0 as its marker, in place of its
                // channels.
                if( !channelDatas.get( position ).psw.isEmpty() && !channelDatas.get( position ).hasPassed ) {//需要输入密码
                    mChannelNameAdapter.clear();
                    ChannelObject passchannel = new ChannelObject();
                    passchannel.name = "请输入密码";
                    passchannel.num = 0;
                    mChannelNameAdapter.add( passchannel );
                } else {
                    mChannelNameAdapter.clear();
                    mChannelNameAdapter.addAll( 0, channelDatas.get( position ).data );
                }


            }
        } );
        mVgClassification.setAdapter( mClassificationItemBridgeAdapter );
        mClassificationAdapter.addAll( 0, channelDatas );


        mChannelNameAdapter = new ArrayObjectAdapter( new ChannelNamePresenter() );
        // Channel rows play on click, add to the favourites on long press, and load their EPG on
        // focus.
        ItemBridgeAdapter mChannelNameItemBridgeAdapter = new MyItemBridgeAdapter( mChannelNameAdapter ) {
            @Override
            public MyItemBridgeAdapter.OnItemViewClickedListener getOnItemViewClickedListener() {
                return new MyItemBridgeAdapter.OnItemViewClickedListener() {
                    @Override
                    public void onItemClicked( View focusView, Presenter.ViewHolder itemViewHolder, Object item, int pos ) {
                        if( item instanceof ChannelObject ) {
                            // A num of 0 marks the password placeholder, so clicking it opens the
                            // activity's password input instead of playing.
                            if( ( ( ChannelObject ) item ).num == 0 ) {//需要输入密码
                                mContext.showInputDialog();
                            } else {
                                // pos is the row inside the current classification's list, not a
                                // global channel index.
                                mContext.playChannelVideo( pos );
                            }

                        }
                    }
                };
            }

            /**
             * 设置频道的长按事件监听，实现频道的本地收藏功能。
             */
            @Override
            public OnItemViewLongClickedListener getOnItemViewLongClickedListener() {
                return new OnItemViewLongClickedListener() {
                    @Override
                    public boolean onItemLongClicked( View focusView, Presenter.ViewHolder itemViewHolder, Object item, int pos ) {
                        // Acts only when the pressed view has focus, and then returns true so the
                        // long press is not handled again as a click.
                        if( focusView.hasFocus() ) {

                            mContext.favorChannel( mChannelNameAdapter, pos );
                            mContext.hideList();
                            return true;
                        }

                        return false;
                    }
                };
            }


            @Override
            public MyItemBridgeAdapter.OnItemFocusChangeListener getOnItemFocusChangeListener() {
                return new MyItemBridgeAdapter.OnItemFocusChangeListener() {
                    @Override
                    public void onFocusChange( View v, boolean hasFocus, Presenter.ViewHolder itemViewHolder, Object item, int pos ) {
                        if( hasFocus ) {
                            Log.e( TAG, "频道 有焦点 监听 位置: " + pos );
                        } else {
                            Log.e( TAG, "频道 失去焦点 监听 位置: " + pos );
                        }
                        if( hasFocus ) {
                            isChannelNameHasFocus = true;
                            isClassificationHasFocus = false;
                            isEpgHasFocus = false;


                            // Once a channel has focus, a right key press should go on to the EPG
                            // rather than be taken as a jump from the classifications.
                            isHasSwitchedClassification = false;

                            Log.e( TAG, "mChannelNameAdapter onFocusChange pos: " + pos );

                            if( mViewChannelName != null ) {
                                ( ( TextView ) mViewChannelName.findViewById( R.id.tv_channel_number ) ).setTextColor( mContext.getResources().getColor( R.color.epg ) );
                                ( ( TextView ) mViewChannelName.findViewById( R.id.tv_channel_name ) ).setTextColor( mContext.getResources().getColor( R.color.epg ) );
                            }
                            ( ( TextView ) v.findViewById( R.id.tv_channel_number ) ).setTextColor( mContext.getResources().getColor( R.color.white ) );
                            ( ( TextView ) v.findViewById( R.id.tv_channel_name ) ).setTextColor( mContext.getResources().getColor( R.color.white ) );
                            mViewChannelName = v;
                            // Set by the right key after a classification change. For example,
                            // after moving from classification 0 to 2 and pressing right, focus is
                            // forced to row 0 and that classification's first channel loads its
                            // EPG.
                            if( isFromClassificationToChannelName ) {
                                //从左边分类列表项衔接过来的，此时会将即将获取焦点的频道列表项第一条数据直接进行获取焦点，并获取节目预告
                                if( mVgChannelName != null ) {
                                    mVgChannelName.setSelectedPosition( 0 );
                                    mVgChannelName.getChildAt( 0 ).requestFocus();
                                    mChannelNamePosition = 0;
                                }
                                isFromClassificationToChannelName = false;
                                //mClassificationPosition 是分类列表项
                                getDataAsync( channelDatas.get( mClassificationPosition ).data.get( 0 ).name );
                            } else {
                                //按左方向键回到频道列表时不重新请求节目预告，首次获取焦点除外
                                if( !isChannelNameFirstHasFocus && isPressLeftkey ) {
                                    return;
                                }
                                isChannelNameFirstHasFocus = false;

                                mChannelNamePosition = pos;
                                Log.e( TAG, "onFocusChange mChannelNamePosition: " + mChannelNamePosition );

                                // The name comes from channelDatas at the two stored positions,
                                // not from the focused item itself.
                                getDataAsync( channelDatas.get( mClassificationPosition ).data.get( mChannelNamePosition ).name );
                            }

                        } else {
                            ( ( TextView ) v.findViewById( R.id.tv_channel_number ) ).setTextColor( mContext.getResources().getColor( R.color.epg ) );
                            ( ( TextView ) v.findViewById( R.id.tv_channel_name ) ).setTextColor( mContext.getResources().getColor( R.color.epg ) );
                        }
                    }
                };
            }
        };
        mVgChannelName.setAdapter( mChannelNameItemBridgeAdapter );
        // Fills the channel column with the first classification's channels; the selection of
        // defaultClassificationPos below replaces them with the right list.
        mChannelNameAdapter.addAll( 0, channelDatas.get( 0 ).data );

        mVgChannelName.setOnChildViewHolderSelectedListener( new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected( RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition ) {
                super.onChildViewHolderSelected( parent, child, position, subposition );
                Log.e( TAG, " 频道 选中监听 位置：" + position );

                // Runs once, giving focus to the first channel the grid selects so the panel opens
                // with focus in the channel column.
                if( isFirstIn ) {
                    Log.e( TAG, "频道 位置 第一次进: " );
                    isFirstIn = false;
                    child.itemView.requestFocus();

                    if( mViewClassification != null ) {
                        mViewClassification.setSelected( true );
                        ( ( TextView ) mViewClassification ).setTextColor( mContext.getResources().getColor( R.color.lightblue ) );
                    }
                }
            }
        } );


        mEpgAdapter = new ArrayObjectAdapter( new EpgPresenter() );
        // EPG rows only change color on focus; clicking them does nothing.
        ItemBridgeAdapter mEpgItemBridgeAdapter = new MyItemBridgeAdapter( mEpgAdapter ) {
            @Override
            public MyItemBridgeAdapter.OnItemViewClickedListener getOnItemViewClickedListener() {
                return new MyItemBridgeAdapter.OnItemViewClickedListener() {
                    @Override
                    public void onItemClicked( View focusView, Presenter.ViewHolder itemViewHolder, Object item, int pos ) {
                    }
                };
            }

            @Override
            public MyItemBridgeAdapter.OnItemFocusChangeListener getOnItemFocusChangeListener() {
                return new MyItemBridgeAdapter.OnItemFocusChangeListener() {
                    @Override
                    public void onFocusChange( View v, boolean hasFocus, Presenter.ViewHolder itemViewHolder, Object item, int pos ) {
                        if( hasFocus ) {
                            Log.e( TAG, " EPG 有焦点 监听 位置：" + pos );
                        } else {
                            Log.e( TAG, " EPG 失去焦点 监听 位置：" + pos );
                        }
                        if( hasFocus ) {
                            isEpgHasFocus = true;
                            isClassificationHasFocus = false;
                            isChannelNameHasFocus = false;

                            ( ( TextView ) v.findViewById( R.id.tv_epg_name ) ).setTextColor( mContext.getResources().getColor( R.color.white ) );
                            ( ( TextView ) v.findViewById( R.id.tv_epg_time ) ).setTextColor( mContext.getResources().getColor( R.color.white ) );
                        } else {
                            ( ( TextView ) v.findViewById( R.id.tv_epg_name ) ).setTextColor( mContext.getResources().getColor( R.color.epg ) );
                            ( ( TextView ) v.findViewById( R.id.tv_epg_time ) ).setTextColor( mContext.getResources().getColor( R.color.epg ) );
                        }
                    }
                };
            }
        };
        mVgEpg.setAdapter( mEpgItemBridgeAdapter );


        mVgClassification.scrollToPosition( defaultClassificationPos );
        // Selecting the default classification runs the selection listener above, which loads that
        // classification's channels.
        mVgClassification.setSelectedPosition( defaultClassificationPos );


        getDialog().setCanceledOnTouchOutside( true );
        // Returns false except for the cases handled below, so the grids still move focus for the
        // keys it lets through.
        getDialog().setOnKeyListener( new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey( DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent ) {

                if( keyEvent.getAction() == KeyEvent.ACTION_DOWN ) {
                    switch( keyCode ) {

                        case KeyEvent.KEYCODE_DPAD_LEFT:

                            isPressLeftkey = true;
                            isPressRightkey = false;

                            if( isEpgHasFocus ) {
                                //节目预告有焦点时按左方向键，焦点回到最后一次操作的频道列表项
                                Log.e( TAG, "onKey mChannelNamePosition: " + mChannelNamePosition );
                                if( mVgChannelName != null ) {
                                    // Moves focus back to the view of the last focused channel
                                    // row, taken from the grid's layout manager by position.
                                    mVgChannelName.getLayoutManager().findViewByPosition( mChannelNamePosition ).requestFocus();
                                    return true;
                                }
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            isPressRightkey = true;
                            isPressLeftkey = false;

                            Log.e( TAG, "onKeyEvent hasSwitchedClassification: " );
                            // Right from the classifications is taken by the listener itself when
                            // the channel column is empty, so focus stays where it is.
                            if( isHasSwitchedClassification ) {
                                Log.e( TAG, "onKeyEvent: 0" );

                                if( mVgChannelName != null ) {
                                    if( mVgChannelName.getAdapter().getItemCount() == 0 ) {
                                        return true;
                                    }
                                }
                                isFromClassificationToChannelName = true;
                            } else {
                                if( isChannelNameHasFocus ) {
                                    // Likewise, right from a channel is taken when the EPG list is
                                    // empty.
                                    if( mVgEpg.getAdapter().getItemCount() == 0 ) {
                                        return true;
                                    }
                                    isFromChannelNameToEpg = true;
                                }
                            }
                            break;
                        case KeyEvent.KEYCODE_MENU:
                            if( isChannelNameHasFocus ) {
                                // The menu key adds the current channel to the favourites, the
                                // same as a long press.
                                mContext.favorChannel( mChannelNameAdapter, mChannelNamePosition );
                            }
                            break;
                        default:
                            // Any other key clears both direction flags, so a later focus change
                            // is not taken as a left move.
                            isPressLeftkey = false;
                            isPressRightkey = false;
                            break;
                    }
                    // Reached for every key-down the listener does not take, after the switch has
                    // run.
                    mContext.hideList();
                }


                return false;
            }
        } );

        //列表滚动停止时，进行隐藏控制界面
        mVgClassification.addOnScrollListener( new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged( RecyclerView recyclerView, int newState ) {
                super.onScrollStateChanged( recyclerView, newState );

                if( newState == RecyclerView.SCROLL_STATE_IDLE ) {
                    mContext.hideList();
                }
            }
        } );
        mVgEpg.addOnScrollListener( new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged( RecyclerView recyclerView, int newState ) {
                super.onScrollStateChanged( recyclerView, newState );
                if( newState == RecyclerView.SCROLL_STATE_IDLE ) {
                    mContext.hideList();
                }
            }
        } );
        mVgChannelName.addOnScrollListener( new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged( RecyclerView recyclerView, int newState ) {
                super.onScrollStateChanged( recyclerView, newState );
                if( newState == RecyclerView.SCROLL_STATE_IDLE ) {
                    mContext.hideList();
                }
            }
        } );
        Log.e( TAG, "initView defaultChannelNamePos: " + defaultChannelNamePos );
        // Selected last, after the adapters and listeners are in place, so the channel grid starts
        // on the default row.
        mVgChannelName.setSelectedPosition( defaultChannelNamePos );
    }

    @Override
    public void setUserVisibleHint( boolean isVisibleToUser ) {
        super.setUserVisibleHint( isVisibleToUser );
        Log.e( TAG, "setUserVisibleHint: " );
    }

    /**
     * Puts the selected classification's real channels in place of the password placeholder; does
     * nothing until initView has created the adapter.
     */
    public void notifyPwd() {
        if( mChannelNameAdapter != null ) {
            mChannelNameAdapter.clear();
            mChannelNameAdapter.addAll( 0, channelDatas.get( mClassificationPosition ).data );
        }
    }

    private final ViewTreeObserver.OnGlobalFocusChangeListener onGlobalFocusChangeListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged( View oldFocus, View newFocus ) {
            // Focus coming in from outside the panel, or leaving it, has a null side and is
            // ignored.
            if( oldFocus == null || newFocus == null ) {
                return;
            }
            Log.e( TAG, "onGlobalFocusChanged oldFocus: " + oldFocus );
            Log.e( TAG, "onGlobalFocusChanged newFocus: " + newFocus );
            if( mContext != null ) {
                mContext.hideList();
            }


            // A column that loses focus to the column on its right keeps its item in lightblue, as
            // a marker of where the user came from.
            if( oldFocus.getId() == R.id.tv_classification && newFocus.getId() == R.id.cl_channel_name ) {
                ( ( TextView ) oldFocus ).setTextColor( mContext.getResources().getColor( R.color.lightblue ) );
            } else if( oldFocus.getId() == R.id.cl_channel_name && newFocus.getId() == R.id.cl_epg ) {
                ( ( TextView ) oldFocus.findViewById( R.id.tv_channel_number ) ).setTextColor( mContext.getResources().getColor( R.color.lightblue ) );
                ( ( TextView ) oldFocus.findViewById( R.id.tv_channel_name ) ).setTextColor( mContext.getResources().getColor( R.color.lightblue ) );
            } else if( newFocus.getId() == R.id.tv_classification ) {
                // Going back to the classifications resets the last channel row to the plain epg
                // color.
                if( mViewChannelName != null ) {
                    ( ( TextView ) mViewChannelName.findViewById( R.id.tv_channel_number ) ).setTextColor( mContext.getResources().getColor( R.color.epg ) );
                    ( ( TextView ) mViewChannelName.findViewById( R.id.tv_channel_name ) ).setTextColor( mContext.getResources().getColor( R.color.epg ) );
                }
            }
        }
    };

    /**
     * OkHttp请求频道的节目预告单
     *
     * @param name 频道的名称
     */
    private void getDataAsync( String name ) {
        // With an empty name the EPG column keeps whatever it was showing.
        if( TextUtils.isEmpty( name ) ) {//频道名称为空时不进行获取
            return;
        }

        // Clears the old list at once and shows the spinner and loading text until handler gets
        // the answer.
        mVgEpg.setVisibility( View.VISIBLE );
        mEpgAdapter.clear();
        mPb.setVisibility( View.VISIBLE );
        mTvEpgDesc.setText( "加载中，请稍候……" );
        mTvEpgDesc.setVisibility( View.VISIBLE );

        // Uses the base URL saved under epg_url or the built-in default, and adds the channel name
        // as an encoded id query parameter, so a name such as "News 1" is sent as id=News%201.
        String url = HttpUrl.parse( PreferenceManager.getDefaultSharedPreferences( mContext ).getString( "epg_url", "http://203.0.113.10/fmiptv/live/epg" ) ).newBuilder()
                .addQueryParameter( "id", name )
                .build()
                .toString();
        Log.d( TAG, "getDataAsync: " + url );

        Request request = new Request.Builder().url( url ).build();
        // Each call gets a new number that handler compares with mEpgRequest. For example, three
        // quick focus moves send requests 1, 2 and 3, and only the answer to 3 changes the EPG
        // column.
        final int requestNumber = ++mEpgRequest;
        // enqueue runs the callback off the main thread. The callback only posts MSG_ADD_DATA or
        // MSG_HIDE, with the request's number, and never touches views directly.
        OkHttpUtils.getInstance().newCall( request ).enqueue( new okhttp3.Callback() {
            @Override
            public void onFailure( Call call, IOException e ) {
                handler.obtainMessage( MSG_HIDE, requestNumber, 0 ).sendToTarget();
            }

            @Override
            public void onResponse( Call call, Response response ) throws IOException {

                // Only successful responses are parsed. Any other status, an unreadable body or an
                // empty or null data list shows the "no EPG" text instead.
                if( response.isSuccessful() ) {
                    // string() reads the whole body and closes it, so the later log line prints
                    // str instead of reading the body again.
                    String str = response.body().string();
                    Gson gson = new Gson();
                    // An empty body reads as null, and one that isn't this JSON throws.
                    Epg epg = null;
                    try {
                        epg = gson.fromJson( str, Epg.class );
                    } catch( JsonParseException e ) {
                        Log.e( TAG, "getDataAsync: " + str, e );
                    }
                    List<Epg.DataBean> dataBeans = epg == null ? null : epg.getData();
                    // The list is handed to the main thread by reference in message.obj and shown
                    // there.
                    if( dataBeans != null && dataBeans.size() > 0 ) {
                        Message message = Message.obtain();
                        message.obj = dataBeans;
                        message.what = MSG_ADD_DATA;
                        message.arg1 = requestNumber;
                        handler.sendMessage( message );

                    } else {
                        handler.obtainMessage( MSG_HIDE, requestNumber, 0 ).sendToTarget();
                    }

                    Log.d( TAG, "获取数据成功了" );
                    Log.d( TAG, "response.code()==" + response.code() );
                    Log.d( TAG, "response.body().string()==" + str );
                } else {
                    // Closing the unread body frees the response's resources, since this branch
                    // never reads it.
                    response.close();
                    handler.obtainMessage( MSG_HIDE, requestNumber, 0 ).sendToTarget();
                }
            }
        } );
    }


}
