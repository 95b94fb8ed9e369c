package com.quatemex.zght.filebrowser;

/**
 * ClassName:FileInfo<br/>
 * Description:One row of the file browser<br/>
 */
public class FileInfo {

    /** Folder rows sort before files (FileComparator). */
    public boolean IsDirectory;
    /** Shown name; never null, FileComparator compares it. */
    public String Name = "";
    /** Absolute path. */
    public String Path;

    public FileInfo(String name, String path, boolean isDirectory) {
        Name = name == null ? "" : name;
        Path = path;
        IsDirectory = isDirectory;
    }
}
