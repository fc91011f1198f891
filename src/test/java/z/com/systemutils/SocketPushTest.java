/*
 * Drives the framework's socket client and push notifications end to end. Outgoing messages reach
 * a local push server, and incoming pushes are broadcast under the socketBoard action. They then
 * become NotifyService or NotifyWebService starts, whose custom-view notifications are read back
 * through text. setUp points the socketport property at the server and clears the shared client
 * and receiver flag, so each case connects afresh. Service starts are only recorded, so each case
 * builds the service from the recorded intent itself. The last case replaces the server with a raw
 * ServerSocket to check reconnection, split characters and a long write.
 */
package z.com.systemutils;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.PushServer;
import z.activity.commons.NotifyService;
import z.activity.commons.NotifyWebService;
import z.com.dravevel.sample.zskuangjia.R;
import z.com.jsfun.Customfun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Socket push to notifications, with the push server stand-in (stubs/PushServer). */
@RunWith(RobolectricTestRunner.class)
public class SocketPushTest {
	private PushServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = PushServer.start(0);
		// The client finds the server through this property.
		InitMainApplication.getProperties().put("socketport", "" + server.port());
		// Clearing the shared client keeps the next send from reusing a connection from an earlier
		// case.
		InitMainApplication.socketclient = null;
		InitMainApplication.ISREGISTSOCKETBOARD = false;
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		InitMainApplication.socketclient = null;
	}

	@Test
	public void pushBecomesNotificationAppMessageReachesServerAndCloseStopsService() throws Exception {
		PhoneUtils.socketSendMessage("{\"uid\":\"u1\",\"msg\":\"绑定\"}");
		long deadline = System.currentTimeMillis() + 10000;
		// Polls for up to 10 s of wall time, since the send and its delivery finish outside this
		// thread.
		while (!server.received().contains("{\"uid\":\"u1\",\"msg\":\"绑定\"}") && System.currentTimeMillis() < deadline) {
			Thread.sleep(50);
		}
		assertTrue(server.received().toString(), server.received().contains("{\"uid\":\"u1\",\"msg\":\"绑定\"}"));

		server.send("{\"notify_title\":\"新券到了\",\"notify_content\":\"您有一张新的优惠券\",\"from\":\"7\"}");
		Intent started = null;
		deadline = System.currentTimeMillis() + 10000;
		// Each round drains 100 ms of looper time, so the push's broadcast is delivered and can
		// start the service.
		while (started == null && System.currentTimeMillis() < deadline) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			started = shadowOf(app).getNextStartedService();
		}
		assertEquals(NotifyService.class.getName(), started.getComponent().getClassName());
		ServiceController<NotifyService> service = Robolectric.buildService(NotifyService.class, started).create().startCommand(0, 1);

		// The notification id is the push's from field, 7 here.
		Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(7);
		assertEquals("新券到了", n.tickerText.toString());
		assertEquals("新券到了", text(n, R.id.z_notificationMessage));
		assertEquals("您有一张新的优惠券", text(n, R.id.z_notificationMessagecontent));

		// The close receiver ends with PhoneUtils.clearactivity, whose System.exit is refused here and noted.
		final boolean[] exitAsked = {false};
		// checkPermission allows everything, so installing and removing this manager still work;
		// only exit is refused, and it is flagged.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exitAsked[0] = true;
				throw new SecurityException("exit");
			}
		});
		try {
			PhoneUtils.closeApp();
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			// Removed in finally, so later code runs without the exit guard even if closeApp
			// throws.
			System.setSecurityManager(null);
		}
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		assertTrue(exitAsked[0]);
		service.destroy();
		// Destroying the service clears the socket receiver flag.
		assertFalse(InitMainApplication.ISREGISTSOCKETBOARD);
	}

	/** Long texts are cut, a repeat from the same sender counts up on one notification, non-JSON or a page that takes pushes itself gives none; the older receiver too. */
	@Test
	public void socketBroadcastRules() {
		push("不是JSON");
		InitMainApplication.setTmpMap("Z_IS_RIGHT_SOCKET_USER_PAGE", "page");
		push("{\"notify_title\":\"页面自己处理\",\"notify_content\":\"x\",\"from\":\"3\"}");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Neither the non-JSON push nor the push that arrives while the tmp map names a page may
		// start a service.
		assertNull(shadowOf(app).getNextStartedService());

		push("{\"notify_title\":\"一二三四五六七八九十一二三四五六七八九十\",\"notify_content\":\"123456789012345678901234567890\",\"from\":\"9\"}");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent first = shadowOf(app).getNextStartedService();
		ServiceController<NotifyService> service = Robolectric.buildService(NotifyService.class, first).create().startCommand(0, 1);
		Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(9);
		// Titles are cut to 12 characters here and contents to 21: the 20-character title keeps 12
		// and the 30-digit content keeps 21.
		assertEquals("一二三四五六七八九十一二", text(n, R.id.z_notificationMessage));
		assertEquals("123456789012345678901", text(n, R.id.z_notificationMessagecontent));
		assertEquals("1", text(n, R.id.z_notificationMessage_count));

		push("{\"notify_title\":\"又一张\",\"notify_content\":\"第二条\",\"from\":\"9\"}");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The second start goes to the same running service with startId 2.
		service.get().onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
		n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(9);
		assertEquals("第二条", text(n, R.id.z_notificationMessagecontent));
		// Same sender, so notification 9 is updated with a count of 2 and the newest content.
		assertEquals("2", text(n, R.id.z_notificationMessage_count));

		// a first message whose screen class is missing does not block the next one with its number
		Intent bad = new Intent().putExtra("title", "订单").putExtra("message", "第一条").putExtra("notification_id", "11")
				.putExtra("classpackage", "no.such.Page").putExtra("picurl", "").putExtra("params", "");
		NotifyService plain = Robolectric.buildService(NotifyService.class).create().get();
		plain.onStartCommand(bad, 0, 1);
		// putExtra edits the same intent in place, so the second start carries the replaced class
		// and message.
		plain.onStartCommand(bad.putExtra("classpackage", "com.dravevel.android.ganzicoupon.SplashActivity").putExtra("message", "第二条"), 0, 2);
		n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(11);
		// The second message replaces the first under id 11, even though the first named a missing
		// class.
		assertEquals("第二条", text(n, R.id.z_notificationMessagecontent));

		// The older receiver takes JSON with title, content, pic, params, whichfunc and onlykey,
		// and forwards the title as a service-start extra.
		BroadSocketReceiver_back6_19 older = new BroadSocketReceiver_back6_19();
		older.onReceive(app, new Intent().putExtra("result", "不是JSON"));
		assertNull(shadowOf(app).getNextStartedService());
		older.onReceive(app, new Intent().putExtra("result", "{\"title\":\"旧版\",\"content\":\"内容\",\"pic\":\"\",\"params\":\"\","
				+ "\"whichfunc\":\"com.dravevel.android.ganzicoupon.SplashActivity\",\"onlykey\":\"k\"}"));
		assertEquals("旧版", shadowOf(app).getNextStartedService().getStringExtra("title"));
	}

	@Test
	public void pageMessageBecomesWebNotification() {
		new Customfun().testfun("{\"title\":\"客服\",\"message\":\"您好\",\"notification_id\":\"5\",\"picurl\":\"\",\"params\":\"id=1\"}");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(NotifyWebService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(NotifyWebService.class, started).create().startCommand(0, 1);
		// The page message has no msgoftype, and its notification id is the one derived from
		// liaotian.
		Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(HelpUtils.getSfromI("liaotian"));
		assertEquals("客服", text(n, R.id.z_notificationMessage));
		assertEquals("您好", text(n, R.id.z_notificationMessagecontent));

		// a first message of a type whose screen class is missing does not block the next one
		NotifyWebService web = Robolectric.buildService(NotifyWebService.class).create().get();
		Intent msg = new Intent().putExtra("title", "订单").putExtra("message", "第一条").putExtra("notification_id", "6")
				.putExtra("classpackage", "no.such.Page").putExtra("picurl", "").putExtra("params", "").putExtra("msgoftype", "dingdan");
		web.onStartCommand(msg, 0, 1);
		// The same intent is edited in place for the second start of the dingdan type.
		web.onStartCommand(msg.putExtra("classpackage", "com.dravevel.android.ganzicoupon.SplashActivity").putExtra("message", "第二条"), 0, 2);
		n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(HelpUtils.getSfromI("dingdan"));
		assertEquals("第二条", text(n, R.id.z_notificationMessagecontent));
	}

	/**
	 * A connection the server dropped is replaced on the next send, which arrives, and the old reader ends without a
	 * crash; a character split over two reads comes whole, and a long message is written whole.
	 */
	@Test
	public void connectionIsReplacedAndDataArrivesWhole() throws Exception {
		// A raw loopback server lets the case drop the first connection and control the timing of
		// bytes itself; accept waits at most 10 s.
		ServerSocket ss = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		ss.setSoTimeout(10000);
		InitMainApplication.getProperties().put("socketport", "" + ss.getLocalPort());
		List<Throwable> crashes = new CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Uncaught exceptions from any thread are collected, so a crash in the old reader fails
		// the case instead of going unseen.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		try {
			// Counts the readers already running, so leftovers from earlier cases do not skew the
			// check.
			int readers = readers();
			PhoneUtils.socketSendMessage("a");
			// The first connection is accepted and closed at once; this is the drop the client
			// must recover from.
			ss.accept().close();
			// Gives the old reader time to see the close before the next send.
			Thread.sleep(600);
			PhoneUtils.socketSendMessage("b");
			Socket s = ss.accept();
			s.setSoTimeout(10000);
			InputStream in = s.getInputStream();
			// The second send arrives on a new connection, so the client replaced the dropped one.
			assertEquals('b', in.read());
			Thread.sleep(600);
			// Exactly one reader more than before: the old one ended and the new one is running.
			assertEquals(readers + 1, readers());
			assertTrue(crashes.toString(), crashes.isEmpty());

			byte[] data = "新券到了".getBytes("UTF-8");
			// The four characters take 12 UTF-8 bytes, 3 each, so cutting after 4 bytes splits the
			// second character, bytes 3 to 5, across two writes.
			s.getOutputStream().write(data, 0, 4);
			Thread.sleep(600);
			s.getOutputStream().write(data, 4, data.length - 4);
			Thread.sleep(600);
			String got = "";
			for (Intent i : shadowOf(app).getBroadcastIntents()) {
				// Joining every socketBoard result shows the reader broadcast only whole
				// characters across the split.
				got += "z.com.systemutils.socketBoard".equals(i.getAction()) ? i.getStringExtra("result") : "";
			}
			assertEquals("新券到了", got);

			// 16 << 20 is 16,777,216 x characters, one UTF-8 byte each, so the byte total read
			// must equal the character count.
			char[] big = new char[16 << 20];
			Arrays.fill(big, 'x');
			PhoneUtils.socketSendMessage(new String(big));
			byte[] buf = new byte[65536];
			int total = 0;
			// Reads until every byte has arrived or the stream ends; the 10 s timeout on s bounds
			// each read.
			for (int len; total < big.length && (len = in.read(buf)) > 0; ) {
				total += len;
			}
			assertEquals(big.length, total);
		} finally {
			// Restored and closed in finally, so a failure leaves no global handler or open port
			// behind.
			Thread.setDefaultUncaughtExceptionHandler(handler);
			ss.close();
		}
	}

	/** Live reader threads of socket clients. */
	private int readers() {
		int n = 0;
		// Counts threads with any frame whose class name ends in TCPClientReadThread; the break
		// counts each thread once.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement e : stack) {
				if (e.getClassName().endsWith("TCPClientReadThread")) {
					n++;
					break;
				}
			}
		}
		return n;
	}

	private void push(String result) {
		Intent intent = new Intent("z.com.systemutils.socketBoard");
		// Setting the package keeps the broadcast within this app.
		intent.setPackage(app.getPackageName());
		intent.putExtra("result", result);
		app.sendBroadcast(intent);
		// Draining the looper delivers the broadcast to its registered receiver before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(Notification n, int id) {
		// Inflates the notification's RemoteViews into a throwaway parent to read back the shown
		// text.
		View v = n.contentView.apply(app, new FrameLayout(app));
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
