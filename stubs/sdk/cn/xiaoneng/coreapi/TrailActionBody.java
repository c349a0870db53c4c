// Stand-in for the Xiaoneng chat SDK's page-trail data (not served by any registry here): plain fields.
package cn.xiaoneng.coreapi;

public class TrailActionBody {

	public String ttl;
	public String orderid;
}
