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

import java.security.Permission;
import java.time.Duration;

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

/** Job 15: socket push to notifications, with the push server stand-in (stubs/PushServer). */
@RunWith(RobolectricTestRunner.class)
public class SocketPushTest {
	private PushServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = PushServer.start(0);
		InitMainApplication.getProperties().put("socketport", "" + server.port());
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
		while (!server.received().contains("{\"uid\":\"u1\",\"msg\":\"绑定\"}") && System.currentTimeMillis() < deadline) {
			Thread.sleep(50);
		}
		assertTrue(server.received().toString(), server.received().contains("{\"uid\":\"u1\",\"msg\":\"绑定\"}"));

		server.send("{\"notify_title\":\"新券到了\",\"notify_content\":\"您有一张新的优惠券\",\"from\":\"7\"}");
		Intent started = null;
		deadline = System.currentTimeMillis() + 10000;
		while (started == null && System.currentTimeMillis() < deadline) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			started = shadowOf(app).getNextStartedService();
		}
		assertEquals(NotifyService.class.getName(), started.getComponent().getClassName());
		ServiceController<NotifyService> service = Robolectric.buildService(NotifyService.class, started).create().startCommand(0, 1);

		Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(7);
		assertEquals("新券到了", n.tickerText.toString());
		assertEquals("新券到了", text(n, R.id.z_notificationMessage));
		assertEquals("您有一张新的优惠券", text(n, R.id.z_notificationMessagecontent));

		// The close receiver ends with PhoneUtils.clearactivity, whose System.exit is refused here and noted.
		final boolean[] exitAsked = {false};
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
			System.setSecurityManager(null);
		}
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		assertTrue(exitAsked[0]);
		service.destroy();
		assertFalse(InitMainApplication.ISREGISTSOCKETBOARD);
	}

	/** Long texts are cut, a repeat from the same sender counts up on one notification, non-JSON or a page that takes pushes itself gives none. */
	@Test
	public void socketBroadcastRules() {
		push("不是JSON");
		InitMainApplication.setTmpMap("Z_IS_RIGHT_SOCKET_USER_PAGE", "page");
		push("{\"notify_title\":\"页面自己处理\",\"notify_content\":\"x\",\"from\":\"3\"}");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(shadowOf(app).getNextStartedService());

		push("{\"notify_title\":\"一二三四五六七八九十一二三四五六七八九十\",\"notify_content\":\"123456789012345678901234567890\",\"from\":\"9\"}");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent first = shadowOf(app).getNextStartedService();
		ServiceController<NotifyService> service = Robolectric.buildService(NotifyService.class, first).create().startCommand(0, 1);
		Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(9);
		assertEquals("一二三四五六七八九十一二", text(n, R.id.z_notificationMessage));
		assertEquals("123456789012345678901", text(n, R.id.z_notificationMessagecontent));
		assertEquals("1", text(n, R.id.z_notificationMessage_count));

		push("{\"notify_title\":\"又一张\",\"notify_content\":\"第二条\",\"from\":\"9\"}");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		service.get().onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
		n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(9);
		assertEquals("第二条", text(n, R.id.z_notificationMessagecontent));
		assertEquals("2", text(n, R.id.z_notificationMessage_count));
	}

	@Test
	public void pageMessageBecomesWebNotification() {
		new Customfun().testfun("{\"title\":\"客服\",\"message\":\"您好\",\"notification_id\":\"5\",\"picurl\":\"\",\"params\":\"id=1\"}");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(NotifyWebService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(NotifyWebService.class, started).create().startCommand(0, 1);
		Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(HelpUtils.getSfromI("liaotian"));
		assertEquals("客服", text(n, R.id.z_notificationMessage));
		assertEquals("您好", text(n, R.id.z_notificationMessagecontent));
	}

	private void push(String result) {
		Intent intent = new Intent("z.com.systemutils.socketBoard");
		intent.setPackage(app.getPackageName());
		intent.putExtra("result", result);
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(Notification n, int id) {
		View v = n.contentView.apply(app, new FrameLayout(app));
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
