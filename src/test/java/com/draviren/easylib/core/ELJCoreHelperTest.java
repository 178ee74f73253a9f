/*
 * Checks ELJCoreHelper's storage layout under the internal writable path, its file helpers, and
 * its exit, alert and loading dialogs. Each test first launches the game through Host. Paths are
 * built by appending to the root, so the root must end in a separator. write and read set up and
 * inspect files directly.
 */
package com.draviren.easylib.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.norvario.hayridearabic.Host;
import com.norvario.hayridearabic.ScareCrow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ELJCoreHelperTest {

	private static String write(String path, String text) throws IOException {
		// Creates missing parent folders so tests can write at any depth.
		new File(path).getParentFile().mkdirs();
		try (FileWriter writer = new FileWriter(path)) {
			writer.write(text);
		}
		return path;
	}

	private static String read(String path) throws IOException {
		return new String(Files.readAllBytes(new File(path).toPath()));
	}

	@Test
	public void initLaysOutTheStorageAndMirrorsAssets() throws IOException {
		ScareCrow activity = Host.launch();
		String root = ELJCoreHelper.getInternalWriteablePath();
		for (String folder : new String[] { "document/", "temp/", "cache/fb/", "assets/1.0" }) {
			assertTrue(folder, new File(root + folder).exists());
		}

		// cache/fb/ is emptied on every start; assets/ only when the version marker is missing.
		write(root + "cache/fb/photo.png", "x");
		write(root + "assets/kept.txt", "x");
		ELJCoreHelper.init(activity);
		assertFalse(new File(root + "cache/fb/photo.png").exists());
		assertTrue(new File(root + "assets/kept.txt").exists());
		new File(root + "assets/1.0").delete();
		ELJCoreHelper.init(activity);
		assertFalse(new File(root + "assets/kept.txt").exists());
		assertTrue(new File(root + "assets/1.0").exists());

		// Copies a bundled asset into assets/ and returns true; a missing asset or a folder path
		// returns false.
		assertTrue(ELJCoreHelper.moveAssetsFileToExternalAssets("placeholder.txt"));
		assertTrue(read(root + "assets/placeholder.txt").startsWith("Stands in for the native game's"));
		assertFalse(ELJCoreHelper.moveAssetsFileToExternalAssets("missing.txt"));
		assertFalse(ELJCoreHelper.moveAssetsFileToExternalAssets("folder/"));
	}

	@Test
	public void fileOperationsFollowTheirRules() throws IOException {
		Host.launch();
		String root = ELJCoreHelper.getInternalWriteablePath();
		String src = write(root + "document/a.txt", "save");

		// copyFile creates the missing x/y folders and, as the next assertion shows, removes the
		// source.
		assertTrue(ELJCoreHelper.copyFile(src, root + "temp/x/y/b.txt"));
		assertEquals("save", read(root + "temp/x/y/b.txt"));
		assertFalse("the source goes", ELJCoreHelper.doFileExist(src));
		// The source is gone now, so the copy fails.
		assertFalse("missing source", ELJCoreHelper.copyFile(src, root + "temp/c.txt"));

		write(src, "new");
		// An existing destination makes both copy and move fail without touching either file.
		assertFalse("destination exists", ELJCoreHelper.copyFile(src, root + "temp/x/y/b.txt"));
		assertFalse("destination exists", ELJCoreHelper.moveFile(src, root + "temp/x/y/b.txt"));
		assertEquals("new", read(src));
		assertEquals("save", read(root + "temp/x/y/b.txt"));
		// Spaces, parentheses and brackets are accepted in the name, and the z folder is created.
		assertTrue(ELJCoreHelper.moveFile(src, root + "temp/x/z/b (2) [new].txt"));
		assertFalse(ELJCoreHelper.doFileExist(src));
		assertEquals("new", read(root + "temp/x/z/b (2) [new].txt"));

		assertTrue(ELJCoreHelper.deleteFileAtPath(root + "temp/x/y/b.txt"));
		// A missing file counts as deleted, yet deleteFolderHierarchy returns false for a missing
		// folder and removes the whole tree when one exists.
		assertTrue("missing counts as deleted", ELJCoreHelper.deleteFileAtPath(root + "temp/none"));
		assertTrue(ELJCoreHelper.createDirectoryStructure(root + "document/p/q"));
		assertTrue(new File(root + "document/p/q").isDirectory());
		assertFalse(ELJCoreHelper.deleteFolderHierarchy(new File(root + "nothing")));
		assertTrue(ELJCoreHelper.deleteFolderHierarchy(new File(root + "temp/x")));
		assertFalse(new File(root + "temp/x").exists());
	}

	@Test
	public void exitDialogAsksOnceUntilNoOrBack() {
		ScareCrow activity = Host.launch();
		// Static, so it is reset in case an earlier test left it set.
		ELJCoreHelper.isQuitButtonPressed = false;

		ELJCoreHelper.showExitDialog();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to exit?", shadowOf(first).getMessage());
		// While the first dialog is open, another call does not create a second one.
		ELJCoreHelper.showExitDialog();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("no second dialog", first == ShadowAlertDialog.getLatestAlertDialog());

		// Both No and the back key close the dialog so that the next call asks again.
		first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ELJCoreHelper.showExitDialog();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog cancelled = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(first != cancelled);
		cancelled.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		ELJCoreHelper.showExitDialog();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("asks again after back", cancelled != second);
		assertFalse(activity.isFinishing());
		// Only Yes finishes the activity.
		second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void alertAndLoadingDialogsShowAndHide() {
		Host.launch();
		ELJCoreHelper.showAlertDialog("Title", "Message");
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Message", shadowOf(alert).getMessage());
		assertTrue(alert.isShowing());

		ELJCoreHelper.showLoadingDialog("Wait", "Loading");
		// The loading state is true right after the call, before any idle, while the hide takes
		// effect only after the main looper runs.
		assertTrue(ELJCoreHelper.isLoadingDialogShowing());
		ELJCoreHelper.hideLoadingDialog();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ELJCoreHelper.isLoadingDialogShowing());
	}
}
