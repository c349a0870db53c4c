/*
 * Crops a chosen picture and hands the saved crop back to the caller. onCreate sets the crop
 * proportion from the "aspectY" and "aspectX" extras, and init loads the picture named by the
 * "data" extra. The button clips the picture, writes it to a fixed file under the SD card path,
 * and finishes with result code 3, putting the returned path in "data".
 */
package com.example.examda.module.own.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.bravoza.library.methods.util.BitmapUtil;
import com.bravoza.library.methods.util.MethodsUtil;
import com.bravoza.library.view.clippic.ClipImageLayout;

import java.io.File;
import java.io.FileOutputStream;

public class O13_CutPictureActivity extends BaseActivity
{
	private ClipImageLayout mClipImageLayout;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.o13_cutpictureactivity );
		setTitleText( getString( R.string.o13_string_01 ),
				Integer.valueOf( R.color.title_head ),
				Integer.valueOf( R.color.title_text_black ) );
		setBackButton( Integer.valueOf( R.drawable.btn_arrow_red_left ) );
		setGestureDetector( false );
		// 初始化ui控件
		mClipImageLayout = ( ClipImageLayout ) findViewById( R.id.id_clipImageLayout );
		mClipImageLayout.setProportion( getIntent( ).getExtras( ).getInt( "aspectY" ),
				getIntent( ).getExtras( ).getInt( "aspectX" ) );
		findViewById( R.id.shiyongbut ).setOnClickListener( new View.OnClickListener( )
		{
			@Override
			public void onClick( View v )
			{
				// The clipped bitmap is recycled inside setBitmapToFile after it is written, so it
				// must not be used after that call.
				Bitmap b = mClipImageLayout.clip( );
				Intent mIntent = new Intent( );
				mIntent.putExtra( "data",
						setBitmapToFile( b,
								new MethodsUtil( ).getSDCardPath( )
										+ "/.233/233/USERIMAGE"
										+ "/headPhoto2.jpg" ) );
				setResult( 3, mIntent );
				finish( );
			}
		} );
		init( );
	}

	/**
	 * Returns the given path when the write succeeds. Any exception while opening or writing makes
	 * it return an empty string instead.
	 */
	public String setBitmapToFile( Bitmap bitamp, String path )
	{
		FileOutputStream out = null;
		try
		{
			out = new FileOutputStream( path );
			// 把位图信息压缩至指定的路径文件存档中
			if ( out != null )
			{
				bitamp.compress( Bitmap.CompressFormat.PNG, 90, out );
				bitamp.recycle( );
				out.flush( );
				out.close( );
			}
		} catch ( Exception e )
		{
			path = "";
		}
		return path;
	}

	@Override
	protected void onDestroy( )
	{
		super.onDestroy( );
		System.gc( );
		System.runFinalization( );
	}

	private void init( )
	{
		try
		{
			mClipImageLayout.setImageBitmap( new BitmapUtil( )
					.revitionImageSize( getIntent( ).getExtras( )
							.getString( "data" ).replaceAll( "file:"
									+ File.separator + File.separator, "" ) ) );
		} catch ( Exception e )
		{
			finish( );
			System.gc( );
			System.runFinalization( );
		}
	}
}
