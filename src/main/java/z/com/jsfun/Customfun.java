/*
 * Runs Java code on behalf of a JS caller: testfun broadcasts the received msg to this app's own
 * package, then after() hands the fixed result back to JS as "funNo$$$result", skipped when funNo
 * is null or "0".
 */
package z.com.jsfun;

import android.content.Intent;

import z.com.systemutils.InitMainApplication;

/**
 * @info 自定义方法
 */
public class Customfun {

	private String funNo;
	String result = "";

	public Customfun() {
		super();
	}

	public Customfun(String funNo) {
		this.funNo = funNo;
	}

	private void after(String result) {
		if (funNo != null && !funNo.equals("0")) {
			FunJavaScriptfunction.result(funNo + "$$$" + result);
		}
	}

	public void testfun(String msg) {
		System.out.println("接收到的参数：" + msg);
		result = "这是返回的数据！";
		Intent intent = new Intent();
		intent.setAction("z.com.systemutils.webOfsocketBoard");
		intent.setPackage(InitMainApplication.getContext().getPackageName());
		intent.putExtra("result", msg);
		InitMainApplication.getContext().sendBroadcast(intent);
		after(result);
	}

}
