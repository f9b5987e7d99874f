package stubs.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;
import stubs.backend.Store;
import stubs.upload.UploadServer;

/**
 * The program's start (README: "Starting the program"; run by stubs/start.sh): joins a freshly
 * seeded backend to prosody, starts the upload server, launches the app's launcher activity
 * under Robolectric as Android would (from the manifest), prints what each screen shows, and
 * carries out the user's steps:
 * from -Dsteps="step; step; ..." or, without it, typed at the terminal. Steps:
 *   click ID | type ID TEXT | item ID POSITION | dialog BUTTON_TEXT | back | home | show | quit
 * ("home" is the action bar's home button: the side menu on the main screen, "up" elsewhere.)
 * ID is a view's id name as printed. It plays Android's part (starting the activities and the
 * service the app asks for) and supplies no class or layout of the app's.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStart {

	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

	private String lastToast;

	@Test
	public void run() throws Exception {
		Backend backend = new Backend(Store.seeded());
		backend.start();
		UploadServer upload = new UploadServer(UploadServer.PORT);
		upload.start();
		try {
			Application app = RuntimeEnvironment.getApplication();
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			start(launch);
			settle();
			show();
			BufferedReader terminal = null;
			List<String> steps = new ArrayList<>();
			String given = System.getProperty("steps");
			if (given != null) {
				steps.addAll(Arrays.asList(given.split(";")));
			} else {
				terminal = new BufferedReader(new FileReader("/dev/tty"));
			}
			while (!stack.isEmpty()) {
				String step;
				if (terminal != null) {
					System.out.print("> ");
					System.out.flush();
					step = terminal.readLine();
				} else {
					step = steps.isEmpty() ? null : steps.remove(0);
				}
				if (step == null || step.trim().equals("quit")) {
					break;
				}
				if (step.trim().isEmpty()) {
					continue;
				}
				System.out.println("> " + step.trim());
				try {
					perform(step.trim());
				} catch (RuntimeException e) {
					System.out.println("!! " + e.getMessage());
					continue;
				}
				settle();
				show();
			}
		} finally {
			upload.stop();
			backend.stop();
		}
	}

	private Activity current() {
		return stack.peek().get();
	}

	private void start(Intent intent) throws ClassNotFoundException {
		for (ActivityController<? extends Activity> running : stack) {
			if (running.get().getClass().getName().equals(intent.getComponent().getClassName())
					&& (intent.getFlags() & (Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TOP)) != 0) {
				stack.remove(running);
				stack.push(running);
				running.newIntent(intent).resume();
				return;
			}
		}
		if (!stack.isEmpty()) {
			stack.peek().pause();
		}
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		stack.push(Robolectric.buildActivity(type, intent).setup());
	}

	/** Lets the app work (replies come from other threads) and does Android's part meanwhile. */
	private void settle() throws Exception {
		String before = null;
		long quietSince = System.currentTimeMillis();
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end && !stack.isEmpty()) {
			shadowOf(Looper.getMainLooper()).idle();
			Application app = RuntimeEnvironment.getApplication();
			Intent service = shadowOf(app).getNextStartedService();
			if (service != null) {
				Robolectric.buildService(Class.forName(service.getComponent().getClassName())
						.asSubclass(android.app.Service.class), service).create().startCommand(0, 1);
			}
			Intent started = shadowOf(current()).getNextStartedActivity();
			if (started == null) {
				started = shadowOf(app).getNextStartedActivity();
			}
			if (started != null && started.getComponent() != null
					&& started.getComponent().getPackageName().equals(app.getPackageName())) {
				start(started);
			} else if (started != null) {
				System.out.println("(outside the app: " + started + ")");
			}
			boolean topFinished = !stack.isEmpty() && current().isFinishing();
			for (ActivityController<? extends Activity> finished : new ArrayList<>(stack)) {
				if (finished.get().isFinishing()) {
					stack.remove(finished);
					finished.pause().stop().destroy();
				}
			}
			if (topFinished && !stack.isEmpty()) {
				stack.peek().resume();
			}
			if (stack.isEmpty()) {
				break;
			}
			String now = screen();
			if (!now.equals(before) || service != null || started != null) {
				before = now;
				quietSince = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - quietSince > 1500) {
				break;
			}
			Thread.sleep(50);
		}
	}

	private void perform(String step) {
		String[] words = step.split("\\s+", 3);
		switch (words[0]) {
		case "click":
			View clicked = view(words[1]);
			if (!clicked.performClick()) {
				clicked.callOnClick();
			}
			break;
		case "type":
			((EditText) view(words[1])).setText(words.length > 2 ? words[2] : "");
			break;
		case "item":
			AdapterView<?> list = (AdapterView<?>) view(words[1]);
			int position = Integer.parseInt(words[2]);
			list.performItemClick(list.getAdapter().getView(position, null, list), position,
					list.getAdapter().getItemId(position));
			break;
		case "dialog":
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
				throw new IllegalArgumentException("no dialog with buttons is showing");
			}
			for (int which : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
					DialogInterface.BUTTON_NEUTRAL }) {
				Button button = ((AlertDialog) dialog).getButton(which);
				if (button != null && button.getText().toString().equals(words[1])) {
					button.performClick();
					return;
				}
			}
			throw new IllegalArgumentException("the dialog has no button " + words[1]);
		case "back":
			Activity activity = current();
			if (!activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))) {
				activity.onBackPressed();
			}
			break;
		case "home":
			current().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
			break;
		case "show":
			break;
		default:
			throw new IllegalArgumentException("steps: click ID | type ID TEXT | item ID POSITION | dialog BUTTON | back | home | show | quit");
		}
	}

	/** The first shown view of that id name (the app's, else Android's): in a dialog, else on the screen. */
	private View view(String idName) {
		Activity activity = current();
		int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
		if (id == 0) {
			id = activity.getResources().getIdentifier(idName, "id", "android");
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		View found = null;
		if (id != 0 && dialog != null && dialog.isShowing()) {
			found = shown(dialog.getWindow().getDecorView(), id);
		}
		if (found == null && id != 0) {
			found = shown(activity.getWindow().getDecorView(), id);
		}
		if (found == null) {
			throw new IllegalArgumentException("no view " + idName + " shows on this screen");
		}
		return found;
	}

	private static View shown(View view, int id) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view.getId() == id) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = shown(group.getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private void show() {
		System.out.print(screen());
		String toast = ShadowToast.getTextOfLatestToast();
		if (toast != null && !toast.equals(lastToast)) {
			System.out.println("  [toast] " + toast);
			lastToast = toast;
		}
		System.out.println();
	}

	private String screen() {
		StringBuilder out = new StringBuilder();
		if (stack.isEmpty()) {
			return "(the app has closed)\n";
		}
		Activity activity = current();
		out.append("== ").append(activity.getClass().getSimpleName()).append('\n');
		describe(activity.getWindow().getDecorView(), out, "  ");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			out.append("  [dialog] ").append(shadowOf(dialog).getTitle()).append('\n');
			describe(dialog.getWindow().getDecorView(), out, "    ");
		}
		return out.toString();
	}

	/** One line per shown view that has a text or an id name (the app's, or Android's for a field). */
	private static void describe(View view, StringBuilder out, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String name = null;
		if (view.getId() >= 0x01000000) {
			try {
				if (view instanceof EditText
						|| view.getContext().getPackageName().equals(view.getResources().getResourcePackageName(view.getId()))) {
					name = view.getResources().getResourceEntryName(view.getId());
				}
			} catch (RuntimeException e) {
				name = null;
			}
		}
		String text = null;
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			text = textView.getText().toString();
			if (text.isEmpty() && textView.getHint() != null) {
				text = "(" + textView.getHint() + ")";
			}
			if (view instanceof CompoundButton) {
				text += ((CompoundButton) view).isChecked() ? " [x]" : " [ ]";
			}
		}
		boolean listed = name != null || (text != null && !text.isEmpty());
		if (listed) {
			out.append(indent).append(name == null ? "-" : name).append(" (").append(view.getClass().getSimpleName()).append(')');
			if (text != null && !text.isEmpty()) {
				out.append(": ").append(text.replace('\n', ' '));
			}
			if (view instanceof AdapterView) {
				out.append(" [").append(((AdapterView<?>) view).getCount()).append(" items]");
			}
			out.append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				describe(group.getChildAt(i), out, listed ? indent + "  " : indent);
			}
		}
	}
}
