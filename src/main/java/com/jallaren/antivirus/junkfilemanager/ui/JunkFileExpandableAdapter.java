/*
 * Backs a two-level list of junk-file scan results, where each group is an NqFileGroup from the
 * groups list and each child is an NqFile in that group. getGroupView draws a header with the
 * group's name, total size, expand arrow and a three-state check button. getChildView binds a
 * recycled row whose look depends on the file type, and it fetches APK and cache icons through
 * IconLoadTask and the shared loadedIcons cache. Ticking a row or a group header changes the
 * files' flagged state, then calls the SizeUpdateListener and notifyDataSetChanged so the headers
 * and the caller's totals are redrawn from the new flags.
 */
package com.jallaren.antivirus.junkfilemanager.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.antivirus.data.NqFile;
import com.melrelix.antivirus20.R;

import java.util.ArrayList;
import java.util.HashMap;

import tasks.IconLoadTask;

public class JunkFileExpandableAdapter extends BaseExpandableListAdapter {
	private Context context;
	private ArrayList groups;// list of NqFileGroup
	private LayoutInflater inflater;
	/**
	 * Called after every flag change, whether from a row check box or a group toggle, so the owner
	 * can recompute its size figures.
	 */
	private JunkCleanActivity.SizeUpdateListener callback;
	/**
	 * Icon cache handed to every IconLoadTask. APK rows look up by absolute path and read an
	 * Object[] of {name String, Drawable}, while cache-file rows look up by MIME type and read a
	 * Drawable at index 0.
	 */
	private HashMap loadedIcons;

	/**
	 * Holds a row's child views so a recycled convertView can be rebound without repeated
	 * findViewById calls; it is stored as the row view's tag.
	 */
	static class ViewHolder {
		ImageView iconView;
		TextView nameText;
		TextView memoryText;
		TextView typeText;
		CheckBox checkBox;
	}

