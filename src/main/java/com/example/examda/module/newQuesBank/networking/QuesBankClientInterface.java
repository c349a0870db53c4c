/*
 * Declares the question-bank network calls: adding, liking, replying to, counting and deleting
 * notes, paging notes and questions, the data-upgrade check and the VIP product list. Each call
 * takes an Android Context plus request values and returns an android.os.Message carrying the
 * outcome, so callers read results from the Message rather than from a typed return value.
 */
package com.example.examda.module.newQuesBank.networking;

import android.content.Context;
import android.os.Message;

public interface QuesBankClientInterface {
	public Message addNotes(Context context, String productId, String  id, String examId, String examRank, String noteId, String replyUser, String content, String ip, String md5);
	public Message updateNotesDigg(Context context, String noteId, String type);
	public Message getReply(Context context, String examId, String notesId, int pageIndex, int pageSize);
	public Message deleteNote(Context context, String id, String classId, String productId);
	public Message deleteNotes(Context context, String ids, String productId);
	public Message getNoteCount(Context context, String examId);
	public Message getNoteNewsList(Context context, String classId, int pageIndex, int pageSize);
	public Message getQuestionList(Context context, String examId, int pageIndex, int pageSize);
	public Message upgradeCheckData(Context context, String userId);
	public Message getNewVipProductsList(Context context, String productId);
}
