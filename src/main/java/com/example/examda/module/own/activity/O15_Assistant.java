/*
 * Shows the paged list of assistant messages and lets the user clear them all. The shared
 * asyncTask carries every request: start type 1 is the first load, 2 a pull refresh, 3 a load more
 * and 4 a delete. inPut reads the type to build either a page request or a delete request.
 * pageIndex, count and ids are shared by the listeners, inPut and operationWin, so each request
 * depends on the values set before startThread. Tapping a row opens R24_MyOrderdetailActivity with
 * that message's type id.
 */
package com.example.examda.module.own.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.entitys.GetMessageList;
import com.example.examda.entitys.PublicData;
import com.example.examda.module.consult.utils.StringFormat;
import com.example.examda.module.consult.utils.TimeChoice;
import com.example.examda.module.review.activity.R24_MyOrderdetailActivity;
import com.example.examda.networking.ClientConsult;
import com.example.examda.view.ToastUtil;
import com.bravoza.library.entitys.MessageItem;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.XListView.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 小助手
 */
public class O15_Assistant extends BaseActivity
{
	private XListView o15_listview;
	private Adapter adapter;
	private List< MessageItem > quesList;
	/**
	 * count is the total number of messages reported by the server. pageIndex is the 1-based page
	 * sent with the next page request.
	 */
	private int count = 0, pageIndex = 1;
	/**
	 * Comma-separated message ids, built by the menu click and sent by the type-4 request.
	 */
	private String ids = "";

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.o15_assistant );
		setTitleText(
				R.string.o15_string_01,
				R.color.title_head,
				R.color.title_text_black );
		setBackButton( R.drawable.btn_arrow_red_left );
		setMenu( new View.OnClickListener( )
		{
			@Override
			public void onClick( View v )
			{
				// Builds a comma list of every loaded message id, e.g. ids 7 and 9 give "7,9",
				// then starts the delete (type 4). The empty-list check keeps lastIndexOf from
				// returning -1. ids is rebuilt from scratch on every tap.
				if ( quesList.size( ) > 0 )
				{
					ids = "";
					for ( int i = 0; i < quesList.size( ); i++ )
					{
						GetMessageList msg = ( GetMessageList ) quesList.get( i )
								.getData( );
						ids += msg.getId( ) + ",";
					}
					ids = ids.substring( 0, ids.lastIndexOf( "," ) );
					asyncTask.startThread( 4, mutual );
				}
			}
		}, "清空", R.color.typeface_black_grey );
		init( );
	}

	public void init( )
	{
		o15_listview = ( XListView ) findViewById( R.id.o15_listview );
		quesList = new ArrayList< MessageItem >( );
		adapter = new Adapter( );
		o15_listview.setAdapter( adapter );
		o15_listview.setPullLoadEnable( false );
		o15_listview.setXListViewListener( new XListView.IXListViewListener( )
		{
			@Override
			public void onRefresh( )
			{
				// A refresh restarts from page 1. A load more advances the page, and
				// serviceExceptionError steps it back if that load fails.
				pageIndex = 1;
				asyncTask.startThread( 2, mutual );
			}

			@Override
			public void onLoadMore( )
			{
				pageIndex++;
				asyncTask.startThread( 3, mutual );
			}
		} );
		asyncTask.startThread( 1, mutual );
	}

	private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual( )
	{
		@Override
		public void wifiNotOpenError( Message msg )
		{
			// On the first load, each error callback shows its own failure view with a retry. For
			// any other type, each passes the message on to the next, so every failure of a later
			// request ends in serviceExceptionError.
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
				// Because the chain always ends here, any failed load more moves pageIndex back by
				// one, and the next pull asks for the same page again.
				if ( asyncTask.getStartType( ) == 3 )
				{
					pageIndex--;
				}
				ToastUtil.show( activity, ( String ) msg.obj );
			}
		}

		@SuppressWarnings( "unchecked" )
		@Override
		public void operationWin( Message msg )
		{
			// Page results (types 1 to 3) go through this branch; a finished delete (type 4) falls
			// through to the else-if.
			if ( msg != null
					&& asyncTask.getStartType( ) <= 3 )
			{
				PublicData date = ( PublicData ) msg.obj;
				// A load more appends; the first load and a refresh replace the list.
				if ( asyncTask.getStartType( ) != 3 )
				{
					quesList.clear( );
				}
				// Each MessageItem's data is later cast to GetMessageList, in the menu click and
				// in getView.
				quesList.addAll( ( List< MessageItem > ) date.getData( ) );
				switch ( asyncTask.getStartType( ) )
				{
					case 1:
						showSucceedView( );
						if ( quesList.size( ) <= 0 )
						{
							showFailView( R.drawable.bg_data_datafeedback,
									getString( R.string.failview_str9 ) );
						}
						else
						{
							// Only the first load takes the page index from the response; a
							// refresh resets pageIndex to 1 locally.
							count = date.getCount( );
							pageIndex = date.getPgIndex( );
							adapter.notifyDataSetChanged( );
						}
						break;
					case 2:
						showSucceedView( );
						// A refresh updates the total but leaves pageIndex at 1. A load more keeps
						// both as they are.
						count = date.getCount( );
						adapter.notifyDataSetChanged( );
						break;
					case 3:
						adapter.notifyDataSetChanged( );
						break;
				}
				// getCount here is the activity's page count, not the Adapter's row count. For
				// example, count 25 gives 3 pages, so pageIndex 1 or 2 enables load more and
				// pageIndex 3 disables it.
				if ( pageIndex < getCount( ) )
				{
					o15_listview.setPullLoadEnable( true );
				}
				else
				{
					o15_listview.setPullLoadEnable( false );
				}
			}
			else if ( asyncTask.getStartType( ) == 4 )
			{
				// A finished delete empties the local list and shows the empty view without a
				// retry. It does not reload from the server.
				ids = "";
				quesList.clear( );
				showFailView( R.drawable.bg_data_datafeedback,
						getString( R.string.failview_str9 ) );
			}
		}

		@Override
		public void showView( )
		{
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
				o15_listview.onLoad( );
			}
		}

		@Override
		public Message inPut( )
		{
			Message msg = null;
			switch ( asyncTask.getStartType( ) )
			{
				case 1:
				case 2:
				case 3:
					// The final 10 matches the page size that getCount divides by. When
					// controller.noUser is true, "0" is sent as the user id.
					msg = new ClientConsult( ).getMessageList(
							activity,
							controller.noUser( activity ) ? "0" : controller.getUser( activity )
									.getUserId( ),
							StringFormat.getPushClientId( activity ), 5, pageIndex,
							10 );
					break;
				case 4:
					// ids must already hold the list built by the menu click.
					msg = new ClientConsult( ).deleteMessage( activity, ids,
							controller.noUser( activity ) ? "0" : controller.getUser( activity )
									.getUserId( ) );
					break;
			}
			// Any start type other than 1 to 4 returns null.
			return msg;
		}
	};

	private int getCount( )
	{
		// Rounds up to whole pages of 10. Count 25 is 2 pages plus 5 items, so 3 pages; count 20
		// gives 2; count 0 gives 0, which keeps load more off.
		return count % 10 == 0 ? count / 10 : count / 10 + 1;
	}

	@SuppressLint( "InlinedApi" )
	private class Adapter extends BaseAdapter
	{
		public class ViewHolder
		{
			public TextView o15_type_content, o15_type_time;
			public RelativeLayout o15_type_rel;

			public ViewHolder( View v )
			{
				o15_type_content = ( TextView ) v
						.findViewById( R.id.o15_type_content );
				o15_type_time = ( TextView ) v
						.findViewById( R.id.o15_type_time );
				o15_type_rel = ( RelativeLayout ) v
						.findViewById( R.id.o15_type_rel );
			}
		}

		@Override
		public int getCount( )
		{
			return quesList.size( );
		}

		@Override
		public Object getItem( int position )
		{
			return quesList.get( position );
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
				convertView = activity.getLayoutInflater( ).inflate(
						R.layout.o15_assistant_listview_item, null );
				holder = new ViewHolder( convertView );
				convertView.setTag( holder );
			}
			else
			{
				holder = ( ViewHolder ) convertView.getTag( );
			}

			// Every row's data must be a GetMessageList. It is declared final so the click
			// listener can capture it.
			final GetMessageList msg = ( GetMessageList ) quesList.get( position )
					.getData( );
			holder.o15_type_time.setText( TimeChoice.getTimeformat( msg.getAddTime( ) ) );
			holder.o15_type_content.setText( msg.getContent( ) );
			// The listener is set on every bind, so a reused row always opens the message it
			// currently shows.
			holder.o15_type_rel.setOnClickListener( new View.OnClickListener( )
			{
				@Override
				public void onClick( View v )
				{
					Intent intent = new Intent( activity,
							R24_MyOrderdetailActivity.class );
					intent.putExtra( "msg", msg.getTypeId( ) );
					startActivity( intent );
				}
			} );
			return convertView;
		}
	}
}
