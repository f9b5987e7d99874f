package com.minelin.cfs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.gson.JsonObject;
import com.minelin.cfs.R;
import com.minelin.cfs.fragment.AddNewCommodityFragment;
import com.minelin.cfs.utils.IntentUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.upload.UploadServer;

/** What the goods screens' tests share: the upload server, photos, results handed back, the goods in the store. */
public abstract class GoodsScreens extends CatalogueScreens {

	protected static UploadServer upload;

	@BeforeClass
	public static void startUpload() throws Exception {
		upload = new UploadServer(UploadServer.PORT);
		upload.start();
	}

	@AfterClass
	public static void stopUpload() {
		upload.stop();
	}

	/** The add screens keep the photo and introduction in statics, which outlive a screen. */
	@Before
	public void forgetPhotos() throws Exception {
		for (Class<?> screen : new Class<?>[] { AddNewCommodityActivity.class, AddNewGoodsActivity.class,
				AddNewCommodityFragment.class, GoodDetailActivity.class }) {
			for (Field field : screen.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class
						&& !Modifier.isFinal(field.getModifiers())) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
	}

	/** Opens the fragment on the main screen, started with the extras its launchers put. */
	protected SherlockFragmentActivity host(Fragment fragment) {
		SherlockFragmentActivity host = main(new Intent().putExtra(IntentUtil.LoginResult, shop1), fragment);
		waitUntil(() -> fragment.getView() != null);
		return host;
	}

	protected static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** Clicks the view, and creates the XMPP service if the click asked for it. */
	protected void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		startAskedService();
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** What the screen started for a result last, which must be the given screen. */
	protected static IntentForResult startedForResult(Activity from, Class<?> screen) {
		IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		assertNotNull("nothing started for a result", started);
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		return started;
	}

	/** Hands the screen the result of what it started (and creates the XMPP service if that asks for it). */
	protected void giveResult(Activity screen, Intent started, int code, Intent result) {
		shadowOf(screen).receiveResult(started, code, result);
		startAskedService();
	}

	/** The category picked in the screen that the view opens, as GoodKindActivity gives it back. */
	protected void chooseCategory(Activity screen, int view, String id, String name) {
		click(screen, view);
		IntentForResult kinds = startedForResult(screen, GoodKindActivity.class);
		giveResult(screen, kinds.intent, Activity.RESULT_OK, new Intent().putExtra("sort_id", id).putExtra("classname", name));
	}

	protected void chooseCategory(Activity screen, String id, String name) {
		chooseCategory(screen, R.id.et_kinds, id, name);
	}

	/** Picks a photo from the gallery, has the system crop it and waits until it is uploaded. */
	protected void choosePhoto(Activity screen) {
		click(screen, R.id.iv_pic);
		AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("手机相册中选择", shadowOf(pick).getItems()[0]);
		shadowOf(pick).clickOnItem(0);
		IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
		waitForToast("上传成功");
	}

	/** The photo's address, which must name a file the upload server holds. */
	protected static String uploaded(String address) {
		String name = address.substring(address.lastIndexOf('/') + 1);
		assertTrue(address + " is not on the server", Files.isRegularFile(upload.file(name)));
		return address.substring(0, address.lastIndexOf('/') + 1);
	}

	/** The goods of the store with that field's value (the last added last). */
	protected static JsonObject goods(String field, String value) {
		java.util.List<JsonObject> found = records("goods", field, value);
		assertEquals(1, found.size());
		return found.get(0);
	}

	protected static String field(JsonObject record, String field) {
		return record.get(field).getAsString();
	}

	protected static ListView list(Activity screen, int id) {
		return (ListView) screen.findViewById(id);
	}

	protected static View rowOf(Activity screen, int list, int position) {
		return row(list(screen, list), position);
	}
}
