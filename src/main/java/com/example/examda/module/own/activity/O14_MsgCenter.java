/*
 * Lists message-centre categories fetched from the server and opens the screen for a tapped
 * category. The shared asyncTask carries every request: start type 1 is the first load, 2 is a
 * pull refresh and 3 is a load more. Each OnMutual callback reads getStartType to decide how to
 * show results or errors. operationWin rebuilds msgList, which backs the Adapter, keeping only
 * types 2, 5 and 8. The item click sends those same types to O16_QuesHome, O15_Assistant and
 * O17_NewsAction.
 */
package com.example.examda.module.own.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.entitys.MessageCenter;
import com.example.examda.module.consult.utils.StringFormat;
import com.example.examda.networking.ClientConsult;
import com.example.examda.view.ToastUtil;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.XListView.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息
 */
public class O14_MsgCenter extends BaseActivity
{
	private XListView o14_listview;
	private Adapter adapter;
	private List< MessageCenter > msgList;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.o14_msg_center );
		setTitleText( R.string.o14_string_01,
				R.color.title_head,
				R.color.title_text_black );
		setBackButton( R.drawable.btn_arrow_red_left );
		init( );
	}

	public void init( )
	{
		o14_listview = ( XListView ) findViewById( R.id.o14_listview );
		msgList = new ArrayList< MessageCenter >( );
		adapter = new Adapter( );
		o14_listview.setAdapter( adapter );
		// Pull-up loading is switched off, so the list normally changes only through the first
		// load or a pull refresh.
		o14_listview.setPullLoadEnable( false );
		o14_listview.setXListViewListener( new XListView.IXListViewListener( )
		{
			@Override
			public void onRefresh( )
			{
				asyncTask.startThread( 2, mutual );
			}

			@Override
			public void onLoadMore( )
			{
				asyncTask.startThread( 3, mutual );
			}
		} );
		o14_listview.setOnItemClickListener( new AdapterView.OnItemClickListener( )
		{
			@Override
			public void onItemClick( AdapterView< ? > arg0,
					View arg1, int arg2, long arg3 )
			{
				// List positions run one ahead of msgList, so position 0 is skipped and position n
				// reads index n-1. For example, position 3 opens the third message.
				if ( arg2 >= 1 )
				{
					// Only the local copy is cleared, so the row's dot turns into an arrow.
					// Nothing is sent to the server here, and the next refresh replaces the value
					// with the server's.
					if ( msgList.get( arg2 - 1 ).getUnreadNum( ) > 0 )
					{
						msgList.get( arg2 - 1 ).setUnreadNum( 0 );
						adapter.notifyDataSetChanged( );
					}
					if ( msgList.get( arg2 - 1 ).getType( ) == 2 )
					{
						Intent it = new Intent( activity,
								O16_QuesHome.class );
						startActivity( it );
					}
					else if ( msgList.get( arg2 - 1 ).getType( ) == 5 )
					{
						Intent it = new Intent( activity,
								O15_Assistant.class );
						startActivity( it );
					}
					else if ( msgList.get( arg2 - 1 ).getType( ) == 8 )
					{
						Intent it = new Intent( activity,
								O17_NewsAction.class );
						startActivity( it );
					}
				}
			}
		} );
		// Type 1 is the initial load, and only its callbacks show full-screen loading and failure
		// views.
		asyncTask.startThread( 1, mutual );
	}

	private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual( )
	{
		@Override
		public void wifiNotOpenError( Message msg )
		{
			// The four error callbacks form a chain. On the first load, each shows its own failure
			// view with mutual passed back for a retry. For any other type, each hands the message
			// to the next, ending in serviceExceptionError, which toasts msg.obj.
			if ( asyncTask.getStartType( ) == 1 )
			{
				showFailView( R.drawable.bg_network_datafeedback,
						getString( R.string.failview_str1 ), mutual,
						true );
			}
			else
			{
				failureInLinkError( msg );
			}
		}

		@Override
		public void failureInLinkError( Message msg )
		{
			if ( asyncTask.getStartType( ) == 1 )
			{
				showFailView( R.drawable.bg_network_datafeedback,
						getString( R.string.failview_str1 ), mutual,
						true );
			}
			else
			{
				localAnomaliesError( msg );
			}
		}

		@Override
		public void localAnomaliesError( Message msg )
		{
			if ( asyncTask.getStartType( ) == 1 )
			{
				showFailView( R.drawable.bg_logo_datafeedback,
						getString( R.string.failview_str ), mutual,
						true );
			}
			else
			{
				serviceExceptionError( msg );
			}
		}

		@Override
		public void serviceExceptionError( Message msg )
		{
			if ( asyncTask.getStartType( ) == 1 )
			{
				showFailView( R.drawable.bg_404_datafeedback,
						getString( R.string.failview_str2 ), mutual,
						true );
			}
			else
			{
				// Reached only for start types other than 1, where msg.obj is cast to the error
				// text.
				ToastUtil.show( activity, ( String ) msg.obj );
			}
		}

		@SuppressWarnings( "unchecked" )
		@Override
		public void operationWin( Message msg )
		{
			// A null message, or a start type above 3, leaves the list untouched.
			if ( msg != null
					&& asyncTask.getStartType( ) <= 3 )
			{
				// The first load and a refresh replace the list; a load more appends to it.
				if ( asyncTask.getStartType( ) != 3 )
				{
					msgList.clear( );
				}
				List< MessageCenter > list = ( List< MessageCenter > ) msg.obj;
				if ( list.size( ) > 0 )
				{
					for ( int i = 0; i < list.size( ); i++ )
					{
						// Only types 2, 5 and 8 are kept. These are the types the item click and
						// the Adapter's switch handle, so every stored row gets a title and an
						// icon.
						if ( list.get( i ).getType( ) == 2
								|| list.get( i ).getType( ) == 8
								|| list.get( i ).getType( ) == 5 )
						{
							msgList.add( list.get( i ) );
						}
					}
				}
				switch ( asyncTask.getStartType( ) )
				{
					case 1:
						showSucceedView( );
						adapter.notifyDataSetChanged( );
						break;
					case 2:
						showSucceedView( );
						adapter.notifyDataSetChanged( );
						break;
					case 3:
						adapter.notifyDataSetChanged( );
						break;
				}
				// The check runs after filtering, so a response whose entries all have other types
				// also shows the empty view. This view has no retry callback.
				if ( msgList.size( ) <= 0 )
				{
					showFailView( R.drawable.bg_data_datafeedback,
							getString( R.string.failview_str9 ) );
				}
			}
		}

		@Override
		public void showView( )
		{
			// Only the first load shows the full-screen progress. Refresh and load more use the
			// list's own indicator, which hideView closes through onLoad.
			if ( asyncTask.getStartType( ) == 1 )
			{
				showUploadView( );
			}
		}

		@Override
		public void hideView( )
		{
			if ( asyncTask.getStartType( ) != 1 )
			{
				o14_listview.onLoad( );
			}
		}

		@Override
		public Message inPut( )
		{
			// When controller.noUser returns true, "0" is sent as the user id; otherwise the
			// stored user's id is sent.
			if ( controller.noUser( activity ) )
			{
				return new ClientConsult( ).getUnreadMessageTotal(
						activity, "0",
						StringFormat.getPushClientId( activity ) );
			}
			else
			{
				return new ClientConsult( ).getUnreadMessageTotal(
						activity,
						controller.getUser( activity ).getUserId( ),
						StringFormat.getPushClientId( activity ) );
			}
		}
	};

	@SuppressLint( "InlinedApi" )
	private class Adapter extends BaseAdapter
	{
		public class ViewHolder
		{
			public TextView o14_type_title, o14_type_content;
			public ImageView o14_type_arrow, o14_type_img;

			public ViewHolder( View v )
			{
				o14_type_title = ( TextView ) v
						.findViewById( R.id.o14_type_title );
				o14_type_content = ( TextView ) v
						.findViewById( R.id.o14_type_content );
				o14_type_arrow = ( ImageView ) v
						.findViewById( R.id.o14_type_arrow );
				o14_type_img = ( ImageView ) v
						.findViewById( R.id.o14_type_img );
			}
		}

		@Override
		public int getCount( )
		{
			return msgList.size( );
		}

		@Override
		public Object getItem( int position )
		{
			return msgList.get( position );
		}

		@Override
		public long getItemId( int position )
		{
			return position;
		}

		@Override
		public View getView( int position, View convertView,
				ViewGroup parent )
		{
			ViewHolder holder = null;
			if ( convertView == null )
			{
				// Each row is inflated once and then reused. The ViewHolder stored as the tag
				// avoids repeated findViewById calls.
				convertView = activity.getLayoutInflater( ).inflate(
						R.layout.o14_msg_listview_item, null );
				holder = new ViewHolder( convertView );
				convertView.setTag( holder );
			}
			else
			{
				holder = ( ViewHolder ) convertView.getTag( );
			}
			MessageCenter msg = msgList.get( position );
			// An unread count above zero shows the dot image instead of the right arrow.
			if ( msg.getUnreadNum( ) > 0 )
			{
				holder.o14_type_arrow
						.setImageResource( R.drawable.audio_round );
			}
			else
			{
				holder.o14_type_arrow
						.setImageResource( R.drawable.ico_arrow_right );
			}
			holder.o14_type_content.setText( msg.getDescription( ) );
			// Only types 2, 5 and 8 reach msgList, so a reused row always has its title and icon
			// overwritten here.
			switch ( msg.getType( ) )
			{
				case 2:
					holder.o14_type_title
							.setText( getResources( ).getString(
									R.string.o17_string_02 ) );
					holder.o14_type_img
							.setImageResource( R.drawable.ico_tiku_information );
					break;
				case 5:
					holder.o14_type_title
							.setText( getResources( ).getString(
									R.string.o15_string_03 ) );
					holder.o14_type_img
							.setImageResource( R.drawable.ico_assistant_information );
					break;
				case 8:
					holder.o14_type_title
							.setText( getResources( ).getString(
									R.string.o17_string_01 ) );
					holder.o14_type_img
							.setImageResource( R.drawable.ico_active_information );
					break;
			}
			return convertView;
		}
	}
}
