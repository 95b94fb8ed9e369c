/*
 * Activity that lets the user pick a folder or a file and returns the choice. onCreate reads the
 * mode and the start folder. openDir fills fileList from a folder listing and refreshes
 * FileAdapter. A row click either opens a folder or, in file mode, returns the file, and the
 * confirm button returns currentDir. fileList and currentDir are the state shared by openDir, the
 * click handlers and the adapter. sendPath broadcasts the path within this package and closes the
 * activity.
 */
package com.quatemex.zght.filebrowser;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quatemex.zght.MyApplication;
import com.quatemex.zght.R;
import com.quatemex.zght.base.BasicActivity;
import com.quatemex.zght.lump.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ClassName:FileExplorer<br/>
 * Description:选择文件或目录<br/>
 * Extra "way": 1 chooses a folder (the confirm button takes the folder shown), 0 chooses a file (a
 * file row is taken). Extra "path" is the folder to start in; when it is empty or no folder, the
 * external storage root is used, or the app's store folder when that is missing. The choice is
 * sent back with the broadcast "njupt.zhb.sendpath" and extra "path".
 */
public class FileExplorer extends BasicActivity {

    /**
     * A receiver must register this exact action to get the chosen path.
     */
    public static final String SEND_PATH_ACTION = "njupt.zhb.sendpath";

    private TextView pathText;
    private ListView listView;
    private Button confirmBtn;
    private int way;
    /**
     * Set only after a listing succeeds, so it is the folder whose contents are on screen.
     */
    private File currentDir;
    private List<FileInfo> fileList = new ArrayList<FileInfo>();
    private FileAdapter adapter = new FileAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        way = getIntent().getIntExtra("way", 0);
        setContentView(R.layout.file_explore, new TitleBar(this, way == 1 ? "选择目录" : "选择文件"));
        pathText = (TextView) findViewById(R.id.file_path);
        listView = (ListView) findViewById(R.id.itemlist);
        confirmBtn = (Button) findViewById(R.id.confirmBtn);
        confirmBtn.setVisibility(way == 1 ? View.VISIBLE : View.GONE);
        confirmBtn.setOnClickListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes fileList directly, including the ".." row at position 0.
                FileInfo info = fileList.get(position);
                if (info.IsDirectory) {
                    openDir(new File(info.Path));
                } else if (way == 0) {
                    sendPath(info.Path);
                } else {
                    showToast("请选择目录");
                }
            }
        });

        String path = getIntent().getStringExtra("path");
        File start = path == null || path.length() == 0 ? null : new File(path);
        // Fallback order: the given folder, then external storage, then the app's store folder.
        if (start == null || !start.isDirectory()) {
            start = Environment.getExternalStorageDirectory();
            if (start == null || !start.isDirectory()) {
                start = new File(MyApplication.STORE_PATH);
                // mkdirs creates the fallback folder before it is listed. If creation fails,
                // listFiles returns null and openDir shows its toast.
                start.mkdirs();
            }
        }
        openDir(start);
    }

    @Override
    public void onClick(View v) {
        if (v == confirmBtn) {
            // Returns the folder being shown, not a selected row.
            sendPath(currentDir.getPath());
        }
    }

    /** 显示目录内容: folders first, then files, each by name; ".." leads to the parent. */
    private void openDir(File dir) {
        // listFiles returns null for a path that is not a folder or cannot be read. In that case
        // the previous listing and currentDir stay as they were.
        File[] files = dir.listFiles();
        if (files == null) {
            showToast("无法打开该目录");
            return;
        }
        currentDir = dir;
        pathText.setText(dir.getPath());
        fileList.clear();
        for (File file : files) {
            fileList.add(new FileInfo(file.getName(), file.getPath(), file.isDirectory()));
        }
        // Sorting happens before ".." is inserted, so the parent row stays on top and is not
        // sorted among the names.
        Collections.sort(fileList, new FileComparator());
        // A filesystem root has no parent, so it gets no ".." row.
        File parent = dir.getParentFile();
        if (parent != null) {
            fileList.add(0, new FileInfo("..", parent.getPath(), true));
        }
        adapter.notifyDataSetChanged();
        // Scrolls back to the top for the newly opened folder.
        listView.setSelection(0);
    }

    private void sendPath(String path) {
        Intent intent = new Intent(SEND_PATH_ACTION);
        intent.putExtra("path", path);
        // Delivered inside this app only, where ContactIAEActivity listens for it.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        // Closing right after the broadcast ends the picker after a single choice.
        finish();
    }

    private class FileAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return fileList.size();
        }

        @Override
        public Object getItem(int position) {
            return fileList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled row views are reused. Every row sets both its icon and its name, so old
            // content from a reused view is always overwritten.
            if (convertView == null) {
                convertView = getOtherView(R.layout.file_item);
            }
            FileInfo info = fileList.get(position);
            ImageView icon = (ImageView) convertView.findViewById(R.id.file_icon);
            TextView name = (TextView) convertView.findViewById(R.id.file_name);
            // The parent row is recognised by its name alone. listFiles never returns "." or "..",
            // so no real entry can share this name.
            if ("..".equals(info.Name)) {
                icon.setImageResource(R.drawable.file_paranet);
            } else {
                icon.setImageResource(info.IsDirectory ? R.drawable.folder : R.drawable.file_doc);
            }
            name.setText(info.Name);
            return convertView;
        }
    }
}