	public JunkFileExpandableAdapter(Context context, ArrayList groups,
			JunkCleanActivity.SizeUpdateListener callback) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.groups = groups;
		this.callback = callback;
		loadedIcons = new HashMap();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		NqFileGroup group = getGroup(groupPosition);
		if (group == null)
			return null;
		return group.getChild(childPosition);
	}

	/**
	 * Ids are the positions themselves, so a child id is only unique within its own group.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final ViewHolder checkHolder;
		// A new row is inflated and its holder built only when no recycled view is offered;
		// otherwise the holder is read back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.junk_file_list_item, null);
			checkHolder = new ViewHolder();
			checkHolder.iconView = (ImageView) convertView
					.findViewById(R.id.icon);
			checkHolder.nameText = (TextView) convertView
					.findViewById(R.id.name);
			checkHolder.memoryText = (TextView) convertView
					.findViewById(R.id.memory);
			checkHolder.typeText = (TextView) convertView
					.findViewById(R.id.type);
			checkHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.check_box);
			convertView.setTag(checkHolder);
		} else {
			checkHolder = (ViewHolder) convertView.getTag();
		}
		// Visibility is reset here because a recycled view may last have shown a cache file, whose
		// branch hides the check box and the type text.
		checkHolder.checkBox.setVisibility(View.VISIBLE);
		final NqFile file = (NqFile) getChild(groupPosition, childPosition);

		NqFile.FileType fileType = file.getFileType();
		checkHolder.typeText.setVisibility(View.VISIBLE);
		// For APKs, isChecked picks the installed or not-installed label, while the check box
		// shows isFlagged, the value the box itself toggles.
		if (NqFile.FileType.APKFILE == fileType) {
			if (file.isChecked()) {
				checkHolder.typeText.setText(R.string.apk_installed);
			} else {
				checkHolder.typeText.setText(R.string.apk_not_installed);
			}
			String uri = file.getAbsolutePath();
			// On a cache hit both the icon and the label come from the entry; a null Drawable at
			// index 1 falls back to the generic APK icon.
			if (loadedIcons != null && loadedIcons.containsKey(uri)) {
				if (((Object[]) loadedIcons.get(uri))[1] == null) {
					checkHolder.iconView
							.setBackgroundResource(R.drawable.mime_type_apk);
				} else {
					checkHolder.iconView
							.setBackground((Drawable) ((Object[]) loadedIcons.get(uri))[1]);
				}
				checkHolder.nameText.setText((String) ((Object[]) loadedIcons.get(uri))[0]);
			} else {
				// On a miss, the row's image and name views are handed to IconLoadTask together
				// with the cache, keyed by the file path; this branch sets no name text itself.
				new IconLoadTask(checkHolder.iconView, checkHolder.nameText, context,
						loadedIcons, fileType).execute(uri);
			}
			checkHolder.memoryText.setText(file.getFormattedSize());
			checkHolder.checkBox.setChecked(file.isFlagged());
		} else if (NqFile.FileType.DOWNLOADFILE == fileType) {
			checkHolder.iconView
					.setBackgroundResource(R.drawable.mime_type_default);
			checkHolder.nameText.setText(file.getName());
			checkHolder.memoryText.setText(file.getFormattedSize());
			String type = getFileCategory(file.getName());
			checkHolder.typeText.setText(type);
			checkHolder.checkBox.setChecked(file.isFlagged());
		} else if (NqFile.FileType.LARGEFILE == fileType) {
			checkHolder.iconView
					.setBackgroundResource(R.drawable.mime_type_default);
			checkHolder.nameText.setText(file.getName());
			checkHolder.memoryText.setText(file.getFormattedSize());
			String type = getFileCategory(file.getName());
			checkHolder.typeText.setText(type);
			checkHolder.checkBox.setChecked(file.isFlagged());
		} else if (NqFile.FileType.CACHEFILE == fileType) {
			// Cache-file rows hide the type text and leave the check box invisible but still laid
			// out, so these files can't be ticked one by one and change only through the group
			// toggle.
			checkHolder.typeText.setVisibility(View.GONE);
			checkHolder.checkBox.setVisibility(View.INVISIBLE);
			// The icon is cached per MIME type, so all cache files of one type share one entry;
			// the row name shows the file's tag rather than its name.
			if (loadedIcons != null && loadedIcons.containsKey(file.getMimeType())) {
				checkHolder.iconView.setBackground((Drawable) ((Object[]) loadedIcons.get(file.getMimeType()))[0]);
			} else {
				new IconLoadTask(checkHolder.iconView,
						checkHolder.nameText, context, loadedIcons, fileType)
						.execute(file.getMimeType());
			}
			checkHolder.nameText.setText(file.getTag());
			checkHolder.memoryText.setText(file.getFormattedSize());
		}
		// A fresh listener is set on every bind, because the recycled check box would otherwise
		// still act on the file from its previous position.
		checkHolder.checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkHolder.checkBox.isChecked()) {
					file.setFlagged(true);
				} else {
					file.setFlagged(false);
				}
				// The callback and the redraw let the group header recompute its check state from
				// the changed flag.
				callback.onSizeUpdate();
				notifyDataSetChanged();
			}
		});
		return convertView;

	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return getGroup(groupPosition).getChildCount();
	}

	/**
	 * Casts the raw list entry to NqFileGroup; it returns null only when no group list was given.
	 */
	@Override
	public NqFileGroup getGroup(int groupPosition) {
		return groups == null ? null : (NqFileGroup) groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * The header is rebuilt on every call from the group's current state, so after
	 * notifyDataSetChanged it reflects the new flags.
	 */
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.junk_file_expandable_group,
					null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.group_title);
		title.setText(getGroup(groupPosition).getName());

		ImageView arrow = (ImageView) convertView.findViewById(R.id.arrow);
		if (isExpanded) {
			arrow.setBackgroundResource(R.drawable.list_icon_on_default);
		} else {
			arrow.setBackgroundResource(R.drawable.list_icon_down_default);
		}

		TextView total = (TextView) convertView.findViewById(R.id.group_total);
		String size = NqFile
				.formatSize(getGroup(groupPosition).getTotalSize());
		total.setText(size);

		ImageButton checkBox = (ImageButton) convertView
				.findViewById(R.id.check_box);

		// SELECTED shows the ticked icon, NONSELECT a separate group icon, and any other state the
		// empty icon; what each state means is decided by NqFileGroup.getCheckedType.
		NqFileGroup.GroupCheckedType checkType = getGroup(groupPosition).getCheckedType(
				context);
		if (checkType == NqFileGroup.GroupCheckedType.SELECTED) {
			checkBox.setBackgroundResource(R.drawable.list_checkbox_on);
		} else if (checkType == NqFileGroup.GroupCheckedType.NONSELECT) {
			checkBox.setBackgroundResource(R.drawable.group_checkbox);
		} else {
			checkBox.setBackgroundResource(R.drawable.list_checkbox_off);
		}
		checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				toggleGroup(view, groupPosition);
			}
		});
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Sets the same flag on every file of the group, reading the files list directly and counting
	 * with getChildCount. It neither redraws nor calls the callback; toggleGroup does both.
	 */
	public void setGroupChecked(int groupPosition, Boolean bChecked) {
		int cntChild = this.getGroup(groupPosition).getChildCount();

		for (int i = 0; i < cntChild; i++) {
			((NqFile) this.getGroup(groupPosition).files.get(i))
					.setFlagged(bChecked);
		}
	}

	/**
	 * Called from the header check button. The clicked view's icon changes at once, before the
	 * data update and the redraw.
	 */
	public void toggleGroup(View view, int groupPosition) {
		NqFileGroup.GroupCheckedType checkType = getGroup(groupPosition).getCheckedType(
				context);
		Boolean bChecked = false;
		// NONSELECT or UNCHECKED leads to flagging all files, and any other state to clearing
		// them; for example, a SELECTED group becomes all unflagged and shows list_checkbox_off.
		if (checkType == NqFileGroup.GroupCheckedType.NONSELECT
				|| checkType == NqFileGroup.GroupCheckedType.UNCHECKED) {
			bChecked = true;
			view.setBackgroundResource(R.drawable.list_checkbox_on);

		} else {
			bChecked = false;
			view.setBackgroundResource(R.drawable.list_checkbox_off);
		}

		setGroupChecked(groupPosition, bChecked);
		callback.onSizeUpdate();
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Returns the text after the last dot, or null when the name is null or empty, has no dot, or
	 * ends with a dot.
	 */
	private String extractExtension(String name) {
		if (name == null || name.length() <= 0)
			return null;
		int dot = name.lastIndexOf('.');
		// Examples: "a.tar.gz" gives "gz", "report." and "README" give null, and ".nomedia" gives
		// "nomedia" because a leading dot counts.
		if (dot <= -1 || dot >= name.length() - 1) // no extension
			return null;
		return name.substring(dot + 1);
	}

	/**
	 * Maps a file name to a localized category label by its lower-cased extension. Names without
	 * an extension get the generic file label, and unmatched extensions are returned as the bare
	 * lower-case extension.
	 */
	public String getFileCategory(String fileName) {
		String fileType = null;
		String type = extractExtension(fileName);
		if (type != null)
			type = type.toLowerCase();
		// Branches are tried in order and the first match wins. Music needs an exact extension,
		// while the later groups use endsWith, so "tgz" falls to archive through the "z" suffix
		// and "MKV" becomes video after lower-casing.
		if (type == null) {
			fileType = context.getString(R.string.file_extension_file);
		} else if (type.equals("mp3") || type.equals("wave")
				|| type.equals("wav") || type.equals("aiff")
				|| type.equals("au") || type.equals("midi")
				|| type.equals("wma") || type.equals("realaudio")
				|| type.equals("vqf") || type.equals("oggvorbis")
				|| type.equals("aac") || type.equals("ape")) {
			fileType = context.getString(R.string.file_extension_music);
		} else if (type.endsWith("rm") || type.endsWith("rmvb")
				|| type.endsWith("wmv") || type.endsWith("avi")
				|| type.endsWith("mp4") || type.endsWith("3gp")
				|| type.endsWith("mkv")) {
			fileType = context.getString(R.string.file_extension_vedio);
		} else if (type.endsWith("jpg") || type.endsWith("jpeg")
				|| type.endsWith("gif") || type.endsWith("png")
				|| type.endsWith("bmp") || type.endsWith("wbmp")) {
			fileType = context.getString(R.string.file_extension_pictrue);
		} else if (type.endsWith("txt") || type.endsWith("doc")
				|| type.endsWith("docx") || type.endsWith("xls")
				|| type.endsWith("xlsx") || type.endsWith("pdf")
				|| type.endsWith("ppt") || type.endsWith("pptx")) {
			fileType = context.getString(R.string.file_extension_document);
		} else if (type.endsWith("rar") || type.endsWith("zip")
				|| type.endsWith("tar") || type.endsWith("cab")
				|| type.endsWith("uue") || type.endsWith("jar")
				|| type.endsWith("iso") || type.endsWith("7-zip")
				|| type.endsWith("ace") || type.endsWith("lzh")
				|| type.endsWith("arj") || type.endsWith("gzip")
				|| type.endsWith("bz2") || type.endsWith("z")) {
			fileType = context.getString(R.string.file_extension_archive);
		} else {
			// unknown category: show the extension itself
			fileType = type;
		}

		return fileType;

	}

	/**
	 * Empties the cache and drops the reference. Afterwards the cache checks in getChildView are
	 * skipped, so each APK or cache row starts a new IconLoadTask.
	 */
	public void clearIconCache() {
		if (loadedIcons != null) {
			loadedIcons.clear();
			loadedIcons = null;
		}
	}
}
