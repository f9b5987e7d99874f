package com.minelin.cfs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.minelin.cfs.activity.MainSlidingActivity;
import com.minelin.cfs.activity.MyApplication;
import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.PreProccessListener;
import com.minelin.cfs.xmpp.XMPPManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import stubs.backend.Backend;
import stubs.backend.Store;

/**
 * Base of the tests that go through the real XMPP layer: prosody must run (stubs/servers.sh
 * start); each test class gets its own backend, freshly seeded.
 */
public abstract class BackendSupport {

	protected static Backend backend;

	private ServiceController<NotificationService> service;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = new Backend(Store.seeded());
		backend.start();
	}

	@AfterClass
	public static void stopBackend() throws Exception {
		backend.stop();
	}

	/**
	 * Stops what outlives a test and would otherwise post to the next test's main looper: the XMPP
	 * session (however the service was created; its last replies are delivered here), then the
	 * image loader (MyApplication sets it up again for the next test). The loader goes last, once
	 * the screens have laid out what the replies brought (a layout asks it for pictures).
	 */
	@After
	public void stopService() throws Exception {
		XMPPManager manager = NotificationService.getmXMPPManager();
		if (service != null) {
			service.destroy();
		} else if (manager != null) {
			Robolectric.buildService(NotificationService.class).destroy();
		}
		for (Activity activity : MyApplication.setActivities) {
			cancelTimers(activity);
		}
		MyApplication.setActivities.clear();
		if (manager != null) {
			waitUntil(() -> !manager.isConnected());
		}
		for (int i = 0; i < 5; i++) {
			Thread.sleep(60);
			shadowOf(Looper.getMainLooper()).idle();
		}
		stopImageLoader();
	}

	/**
	 * ImageLoader.destroy() stops its loading threads but leaves its task distributor running,
	 * whose queued jobs start loading threads again; each load posts its picture (or its failure)
	 * to the main looper, where it reached the next test and laid out a view of this test's window.
	 * The distributor is stopped first, then the loading threads it may have started, and all are
	 * waited for: what they post stays with this test.
	 */
	private static void stopImageLoader() throws Exception {
		Field engineField = ImageLoader.class.getDeclaredField("engine");
		engineField.setAccessible(true);
		Object engine = engineField.get(ImageLoader.getInstance());
		ImageLoader.getInstance().destroy();
		if (engine == null) {
			return;
		}
		for (String name : new String[] { "taskDistributor", "taskExecutor", "taskExecutorForCachedImages" }) {
			Field field = engine.getClass().getDeclaredField(name);
			field.setAccessible(true);
			ExecutorService executor = (ExecutorService) field.get(engine);
			if (executor != null) {
				executor.shutdown();
				assertTrue("the image loader's threads did not end", executor.awaitTermination(10, TimeUnit.SECONDS));
			}
		}
	}

	/**
	 * Cancels the screen's countdown timers (the code-request screens run one for 60 s), which a
	 * screen cancels only when it is destroyed; a test leaves its screens as they are, and a timer
	 * left running posts to the main looper into later tests' setup.
	 */
	private static void cancelTimers(Activity activity) {
		for (Field field : activity.getClass().getDeclaredFields()) {
			if (field.getType() == Timer.class) {
				try {
					field.setAccessible(true);
					Timer timer = (Timer) field.get(activity);
					if (timer != null) {
						timer.cancel();
					}
				} catch (IllegalAccessException e) {
					throw new AssertionError(e);
				}
			}
		}
	}

	/** A connection to prosody, not logged in, as the tests' own client. */
	protected static XMPPConnection xmppConnection() throws XMPPException {
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, "shop.example");
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPConnection connection = new XMPPConnection(config);
		connection.connect();
		return connection;
	}

	/**
	 * Makes the shop's XMPP account on prosody, as its first login from the app does (prosody
	 * keeps accounts across runs, so it may be there already).
	 */
	protected static void registerXmppAccount(String username, String password) throws XMPPException {
		XMPPConnection connection = xmppConnection();
		try {
			new AccountManager(connection).createAccount(username, password);
		} catch (XMPPException e) {
			// there already
		} finally {
			connection.disconnect();
		}
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Does what Android does with the startService that preProccess asked for. */
	protected void startRequestedService() {
		Intent intent = shadowOf(app()).getNextStartedService();
		assertNotNull("nothing asked for NotificationService", intent);
		service = Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1);
	}

	/** Idles the main looper until the condition holds (replies arrive on other threads). */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Collects the broadcasts of the given actions that reach the app. */
	protected static List<Intent> receive(String... actions) {
		final List<Intent> received = new ArrayList<Intent>();
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
		}
		app().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add(intent);
			}
		}, filter);
		return received;
	}

	/** The first broadcast of the action, once it has come. */
	protected static Intent await(final List<Intent> received, final String action) {
		final Intent[] found = new Intent[1];
		waitUntil(() -> {
			for (Intent intent : received) {
				if (action.equals(intent.getAction())) {
					found[0] = intent;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/**
	 * Opens the main screen as its launchers do (their extras: the shop's login result, the jumps)
	 * with the fragment as its content at once, as a menu row or a home page tile switches it
	 * (switchContent): the first content gives way before it starts.
	 */
	protected static MainSlidingActivity main(Intent launcher, Fragment fragment) {
		ActivityController<MainSlidingActivity> main = Robolectric.buildActivity(MainSlidingActivity.class,
				launcher.setClass(app(), MainSlidingActivity.class)).create();
		main.get().switchContent(fragment);
		return main.start().postCreate(null).resume().visible().get();
	}

	/** A listener that records what preProccess reported: 0 for done, else the reason. */
	protected static class Outcome extends PreProccessListener {
		public Integer result;
		private final Runnable onDone;

		public Outcome(int requestType, Runnable onDone) {
			this.requestType = requestType;
			this.onDone = onDone;
		}

		@Override
		public void preProccessDone() {
			result = 0;
			onDone.run();
		}

		@Override
		public void preProccessFailed(int reason) {
			result = reason;
		}
	}

	/** Runs preProccess (starting the service when it is not running) and waits for its outcome. */
	protected int prepare(int requestType, Runnable onDone) {
		Outcome outcome = new Outcome(requestType, onDone);
		boolean starting = NotificationService.getmXMPPManager() == null;
		NotificationService.preProccess(app(), outcome);
		if (starting) {
			startRequestedService();
		}
		waitUntil(() -> outcome.result != null);
		return outcome.result;
	}
}
