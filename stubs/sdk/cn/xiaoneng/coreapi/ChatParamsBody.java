// Stand-in for the Xiaoneng chat SDK's chat parameters (not served by any registry here): plain fields.
package cn.xiaoneng.coreapi;

public class ChatParamsBody {

	public int clickurltoshow_type;
	public final ItemParams itemparams = new ItemParams();

	/** The goods shown in the chat. */
	public static class ItemParams {
		public int appgoodsinfo_type;
		public int clientgoodsinfo_type;
		public int clicktoshow_type;
		public String goods_id;
	}
}
