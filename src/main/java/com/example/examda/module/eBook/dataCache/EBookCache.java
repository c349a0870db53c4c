/*
 * Caches e-book catalog and chapter-content JSON on disk for 30 days and returns it as a Message
 * in the shape the class comment describes. Each setter writes an expiry stamp and the JSON, then
 * commits. Each getter starts from the "no cache" message and switches to the found code only when
 * the stamp is still in the future, the stored status is 1 or 10006, and the parsed result passes
 * its check. Both preferences objects are built on first use and reused by every later call on the
 * same instance.
 */
package com.example.examda.module.eBook.dataCache;

import android.content.Context;
import android.os.Message;

import com.example.examda.module.eBook.entitys.BookCatalog;
import com.example.examda.module.eBook.entitys.BookContent;
import com.bravoza.library.handler.JsonDataPreferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电子书籍离线缓存
 * 	Handler Message 返回 
 * 	what			151585172 读取到缓存，否则 151585169
 *  arg1			151585169
 *  arg2			缓存中的接口状态 （s/S）1、10006 视为正确
 *  obj				结果集
 *  
 *	读取到缓存时 obj 为 List BookCatalog 或 BookContent
 *  否则 obj 为提示 String
 *
 */

public class EBookCache {
	
	private final String bookCatalog = "bookCatalog";		//缓存目录文件
	/**
	 * Built by whichever of setBookCatalog or getBookCatalog runs first, with that call's bookId
	 * in the folder path. Later calls keep using this object.
	 */
	private JsonDataPreferences bookCatalogPreferences;		//目录文件
	
	private final String bookContent = "bookContent";		//缓存内容文件
	private JsonDataPreferences bookContentPreferences;		//内容文件
	
	public EBookCache(){
		
	}
	/**
	 *  设置电子书籍目录缓存，有效期30天
	 *  
	 * @param context
	 * @param bookId 		电子书籍id
	 * @param jSON
	 */
	public void setBookCatalog(Context context,String bookId, JSONObject jSON) {
		if (bookCatalogPreferences== null)
			bookCatalogPreferences = new JsonDataPreferences(context, bookCatalog,
					"/.233/233/eBook" + "/" + bookId);
		// The 1000L literal keeps the math in long: 1000 × 3600 × 24 × 30 = 2,592,000,000 ms,
		// which is too large for an int. The value saved is the expiry time, not the save time.
		bookCatalogPreferences.setLong("time", (new Date().getTime() + 1000L * 3600 * 24 * 30));
		bookCatalogPreferences.setJSONObject(bookId, jSON);
		bookCatalogPreferences.commit();
	}
	
	/**
	 * 获取电子书籍目录缓存
	 * 
	 * @param context
	 * @param bookId
	 * @return
	 */
	public Message getBookCatalog(Context context,String bookId) {
		if (bookCatalogPreferences== null)
			bookCatalogPreferences = new JsonDataPreferences(context,
								bookCatalog,
								"/.233/233/eBook" + "/" + bookId);
		JSONObject jSON = bookCatalogPreferences.getJSONObject(bookId);
		Message message=new Message();
		message.what=151585169;
		message.arg1=151585169;
		message.obj="无离线缓存";
		// A missing stamp reads as 0, which is already past. A book never saved keeps the default
		// message, with arg2 left at 0.
		if (bookCatalogPreferences.getLong("time", 0) >= (new Date().getTime()))
		{
			// The status can sit under "s" or "S". A 0 from "s", whether absent or zero, falls
			// back to "S".
			message.arg2=jSON.optInt("s");
			if (message.arg2==0)
				message.arg2=jSON.optInt("S");
			if ((message.arg2==10006)||(message.arg2==1))
			{
				
				JSONArray jArray = jSON.optJSONArray("list");
				List<BookCatalog> catalogs = new ArrayList<BookCatalog>();
				// A missing "list" gives an empty result. Entries that fail to parse are skipped
				// instead of failing the whole read.
				for (int i = 0; jArray != null && i < jArray.length(); i++) {
					try {
						catalogs.add(BookCatalog.getBookCatalog((JSONObject) jArray.get(i)));
					} catch (JSONException e) {
					}
				}
				// Counts as found only if at least one chapter parsed and every chapter, nested
				// ones included, is free. Otherwise the message stays "no cache", though arg2
				// already holds the status.
				if (catalogs.size()>0){
					if (isAllFree(catalogs)){
						message.what=151585172;
						message.obj=catalogs;
					}
				}
				
		
			}
		}
		return message;
	}
	/**
	 * 	判断章节是否全部免费
	 * @param catalog
	 * @return
	 */
	private boolean isAllFree(List<BookCatalog> catalog){
		// Walks the tree depth first and stops at the first chapter whose isFree is 0. An empty
		// list counts as all free. For [A(free, [B(isFree 0)]), C], the recursion into A's subset
		// returns false and C is never checked.
		boolean flag=true;
		for (BookCatalog bookCatalog: catalog) {
			if (bookCatalog.getIsFree()==0)
				return false;
			if (bookCatalog.getSubset().size()>0)
				flag=isAllFree(bookCatalog.getSubset());
			if (flag==false) return flag;
		}
		return flag;
	}

	/**
	 *  设置电子书籍内容缓存，有效期30天
	 *  
	 * @param context
	 * @param catalogId 	电子书籍内容id
	 * @param bookId 		电子书籍id
	 * @param jSON
	 */
	public void setBookContent(Context context,String catalogId,String bookId, JSONObject jSON) {
		if (bookContentPreferences== null)
			bookContentPreferences = new JsonDataPreferences(context, bookContent+"_"+bookId+"_"+catalogId,
					"/.233/233/eBook" + "/"+bookId);
		bookContentPreferences.setLong("time", (new Date().getTime() + 1000L * 3600 * 24 * 30));
		// The key is bookId, not catalogId. The chapter is told apart only by the file name chosen
		// when the preferences object was built.
		bookContentPreferences.setJSONObject(bookId, jSON);
		bookContentPreferences.commit();
	}
	
	/**
	 * 获取电子书籍内容缓存
	 * 
	 * @param context
	 * @param catalogId
	 * @param bookId
	 * @return
	 */
	public Message getBookContent(Context context,String catalogId,String bookId) {
		if (bookContentPreferences== null)
			bookContentPreferences = new JsonDataPreferences(context,
					bookContent+"_"+bookId+"_"+catalogId,
					"/.233/233/eBook" + "/"+bookId);
		JSONObject jSON = bookContentPreferences.getJSONObject(bookId);
		Message message=new Message();
		message.what=151585169;
		message.arg1=151585169;
		message.obj="无离线缓存";
		if (bookContentPreferences.getLong("time", 0) >= (new Date().getTime()))
		{
			message.arg2=jSON.optInt("s");
			if (message.arg2==0)
				message.arg2=jSON.optInt("S");
			if ((message.arg2==10006)||(message.arg2==1))
			{
				
				JSONArray jArray = jSON.optJSONArray("list");
				BookContent content=new BookContent();
				if (jArray!=null){
					// Keeps the first entry that parses and stops there. If none parse, content
					// stays the empty object created above.
					for (int i = 0; i < jArray.length(); i++) {
						try {
							content= BookContent.getBookContent((JSONObject) jArray.get(i));
							break;
						} catch (JSONException e) {
						}
					}
				}
				if (content!=null)
					if (content.getContent()!=null)
						if (!content.getContent().equals("")){
							message.what=151585172;
							message.obj=content;
						}
		
			}
		}
		return message;
	}
}
