package stubs.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.backend.Backend;
import stubs.backend.Store;
import stubs.upload.UploadServer;

/**
 * The program's start (README: "Starting the program"; run by stubs/start.sh): joins a freshly
 * seeded backend to prosody, starts the upload server, launches the app's launcher activity
 * under Robolectric as Android would (from the manifest), prints what each screen shows, and
 * carries out the user's steps:
 * from -Dsteps="step; step; ..." or, without it, typed at the terminal. Steps:
 *   click ID [N] | type ID TEXT | item ID POSITION | long ID POSITION | action N | dialog BUTTON_TEXT
 *   | photo [FILE] | back | home | show | quit
 * ("home" is the action bar's home button: the side menu on the main screen, "up" elsewhere;
 * "action N" taps the Nth item of the action bar; "photo" answers the gallery, camera or crop
 * screen that the app is waiting for.) ID is a view's id name as printed; N and POSITION count
 * from 0. It plays Android's part (starting the activities and the service the app asks for,
 * handing results back, and the outside screens that pick a photo) and supplies no class or
 * layout of the app's.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStart {

	/** A screen started for a result: who asked for it, with which intent. */
	private static final class Request {
		final ActivityController<? extends Activity> caller;
		final Intent intent;

		Request(ActivityController<? extends Activity> caller, Intent intent) {
			this.caller = caller;
			this.intent = intent;
		}
	}

	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

	/** The app's screens that were started for a result, with the request each answers. */
	private final Map<ActivityController<? extends Activity>, Request> requests = new HashMap<>();

	/** Results of finished screens, waiting for their caller to come to the front. */
	private final Map<ActivityController<? extends Activity>, List<Runnable>> results = new HashMap<>();

	/** Outside screens (gallery, camera, crop) that the app waits on, the latest first. */
	private final Deque<Request> outside = new ArrayDeque<>();

	private int toastsShown;

	/**
	 * Android's media store, as far as a start of the camera asks it (Android has the photo's file
	 * scanned first): the scan indexes nothing, so the camera gets the file's own address.
	 */
	public static class MediaStoreProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			return new Bundle();
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	@Test
	public void run() throws Exception {
		Store store = Store.seeded();
		// CFS_ROUTE=A runs the shop on flow A (pickup) instead of the seed's route.
		if (System.getenv("CFS_ROUTE") != null) {
			store.table("routes").get(0).getAsJsonObject().addProperty("route", System.getenv("CFS_ROUTE"));
		}
		Backend backend = new Backend(store);
		backend.start();
		UploadServer upload = new UploadServer(UploadServer.PORT);
		upload.start();
		try {
			ProviderInfo media = new ProviderInfo();
			media.authority = MediaStore.AUTHORITY;
			Robolectric.buildContentProvider(MediaStoreProvider.class).create(media);
			Application app = RuntimeEnvironment.getApplication();
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			start(launch, -1);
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
				} catch (RuntimeException | IOException e) {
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

	private void start(Intent intent, int requestCode) throws ClassNotFoundException {
		ActivityController<? extends Activity> caller = stack.peek();
		if (caller != null) {
			caller.pause();
		}
		for (ActivityController<? extends Activity> running : stack) {
			if (running.get().getClass().getName().equals(intent.getComponent().getClassName())
					&& (intent.getFlags() & (Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TOP)) != 0) {
				stack.remove(running);
				stack.push(running);
				running.newIntent(intent);
				resumeTop();
				return;
			}
		}
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> started = Robolectric.buildActivity(type, intent).setup();
		stack.push(started);
		if (requestCode >= 0 && caller != null) {
			requests.put(started, new Request(caller, intent));
		}
	}

	/** Hands the top screen the results that wait for it, then resumes it, as Android does. */
	private void resumeTop() {
		ActivityController<? extends Activity> top = stack.peek();
		List<Runnable> waiting = results.remove(top);
		if (waiting != null) {
			waiting.forEach(Runnable::run);
		}
		top.resume();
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
			// Robolectric lists the started screens the latest first: start them in the app's order.
			List<IntentForResult> started = new ArrayList<>();
			for (IntentForResult next; (next = shadowOf(current()).getNextStartedActivityForResult()) != null;) {
				started.add(0, next);
			}
			while (shadowOf(app).getNextStartedActivity() != null) {
				// the same starts, listed again without their request codes
			}
			for (IntentForResult next : started) {
				if (next.intent.getComponent() != null
						&& next.intent.getComponent().getPackageName().equals(app.getPackageName())) {
					start(next.intent, next.requestCode);
				} else {
					System.out.println("(outside the app: " + next.intent + ")");
					if (next.requestCode >= 0) {
						stack.peek().pause();
						outside.push(new Request(stack.peek(), next.intent));
					}
				}
			}
			boolean topFinished = !stack.isEmpty() && current().isFinishing();
			for (ActivityController<? extends Activity> finished : new ArrayList<>(stack)) {
				if (finished.get().isFinishing()) {
					stack.remove(finished);
					finished.pause().stop().destroy();
					Request request = requests.remove(finished);
					if (request != null && stack.contains(request.caller)) {
						int code = shadowOf(finished.get()).getResultCode();
						Intent data = shadowOf(finished.get()).getResultIntent();
						results.computeIfAbsent(request.caller, caller -> new ArrayList<>())
								.add(() -> shadowOf(request.caller.get()).receiveResult(request.intent, code, data));
					}
				}
			}
			outside.removeIf(request -> !stack.contains(request.caller));
			if (topFinished && !stack.isEmpty()) {
				resumeTop();
			}
			if (stack.isEmpty()) {
				break;
			}
			String now = screen();
			if (!now.equals(before) || service != null || !started.isEmpty()) {
				before = now;
				quietSince = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - quietSince > 1500) {
				break;
			}
			Thread.sleep(50);
		}
	}

	private void perform(String step) throws IOException {
		String[] words = step.split("\\s+", 3);
		if (!outside.isEmpty() && !Arrays.asList("photo", "back", "show").contains(words[0])) {
			throw new IllegalArgumentException("an outside screen waits (" + outside.peek().intent.getAction()
					+ "): answer it with photo FILE, or back");
		}
		switch (words[0]) {
		case "click":
			View clicked = view(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 0, View.class);
			if (!clicked.performClick()) {
				clicked.callOnClick();
			}
			break;
		case "type":
			view(words[1], 0, EditText.class).setText(words.length > 2 ? words[2] : "");
			break;
		case "item":
		case "long":
			AdapterView<?> list = view(words[1], 0, AdapterView.class);
			int position = Integer.parseInt(words[2]);
			View row = list.getAdapter().getView(position, null, list);
			long rowId = list.getAdapter().getItemId(position);
			if (words[0].equals("item") && row.hasOnClickListeners()) {
				// A row with its own click listener takes the tap, as on Android.
				row.performClick();
			} else if (words[0].equals("item")) {
				list.performItemClick(row, position, rowId);
			} else if (list.getOnItemLongClickListener() != null) {
				list.getOnItemLongClickListener().onItemLongClick(list, row, position, rowId);
			} else {
				throw new IllegalArgumentException("the rows of " + words[1] + " take no long press");
			}
			break;
		case "action":
			action(Integer.parseInt(words[1]));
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
			ListView choices = ((AlertDialog) dialog).getListView();
			for (int i = 0; choices != null && i < choices.getCount(); i++) {
				View choice = choices.getAdapter().getView(i, null, choices);
				if (choice instanceof TextView && ((TextView) choice).getText().toString().equals(words[1])) {
					choices.performItemClick(choice, i, choices.getAdapter().getItemId(i));
					return;
				}
			}
			throw new IllegalArgumentException("the dialog has no button or choice " + words[1]);
		case "photo":
			photo(words.length > 1 ? new File(step.substring("photo".length()).trim()) : null);
			break;
		case "back":
			back();
			break;
		case "home":
			current().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
			break;
		case "show":
			break;
		default:
			throw new IllegalArgumentException("steps: click ID [N] | type ID TEXT | item ID POSITION | long ID POSITION"
					+ " | action N | dialog BUTTON | photo [FILE] | back | home | show | quit");
		}
	}

	/** What Android does with the back key: an outside screen, a popup or a dialog goes first. */
	private void back() {
		if (!outside.isEmpty()) {
			answer(outside.pop(), Activity.RESULT_CANCELED, null);
			return;
		}
		PopupWindow popup = popup();
		if (popup != null) {
			popup.dismiss();
			return;
		}
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			dialog.dispatchKeyEvent(down);
			dialog.dispatchKeyEvent(up);
		} else {
			current().dispatchKeyEvent(down);
			current().dispatchKeyEvent(up);
		}
	}

	/**
	 * Answers the outside screen the app waits on as it would: the gallery hands back the picked
	 * file, the camera writes its photo where the app asked, the crop screen returns the picture
	 * (the named file, else the one it was handed) at the size the app asked for.
	 */
	private void photo(File file) throws IOException {
		if (outside.isEmpty()) {
			throw new IllegalArgumentException("no gallery, camera or crop screen is waiting");
		}
		Request request = outside.peek();
		String action = String.valueOf(request.intent.getAction());
		if (file == null && !action.equals("com.android.camera.action.CROP")) {
			throw new IllegalArgumentException("photo FILE: which picture?");
		}
		if (file != null && !file.isFile()) {
			throw new IllegalArgumentException("no file " + file);
		}
		Intent data = null;
		Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		switch (action) {
		case Intent.ACTION_PICK:
		case Intent.ACTION_GET_CONTENT:
			data = new Intent().setData(Uri.fromFile(file.getAbsoluteFile()));
			break;
		case MediaStore.ACTION_IMAGE_CAPTURE:
			if (output != null) {
				Files.copy(file.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			} else {
				data = new Intent().putExtra("data", picture(file));
			}
			break;
		case "com.android.camera.action.CROP":
			Bitmap picture = picture(file != null ? file : new File(request.intent.getData().getPath()));
			Bitmap cropped = Bitmap.createScaledBitmap(picture, request.intent.getIntExtra("outputX", picture.getWidth()),
					request.intent.getIntExtra("outputY", picture.getHeight()), true);
			data = new Intent();
			if (request.intent.getBooleanExtra("return-data", false)) {
				data.putExtra("data", cropped);
			} else if (output != null) {
				try (OutputStream out = new FileOutputStream(output.getPath())) {
					cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
				}
				data.setData(output);
			}
			break;
		default:
			throw new IllegalArgumentException("the outside screen " + action + " takes no photo");
		}
		answer(outside.pop(), Activity.RESULT_OK, data);
	}

	/** The outside screen hands its result to the screen that asked, which comes back to the front. */
	private static void answer(Request request, int resultCode, Intent data) {
		shadowOf(request.caller.get()).receiveResult(request.intent, resultCode, data);
		request.caller.resume();
	}

	private static Bitmap picture(File file) {
		Bitmap picture = BitmapFactory.decodeFile(file.getPath());
		if (picture == null) {
			throw new IllegalArgumentException("not a picture: " + file);
		}
		return picture;
	}

	/** Taps the Nth item of the action bar (its own action view, if it has one). */
	private void action(int n) {
		ViewGroup items = actionItems(current().getWindow().getDecorView());
		if (items == null || n >= items.getChildCount()) {
			throw new IllegalArgumentException("the action bar has no item " + n);
		}
		View item = items.getChildAt(n);
		if (!item.performClick()) {
			item.callOnClick();
		}
	}

	private static ViewGroup actionItems(View view) {
		if (view instanceof android.widget.ActionMenuView) {
			return (ViewGroup) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				ViewGroup found = actionItems(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static PopupWindow popup() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup != null && popup.isShowing() ? popup : null;
	}

	/**
	 * The Nth shown view of that id name and type (the app's id, else Android's): in a dropdown
	 * popup, else in a dialog, else on the screen.
	 */
	private <T extends View> T view(String idName, int n, Class<T> type) {
		Activity activity = current();
		List<View> roots = new ArrayList<>();
		if (popup() != null) {
			roots.add(popup().getContentView());
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			roots.add(dialog.getWindow().getDecorView());
		}
		roots.add(activity.getWindow().getDecorView());
		for (String in : new String[] { activity.getPackageName(), "android" }) {
			int id = activity.getResources().getIdentifier(idName, "id", in);
			for (View root : roots) {
				List<View> found = new ArrayList<>();
				shown(root, id, found);
				found.removeIf(view -> !type.isInstance(view));
				if (id != 0 && n < found.size()) {
					return type.cast(found.get(n));
				}
			}
		}
		throw new IllegalArgumentException("no view " + idName + (n > 0 ? " " + n : "") + " shows on this screen");
	}

	private static void shown(View view, int id, List<View> found) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view.getId() == id) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				shown(group.getChildAt(i), id, found);
			}
		}
	}

	private void show() {
		System.out.print(screen());
		List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (; toastsShown < toasts.size(); toastsShown++) {
			System.out.println("  [toast] " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsShown)), "text"));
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
		if (popup() != null) {
			out.append("  [popup]\n");
			describe(popup().getContentView(), out, "    ");
		}
		if (!outside.isEmpty()) {
			out.append("  [outside the app, waiting: ").append(outside.peek().intent.getAction())
					.append("] answer with photo FILE, or back\n");
		}
		return out.toString();
	}

	/** One line per shown view that has a text or an id name (the app's, or Android's for a field or a list). */
	private static void describe(View view, StringBuilder out, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String name = null;
		if (view.getId() >= 0x01000000) {
			try {
				if (view instanceof EditText || view instanceof AdapterView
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
