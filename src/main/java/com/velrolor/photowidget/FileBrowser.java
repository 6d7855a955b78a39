/*
 * Lists one folder at a time into items, which FileListAdapter shows. FileItemClickListener and
 * FileBrowserButtonListener are given this activity and act on its fields, such as selectedPath,
 * saveMode and nameEdit, calling loadDirectory to move between folders. Browsing stays under the
 * storage root, because below it the only way up is the up-level entry, which loadDirectory leaves
 * out at the root.
 */
package com.velrolor.photowidget;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Folder browser on external storage. When the "isBackup" extra is true it is in save mode: only
 * folders are listed and OK returns the current folder as "path" with result code 0. Otherwise it
 * is in load mode: folders and .pcw files are listed and OK returns the chosen file with code 1.
 */
public class FileBrowser extends Activity {
	/**
	 * Entries are {name, path}; the up-level entry has the name !@#$% and the parent's path.
	 */
	List<String[]> items = new ArrayList<String[]>();
	String selectedPath;
	String selectedExt;
	boolean saveMode;
	Button okButton;
	Button cancelButton;
	EditText nameEdit;
	private ListView listView;
	private FileListAdapter adapter;
	private String rootPath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_browser);

		// A missing extra means load mode.
		saveMode = getIntent().getBooleanExtra("isBackup", false);

		nameEdit = (EditText) findViewById(R.id.etFileName);
		okButton = (Button) findViewById(R.id.btnFileOk);
		cancelButton = (Button) findViewById(R.id.btnFileCancel);
		FileBrowserButtonListener buttonListener = new FileBrowserButtonListener(this);
		okButton.setOnClickListener(buttonListener);
		cancelButton.setOnClickListener(buttonListener);

		listView = (ListView) findViewById(R.id.lvFiles);
		adapter = new FileListAdapter(this, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new FileItemClickListener(this));

		// Browsing starts at, and stays under, the external storage folder, which is also the
		// folder returned when OK is pressed before any folder is opened.
		rootPath = Environment.getExternalStorageDirectory().getPath();
		selectedPath = rootPath;
		loadDirectory(rootPath);
	}

	final void loadDirectory(String dirPath) {
		items.clear();
		// listFiles gives null for a folder that can't be read, which leaves at most the up-level
		// entry.
		File[] files = new File(dirPath).listFiles();
		if (files != null) {
			for (File file : files) {
				// Example: in load mode "a.pcw" and the folder "DCIM" are kept and "b.jpg" is
				// dropped; in save mode only "DCIM" is kept.
				if (file.isDirectory() || (!saveMode && file.getName().endsWith(".pcw"))) {
					items.add(new String[] { file.getName(), file.getPath() });
				}
			}
		}
		// The up-level entry is added after sorting, so it always comes first.
		Collections.sort(items, new FileNameComparator(this));
		// Paths are compared as File objects, so only the root itself lacks the up-level entry.
		if (!new File(dirPath).equals(new File(rootPath))) {
			// The parent's path lets a tap on this entry load the folder above.
			items.add(0, new String[] { "!@#$%", new File(dirPath).getParent() });
		}
		// The adapter reads items directly, so it has to be told the list changed.
		adapter.notifyDataSetChanged();
	}
}
